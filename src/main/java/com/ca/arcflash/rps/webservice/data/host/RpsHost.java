/*
 * Holds what is needed to reach and log in to one server: host name, port, a protocol flag,
 * credentials and a uuid, bound to XML by field.
 */
package com.ca.arcflash.rps.webservice.data.host;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RpsHost {
	private String rhostname;
	private int port;
	/**
	 * httpProtocol is a boolean, so only two protocol choices exist. It defaults to false when
	 * unset, just as port defaults to 0.
	 */
	private boolean httpProtocol;
	private String username;
	private String password;
	private String uuid;

	public String getRhostname() {
		return rhostname;
	}

	public void setRhostname(String rhostname) {
		this.rhostname = rhostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isHttpProtocol() {
		return httpProtocol;
	}

	public void setHttpProtocol(boolean httpProtocol) {
		this.httpProtocol = httpProtocol;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
