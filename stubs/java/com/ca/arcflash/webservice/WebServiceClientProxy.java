// Stand-in for the backup agent's web service client proxy; it hands out the in-process agent.
package com.ca.arcflash.webservice;

public class WebServiceClientProxy extends BaseWebServiceClientProxy {
	private final D2DAgent agent;

	WebServiceClientProxy(D2DAgent agent) {
		this.agent = agent;
	}

	public <T extends IFlashCommonService> T getFlashService(Class<T> sei) {
		return sei.cast(agent);
	}

	public IInstantVMService getInstantVMService() {
		return agent;
	}
}
