// Stand-in for the shared agent library's native facade: the calls every product's facade shares.
package com.ca.arcflash.service;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.List;

public interface BaseNativeFacade {

	/**
	 * Returns a new job id from the native side, or 0 when none could be had.
	 */
	long getJobID();

	long createJobMonitor(long jobId);

	long createConnection(String userName, String password, String path) throws ServiceException;

	void disconnectRemotePath(String path, String domain, String userName, String password, boolean force) throws ServiceException;

	JActivityLogResult getRPSJobActivityLogs(long jobNo, String nodeID, int start, int count);

	List<String> getAcvitityLogPaths4Sync(int logType, String vmInstanceUUID);

	FileFolderItem getFileFolder(String path, String userName, String password) throws ServiceException;

	long validateDest(String path, String domain, String userName, String password) throws ServiceException;

	void createAllDirs(String path) throws ServiceException;

	void disconnectAllToMachine(String machineName);

	/**
	 * Returns 0 when the account signs in.
	 */
	int validate(String userName, String domain, String password);
}
