// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JFileInfo {
	private String strName;
	private String strPath;
	private long nFileSizeLow;
	private long nFileSizeHigh;
	private long creationDateTime;
	private long lastWriteDateTime;

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrPath() {
		return strPath;
	}

	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}

	public long getNFileSizeLow() {
		return nFileSizeLow;
	}

	public void setNFileSizeLow(long nFileSizeLow) {
		this.nFileSizeLow = nFileSizeLow;
	}

	public long getNFileSizeHigh() {
		return nFileSizeHigh;
	}

	public void setNFileSizeHigh(long nFileSizeHigh) {
		this.nFileSizeHigh = nFileSizeHigh;
	}

	public long getCreationDateTime() {
		return creationDateTime;
	}

	public void setCreationDateTime(long creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public long getLastWriteDateTime() {
		return lastWriteDateTime;
	}

	public void setLastWriteDateTime(long lastWriteDateTime) {
		this.lastWriteDateTime = lastWriteDateTime;
	}
}
