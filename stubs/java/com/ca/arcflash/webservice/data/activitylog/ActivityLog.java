// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.activitylog;

import java.util.Date;

public class ActivityLog {
	private long level;
	private long jobNo;
	private Date time;
	private String message;
	private String nodeName;

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public long getJobNo() {
		return jobNo;
	}

	public void setJobNo(long jobNo) {
		this.jobNo = jobNo;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}
