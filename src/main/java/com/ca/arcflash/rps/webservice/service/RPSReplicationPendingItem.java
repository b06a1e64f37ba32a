/*
 * Carries one pending replication entry: a server UUID, a client UUID and a job flag, each exposed
 * through a plain getter and setter that does no checking.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSReplicationPendingItem {
	private String serverUUID;
	private String clientUUID;
	private long jobFlag;

	public String getServerUUID() {
		return serverUUID;
	}

	public void setServerUUID(String serverUUID) {
		this.serverUUID = serverUUID;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public long getJobFlag() {
		return jobFlag;
	}

	public void setJobFlag(long jobFlag) {
		this.jobFlag = jobFlag;
	}
}
