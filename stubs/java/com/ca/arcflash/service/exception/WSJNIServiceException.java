// Stand-in for the shared agent library's exception for native call failures.
package com.ca.arcflash.service.exception;

public class WSJNIServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public WSJNIServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
