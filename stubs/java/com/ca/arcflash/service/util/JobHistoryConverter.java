// Stand-in for the shared agent library's job history converter.
package com.ca.arcflash.service.util;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistory;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryResult;

/** Converts job history filters to the native form and native results to the web service form. */
public class JobHistoryConverter {

	/** A null filter gives the native filter that matches every entry. */
	public static JJobHistoryFilterCol converFlashFilterToJFilterCol(FlashJobHistoryFilter filter) {
		JJobHistoryFilterCol col = new JJobHistoryFilterCol();
		if (filter == null)
			return col;
		col.setJobType(filter.getJobType());
		col.setJobStatus(filter.getJobStatus());
		col.setD2dUUID(filter.getD2dUUID());
		col.setDataStoreUUID(filter.getDataStoreUUID());
		return col;
	}

	public static FlashJobHistoryResult convertJResultToFlashResult(JJobHistoryResult jResult) {
		FlashJobHistoryResult result = new FlashJobHistoryResult();
		if (jResult == null)
			return result;
		result.setTotalCount(jResult.getTotalCount());
		for (JJobHistory jHistory : jResult.getJobHistories()) {
			FlashJobHistory history = new FlashJobHistory();
			history.setJobId(jHistory.getJobId());
			history.setJobType(jHistory.getJobType());
			history.setJobStatus(jHistory.getJobStatus());
			history.setJobUTCStartTime(jHistory.getJobUTCStartTime());
			history.setRpsUUID(jHistory.getRpsUUID());
			history.setD2dUUID(jHistory.getD2dUUID());
			history.setD2dName(jHistory.getD2dName());
			history.setRepSrcUUID(jHistory.getRepSrcUUID());
			history.setRepDstUUID(jHistory.getRepDstUUID());
			history.setSourceDataStoreUUID(jHistory.getSourceDataStoreUUID());
			history.setSourceDataStoreVersion(jHistory.getSourceDataStoreVersion());
			history.setTargetDataStoreUUID(jHistory.getTargetDataStoreUUID());
			history.setTargetDataStoreVersion(jHistory.getTargetDataStoreVersion());
			history.setPlanUUID(jHistory.getPlanUUID());
			history.setTargetPlanUUID(jHistory.getTargetPlanUUID());
			result.getJobHistories().add(history);
		}
		return result;
	}
}
