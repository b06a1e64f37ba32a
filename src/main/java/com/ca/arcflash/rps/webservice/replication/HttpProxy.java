/*
 * Holds a proxy address and an optional account, set only by the constructors since there are no
 * setters. The no-argument form leaves host null, which CAProxySelector.registryProxy skips, and
 * port 0.
 */
package com.ca.arcflash.rps.webservice.replication;

/**
 * An HTTP proxy and, when it asks for one, its account. The no-argument form is no proxy.
 */
public class HttpProxy {
	private String host;
	private int port;
	private String userName;
	private String password;

	public HttpProxy() {
	}

	public HttpProxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public HttpProxy(String host, int port, String userName, String password) {
		this(host, port);
		this.userName = userName;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
