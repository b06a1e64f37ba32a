/*
 * A mutable holder of one remote server's address, account, ids and open proxy. Every field is set
 * and read as given, with no checks and with Java defaults (null, 0, false) until set. Nothing
 * here rebuilds wsConnection when the host, port or account changes, so those fields and the
 * stored proxy are kept in step only by the code that sets them.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.webservice.BaseWebServiceClientProxy;

/**
 * A remote server this server is connected to: how it was reached, its ids, and the open connection.
 */
public class RPSD2DServerRuntimeInfo {
	private String hostName;
	private String protocol;
	private int port;
	private String username;
	/**
	 * Stored exactly as set; this class does no encryption or decryption.
	 */
	private String password;
	private String loginUUID;
	private String clientUUID;
	/**
	 * The field is named MSPTarget; its accessors are isMSPTarget and setMSPTarget.
	 */
	private boolean MSPTarget;
	/**
	 * Only the reference is stored; opening and closing the connection is done outside this class.
	 */
	private BaseWebServiceClientProxy wsConnection;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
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

	public String getLoginUUID() {
		return loginUUID;
	}

	public void setLoginUUID(String loginUUID) {
		this.loginUUID = loginUUID;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public boolean isMSPTarget() {
		return MSPTarget;
	}

	public void setMSPTarget(boolean MSPTarget) {
		this.MSPTarget = MSPTarget;
	}

	public BaseWebServiceClientProxy getWsConnection() {
		return wsConnection;
	}

	public void setWsConnection(BaseWebServiceClientProxy wsConnection) {
		this.wsConnection = wsConnection;
	}
}
