// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.catalog;

import java.util.Date;

public class ArchiveFileVerionDetail {
	private int version;
	private long fileSize;
	private long fileType;
	private Date modifiedTime;
	private long modifiedTimeZoneOffset;
	private Date archivedTime;
	private long archivedTimeZoneOffset;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileType() {
		return fileType;
	}

	public void setFileType(long fileType) {
		this.fileType = fileType;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public long getModifiedTimeZoneOffset() {
		return modifiedTimeZoneOffset;
	}

	public void setModifiedTimeZoneOffset(long modifiedTimeZoneOffset) {
		this.modifiedTimeZoneOffset = modifiedTimeZoneOffset;
	}

	public Date getArchivedTime() {
		return archivedTime;
	}

	public void setArchivedTime(Date archivedTime) {
		this.archivedTime = archivedTime;
	}

	public long getArchivedTimeZoneOffset() {
		return archivedTimeZoneOffset;
	}

	public void setArchivedTimeZoneOffset(long archivedTimeZoneOffset) {
		this.archivedTimeZoneOffset = archivedTimeZoneOffset;
	}
}
