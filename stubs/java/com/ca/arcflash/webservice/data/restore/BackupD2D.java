// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

import java.util.Objects;

public class BackupD2D {
	private String hostname;
	private String datastoreName;
	private String datastoreUUID;
	private String destination;
	private String fullBackupDestination;
	private String desUsername;
	private String desPassword;
	private String username;
	private String destPlanName;
	private String sourceRPSServerName;
	private long lastBackupTime;
	private boolean vm;
	private String vmUUID;
	private int enableEncryption;
	private long rawDataSizeB;
	private long dataSizeB;
	private String d2dSid;
	private String clientUUID;
	private String planUUID;
	private String policyUUID;
	private String loginUUID;
	private String protocol;
	private long port;
	private String vmHostName;
	private boolean integral;
	private boolean purging;
	private boolean replicatedClient;

	public BackupD2D() {
	}

	/**
	 * The same node (sid, host name and VM) counts as one entry, whichever data store holds it.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BackupD2D)) {
			return false;
		}
		BackupD2D other = (BackupD2D) obj;
		return Objects.equals(d2dSid, other.d2dSid) && Objects.equals(hostname, other.hostname)
				&& Objects.equals(vmUUID, other.vmUUID);
	}

	@Override
	public int hashCode() {
		return Objects.hash(d2dSid, hostname, vmUUID);
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getDatastoreName() {
		return datastoreName;
	}

	public void setDatastoreName(String datastoreName) {
		this.datastoreName = datastoreName;
	}

	public String getDatastoreUUID() {
		return datastoreUUID;
	}

	public void setDatastoreUUID(String datastoreUUID) {
		this.datastoreUUID = datastoreUUID;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getFullBackupDestination() {
		return fullBackupDestination;
	}

	public void setFullBackupDestination(String fullBackupDestination) {
		this.fullBackupDestination = fullBackupDestination;
	}

	public String getDesUsername() {
		return desUsername;
	}

	public void setDesUsername(String desUsername) {
		this.desUsername = desUsername;
	}

	public String getDesPassword() {
		return desPassword;
	}

	public void setDesPassword(String desPassword) {
		this.desPassword = desPassword;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDestPlanName() {
		return destPlanName;
	}

	public void setDestPlanName(String destPlanName) {
		this.destPlanName = destPlanName;
	}

	public String getSourceRPSServerName() {
		return sourceRPSServerName;
	}

	public void setSourceRPSServerName(String sourceRPSServerName) {
		this.sourceRPSServerName = sourceRPSServerName;
	}

	public long getLastBackupTime() {
		return lastBackupTime;
	}

	public void setLastBackupTime(long lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public boolean isVm() {
		return vm;
	}

	public void setVm(boolean vm) {
		this.vm = vm;
	}

	public String getVmUUID() {
		return vmUUID;
	}

	public void setVmUUID(String vmUUID) {
		this.vmUUID = vmUUID;
	}

	public int getEnableEncryption() {
		return enableEncryption;
	}

	public void setEnableEncryption(int enableEncryption) {
		this.enableEncryption = enableEncryption;
	}

	public long getRawDataSizeB() {
		return rawDataSizeB;
	}

	public void setRawDataSizeB(long rawDataSizeB) {
		this.rawDataSizeB = rawDataSizeB;
	}

	public long getDataSizeB() {
		return dataSizeB;
	}

	public void setDataSizeB(long dataSizeB) {
		this.dataSizeB = dataSizeB;
	}

	public String getD2dSid() {
		return d2dSid;
	}

	public void setD2dSid(String d2dSid) {
		this.d2dSid = d2dSid;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public String getLoginUUID() {
		return loginUUID;
	}

	public void setLoginUUID(String loginUUID) {
		this.loginUUID = loginUUID;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	public String getVmHostName() {
		return vmHostName;
	}

	public void setVmHostName(String vmHostName) {
		this.vmHostName = vmHostName;
	}

	public boolean isIntegral() {
		return integral;
	}

	public void setIntegral(boolean integral) {
		this.integral = integral;
	}

	public boolean isPurging() {
		return purging;
	}

	public void setPurging(boolean purging) {
		this.purging = purging;
	}

	public boolean isReplicatedClient() {
		return replicatedClient;
	}

	public void setReplicatedClient(boolean replicatedClient) {
		this.replicatedClient = replicatedClient;
	}
}
