// Stand-in for the shared agent library's activity log converter.
package com.ca.arcflash.service.util;

import java.util.Date;

import com.ca.arcflash.service.jni.model.JActivityLog;
import com.ca.arcflash.webservice.data.activitylog.ActivityLog;

/** Converts native activity log entries (time in milliseconds since 1970) to web service ones. */
public class ActivityLogConverter {

	public ActivityLog[] convert(JActivityLog[] jLogs) {
		if (jLogs == null)
			return new ActivityLog[0];
		ActivityLog[] logs = new ActivityLog[jLogs.length];
		for (int i = 0; i < jLogs.length; i++) {
			JActivityLog jLog = jLogs[i];
			ActivityLog log = new ActivityLog();
			log.setLevel(jLog.getLevel());
			log.setJobNo(jLog.getJobNo());
			log.setTime(new Date(jLog.getTime()));
			log.setMessage(jLog.getMessage());
			log.setNodeName(jLog.getNodeName());
			logs[i] = log;
		}
		return logs;
	}
}
