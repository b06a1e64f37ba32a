/*
 * Maps the engine's numeric data store states to constants and back, through getValue and
 * parseInt.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

/**
 * Running state of a data store. The engine reports a state as its number (DataStoreStatus
 * overallStatus); parseInt maps the number back and gives UNKNOWN for a number it does not know.
 */
public enum DataStoreRunningState {
	UNKNOWN(0),
	STOPPED(1),
	STARTING(2),
	RUNNING(3),
	STOPPING(4),
	ABNORMAL_BLOCK_ALL(5),
	ABNORMAL_RESTORE_ONLY(6),
	MODIFY_COPYING(7),
	MODIFYING(8),
	DELETING(9),
	MODIFY_FAILED(10),
	DELETED(11);

	private final int value;

	private DataStoreRunningState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans all constants linearly: parseInt(3) gives RUNNING, while parseInt(42) falls through to
	 * UNKNOWN, as does 0. A long from DataStoreStatus.overallStatus must be cast to int first.
	 */
	public static DataStoreRunningState parseInt(int value) {
		for (DataStoreRunningState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return UNKNOWN;
	}
}
