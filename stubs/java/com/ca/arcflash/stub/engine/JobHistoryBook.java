// Stand-in for the native engine RPSNativeFacade: its job history, one file per job in the engine
// folder.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXB;

class JobHistoryBook {

	private static File file(long jobId) {
		return new File(EngineHome.folder("jobhistory"), jobId + ".xml");
	}

	/**
	 * Adds the job's entry, or replaces the one the job already has.
	 */
	static synchronized int put(JJobHistory history) {
		JAXB.marshal(history, file(history.getJobId()));
		return 0;
	}

	/** The job type of the job's entry, or the fallback when the job has none. */
	static synchronized long jobType(long jobId, long fallback) {
		File f = file(jobId);
		return f.exists() ? JAXB.unmarshal(f, JJobHistory.class).getJobType() : fallback;
	}

	static synchronized void setStatus(long jobId, long status) {
		File f = file(jobId);
		if (f.exists()) {
			JJobHistory history = JAXB.unmarshal(f, JJobHistory.class);
			history.setJobStatus(status);
			JAXB.marshal(history, f);
		}
	}

	/**
	 * Newest job first. A filter's -1 type or status and empty node or store match every entry;
	 * the store matches the source or the target store.
	 */
	static synchronized int read(long start, long count, JJobHistoryFilterCol filter, JJobHistoryResult result) {
		List<JJobHistory> matches = new ArrayList<JJobHistory>();
		File[] files = EngineHome.folder("jobhistory").listFiles();
		if (files != null) {
			for (File f : files) {
				JJobHistory h = JAXB.unmarshal(f, JJobHistory.class);
				if (filter == null || matches(h, filter)) {
					matches.add(h);
				}
			}
		}
		Collections.sort(matches, new Comparator<JJobHistory>() {
			@Override
			public int compare(JJobHistory a, JJobHistory b) {
				return Long.compare(b.getJobId(), a.getJobId());
			}
		});
		int from = (int) Math.min(Math.max(start, 0), matches.size());
		int to = count < 0 ? matches.size() : (int) Math.min(from + count, matches.size());
		result.setJobHistories(new ArrayList<JJobHistory>(matches.subList(from, to)));
		result.setTotalCount(matches.size());
		return 0;
	}

	private static boolean matches(JJobHistory h, JJobHistoryFilterCol f) {
		return (f.getJobType() == -1 || f.getJobType() == h.getJobType())
				&& (f.getJobStatus() == -1 || f.getJobStatus() == h.getJobStatus())
				&& (isEmpty(f.getD2dUUID()) || f.getD2dUUID().equalsIgnoreCase(h.getD2dUUID()))
				&& (isEmpty(f.getDataStoreUUID()) || f.getDataStoreUUID().equalsIgnoreCase(h.getSourceDataStoreUUID())
						|| f.getDataStoreUUID().equalsIgnoreCase(h.getTargetDataStoreUUID()));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static synchronized long paths(List<String> paths) {
		File[] files = EngineHome.folder("jobhistory").listFiles();
		if (files != null) {
			for (File f : files) {
				paths.add(f.getAbsolutePath());
			}
		}
		return 0;
	}
}
