// Stand-in for the shared agent library's replication syncher: hands replication records to the console.
package com.ca.arcflash.service.common;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReplicationSyncher implements Runnable {

	private static Logger logger = Logger.getLogger(ReplicationSyncher.class);

	private final Map<String, Long> sent = new HashMap<String, Long>();
	private final String nodeId;
	private final FlashEvent.Source source;
	private final boolean fullSync;

	public ReplicationSyncher(String nodeId, FlashEvent.Source source, CommonNativeInstance nativeInstance, boolean fullSync) {
		this.nodeId = nodeId;
		this.source = source;
		this.fullSync = fullSync;
	}

	/**
	 * One sync pass; PollingService runs it.
	 */
	public void run() {
		ArrayList<String> paths = new ArrayList<String>();
		long ret = RPSWSJNI.getFilePaths4Sync(fullSync ? 1 : 0, 0, 0, "", paths);
		if (ret != 0) {
			logger.error("Failed to get replication paths to sync, ret = " + ret);
			return;
		}
		ConsoleNotifier.sendFiles("replication", nodeId, source.name(), paths, sent);
	}
}
