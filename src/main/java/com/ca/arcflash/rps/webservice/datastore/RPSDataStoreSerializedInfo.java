/*
 * Per-store record stored as XML through JAXB field binding: the store's setting, its current and
 * previous running states, and an operation. The fields are package-private and are read directly
 * by code in the same package, such as the cancel monitor.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
class RPSDataStoreSerializedInfo {
	@XmlElement(name="dataStoresetting")
	DataStoreSettingInfo dsSetting;
	@XmlElement(name="datastorerunningstate")
	DataStoreRunningState dsState;
	@XmlElement(name="datastoreoldrunningstate")
	DataStoreRunningState dsOldState;
	@XmlElement(name="datastoreoperation")
	DataStoreOperation dsOperation;
}
