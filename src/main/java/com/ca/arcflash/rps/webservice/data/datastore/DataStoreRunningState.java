package com.ca.arcflash.rps.webservice.data.datastore;

/**
 * Running state of a data store. The engine reports a state as its number (DataStoreStatus
 * overallStatus); parseInt maps the number back and gives UNKNOWN for a number it does not know.
 */
public enum DataStoreRunningState {
	UNKNOWN(0),
	STARTING(1),
	RUNNING(2),
	STOPPING(3),
	STOPPED(4),
	MODIFYING(5),
	MODIFY_COPYING(6),
	MODIFY_FAILED(7),
	DELETING(8),
	DELETED(9),
	ABNORMAL_RESTORE_ONLY(10),
	ABNORMAL_BLOCK_ALL(11);

	private final int value;

	private DataStoreRunningState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static DataStoreRunningState parseInt(int value) {
		for (DataStoreRunningState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return UNKNOWN;
	}
}
