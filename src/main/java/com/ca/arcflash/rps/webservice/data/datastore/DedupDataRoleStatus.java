/*
 * Reports a free size, a total size and a health level, the same fields as DataStoreCommonStatus,
 * and is Java-serializable with a fixed UID. Unlike that class it has no XmlRootElement, so JAXB
 * writes it only nested in another object or wrapped in a JAXBElement.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DedupDataRoleStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private long dataVolumeFreeSize;
	private long dataVolumeTotalSize;
	private DataStoreHealthStatus healthStatus;

	public long getDataVolumeFreeSize() {
		return dataVolumeFreeSize;
	}

	public void setDataVolumeFreeSize(long dataVolumeFreeSize) {
		this.dataVolumeFreeSize = dataVolumeFreeSize;
	}

	public long getDataVolumeTotalSize() {
		return dataVolumeTotalSize;
	}

	public void setDataVolumeTotalSize(long dataVolumeTotalSize) {
		this.dataVolumeTotalSize = dataVolumeTotalSize;
	}

	public DataStoreHealthStatus getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(DataStoreHealthStatus healthStatus) {
		this.healthStatus = healthStatus;
	}
}
