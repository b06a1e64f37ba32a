// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.catalog;

import javax.xml.bind.annotation.XmlTransient;

public class CatalogJobPara {
	private String agentName;
	private String agentUUID;
	private String backupDestination;
	private String dataStoreName;
	private String dataStoreUUID;
	private long sessionNumber;

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentUUID() {
		return agentUUID;
	}

	public void setAgentUUID(String agentUUID) {
		this.agentUUID = agentUUID;
	}

	// The agent UUID as it stands now: encrypted as the client sent it until setAgentUUID
	// replaces it with the decrypted value.
	@XmlTransient
	public String getCurrentAgentUUID() {
		return agentUUID;
	}

	public String getBackupDestination() {
		return backupDestination;
	}

	public void setBackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public long getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(long sessionNumber) {
		this.sessionNumber = sessionNumber;
	}
}
