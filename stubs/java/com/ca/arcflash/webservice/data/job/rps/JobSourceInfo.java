// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.job.rps;

public class JobSourceInfo {
	private boolean vm;
	private boolean linux;
	private String d2dLoginUUID;
	private String localD2DName;
	private int localD2DPort;
	private String localD2DProtocol;

	public JobSourceInfo() {
	}

	public boolean isVM() {
		return vm;
	}

	public void setVM(boolean vm) {
		this.vm = vm;
	}

	public boolean isLinux() {
		return linux;
	}

	public void setLinux(boolean linux) {
		this.linux = linux;
	}

	public String getD2dLoginUUID() {
		return d2dLoginUUID;
	}

	public void setD2dLoginUUID(String d2dLoginUUID) {
		this.d2dLoginUUID = d2dLoginUUID;
	}

	public String getLocalD2DName() {
		return localD2DName;
	}

	public void setLocalD2DName(String localD2DName) {
		this.localD2DName = localD2DName;
	}

	public int getLocalD2DPort() {
		return localD2DPort;
	}

	public void setLocalD2DPort(int localD2DPort) {
		this.localD2DPort = localD2DPort;
	}

	public String getLocalD2DProtocol() {
		return localD2DProtocol;
	}

	public void setLocalD2DProtocol(String localD2DProtocol) {
		this.localD2DProtocol = localD2DProtocol;
	}
}
