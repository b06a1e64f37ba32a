// Stand-in for the native engine RPSNativeFacade: browsing the catalog of a file copy (archive)
// destination.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JArchiveFileVersionDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A catalog is kept as folders: <catalog path>/<host name> is the machine, its sub-folders are the
 * volumes, and the files and folders under a volume are the archived items (one version each).
 * Handles are positive numbers; 0 means the machine or volume was not found.
 */
class ArchiveCatalogs {
	/** The item types: FILE_ATTRIBUTE_DIRECTORY and FILE_ATTRIBUTE_NORMAL. */
	static final int TYPE_FOLDER = 0x10;
	static final int TYPE_FILE = 0x80;
	/** 100-nanosecond ticks between 1601-01-01 (FILETIME) and 1970-01-01. */
	private static final long FILETIME_EPOCH = 116444736000000000L;

	private static final Map<Long, File> handles = new ConcurrentHashMap<Long, File>();
	private static final AtomicLong nextHandle = new AtomicLong();

	private static long open(File folder) {
		if (!folder.isDirectory()) {
			return 0;
		}
		long handle = nextHandle.incrementAndGet();
		handles.put(handle, folder);
		return handle;
	}

	static long openMachine(String catalogPath, String hostName) {
		return catalogPath == null || hostName == null ? 0 : open(new File(catalogPath, hostName));
	}

	static long openVolume(long machine, String volume) {
		File folder = handles.get(machine);
		return folder == null || volume == null ? 0 : open(new File(folder, volume));
	}

	static long close(long handle) {
		return handles.remove(handle) == null ? EngineHome.ERROR_INVALID_HANDLE : 0;
	}

	static long volumes(long machine, List<String> volumes) {
		File folder = handles.get(machine);
		if (folder == null) {
			return EngineHome.ERROR_INVALID_HANDLE;
		}
		for (File child : children(folder)) {
			if (child.isDirectory()) {
				volumes.add(child.getName());
			}
		}
		return 0;
	}

	/** The items under path in the volume, by name, from startIndex, at most count of them. */
	static long items(long volume, String path, long startIndex, long count, List<JArchiveCatalogDetail> items) {
		File folder = folder(volume, path);
		if (folder == null) {
			return EngineHome.ERROR_PATH_NOT_FOUND;
		}
		File[] children = children(folder);
		long end = Math.min(children.length, startIndex + count);
		for (long i = Math.max(0, startIndex); i < end; i++) {
			items.add(detail(volume, path, children[(int) i]));
		}
		return 0;
	}

	static long count(long volume, String path) {
		File folder = folder(volume, path);
		return folder == null ? 0 : children(folder).length;
	}

	private static File folder(long volume, String path) {
		File root = handles.get(volume);
		if (root == null) {
			return null;
		}
		File folder = path == null || path.isEmpty() ? root : new File(root, path.replace('\\', '/'));
		return folder.isDirectory() ? folder : null;
	}

	private static File[] children(File folder) {
		File[] children = folder.listFiles();
		children = children == null ? new File[0] : children;
		Arrays.sort(children);
		return children;
	}

	private static JArchiveCatalogDetail detail(long volume, String path, File item) {
		JArchiveCatalogDetail detail = new JArchiveCatalogDetail();
		detail.setName(item.getName());
		detail.setFullPath(path == null || path.isEmpty() ? item.getName() : path + "\\" + item.getName());
		detail.setVolumeHandle(volume);
		if (item.isDirectory()) {
			detail.setType(TYPE_FOLDER);
			detail.setChildrenCount(children(item).length);
			return detail;
		}
		detail.setType(TYPE_FILE);
		JArchiveFileVersionDetail version = new JArchiveFileVersionDetail();
		version.setVersion("1");
		version.setFileSizeHigh(item.length() >>> 32);
		version.setFileSizeLow(item.length() & 0xFFFFFFFFL);
		version.setFileType(TYPE_FILE);
		version.setmodDateTime(item.lastModified() * 10000 + FILETIME_EPOCH);
		version.setarchiveDateTime(item.lastModified() * 10000 + FILETIME_EPOCH);
		List<JArchiveFileVersionDetail> versions = new ArrayList<JArchiveFileVersionDetail>();
		versions.add(version);
		detail.setVersionsCount("1");
		detail.setfileVersionsList(versions);
		return detail;
	}
}
