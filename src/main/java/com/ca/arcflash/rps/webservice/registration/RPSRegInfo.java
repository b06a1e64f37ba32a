/*
 * Carries the registration record as a JAXB root element named RPSRegInfo, read and written by
 * field. Each field name is therefore an XML element name, and renaming a field changes the saved
 * format.
 */
package com.ca.arcflash.rps.webservice.registration;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The console this server is registered with, as saved in RegConfigRPSApp.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RPSRegInfo")
public class RPSRegInfo {
	/**
	 * All fields are plain strings with no checks, and any of them is null when the saved record
	 * lacks its element.
	 */
	private String rpsAppUUID;
	private String rpsAppHostName;
	private String rpsAppWSDL;
	private String rpsAppLocale;
	private String rpsName;
	private String consoleUrl;
	/**
	 * The setter stores the caller's list itself and the getter returns that same list, so a
	 * change made through either reference shows in this object.
	 */
	private List<String> rpsConnectNameList;

	public String getRpsAppUUID() {
		return rpsAppUUID;
	}

	public void setRpsAppUUID(String rpsAppUUID) {
		this.rpsAppUUID = rpsAppUUID;
	}

	public String getRpsAppHostName() {
		return rpsAppHostName;
	}

	public void setRpsAppHostName(String rpsAppHostName) {
		this.rpsAppHostName = rpsAppHostName;
	}

	public String getRpsAppWSDL() {
		return rpsAppWSDL;
	}

	public void setRpsAppWSDL(String rpsAppWSDL) {
		this.rpsAppWSDL = rpsAppWSDL;
	}

	public String getRpsAppLocale() {
		return rpsAppLocale;
	}

	public void setRpsAppLocale(String rpsAppLocale) {
		this.rpsAppLocale = rpsAppLocale;
	}

	public String getRpsName() {
		return rpsName;
	}

	public void setRpsName(String rpsName) {
		this.rpsName = rpsName;
	}

	public String getConsoleUrl() {
		return consoleUrl;
	}

	public void setConsoleUrl(String consoleUrl) {
		this.consoleUrl = consoleUrl;
	}

	public List<String> getRpsConnectNameList() {
		return rpsConnectNameList;
	}

	public void setRpsConnectNameList(List<String> rpsConnectNameList) {
		this.rpsConnectNameList = rpsConnectNameList;
	}
}
