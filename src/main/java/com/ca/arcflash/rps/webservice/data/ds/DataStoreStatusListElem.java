/*
 * Pairs a data store's settings with its runtime status as one list element.
 * DataStoreState.convert reads both parts and tolerates either being null, using defaults for the
 * missing part.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreStatusListElem {
	private DataStoreSettingInfo dataStoreSetting;
	private DataStoreStatus dataStoreStatus;

	public DataStoreSettingInfo getDataStoreSetting() {
		return dataStoreSetting;
	}

	public void setDataStoreSetting(DataStoreSettingInfo dataStoreSetting) {
		this.dataStoreSetting = dataStoreSetting;
	}

	public DataStoreStatus getDataStoreStatus() {
		return dataStoreStatus;
	}

	public void setDataStoreStatus(DataStoreStatus dataStoreStatus) {
		this.dataStoreStatus = dataStoreStatus;
	}
}
