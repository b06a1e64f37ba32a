// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.backup;

public class RpsPolicy4D2D {
	private long policyId;
	private String policyUUID;
	private String policyName;
	private boolean enableReplication;
	private int retentionCount;
	private int dailyCount;
	private int weeklyCount;
	private int monthlyCount;
	private String dataStoreName;
	private String dataStoreDisplayName;
	private long dataStoreId;
	private long dataStoreOverallStatus;
	private String storePath;
	private String dataStoreSharedPath;
	private String storeUserName;
	private String storePassword;
	private boolean enableEncryption;
	private long encryptionMethod;
	private String encryptionPassword;
	private boolean enableCompression;
	private long compressionMethod;
	private boolean enableGDD;

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public boolean isEnableReplication() {
		return enableReplication;
	}

	public void setEnableReplication(boolean enableReplication) {
		this.enableReplication = enableReplication;
	}

	public int getRetentionCount() {
		return retentionCount;
	}

	public void setRetentionCount(int retentionCount) {
		this.retentionCount = retentionCount;
	}

	public int getDailyCount() {
		return dailyCount;
	}

	public void setDailyCount(int dailyCount) {
		this.dailyCount = dailyCount;
	}

	public int getWeeklyCount() {
		return weeklyCount;
	}

	public void setWeeklyCount(int weeklyCount) {
		this.weeklyCount = weeklyCount;
	}

	public int getMonthlyCount() {
		return monthlyCount;
	}

	public void setMonthlyCount(int monthlyCount) {
		this.monthlyCount = monthlyCount;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreDisplayName() {
		return dataStoreDisplayName;
	}

	public void setDataStoreDisplayName(String dataStoreDisplayName) {
		this.dataStoreDisplayName = dataStoreDisplayName;
	}

	public long getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public long getDataStoreOverallStatus() {
		return dataStoreOverallStatus;
	}

	public void setDataStoreOverallStatus(long dataStoreOverallStatus) {
		this.dataStoreOverallStatus = dataStoreOverallStatus;
	}

	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}

	public String getDataStoreSharedPath() {
		return dataStoreSharedPath;
	}

	public void setDataStoreSharedPath(String dataStoreSharedPath) {
		this.dataStoreSharedPath = dataStoreSharedPath;
	}

	public String getStoreUserName() {
		return storeUserName;
	}

	public void setStoreUserName(String storeUserName) {
		this.storeUserName = storeUserName;
	}

	public String getStorePassword() {
		return storePassword;
	}

	public void setStorePassword(String storePassword) {
		this.storePassword = storePassword;
	}

	public boolean isEnableEncryption() {
		return enableEncryption;
	}

	public void setEnableEncryption(boolean enableEncryption) {
		this.enableEncryption = enableEncryption;
	}

	public long getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(long encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public boolean isEnableCompression() {
		return enableCompression;
	}

	public void setEnableCompression(boolean enableCompression) {
		this.enableCompression = enableCompression;
	}

	public long getCompressionMethod() {
		return compressionMethod;
	}

	public void setCompressionMethod(long compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	public boolean isEnableGDD() {
		return enableGDD;
	}

	public void setEnableGDD(boolean enableGDD) {
		this.enableGDD = enableGDD;
	}
}
