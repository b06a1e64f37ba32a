/*
 * Two replication proxy flags, both false until set; the getters start with get rather than is,
 * which FIELD access makes harmless for JAXB.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ReplicationRemoteProxySetting {
	private boolean enableProxy;
	private boolean shareSocket;

	public boolean getEnableProxy() {
		return enableProxy;
	}

	public void setEnableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
	}

	public boolean getShareSocket() {
		return shareSocket;
	}

	public void setShareSocket(boolean shareSocket) {
		this.shareSocket = shareSocket;
	}
}
