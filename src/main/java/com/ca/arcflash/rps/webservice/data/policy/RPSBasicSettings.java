/*
 * Holds basic policy settings: a storage usage upper limit, a catalog generation flag, session
 * count limits, and a merge start and stop, each with a type, a time and a day of the week. The
 * object is a field-bound XML carrier. All values are ints, longs or a boolean stored as given,
 * with no checks.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSBasicSettings {
	/**
	 * storageUsageUpperLimit is an int with no range check; it reads 0 when unset.
	 */
	private int storageUsageUpperLimit;
	private boolean enableCatalogGenerating;
	private int maxIncrementalSessions;
	/**
	 * maxIncrementalSessions and maxIncrementalSessionsUnit are separate ints, and nothing here
	 * checks their combination.
	 */
	private int maxIncrementalSessionsUnit;
	private int maxSyntheticalAndFullSessions;
	/**
	 * The start and stop triples mirror each other. Nothing here checks that the stop follows the
	 * start, or that the day-of-week values fall in any range.
	 */
	private int mergeStartType;
	/**
	 * The merge times are longs while the day fields are ints, and all default to 0 when unset.
	 */
	private long mergeStartTime;
	private int mergeStartDayOfWeek;
	private int mergeStopType;
	private long mergeStopTime;
	private int mergeStopDayOfWeek;

	public int getStorageUsageUpperLimit() {
		return storageUsageUpperLimit;
	}

	public void setStorageUsageUpperLimit(int storageUsageUpperLimit) {
		this.storageUsageUpperLimit = storageUsageUpperLimit;
	}

	public boolean isEnableCatalogGenerating() {
		return enableCatalogGenerating;
	}

	public void setEnableCatalogGenerating(boolean enableCatalogGenerating) {
		this.enableCatalogGenerating = enableCatalogGenerating;
	}

	public int getMaxIncrementalSessions() {
		return maxIncrementalSessions;
	}

	public void setMaxIncrementalSessions(int maxIncrementalSessions) {
		this.maxIncrementalSessions = maxIncrementalSessions;
	}

	public int getMaxIncrementalSessionsUnit() {
		return maxIncrementalSessionsUnit;
	}

	public void setMaxIncrementalSessionsUnit(int maxIncrementalSessionsUnit) {
		this.maxIncrementalSessionsUnit = maxIncrementalSessionsUnit;
	}

	public int getMaxSyntheticalAndFullSessions() {
		return maxSyntheticalAndFullSessions;
	}

	public void setMaxSyntheticalAndFullSessions(int maxSyntheticalAndFullSessions) {
		this.maxSyntheticalAndFullSessions = maxSyntheticalAndFullSessions;
	}

	public int getMergeStartType() {
		return mergeStartType;
	}

	public void setMergeStartType(int mergeStartType) {
		this.mergeStartType = mergeStartType;
	}

	public long getMergeStartTime() {
		return mergeStartTime;
	}

	public void setMergeStartTime(long mergeStartTime) {
		this.mergeStartTime = mergeStartTime;
	}

	public int getMergeStartDayOfWeek() {
		return mergeStartDayOfWeek;
	}

	public void setMergeStartDayOfWeek(int mergeStartDayOfWeek) {
		this.mergeStartDayOfWeek = mergeStartDayOfWeek;
	}

	public int getMergeStopType() {
		return mergeStopType;
	}

	public void setMergeStopType(int mergeStopType) {
		this.mergeStopType = mergeStopType;
	}

	public long getMergeStopTime() {
		return mergeStopTime;
	}

	public void setMergeStopTime(long mergeStopTime) {
		this.mergeStopTime = mergeStopTime;
	}

	public int getMergeStopDayOfWeek() {
		return mergeStopDayOfWeek;
	}

	public void setMergeStopDayOfWeek(int mergeStopDayOfWeek) {
		this.mergeStopDayOfWeek = mergeStopDayOfWeek;
	}
}
