/*
 * A mutable holder for one entry: its name, full path, volume handle, type, child count, version
 * count text and the list of its file versions. It checks nothing, and the list is stored and
 * returned as the same reference.
 */
package com.ca.arcflash.rps.jni.model;

import java.util.List;

public class JArchiveCatalogDetail {
	private String name;
	private String fullPath;
	private long volumeHandle;
	private int type;
	private long childrenCount;
	/**
	 * A String, unlike childrenCount. Nothing here derives it from the size of fileVersionsList.
	 */
	private String versionsCount;
	private List<JArchiveFileVersionDetail> fileVersionsList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public long getVolumeHandle() {
		return volumeHandle;
	}

	public void setVolumeHandle(long volumeHandle) {
		this.volumeHandle = volumeHandle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public String getVersionsCount() {
		return versionsCount;
	}

	public void setVersionsCount(String versionsCount) {
		this.versionsCount = versionsCount;
	}

	/**
	 * The accessors are named getfileVersionsList and setfileVersionsList, with a lower-case f.
	 */
	public List<JArchiveFileVersionDetail> getfileVersionsList() {
		return fileVersionsList;
	}

	public void setfileVersionsList(List<JArchiveFileVersionDetail> fileVersionsList) {
		this.fileVersionsList = fileVersionsList;
	}
}
