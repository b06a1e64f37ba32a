// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class NetworkPath {
	private String driveLetter;
	private String remotePath;

	public String getDriveLetter() {
		return driveLetter;
	}

	public void setDriveLetter(String driveLetter) {
		this.driveLetter = driveLetter;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}
}
