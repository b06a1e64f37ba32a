// Stand-in for the console's web service factory; it connects to in-process consoles only.
package com.ca.arcflash.webservice.toedge;

public class WebServiceFactory {
	private static IEdgeRegConfig regConfig;

	public static void setEdgeD2DRegConfig(IEdgeRegConfig config) {
		regConfig = config;
	}

	/**
	 * Returns null when there is no address, no registration source was set or the console does not
	 * offer the type.
	 */
	public static <T> T getEdgeService(String wsdl, Class<T> clz) {
		if (wsdl == null || wsdl.isEmpty() || regConfig == null || !clz.isAssignableFrom(EdgeConsole.class)) {
			return null;
		}
		return clz.cast(EdgeConsole.of(wsdl, regConfig));
	}
}
