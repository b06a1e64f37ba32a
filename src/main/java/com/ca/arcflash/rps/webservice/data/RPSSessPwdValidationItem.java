/*
 * Carries a session password, a password hash and a result flag through JAXB; the flag is a boxed
 * Boolean, so it can be null as well as true or false.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSessPwdValidationItem {
	private String sessionPwd;
	private String pwdHash;
	private Boolean correct;

	public String getSessionPwd() {
		return sessionPwd;
	}

	public void setSessionPwd(String sessionPwd) {
		this.sessionPwd = sessionPwd;
	}

	public String getPwdHash() {
		return pwdHash;
	}

	public void setPwdHash(String pwdHash) {
		this.pwdHash = pwdHash;
	}

	public Boolean getCorrect() {
		return correct;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}
}
