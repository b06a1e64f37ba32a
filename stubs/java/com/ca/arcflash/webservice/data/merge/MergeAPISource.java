// Stand-in for the shared agent library's merge API source enum.
package com.ca.arcflash.webservice.data.merge;

/**
 * Who asked for a merge to pause or resume. The minor difference carries a detail code, such as
 * the data store's reason for a pause.
 */
public enum MergeAPISource {
	UNKNOWN, MANUALLY, D2D_JOBS, ASBU_BACKUP, DATA_STORE;

	private int minorDiff;

	public int getMinorDiff() {
		return minorDiff;
	}

	public void setMinorDiff(int minorDiff) {
		this.minorDiff = minorDiff;
	}
}
