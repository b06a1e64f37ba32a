/*
 * Wraps a single DataStoreHealthStatus for XML binding. Its one field is null until set, and while
 * null it is left out of the XML.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreHealthStatusWithRoleInfo {
	private DataStoreHealthStatus dataStoreHealthStatus;

	public DataStoreHealthStatus getDataStoreHealthStatus() {
		return dataStoreHealthStatus;
	}

	public void setDataStoreHealthStatus(DataStoreHealthStatus dataStoreHealthStatus) {
		this.dataStoreHealthStatus = dataStoreHealthStatus;
	}
}
