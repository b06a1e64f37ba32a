// Stand-in for the console's fault detail bean.
package com.ca.arcserve.edge.app.base.serviceexception;

public class EdgeServiceFaultBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
