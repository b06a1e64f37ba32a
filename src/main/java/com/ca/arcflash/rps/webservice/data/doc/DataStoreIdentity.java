/*
 * Pairs a data store id with the name shown for it, both plain strings bound to XML by field.
 * Neither is checked, so either may be null or empty.
 */
package com.ca.arcflash.rps.webservice.data.doc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreIdentity {
	private String dataStoreID;
	private String displayName;

	public String getDataStoreID() {
		return dataStoreID;
	}

	public void setDataStoreID(String dataStoreID) {
		this.dataStoreID = dataStoreID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
