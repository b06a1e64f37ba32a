// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class ArchiveDestinationVolumeConfig {
	private String guid;
	private String displayName;
	private String catalogFilePath;
	private long childrenCount;
	private long volumeHandle;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCatalogFilePath() {
		return catalogFilePath;
	}

	public void setCatalogFilePath(String catalogFilePath) {
		this.catalogFilePath = catalogFilePath;
	}

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public long getvolumeHandle() {
		return volumeHandle;
	}

	public void setvolumeHandle(long volumeHandle) {
		this.volumeHandle = volumeHandle;
	}
}
