/*
 * Gathers everything a plan carries into one JAXB root element named RPSPolicy: identifiers, a
 * type, server-side settings, preferences, the registered nodes, a schedule and three archive
 * configurations. Fields are bound directly through field access, so renaming a field changes its
 * XML element name and stops documents written before from reading back into it. Every reference
 * field starts null, and no setter copies or validates its argument.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A plan as this server keeps it; RPSPolicyManager stores each one as RPSPolicy_<id>.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RPSPolicy")
public class RPSPolicy {
	/**
	 * id is kept apart from the long policyid and from planUUID. Nothing in this class keeps the
	 * three identifiers consistent, so callers must set each one they rely on.
	 */
	private String id;
	private String name;
	private long policyid;
	private String planUUID;
	private RPSPolicyType policyType;
	private RPSSettings rpsSettings;
	private RPSPreferenceSettings rpsPreferenceSettings;
	/**
	 * The setter stores the caller's list itself, not a copy, so later changes to that list show
	 * in this policy and in what it marshals.
	 */
	private List<RegisterNodeInfo> nodeInfos;
	private AdvanceSchedule advanceSchedule;
	/**
	 * fileCopyConfiguration and fileArchiveConfiguration share one type. RPSFileCopyJobConverter
	 * reads the archive one for job types 19 and 70 and this one for every other type.
	 */
	private ArchiveConfiguration fileCopyConfiguration;
	private ArchiveConfiguration fileArchiveConfiguration;
	private ArchiveConfig archiveTotape;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPolicyid() {
		return policyid;
	}

	public void setPolicyid(long policyid) {
		this.policyid = policyid;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	public RPSPolicyType getPolicyType() {
		return policyType;
	}

	public void setPolicyType(RPSPolicyType policyType) {
		this.policyType = policyType;
	}

	public RPSSettings getRpsSettings() {
		return rpsSettings;
	}

	public void setRpsSettings(RPSSettings rpsSettings) {
		this.rpsSettings = rpsSettings;
	}

	public RPSPreferenceSettings getRpsPreferenceSettings() {
		return rpsPreferenceSettings;
	}

	public void setRpsPreferenceSettings(RPSPreferenceSettings rpsPreferenceSettings) {
		this.rpsPreferenceSettings = rpsPreferenceSettings;
	}

	public List<RegisterNodeInfo> getNodeInfos() {
		return nodeInfos;
	}

	public void setNodeInfos(List<RegisterNodeInfo> nodeInfos) {
		this.nodeInfos = nodeInfos;
	}

	public AdvanceSchedule getAdvanceSchedule() {
		return advanceSchedule;
	}

	public void setAdvanceSchedule(AdvanceSchedule advanceSchedule) {
		this.advanceSchedule = advanceSchedule;
	}

	public ArchiveConfiguration getFileCopyConfiguration() {
		return fileCopyConfiguration;
	}

	public void setFileCopyConfiguration(ArchiveConfiguration fileCopyConfiguration) {
		this.fileCopyConfiguration = fileCopyConfiguration;
	}

	public ArchiveConfiguration getFileArchiveConfiguration() {
		return fileArchiveConfiguration;
	}

	public void setFileArchiveConfiguration(ArchiveConfiguration fileArchiveConfiguration) {
		this.fileArchiveConfiguration = fileArchiveConfiguration;
	}

	public ArchiveConfig getArchiveTotape() {
		return archiveTotape;
	}

	public void setArchiveTotape(ArchiveConfig archiveTotape) {
		this.archiveTotape = archiveTotape;
	}
}
