// Stand-in for the Linux backup server's client factory interface.
package com.ca.arcserve.linuximaging.webservice.client;

public interface IWebServiceFactory {
	BaseWebServiceClientProxy getLinuxImagingWebServiceWithLocalWSDL(String protocol, String host, int port);
}
