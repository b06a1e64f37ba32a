// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JJobMonitor {
	private long jobId;
	private long jobType;
	private long jobPhase;
	private long jobStatus;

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

	public long getJobPhase() {
		return jobPhase;
	}

	public void setJobPhase(long jobPhase) {
		this.jobPhase = jobPhase;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(long jobStatus) {
		this.jobStatus = jobStatus;
	}
}
