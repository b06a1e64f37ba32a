// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.catalog;

public class ArchiveCatalogItem {
	private String name;
	private String path;
	private String fullPath;
	private long type;
	private long volumeHandle;
	private long childrenCount;
	private Long versionsCount;
	private ArchiveFileVerionDetail[] fileVersionsList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getVolumeHandle() {
		return volumeHandle;
	}

	public void setVolumeHandle(long volumeHandle) {
		this.volumeHandle = volumeHandle;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public Long getVersionsCount() {
		return versionsCount;
	}

	public void setVersionsCount(Long versionsCount) {
		this.versionsCount = versionsCount;
	}

	public ArchiveFileVerionDetail[] getfileVersionsList() {
		return fileVersionsList;
	}

	public void setfileVersionsList(ArchiveFileVerionDetail[] fileVersionsList) {
		this.fileVersionsList = fileVersionsList;
	}
}
