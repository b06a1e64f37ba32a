// Stand-in for the shared agent library's merge option enum.
package com.ca.arcflash.webservice.data.merge;

public enum MergeOption {
	EMO_START(0);

	private final int value;

	private MergeOption(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
