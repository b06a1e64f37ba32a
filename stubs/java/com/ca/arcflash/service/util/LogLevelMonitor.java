// Stand-in for the shared agent library's log level monitor.
package com.ca.arcflash.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Watches a log4j properties file and, when it changes, applies the logger levels it names
 * (log4j.rootLogger and log4j.logger.*). Appenders are left as configured at start.
 */
public class LogLevelMonitor {
	private static final Logger logger = Logger.getLogger(LogLevelMonitor.class);
	private static final long CHECK_INTERVAL_MS = 10000;

	private static Thread monitor;

	public static synchronized void startMonitor(String folder, String fileName) {
		endMonitorLogLevel();
		final File file = new File(folder, fileName);
		monitor = new Thread("LogLevelMonitor") {
			@Override
			public void run() {
				long lastModified = file.lastModified();
				while (!isInterrupted()) {
					try {
						Thread.sleep(CHECK_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
					long modified = file.lastModified();
					if (modified != lastModified) {
						lastModified = modified;
						applyLevels(file);
					}
				}
			}
		};
		monitor.setDaemon(true);
		monitor.start();
	}

	public static synchronized void endMonitorLogLevel() {
		if (monitor != null) {
			monitor.interrupt();
			monitor = null;
		}
	}

	private static void applyLevels(File file) {
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logger.warn("Cannot read " + file + ": " + e.getMessage());
			return;
		}
		for (String name : props.stringPropertyNames()) {
			String level = props.getProperty(name).split(",")[0].trim();
			if (level.isEmpty())
				continue;
			if (name.equals("log4j.rootLogger"))
				LogManager.getRootLogger().setLevel(Level.toLevel(level));
			else if (name.startsWith("log4j.logger."))
				LogManager.getLogger(name.substring("log4j.logger.".length())).setLevel(Level.toLevel(level));
		}
		logger.info("Log levels reloaded from " + file);
	}
}
