/*
 * Query argument of IRPSBaseService.queryCatalogStatus, which answers with RpsCatalogStatusItem
 * records. It names a backup destination, a node and a data store, and carries a domain, user name
 * and password in the same message.
 */
package com.ca.arcflash.rps.webservice.data.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RpsCatalogJobQueryItem {
	private String backupDest;
	private String clientuuid;
	private String dataStoreUUID;
	private String domain;
	private String userName;
	private String password;
	/**
	 * Holds the same RpsCatalogStatusItem type that the query returns; the array is stored and
	 * returned as given, not copied.
	 */
	private RpsCatalogStatusItem[] statusItem;

	public String getBackupDest() {
		return backupDest;
	}

	public void setBackupDest(String backupDest) {
		this.backupDest = backupDest;
	}

	public String getClientuuid() {
		return clientuuid;
	}

	public void setClientuuid(String clientuuid) {
		this.clientuuid = clientuuid;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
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

	public RpsCatalogStatusItem[] getStatusItem() {
		return statusItem;
	}

	public void setStatusItem(RpsCatalogStatusItem[] statusItem) {
		this.statusItem = statusItem;
	}
}
