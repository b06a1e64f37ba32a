// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveJobSession {
	private long sessionId;
	private long sessionTime;
	private long schedueType;

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public long getSessionTime() {
		return sessionTime;
	}

	public void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
	}

	public long getSchedueType() {
		return schedueType;
	}

	public void setSchedueType(long schedueType) {
		this.schedueType = schedueType;
	}
}
