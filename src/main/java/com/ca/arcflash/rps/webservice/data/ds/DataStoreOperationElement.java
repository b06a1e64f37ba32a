/*
 * Names a data store by UUID plus a bForce flag that defaults to false. With FIELD access, JAXB
 * names the element after the field bForce, not after isbForce.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreOperationElement {
	private String dataStoreUUID;
	private boolean bForce;

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public boolean isbForce() {
		return bForce;
	}

	public void setbForce(boolean bForce) {
		this.bForce = bForce;
	}
}
