// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JRWLong {
	private long value;

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
