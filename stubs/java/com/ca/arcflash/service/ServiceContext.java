// Stand-in for the shared agent library's service context: the local machine name.
package com.ca.arcflash.service;

public class ServiceContext {

	private static final ServiceContext instance = new ServiceContext();

	private volatile String localMachineName;

	public static ServiceContext getInstance() {
		return instance;
	}

	public String getLocalMachineName() {
		return localMachineName;
	}

	public void setLocalMachineName(String localMachineName) {
		this.localMachineName = localMachineName;
	}
}
