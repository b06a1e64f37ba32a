// Stand-in for the shared agent library's exception thrown by native calls.
package com.ca.arcflash.service.jni;

public class WSJNIException extends Exception {
	private static final long serialVersionUID = 1L;

	public WSJNIException(String message) {
		super(message);
	}
}
