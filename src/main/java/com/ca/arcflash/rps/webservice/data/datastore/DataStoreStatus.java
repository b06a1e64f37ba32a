/*
 * Snapshot of one data store: its running state as a number, an error code and message, health,
 * times, the GDD setting and sizes, plus two nested statuses, commonStoreStatus and
 * GDDStoreStatus. It is a JAXB value with FIELD access, so the field names are the XML element
 * names.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Status of one data store. overallStatus holds a DataStoreRunningState value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreStatus {
	/**
	 * Kept as a long; DataStoreRunningState.parseInt((int) overallStatus) turns it into a state,
	 * so 3 reads as RUNNING and any unlisted number as UNKNOWN.
	 */
	private long overallStatus;
	private long statusErrorCode;
	private String statusErrorMessage;
	/**
	 * Null until set, not UNKNOWN, so a reader has to handle both.
	 */
	private DataStoreHealthStatus overallHealthStatus;
	private String overallHealthStatusMessage;
	private long elapsedTimeInSec;
	private long estRemainTimeInSec;
	/**
	 * A number rather than a boolean; this class does not interpret its values.
	 */
	private long enableGDD;
	private DataStoreCommonStatus commonStoreStatus;
	/**
	 * The field name starts with capitals, and FIELD access keeps the XML element named
	 * GDDStoreStatus exactly as written.
	 */
	private DedupInstanceStatus GDDStoreStatus;
	/**
	 * Both sizes are reported as given; no ratio between them is computed here.
	 */
	private long totalSrcDataSize;
	private long compressDataSize;

	public long getOverallStatus() {
		return overallStatus;
	}

	public void setOverallStatus(long overallStatus) {
		this.overallStatus = overallStatus;
	}

	public long getStatusErrorCode() {
		return statusErrorCode;
	}

	public void setStatusErrorCode(long statusErrorCode) {
		this.statusErrorCode = statusErrorCode;
	}

	public String getStatusErrorMessage() {
		return statusErrorMessage;
	}

	public void setStatusErrorMessage(String statusErrorMessage) {
		this.statusErrorMessage = statusErrorMessage;
	}

	public DataStoreHealthStatus getOverallHealthStatus() {
		return overallHealthStatus;
	}

	public void setOverallHealthStatus(DataStoreHealthStatus overallHealthStatus) {
		this.overallHealthStatus = overallHealthStatus;
	}

	public String getOverallHealthStatusMessage() {
		return overallHealthStatusMessage;
	}

	public void setOverallHealthStatusMessage(String overallHealthStatusMessage) {
		this.overallHealthStatusMessage = overallHealthStatusMessage;
	}

	public long getElapsedTimeInSec() {
		return elapsedTimeInSec;
	}

	public void setElapsedTimeInSec(long elapsedTimeInSec) {
		this.elapsedTimeInSec = elapsedTimeInSec;
	}

	public long getEstRemainTimeInSec() {
		return estRemainTimeInSec;
	}

	public void setEstRemainTimeInSec(long estRemainTimeInSec) {
		this.estRemainTimeInSec = estRemainTimeInSec;
	}

	public long getEnableGDD() {
		return enableGDD;
	}

	public void setEnableGDD(long enableGDD) {
		this.enableGDD = enableGDD;
	}

	public DataStoreCommonStatus getCommonStoreStatus() {
		return commonStoreStatus;
	}

	public void setCommonStoreStatus(DataStoreCommonStatus commonStoreStatus) {
		this.commonStoreStatus = commonStoreStatus;
	}

	public DedupInstanceStatus getGDDStoreStatus() {
		return GDDStoreStatus;
	}

	public void setGDDStoreStatus(DedupInstanceStatus GDDStoreStatus) {
		this.GDDStoreStatus = GDDStoreStatus;
	}

	public long getTotalSrcDataSize() {
		return totalSrcDataSize;
	}

	public void setTotalSrcDataSize(long totalSrcDataSize) {
		this.totalSrcDataSize = totalSrcDataSize;
	}

	public long getCompressDataSize() {
		return compressDataSize;
	}

	public void setCompressDataSize(long compressDataSize) {
		this.compressDataSize = compressDataSize;
	}
}
