// Stand-in for the shared agent library's registry key names.
package com.ca.arcflash.common;

public class CommonRegistryKey {
	private static final String RPS_REGISTRY_ROOT = "SOFTWARE\\RecoveryPointServer\\Engine";

	public static String getRPSRegistryRoot() {
		return RPS_REGISTRY_ROOT;
	}
}
