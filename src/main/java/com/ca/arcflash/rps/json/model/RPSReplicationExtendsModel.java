/*
 * Holds the extra options of a replication request as a plain bean: a manual-run flag, a numeric
 * job type, a target plan UUID, and a flag for migrating from a share plus the source share
 * folder. Jackson skips unknown JSON properties when filling it, and JAXB can bind it as an XML
 * root element.
 */
package com.ca.arcflash.rps.json.model;

import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
@XmlRootElement
public class RPSReplicationExtendsModel {

	/**
	 * Starts as false, so a request that never sets it describes a run that is not manual.
	 */
	private boolean isManual = false;
	private long jobType;
	private String targetPolicyUUID;
	private boolean isMigrateFromShare;
	private String srcShareFolder;
	
	public boolean isManual() {
		return isManual;
	}
	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}
	public long getJobType() {
		return jobType;
	}
	public void setJobType(long jobType) {
		this.jobType = jobType;
	}
	public String getTargetPolicyUUID() {
		return targetPolicyUUID;
	}
	public void setTargetPolicyUUID(String targetPolicyUUID) {
		this.targetPolicyUUID = targetPolicyUUID;
	}
	public boolean isMigrateFromShare() {
		return isMigrateFromShare;
	}
	public void setMigrateFromShare(boolean isMigrateFromShare) {
		this.isMigrateFromShare = isMigrateFromShare;
	}
	public String getSrcShareFolder() {
		return srcShareFolder;
	}
	public void setSrcShareFolder(String srcShareFolder) {
		this.srcShareFolder = srcShareFolder;
	}
	
}
