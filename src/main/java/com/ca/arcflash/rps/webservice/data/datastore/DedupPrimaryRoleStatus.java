/*
 * Carries the primary role's index volume free and total sizes, its index directory size and one
 * health value, bound to XML field by field and serializable.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DedupPrimaryRoleStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private long indexVolumeFreeSize;
	private long indexVolumeTotalSize;
	/**
	 * indexDirSize is kept apart from the volume figures and nothing here relates it to them. Any
	 * ratio must be computed by the caller from these raw values.
	 */
	private long indexDirSize;
	private DataStoreHealthStatus healthStatus;

	public long getIndexVolumeFreeSize() {
		return indexVolumeFreeSize;
	}

	public void setIndexVolumeFreeSize(long indexVolumeFreeSize) {
		this.indexVolumeFreeSize = indexVolumeFreeSize;
	}

	public long getIndexVolumeTotalSize() {
		return indexVolumeTotalSize;
	}

	public void setIndexVolumeTotalSize(long indexVolumeTotalSize) {
		this.indexVolumeTotalSize = indexVolumeTotalSize;
	}

	public long getIndexDirSize() {
		return indexDirSize;
	}

	public void setIndexDirSize(long indexDirSize) {
		this.indexDirSize = indexDirSize;
	}

	public DataStoreHealthStatus getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(DataStoreHealthStatus healthStatus) {
		this.healthStatus = healthStatus;
	}
}
