// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.job.rps;

public class JobDependencySource {
	private String clientUUID;
	private long jobType;
	private long jobStatus;

	public JobDependencySource() {
	}

	public JobDependencySource(String clientUUID, long jobType, long jobStatus) {
		this.clientUUID = clientUUID;
		this.jobType = jobType;
		this.jobStatus = jobStatus;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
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
}
