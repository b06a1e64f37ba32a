/*
 * Gathers the per-role statuses of one deduplicating instance under an XML root element named
 * DedupInstanceStatus: one primary role and arrays of data and hash roles.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DedupInstanceStatus")
public class DedupInstanceStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private DedupPrimaryRoleStatus primaryRoleStatus;
	/**
	 * The arrays are stored and returned as the same references, so a caller that edits a returned
	 * array changes this object. A null array is left out of the XML.
	 */
	private DedupDataRoleStatus[] dataRoleStatusArray;
	private DedupHashRoleStatus[] hashRoleStatusArray;

	public DedupPrimaryRoleStatus getPrimaryRoleStatus() {
		return primaryRoleStatus;
	}

	public void setPrimaryRoleStatus(DedupPrimaryRoleStatus primaryRoleStatus) {
		this.primaryRoleStatus = primaryRoleStatus;
	}

	public DedupDataRoleStatus[] getDataRoleStatusArray() {
		return dataRoleStatusArray;
	}

	public void setDataRoleStatusArray(DedupDataRoleStatus[] dataRoleStatusArray) {
		this.dataRoleStatusArray = dataRoleStatusArray;
	}

	public DedupHashRoleStatus[] getHashRoleStatusArray() {
		return hashRoleStatusArray;
	}

	public void setHashRoleStatusArray(DedupHashRoleStatus[] hashRoleStatusArray) {
		this.hashRoleStatusArray = hashRoleStatusArray;
	}
}
