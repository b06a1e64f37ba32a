/*
 * A mutable holder of one file version: its version text, size fields, file type and two times.
 * The class only stores values and converts or combines none of them.
 */
package com.ca.arcflash.rps.jni.model;

/**
 * One archived version of a file. The times are Windows FILETIME values (100 ns ticks since 1601).
 */
public class JArchiveFileVersionDetail {
	private String version;
	/**
	 * The size is held in two fields named high and low; no method here joins them into one value.
	 */
	private long fileSizeHigh;
	private long fileSizeLow;
	private int fileType;
	private long modDateTime;
	private long archiveDateTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getFileSizeHigh() {
		return fileSizeHigh;
	}

	public void setFileSizeHigh(long fileSizeHigh) {
		this.fileSizeHigh = fileSizeHigh;
	}

	public long getFileSizeLow() {
		return fileSizeLow;
	}

	public void setFileSizeLow(long fileSizeLow) {
		this.fileSizeLow = fileSizeLow;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * The time accessors have lower-case names: getmodDateTime, setmodDateTime, getarchiveDateTime
	 * and setarchiveDateTime.
	 */
	public long getmodDateTime() {
		return modDateTime;
	}

	public void setmodDateTime(long modDateTime) {
		this.modDateTime = modDateTime;
	}

	public long getarchiveDateTime() {
		return archiveDateTime;
	}

	public void setarchiveDateTime(long archiveDateTime) {
		this.archiveDateTime = archiveDateTime;
	}
}
