/*
 * A holder filled by RPSCommonUtil.getSessionGroup. With FIELD access, JAXB binds the four private
 * fields directly rather than through the getters.
 */
package com.ca.arcflash.rps.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Where a node's sessions lie and the account that reads them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSessionGroup {
	private String d2dServerName;
	private String sessionRootPath;
	private String userName;
	/**
	 * Holds whatever password the caller passed; nothing here encrypts or decrypts it.
	 */
	private String password;

	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getSessionRootPath() {
		return sessionRootPath;
	}

	public void setSessionRootPath(String sessionRootPath) {
		this.sessionRootPath = sessionRootPath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
