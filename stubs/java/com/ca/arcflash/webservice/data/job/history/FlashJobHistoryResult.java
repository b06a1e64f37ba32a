// Stand-in for the shared agent library's job history result.
package com.ca.arcflash.webservice.data.job.history;

import java.util.ArrayList;
import java.util.List;

public class FlashJobHistoryResult {
	private long totalCount;
	private List<FlashJobHistory> jobHistories = new ArrayList<FlashJobHistory>();

	public FlashJobHistoryResult() {
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<FlashJobHistory> getJobHistories() {
		return jobHistories;
	}

	public void setJobHistories(List<FlashJobHistory> jobHistories) {
		this.jobHistories = jobHistories;
	}
}
