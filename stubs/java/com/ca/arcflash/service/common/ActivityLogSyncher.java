// Stand-in for the shared agent library's activity log syncher: a thread that hands new activity log records to the console.
package com.ca.arcflash.service.common;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.service.BaseNativeFacade;
import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ActivityLogSyncher {

	private static Logger logger = Logger.getLogger(ActivityLogSyncher.class);

	private static final long SYNC_INTERVAL_MILLIS = 30000;
	private static final int LOG_TYPE_INCREMENTAL = 0;

	private static final ActivityLogSyncher instance = new ActivityLogSyncher();

	private final Map<String, Long> sent = new HashMap<String, Long>();
	private String nodeId;
	private FlashEvent.Source source;
	private Thread thread;

	public static ActivityLogSyncher getInstance() {
		return instance;
	}

	public synchronized void initialize(String nodeId, FlashEvent.Source source, CommonNativeInstance nativeInstance) {
		this.nodeId = nodeId;
		this.source = source;
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					loop();
				}
			}, "ActivityLogSyncher");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Hands the activity log records not yet sent to the console; a null vmInstanceUUID means
	 * this server's own logs.
	 */
	public synchronized void sync(String vmInstanceUUID) {
		BaseNativeFacade facade = BaseService.getNativeFacade();
		if (facade == null || nodeId == null) {
			return;
		}
		ConsoleNotifier.sendFiles("activityLog", nodeId, source.name(),
				facade.getAcvitityLogPaths4Sync(LOG_TYPE_INCREMENTAL, vmInstanceUUID), sent);
	}

	public void stopSync() {
		Thread t;
		synchronized (this) {
			t = thread;
			thread = null;
		}
		PollingService.stopThread(t);
	}

	private void loop() {
		while (true) {
			try {
				Thread.sleep(SYNC_INTERVAL_MILLIS);
				sync(null);
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				logger.error("Activity log sync failed", e);
			}
		}
	}
}
