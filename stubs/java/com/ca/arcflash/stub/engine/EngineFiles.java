// Stand-in for the native engine RPSNativeFacade: its folder and path calls on the local file
// system, and the list of connections to destinations.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JNetConnInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class EngineFiles {
	/** The longest path this machine's file system takes (Linux PATH_MAX). */
	static final long PATH_MAX = 4096;

	private static final List<JNetConnInfo> connections = new ArrayList<JNetConnInfo>();

	static long createDir(File parent, String sub) {
		if (!parent.isDirectory()) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		File dir = new File(parent, sub);
		return dir.isDirectory() || dir.mkdir() ? EngineHome.OK : EngineHome.ERROR_ACCESS_DENIED;
	}

	/**
	 * The folder must exist and be readable and writable; its details go into info.
	 */
	static long checkAccess(JNetConnInfo conn, List<JFileInfo> info) {
		File dir = new File(conn.getSzDir());
		if (!dir.isDirectory()) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		if (!dir.canRead() || !dir.canWrite()) {
			return EngineHome.ERROR_ACCESS_DENIED;
		}
		JFileInfo folder = fileInfo(dir);
		if (folder != null) {
			info.add(folder);
		}
		return EngineHome.OK;
	}

	static long checkPathValid(String path) {
		if (path == null || path.trim().isEmpty() || path.length() > PATH_MAX) {
			return EngineHome.ERROR_INVALID_PARAMETER;
		}
		try {
			Paths.get(path);
			return EngineHome.OK;
		} catch (InvalidPathException e) {
			return EngineHome.ERROR_INVALID_PARAMETER;
		}
	}

	static long browse(String path, boolean folders, int maxCount, List<JFileInfo> list) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return EngineHome.ERROR_ACCESS_DENIED;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (list.size() >= maxCount) {
				break;
			}
			if (child.isDirectory() == folders) {
				JFileInfo info = fileInfo(child);
				if (info != null) {
					list.add(info);
				}
			}
		}
		return EngineHome.OK;
	}

	/**
	 * Sizes split into low and high 32 bits and times in seconds, as the callers read them.
	 */
	private static JFileInfo fileInfo(File file) {
		try {
			BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
			JFileInfo info = new JFileInfo();
			info.setStrName(file.getName());
			info.setStrPath(file.getAbsolutePath());
			info.setNFileSizeLow(attrs.size() & 0xFFFFFFFFL);
			info.setNFileSizeHigh(attrs.size() >>> 32);
			info.setCreationDateTime(attrs.creationTime().toMillis() / 1000);
			info.setLastWriteDateTime(attrs.lastModifiedTime().toMillis() / 1000);
			return info;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The mount point of the volume that holds the path, or of the nearest folder above it that
	 * exists.
	 */
	static long volume(String path, List<String> list) {
		Path p = Paths.get(path).toAbsolutePath();
		while (p != null && !Files.exists(p)) {
			p = p.getParent();
		}
		if (p == null) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		try {
			FileStore store = Files.getFileStore(p);
			Path mount = p;
			while (mount.getParent() != null && Files.getFileStore(mount.getParent()).equals(store)) {
				mount = mount.getParent();
			}
			list.add(mount.toString());
			return EngineHome.OK;
		} catch (IOException e) {
			return EngineHome.ERROR_ACCESS_DENIED;
		}
	}

	static long subFolders(String path, List<String> paths) {
		File[] dirs = new File(path).listFiles();
		if (dirs == null) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		Arrays.sort(dirs);
		for (File dir : dirs) {
			if (dir.isDirectory()) {
				paths.add(dir.getAbsolutePath());
			}
		}
		return EngineHome.OK;
	}

	/**
	 * A value from an ini-style file ([group] then name=value lines), or null.
	 */
	static String iniValue(String configFile, String group, String name) {
		File file = configFile == null ? null : new File(configFile);
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			boolean inGroup = false;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String l = line.trim();
				if (l.startsWith("[") && l.endsWith("]")) {
					inGroup = l.substring(1, l.length() - 1).trim().equalsIgnoreCase(group);
				} else if (inGroup && l.contains("=")
						&& l.substring(0, l.indexOf('=')).trim().equalsIgnoreCase(name)) {
					return l.substring(l.indexOf('=') + 1).trim();
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	static synchronized long connect(JNetConnInfo conn) {
		if (conn == null || conn.getSzDir() == null) {
			return EngineHome.ERROR_INVALID_PARAMETER;
		}
		if (find(conn.getSzDir()) < 0) {
			JNetConnInfo kept = new JNetConnInfo();
			kept.setSzDir(conn.getSzDir());
			kept.setSzDomain(conn.getSzDomain());
			kept.setSzUsr(conn.getSzUsr());
			kept.setSzPwd(conn.getSzPwd());
			connections.add(kept);
		}
		return EngineHome.OK;
	}

	static synchronized long disconnect(JNetConnInfo conn) {
		int i = conn == null ? -1 : find(conn.getSzDir());
		if (i < 0) {
			return EngineHome.ERROR_FILE_NOT_FOUND;
		}
		connections.remove(i);
		return EngineHome.OK;
	}

	static synchronized long connections(List<JNetConnInfo> list) {
		list.addAll(connections);
		return EngineHome.OK;
	}

	private static int find(String dir) {
		for (int i = 0; i < connections.size(); i++) {
			if (connections.get(i).getSzDir().equalsIgnoreCase(dir)) {
				return i;
			}
		}
		return -1;
	}
}
