// Stand-in for the native engine RPSNativeFacade: where the engine keeps its state, and its
// settings.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.WindowsRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class EngineHome {
	private static final Logger logger = Logger.getLogger(EngineHome.class);

	static final long OK = 0;
	static final long ERROR_FILE_NOT_FOUND = 2;
	static final long ERROR_PATH_NOT_FOUND = 3;
	static final long ERROR_ACCESS_DENIED = 5;
	static final long ERROR_INVALID_HANDLE = 6;
	static final long ERROR_INVALID_PARAMETER = 87;
	static final long ERROR_ALREADY_EXISTS = 183;
	static final long ERROR_NO_MORE_ITEMS = 0x103;
	static final long ERROR_LOGON_FAILURE = 1326;

	private static final Map<Long, String> MESSAGES = new HashMap<Long, String>();
	static {
		MESSAGES.put(OK, "The operation completed successfully.");
		MESSAGES.put(ERROR_FILE_NOT_FOUND, "The system cannot find the file specified.");
		MESSAGES.put(ERROR_PATH_NOT_FOUND, "The system cannot find the path specified.");
		MESSAGES.put(ERROR_ACCESS_DENIED, "Access is denied.");
		MESSAGES.put(ERROR_INVALID_HANDLE, "The handle is invalid.");
		MESSAGES.put(ERROR_INVALID_PARAMETER, "The parameter is incorrect.");
		MESSAGES.put(ERROR_ALREADY_EXISTS, "Cannot create a file when that file already exists.");
		MESSAGES.put(ERROR_NO_MORE_ITEMS, "No more data is available.");
		MESSAGES.put(ERROR_LOGON_FAILURE, "The user name or password is incorrect.");
	}

	private static File folder;

	static String errorMessage(long code) {
		String msg = MESSAGES.get(code);
		return msg != null ? msg : "Error " + code + ".";
	}

	static String registryRoot() {
		return CommonRegistryKey.getRPSRegistryRoot();
	}

	/**
	 * The engine's own folder, <install path>/engine; the install path is read from the registry
	 * the same way RPSConfiguration reads it.
	 */
	static synchronized File folder() {
		if (folder == null) {
			WindowsRegistry registry = new WindowsRegistry();
			String installPath;
			try {
				int handle = registry.openKey(registryRoot() + "\\InstallPath");
				try {
					installPath = registry.getValue(handle, "Path");
				} finally {
					registry.closeKey(handle);
				}
			} catch (Exception e) {
				throw new IllegalStateException("The install path cannot be read from the registry", e);
			}
			folder = new File(installPath, "engine");
			folder.mkdirs();
			logger.info("Engine state folder: " + folder.getAbsolutePath());
		}
		return folder;
	}

	static File folder(String name) {
		File f = new File(folder(), name);
		f.mkdirs();
		return f;
	}

	static String readText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void writeText(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String setting(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}
}
