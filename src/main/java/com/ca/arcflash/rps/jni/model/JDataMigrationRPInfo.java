/*
 * Plain holder for a session GUID and two session passwords, one plain and one for the target;
 * every field starts null and the setters store whatever they are given without checks.
 */
package com.ca.arcflash.rps.jni.model;

public class JDataMigrationRPInfo {
	
	private String sessionGuid;
	
	private String sessionPwd;
	
	private String targetSessionPwd;

	public String getSessionGuid() {
		return sessionGuid;
	}

	public void setSessionGuid(String sessionGuid) {
		this.sessionGuid = sessionGuid;
	}

	public String getSessionPwd() {
		return sessionPwd;
	}

	public void setSessionPwd(String sessionPwd) {
		this.sessionPwd = sessionPwd;
	}

	public String getTargetSessionPwd() {
		return targetSessionPwd;
	}

	public void setTargetSessionPwd(String targetSessionPwd) {
		this.targetSessionPwd = targetSessionPwd;
	}
}
