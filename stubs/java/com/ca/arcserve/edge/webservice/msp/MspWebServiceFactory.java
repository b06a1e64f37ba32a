// Stand-in for the MSP console's web service factory; it connects to in-process consoles only.
package com.ca.arcserve.edge.webservice.msp;

import javax.xml.ws.WebServiceException;

public class MspWebServiceFactory {
	public static IMsp4RpsService createMsp4RpsService(String wsdl) {
		if (wsdl == null || wsdl.isEmpty()) {
			throw new WebServiceException("No MSP console address");
		}
		return MspConsole.of(wsdl);
	}
}
