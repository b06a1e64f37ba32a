// Stand-in for the shared agent library's merge job monitor.
package com.ca.arcflash.webservice.data.merge;

import java.io.Serializable;

public class MergeJobMonitor implements Serializable {
	private static final long serialVersionUID = 1L;
	private long dwMergePhase;
	private long jobStatus;
	private float fMergePercentage;
	private long ullStartTime;
	private long ullElapsedTime;
	private long ullTotalBytesMerged;
	private long timeRemain;

	public MergeJobMonitor() {
	}

	public long getDwMergePhase() {
		return dwMergePhase;
	}

	public void setDwMergePhase(long dwMergePhase) {
		this.dwMergePhase = dwMergePhase;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(long jobStatus) {
		this.jobStatus = jobStatus;
	}

	public float getfMergePercentage() {
		return fMergePercentage;
	}

	public void setfMergePercentage(float fMergePercentage) {
		this.fMergePercentage = fMergePercentage;
	}

	public long getUllStartTime() {
		return ullStartTime;
	}

	public void setUllStartTime(long ullStartTime) {
		this.ullStartTime = ullStartTime;
	}

	public long getUllElapsedTime() {
		return ullElapsedTime;
	}

	public void setUllElapsedTime(long ullElapsedTime) {
		this.ullElapsedTime = ullElapsedTime;
	}

	public long getUllTotalBytesMerged() {
		return ullTotalBytesMerged;
	}

	public void setUllTotalBytesMerged(long ullTotalBytesMerged) {
		this.ullTotalBytesMerged = ullTotalBytesMerged;
	}

	public long getTimeRemain() {
		return timeRemain;
	}

	public void setTimeRemain(long timeRemain) {
		this.timeRemain = timeRemain;
	}
}
