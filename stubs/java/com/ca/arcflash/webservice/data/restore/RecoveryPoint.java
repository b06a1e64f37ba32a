// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

import java.util.Date;

public class RecoveryPoint {
	private long sessionID;
	private Date time;
	private int backupStatus;
	private int periodRetentionFlag;

	public RecoveryPoint() {
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getBackupStatus() {
		return backupStatus;
	}

	public void setBackupStatus(int backupStatus) {
		this.backupStatus = backupStatus;
	}

	public int getPeriodRetentionFlag() {
		return periodRetentionFlag;
	}

	public void setPeriodRetentionFlag(int periodRetentionFlag) {
		this.periodRetentionFlag = periodRetentionFlag;
	}
}
