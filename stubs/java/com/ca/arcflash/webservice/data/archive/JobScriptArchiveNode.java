// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class JobScriptArchiveNode {
	private String pwszNodeName;
	private String pwszSessPath;
	private int ulSessNum;
	private int nVolumeApp;

	public String getPwszNodeName() {
		return pwszNodeName;
	}

	public void setPwszNodeName(String pwszNodeName) {
		this.pwszNodeName = pwszNodeName;
	}

	public String getPwszSessPath() {
		return pwszSessPath;
	}

	public void setPwszSessPath(String pwszSessPath) {
		this.pwszSessPath = pwszSessPath;
	}

	public int getUlSessNum() {
		return ulSessNum;
	}

	public void setUlSessNum(int ulSessNum) {
		this.ulSessNum = ulSessNum;
	}

	public int getNVolumeApp() {
		return nVolumeApp;
	}

	public void setNVolumeApp(int nVolumeApp) {
		this.nVolumeApp = nVolumeApp;
	}
}
