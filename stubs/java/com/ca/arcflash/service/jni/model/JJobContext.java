// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JJobContext {
	private long dwJobId;
	private long dwJobType;
	private long dwQueueType;
	private String d2dUUID;
	private String policyGUID;
	private String rpsUUID;

	public long getDwJobId() {
		return dwJobId;
	}

	public void setDwJobId(long dwJobId) {
		this.dwJobId = dwJobId;
	}

	public long getDwJobType() {
		return dwJobType;
	}

	public void setDwJobType(long dwJobType) {
		this.dwJobType = dwJobType;
	}

	public long getDwQueueType() {
		return dwQueueType;
	}

	public void setDwQueueType(long dwQueueType) {
		this.dwQueueType = dwQueueType;
	}

	public String getD2dUUID() {
		return d2dUUID;
	}

	public void setD2dUUID(String d2dUUID) {
		this.d2dUUID = d2dUUID;
	}

	public String getPolicyGUID() {
		return policyGUID;
	}

	public void setPolicyGUID(String policyGUID) {
		this.policyGUID = policyGUID;
	}

	public String getRpsUUID() {
		return rpsUUID;
	}

	public void setRpsUUID(String rpsUUID) {
		this.rpsUUID = rpsUUID;
	}
}
