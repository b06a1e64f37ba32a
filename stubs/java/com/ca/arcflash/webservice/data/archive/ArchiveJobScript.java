// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

import java.util.ArrayList;
import java.util.List;

public class ArchiveJobScript {
	private int ulVersion;
	private int usJobType;
	private int ulShrMemID;
	private int dwCompressionLevel;
	private String backupDestinationPath;
	private int backupDestType;
	private String backupUserName;
	private String backupPassword;
	private int usRestPoint;
	private int nNodeItems;
	private ArrayList<JobScriptArchiveNode> pAFNodeList;
	private String pwszBeforeJob;
	private String pwszAfterJob;
	private String pwszComments;
	private String pwszPrePostUser;
	private String pwszPrePostPassword;
	private int lEncryption;
	private String encryptionPassword;
	private int dwArchiveDestType;
	private ArchiveDiskDestInfo diskDestInfo;
	private ArchiveCloudDestInfo cloudDestInfo;
	private int dwArchiveLogDays;
	private String pwszCatalogDirPath;
	private String pwszCatalogDirUserName;
	private String pwszCatalogDirPassword;
	private List<ArchivePolicy> pArchivePolicy;
	private List<FileCopyPolicy> pFileCopyPolicy;

	public int getUlVersion() {
		return ulVersion;
	}

	public void setUlVersion(int ulVersion) {
		this.ulVersion = ulVersion;
	}

	public int getUsJobType() {
		return usJobType;
	}

	public void setUsJobType(int usJobType) {
		this.usJobType = usJobType;
	}

	public int getUlShrMemID() {
		return ulShrMemID;
	}

	public void setUlShrMemID(int ulShrMemID) {
		this.ulShrMemID = ulShrMemID;
	}

	public int getDwCompressionLevel() {
		return dwCompressionLevel;
	}

	public void setDwCompressionLevel(int dwCompressionLevel) {
		this.dwCompressionLevel = dwCompressionLevel;
	}

	public String getBackupDestinationPath() {
		return backupDestinationPath;
	}

	public void setBackupDestinationPath(String backupDestinationPath) {
		this.backupDestinationPath = backupDestinationPath;
	}

	public int getBackupDestType() {
		return backupDestType;
	}

	public void setBackupDestType(int backupDestType) {
		this.backupDestType = backupDestType;
	}

	public String getBackupUserName() {
		return backupUserName;
	}

	public void setBackupUserName(String backupUserName) {
		this.backupUserName = backupUserName;
	}

	public String getbackupPassword() {
		return backupPassword;
	}

	public void setbackupPassword(String backupPassword) {
		this.backupPassword = backupPassword;
	}

	public int getUsRestPoint() {
		return usRestPoint;
	}

	public void setUsRestPoint(int usRestPoint) {
		this.usRestPoint = usRestPoint;
	}

	public int getNNodeItems() {
		return nNodeItems;
	}

	public void setNNodeItems(int nNodeItems) {
		this.nNodeItems = nNodeItems;
	}

	public ArrayList<JobScriptArchiveNode> getPAFNodeList() {
		return pAFNodeList;
	}

	public void setPAFNodeList(ArrayList<JobScriptArchiveNode> pAFNodeList) {
		this.pAFNodeList = pAFNodeList;
	}

	public String getPwszBeforeJob() {
		return pwszBeforeJob;
	}

	public void setPwszBeforeJob(String pwszBeforeJob) {
		this.pwszBeforeJob = pwszBeforeJob;
	}

	public String getPwszAfterJob() {
		return pwszAfterJob;
	}

	public void setPwszAfterJob(String pwszAfterJob) {
		this.pwszAfterJob = pwszAfterJob;
	}

	public String getPwszComments() {
		return pwszComments;
	}

	public void setPwszComments(String pwszComments) {
		this.pwszComments = pwszComments;
	}

	public String getPwszPrePostUser() {
		return pwszPrePostUser;
	}

	public void setPwszPrePostUser(String pwszPrePostUser) {
		this.pwszPrePostUser = pwszPrePostUser;
	}

	public String getPwszPrePostPassword() {
		return pwszPrePostPassword;
	}

	public void setPwszPrePostPassword(String pwszPrePostPassword) {
		this.pwszPrePostPassword = pwszPrePostPassword;
	}

	public int getlEncryption() {
		return lEncryption;
	}

	public void setlEncryption(int lEncryption) {
		this.lEncryption = lEncryption;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public int getDwArchiveDestType() {
		return dwArchiveDestType;
	}

	public void setDwArchiveDestType(int dwArchiveDestType) {
		this.dwArchiveDestType = dwArchiveDestType;
	}

	public ArchiveDiskDestInfo getDiskDestInfo() {
		return diskDestInfo;
	}

	public void setDiskDestInfo(ArchiveDiskDestInfo diskDestInfo) {
		this.diskDestInfo = diskDestInfo;
	}

	public ArchiveCloudDestInfo getCloudDestInfo() {
		return cloudDestInfo;
	}

	public void setCloudDestInfo(ArchiveCloudDestInfo cloudDestInfo) {
		this.cloudDestInfo = cloudDestInfo;
	}

	public int getDwArchiveLogDays() {
		return dwArchiveLogDays;
	}

	public void setDwArchiveLogDays(int dwArchiveLogDays) {
		this.dwArchiveLogDays = dwArchiveLogDays;
	}

	public String getPwszCatalogDirPath() {
		return pwszCatalogDirPath;
	}

	public void setPwszCatalogDirPath(String pwszCatalogDirPath) {
		this.pwszCatalogDirPath = pwszCatalogDirPath;
	}

	public String getPwszCatalogDirUserName() {
		return pwszCatalogDirUserName;
	}

	public void setPwszCatalogDirUserName(String pwszCatalogDirUserName) {
		this.pwszCatalogDirUserName = pwszCatalogDirUserName;
	}

	public String getPwszCatalogDirPassword() {
		return pwszCatalogDirPassword;
	}

	public void setPwszCatalogDirPassword(String pwszCatalogDirPassword) {
		this.pwszCatalogDirPassword = pwszCatalogDirPassword;
	}

	public List<ArchivePolicy> getpArchivePolicy() {
		return pArchivePolicy;
	}

	public void setpArchivePolicy(List<ArchivePolicy> pArchivePolicy) {
		this.pArchivePolicy = pArchivePolicy;
	}

	public List<FileCopyPolicy> getpFileCopyPolicy() {
		return pFileCopyPolicy;
	}

	public void setpFileCopyPolicy(List<FileCopyPolicy> pFileCopyPolicy) {
		this.pFileCopyPolicy = pFileCopyPolicy;
	}
}
