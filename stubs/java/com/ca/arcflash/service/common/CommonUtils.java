// Stand-in for the shared agent library's path, date and server-role helpers.
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.WindowsRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class CommonUtils {

	private static Logger logger = Logger.getLogger(CommonUtils.class);

	private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/**
	 * The share of a network path ("\\server\share\a" gives "\\server\share"), the volume of a
	 * drive path ("D:\a" gives "D:\"), or "/" for an absolute path of this file system. Any other
	 * path is returned as it is.
	 */
	public static String getRootPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("\\\\")) {
			int server = path.indexOf('\\', 2);
			if (server < 0) {
				return path;
			}
			int share = path.indexOf('\\', server + 1);
			return share < 0 ? path : path.substring(0, share);
		}
		if (path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
			return path.substring(0, 2) + "\\";
		}
		if (path.startsWith("/")) {
			return "/";
		}
		return path;
	}

	/**
	 * True when the registry holds this server's install path.
	 */
	public static boolean isRPSServer() {
		WindowsRegistry registry = new WindowsRegistry();
		try {
			int handle = registry.openKey(CommonService.REGISTRY_INSTALLPATH);
			if (handle == 0) {
				return false;
			}
			try {
				String path = registry.getValue(handle, "Path");
				return path != null && !path.isEmpty();
			} finally {
				registry.closeKey(handle);
			}
		} catch (Exception e) {
			logger.error("Failed to read the install path", e);
			return false;
		}
	}

	/**
	 * Parses "yyyy/MM/dd HH:mm:ss"; returns null for any other text.
	 */
	public static Date string2Date(String text) {
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT).parse(text);
		} catch (ParseException e) {
			logger.error("Not a date: " + text);
			return null;
		}
	}
}
