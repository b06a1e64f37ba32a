// Stand-in for the native engine RPSNativeFacade: its data stores, kept as settings files in the
// engine folder, each with a marker file while it runs.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreCommonStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXB;

import org.apache.log4j.Logger;

class DataStoreTable {
	private static final Logger logger = Logger.getLogger(DataStoreTable.class);
	private static final String SETTINGS = ".xml";
	private static final String RUNNING = ".running";
	/** The copy of the settings kept in the store's own folder, which an import reads back. */
	private static final String DISK_COPY = "datastore.xml";

	private static File folder() {
		return EngineHome.folder("datastores");
	}

	private static File file(String name, String suffix) {
		return new File(folder(), name.toLowerCase().replaceAll("[^a-z0-9._-]", "_") + suffix);
	}

	static synchronized long add(DataStoreSettingInfo info) {
		if (info == null || info.getDatastore_name() == null || info.getDatastore_name().isEmpty()) {
			return EngineHome.ERROR_INVALID_PARAMETER;
		}
		if (file(info.getDatastore_name(), SETTINGS).exists()) {
			return EngineHome.ERROR_ALREADY_EXISTS;
		}
		return save(info);
	}

	static synchronized long modify(DataStoreSettingInfo info) {
		if (info == null || info.getDatastore_name() == null || !file(info.getDatastore_name(), SETTINGS).exists()) {
			return EngineHome.ERROR_FILE_NOT_FOUND;
		}
		return save(info);
	}

	private static long save(DataStoreSettingInfo info) {
		try {
			JAXB.marshal(info, file(info.getDatastore_name(), SETTINGS));
			File storePath = storePath(info);
			if (storePath != null && (storePath.isDirectory() || storePath.mkdirs())) {
				JAXB.marshal(info, new File(storePath, DISK_COPY));
			}
			return EngineHome.OK;
		} catch (RuntimeException e) {
			logger.error("Saving data store " + info.getDatastore_name() + " failed", e);
			return EngineHome.ERROR_ACCESS_DENIED;
		}
	}

	private static File storePath(DataStoreSettingInfo info) {
		if (info.getDSCommSetting() == null || info.getDSCommSetting().getStorePath() == null) {
			return null;
		}
		File path = new File(info.getDSCommSetting().getStorePath());
		return path.isAbsolute() ? path : null;
	}

	static synchronized long remove(String name, boolean force) {
		File settings = file(name, SETTINGS);
		if (!settings.exists()) {
			return EngineHome.ERROR_FILE_NOT_FOUND;
		}
		File running = file(name, RUNNING);
		if (running.exists() && !force) {
			return EngineHome.ERROR_ACCESS_DENIED;
		}
		running.delete();
		return settings.delete() ? EngineHome.OK : EngineHome.ERROR_ACCESS_DENIED;
	}

	static synchronized void requireExisting(String name) throws ServiceException {
		if (name == null || !file(name, SETTINGS).exists()) {
			throw new ServiceException("The data store " + name + " does not exist.", FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
		}
	}

	static synchronized long setRunning(String name, boolean run) {
		if (name == null || !file(name, SETTINGS).exists()) {
			return EngineHome.ERROR_FILE_NOT_FOUND;
		}
		File running = file(name, RUNNING);
		try {
			if (run) {
				running.createNewFile();
			} else {
				running.delete();
			}
			return EngineHome.OK;
		} catch (java.io.IOException e) {
			logger.error("Changing the state of data store " + name + " failed", e);
			return EngineHome.ERROR_ACCESS_DENIED;
		}
	}

	static synchronized DataStoreSettingInfo get(String name) {
		File settings = name == null ? null : file(name, SETTINGS);
		return settings != null && settings.exists() ? JAXB.unmarshal(settings, DataStoreSettingInfo.class) : null;
	}

	static synchronized DataStoreSettingInfo[] list() {
		List<DataStoreSettingInfo> result = new ArrayList<DataStoreSettingInfo>();
		File[] files = folder().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.getName().endsWith(SETTINGS)) {
					result.add(JAXB.unmarshal(f, DataStoreSettingInfo.class));
				}
			}
		}
		return result.toArray(new DataStoreSettingInfo[0]);
	}

	static synchronized DataStoreStatusListElem status(String name) {
		DataStoreSettingInfo info = get(name);
		return info == null ? null : status(info);
	}

	static synchronized DataStoreStatusListElem[] statusList() {
		DataStoreSettingInfo[] infos = list();
		DataStoreStatusListElem[] result = new DataStoreStatusListElem[infos.length];
		for (int i = 0; i < infos.length; i++) {
			result[i] = status(infos[i]);
		}
		return result;
	}

	private static DataStoreStatusListElem status(DataStoreSettingInfo info) {
		DataStoreStatus status = new DataStoreStatus();
		DataStoreRunningState state = file(info.getDatastore_name(), RUNNING).exists()
				? DataStoreRunningState.RUNNING : DataStoreRunningState.STOPPED;
		status.setOverallStatus(state.getValue());
		status.setEnableGDD(info.getEnableGDD());
		File storePath = storePath(info);
		if (storePath != null && storePath.exists()) {
			DataStoreCommonStatus common = new DataStoreCommonStatus();
			common.setDataVolumeFreeSize(storePath.getUsableSpace());
			common.setDataVolumeTotalSize(storePath.getTotalSpace());
			status.setCommonStoreStatus(common);
		}
		DataStoreStatusListElem elem = new DataStoreStatusListElem();
		elem.setDataStoreSetting(info);
		elem.setDataStoreStatus(status);
		return elem;
	}

	/**
	 * Reads the settings copy that add or modify left in a store's folder.
	 */
	static DataStoreSettingInfo readFromDisk(String path) {
		File copy = path == null ? null : new File(path, DISK_COPY);
		return copy != null && copy.isFile() ? JAXB.unmarshal(copy, DataStoreSettingInfo.class) : null;
	}

	/**
	 * A share name that no registered store uses yet: the name itself, else the name with the
	 * lowest free number appended.
	 */
	static synchronized String newSharedName(String shareName) {
		List<String> used = new ArrayList<String>();
		for (DataStoreSettingInfo info : list()) {
			if (info.getDSCommSetting() != null && info.getDSCommSetting().getStoreSharedName() != null) {
				used.add(info.getDSCommSetting().getStoreSharedName().toLowerCase());
			}
		}
		String candidate = shareName;
		for (int i = 1; used.contains(candidate.toLowerCase()); i++) {
			candidate = shareName + i;
		}
		return candidate;
	}

	/**
	 * A store's nodes are the folders the backups made under the store's path, one per node.
	 */
	static synchronized BackupDataStoreD2D[] nodes(String name) {
		DataStoreSettingInfo info = get(name);
		File storePath = info == null ? null : storePath(info);
		return storePath == null ? new BackupDataStoreD2D[0] : nodes(storePath, info);
	}

	static BackupDataStoreD2D[] nodes(File path, DataStoreSettingInfo info) {
		List<BackupDataStoreD2D> result = new ArrayList<BackupDataStoreD2D>();
		File[] dirs = path.listFiles();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				if (!dir.isDirectory()) {
					continue;
				}
				BackupDataStoreD2D node = new BackupDataStoreD2D();
				node.setHostname(dir.getName());
				node.setDestination(dir.getAbsolutePath());
				node.setFullBackupDestination(dir.getAbsolutePath());
				node.setLastBackupTime(dir.lastModified());
				if (info != null) {
					node.setDatastoreName(info.getDisplayName());
					node.setDatastoreUUID(info.getDatastore_name());
					node.setEnableEncryption(info.getEnableEncryption());
				}
				result.add(node);
			}
		}
		return result.toArray(new BackupDataStoreD2D[0]);
	}

	static synchronized boolean isUnderStore(String path) {
		if (path == null) {
			return false;
		}
		java.nio.file.Path p = new File(path).getAbsoluteFile().toPath().normalize();
		for (DataStoreSettingInfo info : list()) {
			File storePath = storePath(info);
			if (storePath != null && p.startsWith(storePath.toPath().normalize())) {
				return true;
			}
		}
		return false;
	}
}
