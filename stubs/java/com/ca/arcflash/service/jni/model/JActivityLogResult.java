// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

import java.util.ArrayList;
import java.util.List;

public class JActivityLogResult {
	private List<JActivityLog> logs = new ArrayList<JActivityLog>();
	private int totalCount;

	public List<JActivityLog> getLogs() {
		return logs;
	}

	public void setLogs(List<JActivityLog> logs) {
		this.logs = logs;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
