/*
 * Holds one hash role's snapshot of volume space and memory figures, plus three separate health
 * values, for JAXB binding and Java serialization. Values are only stored and returned. Nothing
 * here derives the health fields from the sizes or checks a free figure against its total.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DedupHashRoleStatus implements Serializable {
	/**
	 * Because the id stays 1 when fields are added or removed, deserialization does not reject
	 * streams with a different field set. Fields absent from the stream are left at 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The size fields are primitives, so a figure that was never set reads as 0 and cannot be told
	 * apart from a real zero.
	 */
	private long hashVolumeFreeSize;
	private long hashVolumeTotalSize;
	private long memTotalSize;
	private long memAvailSize;
	private long memUsedByHashRole;
	/**
	 * The three health fields are independent and stay null until set. JAXB leaves a null field
	 * out of the XML.
	 */
	private DataStoreHealthStatus pathHealthStatus;
	private DataStoreHealthStatus dsMemhealthStatus;
	private DataStoreHealthStatus sysMemhealthStatus;

	public long getHashVolumeFreeSize() {
		return hashVolumeFreeSize;
	}

	public void setHashVolumeFreeSize(long hashVolumeFreeSize) {
		this.hashVolumeFreeSize = hashVolumeFreeSize;
	}

	public long getHashVolumeTotalSize() {
		return hashVolumeTotalSize;
	}

	public void setHashVolumeTotalSize(long hashVolumeTotalSize) {
		this.hashVolumeTotalSize = hashVolumeTotalSize;
	}

	public long getMemTotalSize() {
		return memTotalSize;
	}

	public void setMemTotalSize(long memTotalSize) {
		this.memTotalSize = memTotalSize;
	}

	public long getMemAvailSize() {
		return memAvailSize;
	}

	public void setMemAvailSize(long memAvailSize) {
		this.memAvailSize = memAvailSize;
	}

	public long getMemUsedByHashRole() {
		return memUsedByHashRole;
	}

	public void setMemUsedByHashRole(long memUsedByHashRole) {
		this.memUsedByHashRole = memUsedByHashRole;
	}

	public DataStoreHealthStatus getPathHealthStatus() {
		return pathHealthStatus;
	}

	public void setPathHealthStatus(DataStoreHealthStatus pathHealthStatus) {
		this.pathHealthStatus = pathHealthStatus;
	}

	public DataStoreHealthStatus getDsMemhealthStatus() {
		return dsMemhealthStatus;
	}

	public void setDsMemhealthStatus(DataStoreHealthStatus dsMemhealthStatus) {
		this.dsMemhealthStatus = dsMemhealthStatus;
	}

	public DataStoreHealthStatus getSysMemhealthStatus() {
		return sysMemhealthStatus;
	}

	public void setSysMemhealthStatus(DataStoreHealthStatus sysMemhealthStatus) {
		this.sysMemhealthStatus = sysMemhealthStatus;
	}
}
