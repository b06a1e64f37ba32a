// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JMergeActiveJob {
	private long jobId;
	private String d2dID;
	private String vmInstanceUUID;

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getD2dID() {
		return d2dID;
	}

	public void setD2dID(String d2dID) {
		this.d2dID = d2dID;
	}

	public String getVmInstanceUUID() {
		return vmInstanceUUID;
	}

	public void setVmInstanceUUID(String vmInstanceUUID) {
		this.vmInstanceUUID = vmInstanceUUID;
	}
}
