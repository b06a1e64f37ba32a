/*
 * Mutable pair of long values for a capacity size and a used space; both start at zero and the
 * setters accept any value, negative ones included.
 */
package com.ca.arcflash.rps.jni.model;

public class JDataStoreVolumeSize {

	private long ulCapacitySize;
	
	private long ulUsedSpace;

	public long getUlCapacitySize() {
		return ulCapacitySize;
	}

	public void setUlCapacitySize(long ulCapacitySize) {
		this.ulCapacitySize = ulCapacitySize;
	}

	public long getUlUsedSpace() {
		return ulUsedSpace;
	}

	public void setUlUsedSpace(long ulUsedSpace) {
		this.ulUsedSpace = ulUsedSpace;
	}
}
