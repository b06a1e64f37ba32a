/*
 * Groups the three parts of a replication target: the RpsHost server to reach, the plan settings,
 * and the HTTP proxy to go through. Each part is held by reference and may be null, and a null
 * part is left out of the XML. Nothing here requires any part to be present.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.rps.webservice.data.host.RpsHost;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class MspReplicationSettings {
	private RpsHost mspServer;
	private MspPlanSettings mspPlanSettings;
	private MspHttpProxySettings mspReplicationHttpProxy;

	public RpsHost getMspServer() {
		return mspServer;
	}

	public void setMspServer(RpsHost mspServer) {
		this.mspServer = mspServer;
	}

	public MspPlanSettings getMspPlanSettings() {
		return mspPlanSettings;
	}

	public void setMspPlanSettings(MspPlanSettings mspPlanSettings) {
		this.mspPlanSettings = mspPlanSettings;
	}

	public MspHttpProxySettings getMspReplicationHttpProxy() {
		return mspReplicationHttpProxy;
	}

	public void setMspReplicationHttpProxy(MspHttpProxySettings mspReplicationHttpProxy) {
		this.mspReplicationHttpProxy = mspReplicationHttpProxy;
	}
}
