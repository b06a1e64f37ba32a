// Stand-in for the shared agent library's merge job status enum.
package com.ca.arcflash.webservice.data.merge;

/**
 * Final statuses of a merge job, with the same numbers as other jobs: 1 finished, 2 stopped.
 */
public enum MergeJobStatus {
	EJS_JOB_FINISH(1),
	EJS_JOB_STOPPED(2);

	private final int value;

	private MergeJobStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
