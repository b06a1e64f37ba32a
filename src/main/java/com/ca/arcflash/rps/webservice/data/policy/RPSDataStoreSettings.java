/*
 * Holds the data store part of a plan's settings as a plain bean. JAXB binds its fields directly
 * because field access is declared, so the getters and setters take no part in marshalling.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The plan's data store. dataStoreName holds the store's UUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSDataStoreSettings {
	private long dataStoreId;
	private String dataStoreName;
	private String dataStoreDisplayName;
	/**
	 * Starts as an empty RPSDedupSettings, so getDedupSettings returns non-null unless a caller
	 * sets null. When the XML lacks this element, JAXB leaves the initial instance in place.
	 */
	private RPSDedupSettings dedupSettings = new RPSDedupSettings();

	public long getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreDisplayName() {
		return dataStoreDisplayName;
	}

	public void setDataStoreDisplayName(String dataStoreDisplayName) {
		this.dataStoreDisplayName = dataStoreDisplayName;
	}

	public RPSDedupSettings getDedupSettings() {
		return dedupSettings;
	}

	public void setDedupSettings(RPSDedupSettings dedupSettings) {
		this.dedupSettings = dedupSettings;
	}
}
