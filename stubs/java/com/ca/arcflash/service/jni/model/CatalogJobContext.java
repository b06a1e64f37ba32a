// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class CatalogJobContext {
	private long jobId;
	private long type;
	private JNetConnInfo conn;
	private String vmIndentification;

	public CatalogJobContext(long jobId, long type, JNetConnInfo conn) {
		this.jobId = jobId;
		this.type = type;
		this.conn = conn;
	}

	public long getJobId() {
		return jobId;
	}

	public long getType() {
		return type;
	}

	public JNetConnInfo getConn() {
		return conn;
	}

	public String getVmIndentification() {
		return vmIndentification;
	}

	public void setVmIndentification(String vmIndentification) {
		this.vmIndentification = vmIndentification;
	}
}
