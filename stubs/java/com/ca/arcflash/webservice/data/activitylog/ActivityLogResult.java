// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.activitylog;

public class ActivityLogResult {
	private ActivityLog[] logs;
	private long totalCount;

	public ActivityLog[] getLogs() {
		return logs;
	}

	public void setLogs(ActivityLog[] logs) {
		this.logs = logs;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
