// Stand-in for the Linux backup server's client factory; it connects to in-process servers only.
package com.ca.arcserve.linuximaging.webservice.client;

public class BaseWebServiceFactory implements IWebServiceFactory {
	@Override
	public BaseWebServiceClientProxy getLinuxImagingWebServiceWithLocalWSDL(String protocol, String host, int port) {
		return new BaseWebServiceClientProxy(LinuxBackupServer.of(host, port));
	}
}
