/*
 * Pairs one target host with the HttpProxy to use for it. CAProxySelector registers or drops the
 * pair, keyed by the host name in lower case.
 */
package com.ca.arcflash.rps.webservice.replication;

/**
 * A target host and the HTTP proxy that connections to it go through.
 */
public class CAProxy {
	private String targetHost;
	private HttpProxy httpProxy;

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public HttpProxy getHttpProxy() {
		return httpProxy;
	}

	public void setHttpProxy(HttpProxy httpProxy) {
		this.httpProxy = httpProxy;
	}
}
