/*
 * One XML entry of the data store map, with public fields bound directly as dataStoreId and
 * rpsdatastoreserializedinfo elements; HashMapAdapter builds and reads these entries.
 */
package com.ca.arcflash.rps.webservice.datastore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
class RPSDataStoreMapEntryType 
{
	@XmlElement(name="dataStoreId") 
	public String key;
	@XmlElement(name="rpsdatastoreserializedinfo")
	public RPSDataStoreSerializedInfo value;
}
