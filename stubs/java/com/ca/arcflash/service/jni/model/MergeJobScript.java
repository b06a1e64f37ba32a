// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class MergeJobScript {
	private long dwJobID;
	private int dwSessionType;
	private int dwRetentionCnt;
	private int dwDailyCnt;
	private int dwWeeklyCnt;
	private int dwMonthlyCnt;
	private int dwMergeOpt;
	private int dwMergeMethod;
	private int mergeFlag;
	private int productType;
	private long archiveConfigTime;
	private long archiveSourceSelection;
	private String d2dID;
	private String wsVMGUID;
	private String wsD2DAgentName;
	private String wsDomainName;
	private String wsFolderPath;
	private String wsUserName;
	private String wsUserPWD;
	private String rpsSvrName;
	private String rpsSvrGUID;
	private String dsDisplayName;
	private String dsGUID;

	public long getDwJobID() {
		return dwJobID;
	}

	public void setDwJobID(long dwJobID) {
		this.dwJobID = dwJobID;
	}

	public int getDwSessionType() {
		return dwSessionType;
	}

	public void setDwSessionType(int dwSessionType) {
		this.dwSessionType = dwSessionType;
	}

	public int getDwRetentionCnt() {
		return dwRetentionCnt;
	}

	public void setDwRetentionCnt(int dwRetentionCnt) {
		this.dwRetentionCnt = dwRetentionCnt;
	}

	public int getDwDailyCnt() {
		return dwDailyCnt;
	}

	public void setDwDailyCnt(int dwDailyCnt) {
		this.dwDailyCnt = dwDailyCnt;
	}

	public int getDwWeeklyCnt() {
		return dwWeeklyCnt;
	}

	public void setDwWeeklyCnt(int dwWeeklyCnt) {
		this.dwWeeklyCnt = dwWeeklyCnt;
	}

	public int getDwMonthlyCnt() {
		return dwMonthlyCnt;
	}

	public void setDwMonthlyCnt(int dwMonthlyCnt) {
		this.dwMonthlyCnt = dwMonthlyCnt;
	}

	public int getDwMergeOpt() {
		return dwMergeOpt;
	}

	public void setDwMergeOpt(int dwMergeOpt) {
		this.dwMergeOpt = dwMergeOpt;
	}

	public int getDwMergeMethod() {
		return dwMergeMethod;
	}

	public void setDwMergeMethod(int dwMergeMethod) {
		this.dwMergeMethod = dwMergeMethod;
	}

	public int getMergeFlag() {
		return mergeFlag;
	}

	public void setMergeFlag(int mergeFlag) {
		this.mergeFlag = mergeFlag;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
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

	public String getD2dID() {
		return d2dID;
	}

	public void setD2dID(String d2dID) {
		this.d2dID = d2dID;
	}

	public String getWsVMGUID() {
		return wsVMGUID;
	}

	public void setWsVMGUID(String wsVMGUID) {
		this.wsVMGUID = wsVMGUID;
	}

	public String getWsD2DAgentName() {
		return wsD2DAgentName;
	}

	public void setWsD2DAgentName(String wsD2DAgentName) {
		this.wsD2DAgentName = wsD2DAgentName;
	}

	public String getWsDomainName() {
		return wsDomainName;
	}

	public void setWsDomainName(String wsDomainName) {
		this.wsDomainName = wsDomainName;
	}

	public String getWsFolderPath() {
		return wsFolderPath;
	}

	public void setWsFolderPath(String wsFolderPath) {
		this.wsFolderPath = wsFolderPath;
	}

	public String getWsUserName() {
		return wsUserName;
	}

	public void setWsUserName(String wsUserName) {
		this.wsUserName = wsUserName;
	}

	public String getWsUserPWD() {
		return wsUserPWD;
	}

	public void setWsUserPWD(String wsUserPWD) {
		this.wsUserPWD = wsUserPWD;
	}

	public String getRpsSvrName() {
		return rpsSvrName;
	}

	public void setRpsSvrName(String rpsSvrName) {
		this.rpsSvrName = rpsSvrName;
	}

	public String getRpsSvrGUID() {
		return rpsSvrGUID;
	}

	public void setRpsSvrGUID(String rpsSvrGUID) {
		this.rpsSvrGUID = rpsSvrGUID;
	}

	public String getDsDisplayName() {
		return dsDisplayName;
	}

	public void setDsDisplayName(String dsDisplayName) {
		this.dsDisplayName = dsDisplayName;
	}

	public String getDsGUID() {
		return dsGUID;
	}

	public void setDsGUID(String dsGUID) {
		this.dsGUID = dsGUID;
	}
}
