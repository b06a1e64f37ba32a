// Stand-in for the shared agent library's polling service: one thread that runs the enrolled synchers in turn.
package com.ca.arcflash.service.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class PollingService {

	private static Logger logger = Logger.getLogger(PollingService.class);

	private static final long POLL_INTERVAL_MILLIS = 30000;
	private static final long STOP_WAIT_MILLIS = 10000;

	private static final PollingService instance = new PollingService();

	private final List<Runnable> synchers = new CopyOnWriteArrayList<Runnable>();
	private Thread thread;

	public static PollingService getInstance() {
		return instance;
	}

	public void enroll(Runnable syncher) {
		synchers.add(syncher);
	}

	public synchronized void initialize() {
		if (thread != null) {
			return;
		}
		thread = new Thread(new Runnable() {
			public void run() {
				poll();
			}
		}, "PollingService");
		thread.setDaemon(true);
		thread.start();
	}

	public void stopSync() {
		Thread t;
		synchronized (this) {
			t = thread;
			thread = null;
		}
		stopThread(t);
		synchers.clear();
	}

	private void poll() {
		while (true) {
			try {
				Thread.sleep(POLL_INTERVAL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
			for (Runnable syncher : synchers) {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				try {
					syncher.run();
				} catch (RuntimeException e) {
					logger.error("Sync failed in " + syncher.getClass().getSimpleName(), e);
				}
			}
		}
	}

	static void stopThread(Thread t) {
		if (t == null) {
			return;
		}
		t.interrupt();
		try {
			t.join(STOP_WAIT_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
