// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

import com.ca.arcflash.webservice.data.AdvanceSchedule;

public class ArchiveConfiguration {
	private String strScheduleMode;
	private AdvanceSchedule advanceSchedule;
	private boolean bArchiveAfterBackup;
	private int iArchiveAfterNBackups;
	private boolean bDailyBackup;
	private boolean bWeeklyBackup;
	private boolean bMonthlyBackup;
	private boolean bPurgeScheduleAvailable;
	private boolean bPurgeArchiveItems;
	private int iPurgeAfterDays;
	private long lPurgeStartTime;
	private boolean bEncryption;
	private String encryptionPassword;
	private Integer compressionLevel;
	private int fileVersionRetentionCount;
	private ArchiveSourceInfoConfiguration[] archiveSources;
	private boolean bArchiveToDrive;
	private String strArchiveToDrivePath;
	private String strArchiveDestinationUserName;
	private String strArchiveDestinationPassword;
	private boolean bArchiveToCloud;
	private ArchiveCloudDestInfo cloudConfig;
	private String strCatalogPath;
	private String strCatalogDirUserName;
	private String strCatalogDirPassword;

	public String getStrScheduleMode() {
		return strScheduleMode;
	}

	public void setStrScheduleMode(String strScheduleMode) {
		this.strScheduleMode = strScheduleMode;
	}

	public AdvanceSchedule getAdvanceSchedule() {
		return advanceSchedule;
	}

	public void setAdvanceSchedule(AdvanceSchedule advanceSchedule) {
		this.advanceSchedule = advanceSchedule;
	}

	public boolean isbArchiveAfterBackup() {
		return bArchiveAfterBackup;
	}

	public void setbArchiveAfterBackup(boolean bArchiveAfterBackup) {
		this.bArchiveAfterBackup = bArchiveAfterBackup;
	}

	public int getiArchiveAfterNBackups() {
		return iArchiveAfterNBackups;
	}

	public void setiArchiveAfterNBackups(int iArchiveAfterNBackups) {
		this.iArchiveAfterNBackups = iArchiveAfterNBackups;
	}

	public boolean isbDailyBackup() {
		return bDailyBackup;
	}

	public void setbDailyBackup(boolean bDailyBackup) {
		this.bDailyBackup = bDailyBackup;
	}

	public boolean isbWeeklyBackup() {
		return bWeeklyBackup;
	}

	public void setbWeeklyBackup(boolean bWeeklyBackup) {
		this.bWeeklyBackup = bWeeklyBackup;
	}

	public boolean isbMonthlyBackup() {
		return bMonthlyBackup;
	}

	public void setbMonthlyBackup(boolean bMonthlyBackup) {
		this.bMonthlyBackup = bMonthlyBackup;
	}

	public boolean isbPurgeScheduleAvailable() {
		return bPurgeScheduleAvailable;
	}

	public void setbPurgeScheduleAvailable(boolean bPurgeScheduleAvailable) {
		this.bPurgeScheduleAvailable = bPurgeScheduleAvailable;
	}

	public boolean isbPurgeArchiveItems() {
		return bPurgeArchiveItems;
	}

	public void setbPurgeArchiveItems(boolean bPurgeArchiveItems) {
		this.bPurgeArchiveItems = bPurgeArchiveItems;
	}

	public int getiPurgeAfterDays() {
		return iPurgeAfterDays;
	}

	public void setiPurgeAfterDays(int iPurgeAfterDays) {
		this.iPurgeAfterDays = iPurgeAfterDays;
	}

	public long getlPurgeStartTime() {
		return lPurgeStartTime;
	}

	public void setlPurgeStartTime(long lPurgeStartTime) {
		this.lPurgeStartTime = lPurgeStartTime;
	}

	public boolean isbEncryption() {
		return bEncryption;
	}

	public void setbEncryption(boolean bEncryption) {
		this.bEncryption = bEncryption;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public Integer getCompressionLevel() {
		return compressionLevel;
	}

	public void setCompressionLevel(Integer compressionLevel) {
		this.compressionLevel = compressionLevel;
	}

	public int getFileVersionRetentionCount() {
		return fileVersionRetentionCount;
	}

	public void setFileVersionRetentionCount(int fileVersionRetentionCount) {
		this.fileVersionRetentionCount = fileVersionRetentionCount;
	}

	public ArchiveSourceInfoConfiguration[] getArchiveSources() {
		return archiveSources;
	}

	public void setArchiveSources(ArchiveSourceInfoConfiguration[] archiveSources) {
		this.archiveSources = archiveSources;
	}

	public boolean isbArchiveToDrive() {
		return bArchiveToDrive;
	}

	public void setbArchiveToDrive(boolean bArchiveToDrive) {
		this.bArchiveToDrive = bArchiveToDrive;
	}

	public String getStrArchiveToDrivePath() {
		return strArchiveToDrivePath;
	}

	public void setStrArchiveToDrivePath(String strArchiveToDrivePath) {
		this.strArchiveToDrivePath = strArchiveToDrivePath;
	}

	public String getStrArchiveDestinationUserName() {
		return strArchiveDestinationUserName;
	}

	public void setStrArchiveDestinationUserName(String strArchiveDestinationUserName) {
		this.strArchiveDestinationUserName = strArchiveDestinationUserName;
	}

	public String getStrArchiveDestinationPassword() {
		return strArchiveDestinationPassword;
	}

	public void setStrArchiveDestinationPassword(String strArchiveDestinationPassword) {
		this.strArchiveDestinationPassword = strArchiveDestinationPassword;
	}

	public boolean isbArchiveToCloud() {
		return bArchiveToCloud;
	}

	public void setbArchiveToCloud(boolean bArchiveToCloud) {
		this.bArchiveToCloud = bArchiveToCloud;
	}

	public ArchiveCloudDestInfo getCloudConfig() {
		return cloudConfig;
	}

	public void setCloudConfig(ArchiveCloudDestInfo cloudConfig) {
		this.cloudConfig = cloudConfig;
	}

	public String getStrCatalogPath() {
		return strCatalogPath;
	}

	public void setStrCatalogPath(String strCatalogPath) {
		this.strCatalogPath = strCatalogPath;
	}

	public String getStrCatalogDirUserName() {
		return strCatalogDirUserName;
	}

	public void setStrCatalogDirUserName(String strCatalogDirUserName) {
		this.strCatalogDirUserName = strCatalogDirUserName;
	}

	public String getStrCatalogDirPassword() {
		return strCatalogDirPassword;
	}

	public void setStrCatalogDirPassword(String strCatalogDirPassword) {
		this.strCatalogDirPassword = strCatalogDirPassword;
	}
}
