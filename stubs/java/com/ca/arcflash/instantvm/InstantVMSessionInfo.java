// Stand-in for the shared agent library's instant VM data class.
package com.ca.arcflash.instantvm;

public class InstantVMSessionInfo {
	private String hostname;
	private String rpsDatastoreUUID;

	public InstantVMSessionInfo() {
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getRpsDatastoreUUID() {
		return rpsDatastoreUUID;
	}

	public void setRpsDatastoreUUID(String rpsDatastoreUUID) {
		this.rpsDatastoreUUID = rpsDatastoreUUID;
	}
}
