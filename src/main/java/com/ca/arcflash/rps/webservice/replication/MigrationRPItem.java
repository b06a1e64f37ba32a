/*
 * Binds, by field, one session's GUID with a source password and a target password. The class
 * stores them as given and never compares or checks them.
 */
package com.ca.arcflash.rps.webservice.replication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class MigrationRPItem {
	private String sessionGuid;
	private String sessionPwd;
	/**
	 * Separate from sessionPwd, so the two may differ.
	 */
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
