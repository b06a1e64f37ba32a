// Stand-in for the console's web service fault.
package com.ca.arcserve.edge.app.base.serviceexception;

public class EdgeServiceFault extends Exception {
	private static final long serialVersionUID = 1L;

	public EdgeServiceFault(String message) {
		super(message);
	}
}
