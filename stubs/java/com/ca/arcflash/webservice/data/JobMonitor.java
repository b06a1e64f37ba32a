// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class JobMonitor extends FlashJobMonitor {
	private long dwBKSessNum;
	private String wzBKBackupDest;
	private String wzBKDestUsrName;
	private String wzBKDestPassword;
	private String targetRpsUUID;

	public long getDwBKSessNum() {
		return dwBKSessNum;
	}

	public void setDwBKSessNum(long dwBKSessNum) {
		this.dwBKSessNum = dwBKSessNum;
	}

	public String getWzBKBackupDest() {
		return wzBKBackupDest;
	}

	public void setWzBKBackupDest(String wzBKBackupDest) {
		this.wzBKBackupDest = wzBKBackupDest;
	}

	public String getWzBKDestUsrName() {
		return wzBKDestUsrName;
	}

	public void setWzBKDestUsrName(String wzBKDestUsrName) {
		this.wzBKDestUsrName = wzBKDestUsrName;
	}

	public String getWzBKDestPassword() {
		return wzBKDestPassword;
	}

	public void setWzBKDestPassword(String wzBKDestPassword) {
		this.wzBKDestPassword = wzBKDestPassword;
	}

	public String getTargetRpsUUID() {
		return targetRpsUUID;
	}

	public void setTargetRpsUUID(String targetRpsUUID) {
		this.targetRpsUUID = targetRpsUUID;
	}
}
