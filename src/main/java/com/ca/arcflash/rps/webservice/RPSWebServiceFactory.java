/*
 * Turns a protocol, host and port into the IRPSService4RPS endpoint URL and wraps it in a client
 * proxy that connects only when first used.
 */
package com.ca.arcflash.rps.webservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.ws.WebServiceException;

/**
 * Builds clients for another recovery point server's services.
 */
public class RPSWebServiceFactory {
	private static final String SERVICE4RPS_PATH = "RPSService4RPS";

	/**
	 * A client of the IRPSService4RPS endpoint at protocol://host:port; it connects on first use.
	 */
	public static RPSWebServiceClientProxy getRPSService4RPS(String protocol, String host, int port) {
		return new RPSWebServiceClientProxy(getRPSServiceURL(protocol, host, port));
	}

	/**
	 * The address of the IRPSService4RPS endpoint; the web application's context path comes from
	 * the system property rps.contextPath (root by default).
	 */
	public static URL getRPSServiceURL(String protocol, String host, int port) {
		// Normalized to one leading slash and no trailing one: rps/ becomes /rps, giving
		// /rps/RPSService4RPS, and a lone / becomes the root, giving /RPSService4RPS.
		String contextPath = System.getProperty("rps.contextPath", "");
		if (!contextPath.isEmpty() && !contextPath.startsWith("/")) {
			contextPath = "/" + contextPath;
		}
		if (contextPath.endsWith("/")) {
			contextPath = contextPath.substring(0, contextPath.length() - 1);
		}
		// Only https or https:, in any case, selects https; anything else, null included, gives
		// http.
		String scheme = "https".equalsIgnoreCase(protocol) || "https:".equalsIgnoreCase(protocol) ? "https" : "http";
		try {
			return new URL(scheme, host, port, contextPath + "/" + SERVICE4RPS_PATH);
		} catch (MalformedURLException e) {
			throw new WebServiceException("Invalid server address " + host + ":" + port, e);
		}
	}
}
