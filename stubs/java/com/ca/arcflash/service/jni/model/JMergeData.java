// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JMergeData {
	private String backupDest;
	private String backupUser;
	private String backupPassword;
	private int customRetentionCnt;
	private int dailyCnt;
	private int weeklyCnt;
	private int monthlyCnt;
	private String vmGUID;
	private String dataStore4Replication;
	private long archiveConfigTime;
	private long archiveSourceSelection;

	public String getBackupDest() {
		return backupDest;
	}

	public void setBackupDest(String backupDest) {
		this.backupDest = backupDest;
	}

	public String getBackupUser() {
		return backupUser;
	}

	public void setBackupUser(String backupUser) {
		this.backupUser = backupUser;
	}

	public String getBackupPassword() {
		return backupPassword;
	}

	public void setBackupPassword(String backupPassword) {
		this.backupPassword = backupPassword;
	}

	public int getCustomRetentionCnt() {
		return customRetentionCnt;
	}

	public void setCustomRetentionCnt(int customRetentionCnt) {
		this.customRetentionCnt = customRetentionCnt;
	}

	public int getDailyCnt() {
		return dailyCnt;
	}

	public void setDailyCnt(int dailyCnt) {
		this.dailyCnt = dailyCnt;
	}

	public int getWeeklyCnt() {
		return weeklyCnt;
	}

	public void setWeeklyCnt(int weeklyCnt) {
		this.weeklyCnt = weeklyCnt;
	}

	public int getMonthlyCnt() {
		return monthlyCnt;
	}

	public void setMonthlyCnt(int monthlyCnt) {
		this.monthlyCnt = monthlyCnt;
	}

	public String getVmGUID() {
		return vmGUID;
	}

	public void setVmGUID(String vmGUID) {
		this.vmGUID = vmGUID;
	}

	public String getDataStore4Replication() {
		return dataStore4Replication;
	}

	public void setDataStore4Replication(String dataStore4Replication) {
		this.dataStore4Replication = dataStore4Replication;
	}

	public long getArchiveConfigTime() {
		return archiveConfigTime;
	}

	public void setArchiveConfigTime(long archiveConfigTime) {
		this.archiveConfigTime = archiveConfigTime;
	}

	public long getArchiveSourceSelection() {
		return archiveSourceSelection;
	}

	public void setArchiveSourceSelection(long archiveSourceSelection) {
		this.archiveSourceSelection = archiveSourceSelection;
	}
}
