// Stand-in for the shared agent library's native facade base: the shared calls, made through the JNI delegate.
package com.ca.arcflash.service;

import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.ICommonWSJNIDelegate;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class BaseNativeFacadeImpl implements BaseNativeFacade {

	private static Logger logger = Logger.getLogger(BaseNativeFacadeImpl.class);

	// Windows error codes the native side reports.
	private static final long ERROR_ACCESS_DENIED = 5;
	private static final long ERROR_NOT_READY = 21;
	private static final long ERROR_ALREADY_EXISTS = 183;
	private static final long ERROR_SESSION_CREDENTIAL_CONFLICT = 1219;

	protected IBaseWSJNIDelegate delegate;

	protected ICommonWSJNIDelegate commonDelegate;

	public long getJobID() {
		JRWLong id = new JRWLong();
		if (!delegate.getJobID(id)) {
			logger.error("Failed to get a job id");
			return 0;
		}
		return id.getValue();
	}

	public long createJobMonitor(long jobId) {
		return delegate.createJobMonitor(jobId);
	}

	public long createConnection(String userName, String password, String path) throws ServiceException {
		return createConnection("", userName, password, path);
	}

	/**
	 * Connects to a share (a path starting with two backslashes); a local path needs no
	 * connection and gives 0.
	 */
	public long createConnection(String domain, String userName, String password, String path) throws ServiceException {
		if (!isRemote(path)) {
			return 0;
		}
		long ret = delegate.AFCreateConnection(netConnInfo(path, domain, userName, password));
		if (ret != 0) {
			String code = ret == ERROR_SESSION_CREDENTIAL_CONFLICT ? FlashServiceErrorCode.SESSION_CREDENTIAL_CONFLICT
					: FlashServiceErrorCode.Common_ErrorOccursInService;
			throw new ServiceException(delegate.AFGetErrorMsg(ret), code);
		}
		return ret;
	}

	public void disconnectRemotePath(String path, String domain, String userName, String password, boolean force) throws ServiceException {
		if (!isRemote(path)) {
			return;
		}
		long ret = delegate.AFCutConnection(netConnInfo(path, domain, userName, password), force);
		if (ret != 0) {
			logger.warn("Failed to disconnect " + path + ", ret = " + ret);
		}
	}

	public void disconnectAllToMachine(String machineName) {
		ArrayList<JNetConnInfo> connections = new ArrayList<JNetConnInfo>();
		delegate.AFRetrieveConnections(connections);
		String prefix = ("\\\\" + machineName + "\\").toLowerCase();
		for (JNetConnInfo conn : connections) {
			String dir = conn.getSzDir();
			if (dir != null && (dir + "\\").toLowerCase().startsWith(prefix)) {
				delegate.AFCutConnection(conn, true);
			}
		}
	}

	public JActivityLogResult getRPSJobActivityLogs(long jobNo, String nodeID, int start, int count) {
		JActivityLogResult result = new JActivityLogResult();
		int ret = delegate.GetRPSJobLogActivity(jobNo, nodeID, start, count, result);
		if (ret != 0) {
			logger.error("Failed to read activity logs of job " + jobNo + ", ret = " + ret);
		}
		return result;
	}

	public void addRPSLogActivity(long logLevel, long jobID, long resourceID, String[] params, String nodeName) {
		int ret = delegate.RPSLogActivity(logLevel, jobID, resourceID, params, nodeName);
		if (ret != 0) {
			logger.error("Failed to write activity log, ret = " + ret);
		}
	}

	public FileFolderItem getFileFolder(String path, String userName, String password) throws ServiceException {
		return delegate.browseFileFolderItemEx(path, userName, password, Integer.MAX_VALUE);
	}

	public long validateDest(String path, String domain, String userName, String password) throws ServiceException {
		createConnection(domain, userName, password, path);
		long ret = delegate.AFCheckFolderAccess(netConnInfo(path, domain, userName, password), new ArrayList<JFileInfo>());
		if (ret != 0) {
			String code = ret == ERROR_ACCESS_DENIED ? FlashServiceErrorCode.Browser_GetFolderFailed_Acess_Denied
					: FlashServiceErrorCode.Browser_GetFolderFailed;
			throw new ServiceException(delegate.AFGetErrorMsg(ret), code);
		}
		return ret;
	}

	public void createAllDirs(String path) throws ServiceException {
		long ret = delegate.AFCreateAllDirs(path);
		if (ret == 0) {
			return;
		}
		String code = FlashServiceErrorCode.Common_ErrorOccursInService;
		if (ret == ERROR_ALREADY_EXISTS) {
			code = FlashServiceErrorCode.Browser_CreateFolderFailed_AlreadyExist;
		} else if (ret == ERROR_NOT_READY) {
			code = FlashServiceErrorCode.Browser_CreateFolderFailed_DevideNotReady;
		}
		throw new ServiceException(delegate.AFGetErrorMsg(ret), code);
	}

	public int validate(String userName, String domain, String password) {
		return delegate.validate(userName, domain, password);
	}

	public long getPathMaxLength() {
		return delegate.AFGetPathMaxLength();
	}

	public boolean isASBUAgentInstalled() {
		return RPSWSJNI.CheckASBUAgent();
	}

	private static boolean isRemote(String path) {
		return path != null && path.startsWith("\\\\");
	}

	private static JNetConnInfo netConnInfo(String path, String domain, String userName, String password) {
		JNetConnInfo info = new JNetConnInfo();
		info.setSzDir(path);
		info.setSzDomain(domain);
		info.setSzUsr(userName);
		info.setSzPwd(password);
		return info;
	}
}
