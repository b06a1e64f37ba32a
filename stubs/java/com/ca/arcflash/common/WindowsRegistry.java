// Stand-in for the Windows registry: keys and values are kept in <install path>/registry.properties.
package com.ca.arcflash.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Key paths and value names are case-insensitive, as in the registry. The keys an install creates
 * (the registry root, its InstallPath, WebService and Version keys) always exist. The install path (value
 * "Path" of the "InstallPath" key) is answered from the system property rps.installPath, or
 * target/rps-home, unless a value was stored.
 */
public class WindowsRegistry {
	private static final String KEY_PREFIX = "key:";
	private static final String VALUE_PREFIX = "value:";
	/** The version an install writes under the Version key: major.minor.build.update. */
	private static final String VERSION = "1.0.0.0";

	private static Properties store;
	private static final Map<Integer, String> handles = new HashMap<Integer, String>();
	private static int nextHandle = 1;

	static String installPath() {
		String path = new File(System.getProperty("rps.installPath", "target/rps-home")).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	private static File storeFile() {
		return new File(installPath(), "registry.properties");
	}

	private static String normalize(String keyPath) {
		String path = keyPath.replace('/', '\\').replaceAll("\\\\+", "\\\\");
		if (path.startsWith("\\"))
			path = path.substring(1);
		if (path.endsWith("\\"))
			path = path.substring(0, path.length() - 1);
		return path.toLowerCase(Locale.ENGLISH);
	}

	private static String valueEntry(String keyPath, String name) {
		return VALUE_PREFIX + keyPath + "|" + name.toLowerCase(Locale.ENGLISH);
	}

	private static Properties load() throws IOException {
		if (store == null) {
			Properties props = new Properties();
			String installKey = normalize(CommonRegistryKey.getRPSRegistryRoot() + "\\InstallPath");
			props.setProperty(KEY_PREFIX + normalize(CommonRegistryKey.getRPSRegistryRoot()), "");
			props.setProperty(KEY_PREFIX + installKey, "");
			props.setProperty(KEY_PREFIX + normalize(CommonRegistryKey.getRPSRegistryRoot() + "\\WebService"), "");
			String versionKey = normalize(CommonRegistryKey.getRPSRegistryRoot() + "\\Version");
			props.setProperty(KEY_PREFIX + versionKey, "");
			String[] version = VERSION.split("\\.");
			props.setProperty(valueEntry(versionKey, "Major"), version[0]);
			props.setProperty(valueEntry(versionKey, "Minor"), version[1]);
			props.setProperty(valueEntry(versionKey, "Build"), version[2]);
			props.setProperty(valueEntry(versionKey, "UpdateVersionNumber"), version[3]);
			props.setProperty(valueEntry(installKey, "Path"), installPath());
			File file = storeFile();
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
			store = props;
		}
		return store;
	}

	private static void save() throws IOException {
		File file = storeFile();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			store.store(out, "registry stand-in");
		} finally {
			out.close();
		}
	}

	private static String keyOf(int handle) throws IOException {
		String key = handles.get(handle);
		if (key == null)
			throw new IOException("Invalid registry handle " + handle);
		return key;
	}

	/** Returns a handle to the key, or 0 when the key does not exist. */
	public int openKey(String keyPath) throws IOException {
		synchronized (WindowsRegistry.class) {
			String key = normalize(keyPath);
			if (load().getProperty(KEY_PREFIX + key) == null)
				return 0;
			handles.put(nextHandle, key);
			return nextHandle++;
		}
	}

	/** Creates the key and its parents when missing, and returns a handle to it. */
	public int createKey(String keyPath) throws IOException {
		synchronized (WindowsRegistry.class) {
			String key = normalize(keyPath);
			Properties props = load();
			if (props.getProperty(KEY_PREFIX + key) == null) {
				for (int i = key.indexOf('\\'); i > 0; i = key.indexOf('\\', i + 1))
					props.setProperty(KEY_PREFIX + key.substring(0, i), "");
				props.setProperty(KEY_PREFIX + key, "");
				save();
			}
			handles.put(nextHandle, key);
			return nextHandle++;
		}
	}

	/** Returns the value, or null when the key has no such value. */
	public String getValue(int handle, String name) throws IOException {
		synchronized (WindowsRegistry.class) {
			return load().getProperty(valueEntry(keyOf(handle), name));
		}
	}

	public void setValue(int handle, String name, String value) throws IOException {
		synchronized (WindowsRegistry.class) {
			load().setProperty(valueEntry(keyOf(handle), name), value);
			save();
		}
	}

	public void closeKey(int handle) {
		synchronized (WindowsRegistry.class) {
			handles.remove(handle);
		}
	}
}
