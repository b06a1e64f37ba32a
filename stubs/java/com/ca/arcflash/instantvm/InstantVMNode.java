// Stand-in for the shared agent library's instant VM data class.
package com.ca.arcflash.instantvm;

public class InstantVMNode {
	private InstantVMSessionInfo sessionInfo;

	public InstantVMNode() {
	}

	public InstantVMSessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(InstantVMSessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
}
