// Stand-in for the shared agent library's merge method enum.
package com.ca.arcflash.webservice.data.merge;

public enum MergeMethod {
	EMM_INC_2_FUL(0),
	EMM_SESS_RANGES(1);

	private final int value;

	private MergeMethod(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
