// Stand-in for the shared agent library's job alert mail helper: builds the mail and logs it instead of sending it.
package com.ca.arcflash.service.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;

public class EmailHelper {
	private static final Logger logger = Logger.getLogger(EmailHelper.class);

	/** An extra label/value row of the mail body. */
	public static class Content {
		private final String label;
		private final String value;

		public Content(String label, String value) {
			this.label = label;
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

		public String getValue() {
			return value;
		}
	}

	/** Job statuses: 1 finished, 2 canceled, 3 failed, 7 crashed; 10000 marks a missed job. */
	public static String jobStatus2String(int jobStatus) {
		switch (jobStatus) {
		case 1:
			return "Completed";
		case 2:
			return "Canceled";
		case 3:
			return "Failed";
		case 7:
			return "Crashed";
		case 10000:
			return "Missed";
		default:
			return "Status " + jobStatus;
		}
	}

	public static String getEmailContent(List<Content> contents, String jobStatus, String jobType, long startTime,
			int jobStatusValue, long jobID, boolean html, String serverNameLabel, String appURL, String destination,
			boolean isLink, String d2dServerNameLabel, String d2dServerName) {
		StringBuilder sb = new StringBuilder();
		if (html)
			sb.append("<html><body><table>");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
		row(sb, html, "Job status", jobStatus, false);
		row(sb, html, "Job type", jobType, false);
		row(sb, html, "Job ID", String.valueOf(jobID), false);
		row(sb, html, jobStatusValue == 10000 ? "Scheduled time" : "Start time", time, false);
		row(sb, html, d2dServerNameLabel, d2dServerName, false);
		row(sb, html, "Destination", destination, isLink);
		for (Content content : contents)
			row(sb, html, content.getLabel(), content.getValue(), false);
		row(sb, html, serverNameLabel, appURL, true);
		if (html)
			sb.append("</table></body></html>");
		return sb.toString();
	}

	private static void row(StringBuilder sb, boolean html, String label, String value, boolean link) {
		if (!html) {
			sb.append(label).append(": ").append(value).append("\n");
			return;
		}
		String text = escape(value);
		if (link && value != null && !value.isEmpty())
			text = "<a href=\"" + text + "\">" + text + "</a>";
		sb.append("<tr><td>").append(escape(label)).append("</td><td>").append(text).append("</td></tr>");
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Logs the alert mail; this stand-in opens no mail connection. */
	public void sendEmail(RpsEmailAlertSettings settings, String subject, String content, int jobStatus,
			boolean highPriority, long productType, long jobType, String d2dServerName) {
		logger.info("Job alert mail for " + d2dServerName + (highPriority ? " (high priority)" : "") + ": "
				+ subject + "\n" + content);
	}
}
