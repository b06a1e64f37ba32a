// Stand-in for the shared agent library's registry reader; answers from the registry stand-in WindowsRegistry.
package com.ca.arcflash.service;

import com.ca.arcflash.common.WindowsRegistry;

public class WinRegistry {

	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Returns the named value under key, or null when the key or value is missing. Only
	 * HKEY_LOCAL_MACHINE is kept.
	 */
	public static String readString(int hkey, String key, String valueName) throws Exception {
		if (hkey != HKEY_LOCAL_MACHINE) {
			throw new IllegalArgumentException("Unsupported registry hive " + hkey);
		}
		WindowsRegistry registry = new WindowsRegistry();
		int handle = registry.openKey(key);
		if (handle == 0) {
			return null;
		}
		try {
			return registry.getValue(handle, valueName);
		} finally {
			registry.closeKey(handle);
		}
	}
}
