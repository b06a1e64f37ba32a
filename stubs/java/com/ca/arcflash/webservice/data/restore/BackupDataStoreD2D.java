// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

public class BackupDataStoreD2D {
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
	private String D2DSid;
	private long metadataSizeB;
	private long catalogSizeB;
	private long grtCatalogSizeB;
	private boolean integrity;

	public BackupDataStoreD2D() {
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

	public String getD2DSid() {
		return D2DSid;
	}

	public void setD2DSid(String D2DSid) {
		this.D2DSid = D2DSid;
	}

	public long getMetadataSizeB() {
		return metadataSizeB;
	}

	public void setMetadataSizeB(long metadataSizeB) {
		this.metadataSizeB = metadataSizeB;
	}

	public long getCatalogSizeB() {
		return catalogSizeB;
	}

	public void setCatalogSizeB(long catalogSizeB) {
		this.catalogSizeB = catalogSizeB;
	}

	public long getGrtCatalogSizeB() {
		return grtCatalogSizeB;
	}

	public void setGrtCatalogSizeB(long grtCatalogSizeB) {
		this.grtCatalogSizeB = grtCatalogSizeB;
	}

	public boolean isIntegrity() {
		return integrity;
	}

	public void setIntegrity(boolean integrity) {
		this.integrity = integrity;
	}
}
