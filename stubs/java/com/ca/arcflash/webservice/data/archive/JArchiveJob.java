// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class JArchiveJob {
	private long jobType;
	private int scheduleType;
	private boolean bOnlyOneSession;
	private boolean submitArchive;
	private String d2dHostName;
	private String backupSessionGUID;
	private String backupSessionPath;
	private String backupDestination;
	private String backupDestinationDomain;
	private String backupDestinationUsername;
	private String backupDestinationPassword;

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public boolean isbOnlyOneSession() {
		return bOnlyOneSession;
	}

	public void setbOnlyOneSession(boolean bOnlyOneSession) {
		this.bOnlyOneSession = bOnlyOneSession;
	}

	public boolean issubmitArchive() {
		return submitArchive;
	}

	public void setsubmitArchive(boolean submitArchive) {
		this.submitArchive = submitArchive;
	}

	public String getD2dHostName() {
		return d2dHostName;
	}

	public void setD2dHostName(String d2dHostName) {
		this.d2dHostName = d2dHostName;
	}

	public String getBackupSessionGUID() {
		return backupSessionGUID;
	}

	public void setBackupSessionGUID(String backupSessionGUID) {
		this.backupSessionGUID = backupSessionGUID;
	}

	public String getbackupSessionPath() {
		return backupSessionPath;
	}

	public void setbackupSessionPath(String backupSessionPath) {
		this.backupSessionPath = backupSessionPath;
	}

	public String getbackupDestination() {
		return backupDestination;
	}

	public void setbackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}

	public String getbackupDestinationDomain() {
		return backupDestinationDomain;
	}

	public void setbackupDestinationDomain(String backupDestinationDomain) {
		this.backupDestinationDomain = backupDestinationDomain;
	}

	public String getbackupDestinationUsername() {
		return backupDestinationUsername;
	}

	public void setbackupDestinationUsername(String backupDestinationUsername) {
		this.backupDestinationUsername = backupDestinationUsername;
	}

	public String getbackupDestinationPassword() {
		return backupDestinationPassword;
	}

	public void setbackupDestinationPassword(String backupDestinationPassword) {
		this.backupDestinationPassword = backupDestinationPassword;
	}

	private String backupSessionId;

	public String getbackupSessionId() {
		return backupSessionId;
	}

	public void setbackupSessionId(long backupSessionId) {
		this.backupSessionId = String.valueOf(backupSessionId);
	}
}
