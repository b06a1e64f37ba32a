// Stand-in for the shared agent library's switches: tuning values read from the registry, with the caller's default.
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.service.WinRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class FlashSwitch {

	private static Logger logger = Logger.getLogger(FlashSwitch.class);

	private static final Map<String, Boolean> enabledCache = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Returns defaultValue when the switch is unset or not a number.
	 */
	public static int getSwitchIntFromReg(String name, int defaultValue, String module) {
		String value = read(name, module);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Switch " + module + "\\" + name + " is not a number: " + value);
			return defaultValue;
		}
	}

	/**
	 * True when the switch equals enabledValue; defaultValue when it is unset. The answer is read
	 * once and kept.
	 */
	public static boolean isSiwtchEnableFromReg_Cache(String name, String module, String enabledValue, boolean defaultValue) {
		String cacheKey = module + "\\" + name;
		Boolean enabled = enabledCache.get(cacheKey);
		if (enabled == null) {
			String value = read(name, module);
			enabled = value == null ? defaultValue : value.trim().equals(enabledValue);
			enabledCache.put(cacheKey, enabled);
		}
		return enabled;
	}

	private static String read(String name, String module) {
		try {
			return WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE,
					CommonRegistryKey.getRPSRegistryRoot() + "\\" + module, name);
		} catch (Exception e) {
			logger.error("Failed to read switch " + module + "\\" + name, e);
			return null;
		}
	}
}
