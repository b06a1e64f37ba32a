/*
 * Holds a data store's path, share name, the user and password that go with them, and two
 * threshold values, as a field-bound XML carrier.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreCommonInfo {
	private String storePath;
	private String storeSharedName;
	private String user;
	private String password;
	/**
	 * The thresholds are doubles with no range check and both read 0.0 until set. Nothing here
	 * orders warnThreshold against errorThreshold.
	 */
	private double warnThreshold;
	private double errorThreshold;

	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}

	public String getStoreSharedName() {
		return storeSharedName;
	}

	public void setStoreSharedName(String storeSharedName) {
		this.storeSharedName = storeSharedName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public double getWarnThreshold() {
		return warnThreshold;
	}

	public void setWarnThreshold(double warnThreshold) {
		this.warnThreshold = warnThreshold;
	}

	public double getErrorThreshold() {
		return errorThreshold;
	}

	public void setErrorThreshold(double errorThreshold) {
		this.errorThreshold = errorThreshold;
	}
}
