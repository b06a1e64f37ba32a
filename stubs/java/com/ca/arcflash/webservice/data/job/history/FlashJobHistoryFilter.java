// Stand-in for the shared agent library's job history filter.
package com.ca.arcflash.webservice.data.job.history;

/**
 * Job history filter: a type or status of -1 and a null UUID match every entry.
 */
public class FlashJobHistoryFilter {
	private long jobType = -1;
	private long jobStatus = -1;
	private String d2dUUID;
	private String dataStoreUUID;

	public FlashJobHistoryFilter() {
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

	public String getD2dUUID() {
		return d2dUUID;
	}

	public void setD2dUUID(String d2dUUID) {
		this.d2dUUID = d2dUUID;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}
}
