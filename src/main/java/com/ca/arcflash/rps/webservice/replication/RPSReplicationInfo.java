/*
 * Bundles, for JAXB field binding, a node's details: d2dName, d2duuid, its login UUID and d2dSid,
 * its backup destination, the VM flag and ids, and OS info. It adds the sending server's name,
 * UUID and login UUID, the plan, mspReplicationSettings and a list of RegisterNodeInfo. It only
 * stores and returns values and encrypts nothing itself, so the login fields hold whatever form
 * the caller set.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.service.jni.model.JAgentOSInfo;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * What a source server tells the replication target about a node. Login UUIDs travel encrypted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSReplicationInfo {
	private String d2dName;
	private String d2duuid;
	private String clientLoginUUID;
	private String d2dSid;
	private String backupDestination;
	/**
	 * A primitive boolean, so it is false when the element is missing. vmHostname and vmuuid are
	 * neither cleared nor checked against it.
	 */
	private boolean vm;
	private String vmHostname;
	private String vmuuid;
	/**
	 * JAgentOSInfo must itself be bindable by JAXB, since field access serializes it along with
	 * the rest of this object.
	 */
	private JAgentOSInfo osInfo;
	private String rpsName;
	private String rpsuuid;
	private String rpsLoginUUID;
	private String policyuuid;
	/**
	 * A nested object bound like osInfo; when null, JAXB leaves its element out.
	 */
	private MspReplicationSettings mspReplicationSettings;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show here; null and
	 * empty lists are both accepted.
	 */
	private List<RegisterNodeInfo> nodeList;

	public String getD2dName() {
		return d2dName;
	}

	public void setD2dName(String d2dName) {
		this.d2dName = d2dName;
	}

	public String getD2duuid() {
		return d2duuid;
	}

	public void setD2duuid(String d2duuid) {
		this.d2duuid = d2duuid;
	}

	public String getClientLoginUUID() {
		return clientLoginUUID;
	}

	public void setClientLoginUUID(String clientLoginUUID) {
		this.clientLoginUUID = clientLoginUUID;
	}

	public String getD2dSid() {
		return d2dSid;
	}

	public void setD2dSid(String d2dSid) {
		this.d2dSid = d2dSid;
	}

	public String getBackupDestination() {
		return backupDestination;
	}

	public void setBackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}

	public boolean isVm() {
		return vm;
	}

	public void setVm(boolean vm) {
		this.vm = vm;
	}

	public String getVmHostname() {
		return vmHostname;
	}

	public void setVmHostname(String vmHostname) {
		this.vmHostname = vmHostname;
	}

	public String getVmuuid() {
		return vmuuid;
	}

	public void setVmuuid(String vmuuid) {
		this.vmuuid = vmuuid;
	}

	public JAgentOSInfo getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(JAgentOSInfo osInfo) {
		this.osInfo = osInfo;
	}

	public String getRpsName() {
		return rpsName;
	}

	public void setRpsName(String rpsName) {
		this.rpsName = rpsName;
	}

	public String getRpsuuid() {
		return rpsuuid;
	}

	public void setRpsuuid(String rpsuuid) {
		this.rpsuuid = rpsuuid;
	}

	public String getRpsLoginUUID() {
		return rpsLoginUUID;
	}

	public void setRpsLoginUUID(String rpsLoginUUID) {
		this.rpsLoginUUID = rpsLoginUUID;
	}

	public String getPolicyuuid() {
		return policyuuid;
	}

	public void setPolicyuuid(String policyuuid) {
		this.policyuuid = policyuuid;
	}

	public MspReplicationSettings getMspReplicationSettings() {
		return mspReplicationSettings;
	}

	public void setMspReplicationSettings(MspReplicationSettings mspReplicationSettings) {
		this.mspReplicationSettings = mspReplicationSettings;
	}

	public List<RegisterNodeInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<RegisterNodeInfo> nodeList) {
		this.nodeList = nodeList;
	}
}
