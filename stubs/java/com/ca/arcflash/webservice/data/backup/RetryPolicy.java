// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.backup;

public class RetryPolicy {
	private String jobType;
	private boolean enabled;
	private boolean failedEnabled;
	private boolean missedEnabled;
	private boolean immediately;
	private int maxTimes;
	private int timeToWait;

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFailedEnabled() {
		return failedEnabled;
	}

	public void setFailedEnabled(boolean failedEnabled) {
		this.failedEnabled = failedEnabled;
	}

	public boolean isMissedEnabled() {
		return missedEnabled;
	}

	public void setMissedEnabled(boolean missedEnabled) {
		this.missedEnabled = missedEnabled;
	}

	public boolean isImmediately() {
		return immediately;
	}

	public void setImmediately(boolean immediately) {
		this.immediately = immediately;
	}

	public int getMaxTimes() {
		return maxTimes;
	}

	public void setMaxTimes(int maxTimes) {
		this.maxTimes = maxTimes;
	}

	public int getTimeToWait() {
		return timeToWait;
	}

	public void setTimeToWait(int timeToWait) {
		this.timeToWait = timeToWait;
	}
}
