// Stand-in for the shared agent library's native job history result.
package com.ca.arcflash.jni.common;

import java.util.ArrayList;
import java.util.List;

public class JJobHistoryResult {
	private long totalCount;
	private List<JJobHistory> jobHistories = new ArrayList<JJobHistory>();

	public JJobHistoryResult() {
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<JJobHistory> getJobHistories() {
		return jobHistories;
	}

	public void setJobHistories(List<JJobHistory> jobHistories) {
		this.jobHistories = jobHistories;
	}
}
