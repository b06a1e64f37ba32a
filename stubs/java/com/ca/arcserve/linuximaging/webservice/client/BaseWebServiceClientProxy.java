// Stand-in for the Linux backup server's client proxy; it hands out the in-process server.
package com.ca.arcserve.linuximaging.webservice.client;

public class BaseWebServiceClientProxy {
	private final Object service;

	BaseWebServiceClientProxy(Object service) {
		this.service = service;
	}

	public Object getService() {
		return service;
	}
}
