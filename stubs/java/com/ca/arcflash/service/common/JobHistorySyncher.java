// Stand-in for the shared agent library's job history syncher: hands new job history records to the console.
package com.ca.arcflash.service.common;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class JobHistorySyncher implements Runnable {

	private static Logger logger = Logger.getLogger(JobHistorySyncher.class);

	private final Map<String, Long> sent = new HashMap<String, Long>();
	private final String nodeId;
	private final FlashEvent.Source source;

	public JobHistorySyncher(String nodeId, FlashEvent.Source source, CommonNativeInstance nativeInstance) {
		this.nodeId = nodeId;
		this.source = source;
	}

	/**
	 * One sync pass; PollingService runs it.
	 */
	public void run() {
		ArrayList<String> paths = new ArrayList<String>();
		long ret = RPSWSJNI.getJobHistoryPaths4IncrementalSync(paths);
		if (ret != 0) {
			logger.error("Failed to get job history paths to sync, ret = " + ret);
			return;
		}
		ConsoleNotifier.sendFiles("jobHistory", nodeId, source.name(), paths, sent);
	}
}
