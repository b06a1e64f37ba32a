// Stand-in for the backup agent's web service factory; it connects to in-process agents only.
package com.ca.arcflash.webservice;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class WebServiceFactory {
	public static Service getRawD2DService() {
		return Service.create(new QName("http://webservice.arcflash.ca.com/", "FlashService"));
	}

	public static <T extends IFlashCommonService> WebServiceClientProxy getD2DServiceProxy(Service service,
			String protocol, String host, int port, Class<T> sei) {
		return new WebServiceClientProxy(D2DAgent.of(host, port));
	}

	public static WebServiceClientProxy getInstantVMService(String protocol, String host, int port,
			String serviceName, int connectTimeout, int requestTimeout) {
		return new WebServiceClientProxy(D2DAgent.of(host, port));
	}
}
