// Stand-in for the shared agent library's job history record.
package com.ca.arcflash.webservice.data.job.history;

public class FlashJobHistory {
	private long jobId;
	private long jobType;
	private long jobStatus;
	private String jobUTCStartTime;
	private String rpsUUID;
	private String d2dUUID;
	private String d2dName;
	private String repSrcUUID;
	private String repDstUUID;
	private String sourceDataStoreUUID;
	private long sourceDataStoreVersion;
	private String targetDataStoreUUID;
	private long targetDataStoreVersion;
	private String planUUID;
	private String targetPlanUUID;

	public FlashJobHistory() {
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(long jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getJobUTCStartTime() {
		return jobUTCStartTime;
	}

	public void setJobUTCStartTime(String jobUTCStartTime) {
		this.jobUTCStartTime = jobUTCStartTime;
	}

	public String getRpsUUID() {
		return rpsUUID;
	}

	public void setRpsUUID(String rpsUUID) {
		this.rpsUUID = rpsUUID;
	}

	public String getD2dUUID() {
		return d2dUUID;
	}

	public void setD2dUUID(String d2dUUID) {
		this.d2dUUID = d2dUUID;
	}

	public String getD2dName() {
		return d2dName;
	}

	public void setD2dName(String d2dName) {
		this.d2dName = d2dName;
	}

	public String getRepSrcUUID() {
		return repSrcUUID;
	}

	public void setRepSrcUUID(String repSrcUUID) {
		this.repSrcUUID = repSrcUUID;
	}

	public String getRepDstUUID() {
		return repDstUUID;
	}

	public void setRepDstUUID(String repDstUUID) {
		this.repDstUUID = repDstUUID;
	}

	public String getSourceDataStoreUUID() {
		return sourceDataStoreUUID;
	}

	public void setSourceDataStoreUUID(String sourceDataStoreUUID) {
		this.sourceDataStoreUUID = sourceDataStoreUUID;
	}

	public long getSourceDataStoreVersion() {
		return sourceDataStoreVersion;
	}

	public void setSourceDataStoreVersion(long sourceDataStoreVersion) {
		this.sourceDataStoreVersion = sourceDataStoreVersion;
	}

	public String getTargetDataStoreUUID() {
		return targetDataStoreUUID;
	}

	public void setTargetDataStoreUUID(String targetDataStoreUUID) {
		this.targetDataStoreUUID = targetDataStoreUUID;
	}

	public long getTargetDataStoreVersion() {
		return targetDataStoreVersion;
	}

	public void setTargetDataStoreVersion(long targetDataStoreVersion) {
		this.targetDataStoreVersion = targetDataStoreVersion;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	public String getTargetPlanUUID() {
		return targetPlanUUID;
	}

	public void setTargetPlanUUID(String targetPlanUUID) {
		this.targetPlanUUID = targetPlanUUID;
	}
}
