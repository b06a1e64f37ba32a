// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

import java.util.List;

public class RpsPolicy4D2DRestore {
	private String dataStoreName;
	private String dataStoreDisplayName;
	private long dataStoreOverallStatus;
	private List<BackupD2D> d2dList;

	public RpsPolicy4D2DRestore() {
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreDisplayName() {
		return dataStoreDisplayName;
	}

	public void setDataStoreDisplayName(String dataStoreDisplayName) {
		this.dataStoreDisplayName = dataStoreDisplayName;
	}

	public long getDataStoreOverallStatus() {
		return dataStoreOverallStatus;
	}

	public void setDataStoreOverallStatus(long dataStoreOverallStatus) {
		this.dataStoreOverallStatus = dataStoreOverallStatus;
	}

	public List<BackupD2D> getD2dList() {
		return d2dList;
	}

	public void setD2dList(List<BackupD2D> d2dList) {
		this.d2dList = d2dList;
	}
}
