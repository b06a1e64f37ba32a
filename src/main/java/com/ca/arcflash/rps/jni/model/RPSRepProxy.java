/*
 * Describes one proxy entry for JReplicationJobScript's proxy list: the server name, port,
 * credentials and two connection flags, with plain getters and setters and no validation.
 */
package com.ca.arcflash.rps.jni.model;

public class RPSRepProxy {
	private String serverName;
    private long serverPort;
    private String username;
    private String password;
    /**
     * Both flags use get-prefixed getters rather than is-prefixed ones, and both are false until
     * set.
     */
    private boolean useSSL;
    private boolean shareSocket;
    
	public String getServerName() {
		return serverName;
	}


	public void setServerName(String serverName) {
		this.serverName = serverName;
	}


	public long getServerPort() {
		return serverPort;
	}


	public void setServerPort(long serverPort) {
		this.serverPort = serverPort;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword(String password) {
		return this.password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public boolean getUseSSL() {
		return useSSL;
	}


	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}


	public boolean getShareSocket() {
		return shareSocket;
	}


	public void setShareSocket(boolean shareSocket) {
		this.shareSocket = shareSocket;
	}
}
