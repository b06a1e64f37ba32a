// Stand-in for the shared agent library's service exception: an error code plus message arguments.
package com.ca.arcflash.service.exception;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final Object[] multipleArguments;

	public ServiceException(String errorCode) {
		this(errorCode, new Object[0]);
	}

	public ServiceException(String errorCode, Object[] multipleArguments) {
		super("Service error " + errorCode);
		this.errorCode = errorCode;
		this.multipleArguments = multipleArguments;
	}

	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
		this.multipleArguments = new Object[0];
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Object[] getMultipleArguments() {
		return multipleArguments;
	}
}
