// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import java.util.ArrayList;
import java.util.List;

public class BaseJobArgWithSourceInfo extends BaseJobArg {
	private String d2dLoginUUID;
	private String localD2DName;
	private int localD2DPort;
	private String localD2DProtocol;
	private List<String> ipList = new ArrayList<String>();

	public BaseJobArgWithSourceInfo() {
	}

	/**
	 * Copies the base fields, and the source fields when the other argument has them.
	 */
	public BaseJobArgWithSourceInfo(BaseJobArg other) {
		super(other);
		if (other instanceof BaseJobArgWithSourceInfo) {
			BaseJobArgWithSourceInfo src = (BaseJobArgWithSourceInfo) other;
			this.d2dLoginUUID = src.d2dLoginUUID;
			this.localD2DName = src.localD2DName;
			this.localD2DPort = src.localD2DPort;
			this.localD2DProtocol = src.localD2DProtocol;
			this.ipList = src.ipList == null ? null : new ArrayList<String>(src.ipList);
		}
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

	public List<String> getIpList() {
		return ipList;
	}

	public void setIpList(List<String> ipList) {
		this.ipList = ipList;
	}
}
