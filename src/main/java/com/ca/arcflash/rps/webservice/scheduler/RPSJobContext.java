/*
 * Holds the state of one RPS job as a JAXB-mapped object, so the job can be written to disk and
 * rebuilt. Jobs fill it in getRPSJobContext and read it back in setJobValueByContext, as
 * RPSFsCatalogJob does for its queue type and backup destination. Each field maps directly to an
 * attribute or element of an rpsJobContext root. Apart from toString and its helper, the class
 * only gets and sets fields.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.replication.ManualMergeItem;
import com.ca.arcflash.webservice.data.job.rps.JobSourceInfo;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access maps fields by their declared names and annotations, so getter and setter names
 * such as isManual and setManual have no effect on the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpsJobContext", 
		propOrder={"d2dServerName",
					"rpsServerName",
					"d2duuid",
					"rpsuuid", 
					"jobID",
					"jobType",
					"policyID",
					"dataStoreID",
					"jobFlag",
					"shrmemid",
					"jobIdentity", 
					"dataStoreName", 
					"jobSource",
					"dependencies",
					"clientJobArg",
					"backupDestination",
					"purgedNodes",
					"rpsSessionGroup",
					"planID",
					"poolContext",
					"catalogQueueType",
					"isManual",
					"manualMergeItem"					
					})
@XmlRootElement(name="rpsJobContext")
public class RPSJobContext {
	// Timestamp kept as an attribute; toString leaves it out.
	@XmlAttribute(name = "initTime")
	private Date initTime;
	
	@XmlAttribute(name = "d2dServerName")
	private String d2dServerName;

	@XmlAttribute(name = "rpsServerName")
	private String rpsServerName;

	@XmlAttribute(name = "d2duuid")
	private String d2duuid;

	@XmlAttribute(name = "rpsuuid")
	private String rpsuuid;

	// Stays 0 when never set.
	@XmlAttribute(name = "jobID")
	private long jobID = 0L;

	/**
	 * The job type
	 */
	@XmlAttribute(name = "jobType")
	private long jobType = 0L;

	@XmlAttribute(name = "policyID")
	private String policyID;

	@XmlAttribute(name = "dataStoreID")
	private String dataStoreID;

	@XmlAttribute(name = "jobFlag")
	private long jobFlag;

	@XmlAttribute(name = "shrmemid")
	private long shrmemid;
	
	@XmlAttribute(name = "jobIdentity")
	private String jobIdentity;
	
	@XmlAttribute(name = "dataStoreName")
	private String dataStoreName;
	
	// Written as a nested sourceInfo element; toString prints it through jobSourceInfoToString.
	@XmlElement(name = "sourceInfo")
	private JobSourceInfo jobSource;
	
	// As an attribute, the array is written as one space-separated list, so an entry that contains
	// a space would come back as several entries.
	@XmlAttribute(name = "dependencies")
	private String[] dependencies;
	
	// Client job arguments, kept as a single string element.
	@XmlElement(name="clientJobArg")
	private String clientJobArg;
	
	// For catalog jobs this holds the full backup destination.
	@XmlElement(name="backupDestination")
	private String backupDestination;
	
	@XmlElement(name="purgedNodes")
	private List<String> purgedNodes;
	
	@XmlElement(name="rpsSessionGroup")
	private RPSSessionGroup rpsSessionGroup;
	
	@XmlElement(name="planID")
	private String planID;
	
	@XmlElement(name="poolContext")
	private RPSThreadPoolContext poolContext;
	
	// Catalog jobs set this from their queue type; it stays 0 for jobs that never set it.
	@XmlElement(name="catalogQueueType")
	private long catalogQueueType;
	
	// The element name comes from the field name isManual.
	@XmlElement(name="isManual")
	private boolean isManual;
	
	@XmlElement(name="manualMergeItem")
	private ManualMergeItem manualMergeItem;
	
	 
	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getRpsServerName() {
		return rpsServerName;
	}

	public void setRpsServerName(String rpsServerName) {
		this.rpsServerName = rpsServerName;
	}

	public String getD2duuid() {
		return d2duuid;
	}

	public void setD2duuid(String d2duuid) {
		this.d2duuid = d2duuid;
	}

	public String getRpsuuid() {
		return rpsuuid;
	}

	public void setRpsuuid(String rpsuuid) {
		this.rpsuuid = rpsuuid;
	}

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public String getPolicyID() {
		return policyID;
	}

	public void setPolicyID(String policyID) {
		this.policyID = policyID;
	}

	public String getDataStoreID() {
		return dataStoreID;
	}

	public void setDataStoreID(String dataStoreID) {
		this.dataStoreID = dataStoreID;
	}

	public long getJobFlag() {
		return jobFlag;
	}

	public void setJobFlag(long jobFlag) {
		this.jobFlag = jobFlag;
	}
	
	public long getShrmemid() {
		return shrmemid;
	}

	public void setShrmemid(long shrmemid) {
		this.shrmemid = shrmemid;
	}
	
	public String getJobIdentity() {
		return jobIdentity;
	}

	public void setJobIdentity(String jobIdentity) {
		this.jobIdentity = jobIdentity;
	}
	
	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public JobSourceInfo getJobSource() {
		return jobSource;
	}

	public void setJobSource(JobSourceInfo jobSource) {
		this.jobSource = jobSource;
	}
	
	public String[] getDependencies() {
		return dependencies;
	}

	public void setDependencies(String[] dependencies) {
		this.dependencies = dependencies;
	}


	public String getClientJobArg() {
		return clientJobArg;
	}

	public void setClientJobArg(String clientJobArg) {
		this.clientJobArg = clientJobArg;
	}
	
	@Override
	public String toString() {
		// Prints the identity, type, flag and source fields and isManual. The backup destination,
		// purged nodes, session group, plan, pool context, queue type, merge item and initTime are
		// not printed.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("[d2dServerName: ").append(d2dServerName);
		sbuf.append(", rpsServerName: ").append(rpsServerName);
		sbuf.append(", d2duuid: ").append(d2duuid);
		sbuf.append(", rpsuuid: ").append(rpsuuid);
		sbuf.append(", jobID: ").append(jobID);
		sbuf.append(", jobType: ").append(jobType);
		sbuf.append(", policyID: ").append(policyID);
		sbuf.append(", dataStoreID: ").append(dataStoreID);
		sbuf.append(", jobFlag: ").append(jobFlag);		
		sbuf.append(", shrmemid: ").append(shrmemid);
		sbuf.append(", jobType: ").append(jobType);
		sbuf.append(", jobIdentity: ").append(jobIdentity);
		sbuf.append(", dataStoreName: ").append(dataStoreName);
		sbuf.append(", jobSource: ").append(jobSourceInfoToString());
		sbuf.append(", clientJobArg: ").append(clientJobArg);
		sbuf.append(", isManual: ").append(isManual);
		sbuf.append("]");
		return sbuf.toString();
	}
	
	// Returns null when there is no source, and StringBuffer.append then prints the text null.
	private String jobSourceInfoToString() {
		if (jobSource == null) {
			return null;
		}
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("[localD2DName: ").append(jobSource.getLocalD2DName());
		sbuf.append(", localD2DProtocol: ").append(jobSource.getLocalD2DProtocol());
		sbuf.append(", localD2DPort: ").append(jobSource.getLocalD2DPort());
		sbuf.append(", d2dLoginUUID: ").append(jobSource.getD2dLoginUUID());
		sbuf.append(", isVM: ").append(jobSource.isVM());
		sbuf.append("]");
		return sbuf.toString();
	}
	
	public Date getInitTime() {
		return initTime;
	}

	// initTime is set nowhere else in this class; while it is null, JAXB writes no initTime
	// attribute.
	public void setInitTime(Date initTime) {
		this.initTime = initTime;
	}
	
	public String getBackupDestination() {
		return backupDestination;
	}

	public void setBackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}
	
	public List<String> getPurgedNodes() {
		return purgedNodes;
	}

	// Stores the caller's list by reference, so later changes to that list also appear in the
	// context.
	public void setPurgedNodes(List<String> purgedNodes) {
		this.purgedNodes = purgedNodes;
	}
	
	public RPSSessionGroup getRpsSessionGroup() {
		return rpsSessionGroup;
	}

	public void setRpsSessionGroup(RPSSessionGroup rpsSessionGroup) {
		this.rpsSessionGroup = rpsSessionGroup;
	}

	public String getPlanID() {
		return planID;
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}

	public RPSThreadPoolContext getPoolContext() {
		return poolContext;
	}

	public void setPoolContext(RPSThreadPoolContext poolContext) {
		this.poolContext = poolContext;
	}


	public long getCatalogQueueType() {
		return catalogQueueType;
	}
	
	public void setCatalogQueueType(long catalogQueueType) {
		this.catalogQueueType = catalogQueueType;
	}

	public boolean isManual() {
		return isManual;
	}

	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}

	public ManualMergeItem getManualMergeItem() {
		return manualMergeItem;
	}

	public void setManualMergeItem(ManualMergeItem manualMergeItem) {
		this.manualMergeItem = manualMergeItem;
	}
	
}
