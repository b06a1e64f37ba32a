// Stand-in for the shared agent library's network connection cache: a lock per share and the credentials a session used.
package com.ca.arcflash.service.internal;

import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.common.CommonUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpSession;

public class RemoteFolderConnCache {

	private static final String SESSION_ATTRIBUTE = RemoteFolderConnCache.class.getName();

	private static final RemoteFolderConnCache instance = new RemoteFolderConnCache();

	private final ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

	public static RemoteFolderConnCache getInstance() {
		return instance;
	}

	/**
	 * The lock of the share the path lies on, one per share; null for a path that is not on a
	 * share, which needs no connection.
	 */
	public Lock getLockByPath(String path) {
		if (getMachineName(path) == null) {
			return null;
		}
		String root = CommonUtils.getRootPath(path).toLowerCase(Locale.ENGLISH);
		return locks.computeIfAbsent(root, k -> new ReentrantLock());
	}

	public void disconnectAllToMachine(String machineName) {
		if (machineName != null && BaseService.getNativeFacade() != null) {
			BaseService.getNativeFacade().disconnectAllToMachine(machineName);
		}
	}

	/**
	 * The server name of a network path ("\\server\share" gives "server"), or null for any other
	 * path.
	 */
	public static String getMachineName(String path) {
		if (path == null || !path.startsWith("\\\\") || path.length() == 2) {
			return null;
		}
		int end = path.indexOf('\\', 2);
		return end < 0 ? path.substring(2) : path.substring(2, end);
	}

	/**
	 * Keeps, in the session, the account used for the share at rootPath.
	 */
	@SuppressWarnings("unchecked")
	public static void cachePathToSession(HttpSession session, String rootPath, String domain, String userName, String password) {
		if (session == null) {
			return;
		}
		synchronized (session) {
			Map<String, String[]> paths = (Map<String, String[]>) session.getAttribute(SESSION_ATTRIBUTE);
			if (paths == null) {
				paths = new ConcurrentHashMap<String, String[]>();
				session.setAttribute(SESSION_ATTRIBUTE, paths);
			}
			paths.put(rootPath.toLowerCase(Locale.ENGLISH), new String[] { domain, userName, password });
		}
	}
}
