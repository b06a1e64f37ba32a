// Stand-in for the native engine RPSNativeFacade: its activity log, one line per entry in a file
// in the engine folder.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.service.jni.model.JActivityLog;
import com.ca.arcflash.service.jni.model.JActivityLogResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

class ActivityLogBook {
	private static final Logger logger = Logger.getLogger(ActivityLogBook.class);

	private static File file() {
		return new File(EngineHome.folder(), "activity.log");
	}

	/**
	 * The engine's message table is not available, so an entry's text is its non-empty insertion
	 * strings joined by spaces (the server's own messages come as the first insertion string).
	 */
	static synchronized int add(long level, long jobNo, String nodeName, String[] params) {
		StringBuilder message = new StringBuilder();
		if (params != null) {
			for (String p : params) {
				if (p != null && !p.isEmpty()) {
					message.append(message.length() > 0 ? " " : "").append(p);
				}
			}
		}
		String line = System.currentTimeMillis() + "\t" + level + "\t" + jobNo + "\t" + escape(nodeName) + "\t"
				+ escape(message.toString()) + "\n";
		try {
			Files.write(file().toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			return 0;
		} catch (IOException e) {
			logger.error("Writing the activity log failed", e);
			return (int) EngineHome.ERROR_ACCESS_DENIED;
		}
	}

	/**
	 * Newest first. Job number 0 selects every entry, any other only that job's; an empty node
	 * name selects every node.
	 */
	static synchronized int read(long jobNo, String nodeName, int start, int count, JActivityLogResult result) {
		List<JActivityLog> matches = new ArrayList<JActivityLog>();
		try {
			if (file().exists()) {
				for (String line : Files.readAllLines(file().toPath(), StandardCharsets.UTF_8)) {
					String[] f = line.split("\t", -1);
					if (f.length != 5) {
						continue;
					}
					JActivityLog log = new JActivityLog();
					log.setTime(Long.parseLong(f[0]));
					log.setLevel(Long.parseLong(f[1]));
					log.setJobNo(Long.parseLong(f[2]));
					log.setNodeName(unescape(f[3]));
					log.setMessage(unescape(f[4]));
					if ((jobNo == 0 || log.getJobNo() == jobNo)
							&& (nodeName == null || nodeName.isEmpty() || nodeName.equalsIgnoreCase(log.getNodeName()))) {
						matches.add(log);
					}
				}
			}
		} catch (IOException e) {
			logger.error("Reading the activity log failed", e);
			return (int) EngineHome.ERROR_ACCESS_DENIED;
		}
		Collections.reverse(matches);
		int from = Math.min(Math.max(start, 0), matches.size());
		int to = count < 0 ? matches.size() : Math.min(from + count, matches.size());
		result.setLogs(new ArrayList<JActivityLog>(matches.subList(from, to)));
		result.setTotalCount(matches.size());
		return 0;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				out.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	static long paths(List<String> paths) {
		if (file().exists()) {
			paths.add(file().getAbsolutePath());
		}
		return 0;
	}
}
