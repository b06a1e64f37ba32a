// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JActivityLog {
	private long level;
	private long jobNo;
	private long time;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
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
