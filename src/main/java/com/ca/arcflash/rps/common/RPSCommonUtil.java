/*
 * Static helpers for the server's web services. Exceptions are turned into SOAP faults, service
 * errors or log text. Job type codes are mapped to message keys and run rules. Paths come from the
 * install path and the data store settings. Strings are encrypted or decrypted through the native
 * facade. Replication targets are reached directly or through an MSP server and proxy. The only
 * shared mutable state is the lazily built set of known service error codes; everything else is
 * read from singletons such as RPSCommonService, RPSConfiguration and RPSCommonFunction on each
 * call.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.RPSWebServiceFactory;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.host.RpsHost;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBaseClientJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JAgentOSInfo;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * Shared helpers of the server: faults, job types, paths, encryption and replication targets.
 */
public class RPSCommonUtil {
	private static final Logger logger = Logger.getLogger(RPSCommonUtil.class);

	/**
	 * 30000 ms (30 s), used as both the connect and the read timeout when probing a target through
	 * its proxy.
	 */
	private static final int CONNECT_TIMEOUT_MS = 30000;
	/**
	 * Filled once by getServiceErrorCodes under the class lock and never refreshed.
	 */
	private static Set<String> serviceErrorCodes;

	/**
	 * Returns the fault rather than throwing it. A SOAPFaultException passes through unchanged. A
	 * ServiceException keeps its code and takes the catalog message for that code and its
	 * arguments. Anything else becomes the generic Common_ErrorOccursInService fault.
	 */
	public static SOAPFaultException processServerException(Throwable e) {
		if (e instanceof SOAPFaultException) {
			return (SOAPFaultException) e;
		}
		if (e instanceof ServiceException) {
			ServiceException se = (ServiceException) e;
			String code = se.getErrorCode();
			String message = null;
			try {
				// A failed catalog lookup is only logged at debug level; the exception's own
				// message is used instead.
				message = WebServiceErrorMessages.getServiceError(code, se.getMultipleArguments());
			} catch (Exception ex) {
				logger.debug("No message for error code " + code, ex);
			}
			if (message == null || message.isEmpty()) {
				message = se.getMessage();
			}
			logger.error("Service error " + code + ": " + message);
			return AxisFault.fromAxisFault(message, code);
		}
		logger.error("Unhandled exception in web service", e);
		return AxisFault.fromAxisFault("Unhandled exception in web service",
				FlashServiceErrorCode.Common_ErrorOccursInService);
	}

	/**
	 * Builds (does not throw) a ServiceException for the code and arguments, keeping the cause.
	 */
	public static ServiceException processInternalException(String errorCode, Object[] arguments, Throwable cause) {
		if (cause != null) {
			logger.error("Error " + errorCode + " caused by " + cause.getMessage(), cause);
		}
		// Null arguments become an empty array, so the exception never holds a null argument
		// array.
		ServiceException se = new ServiceException(errorCode, arguments == null ? new Object[0] : arguments);
		if (cause != null) {
			se.initCause(cause);
		}
		return se;
	}

	/**
	 * The text to log for a failed call to a remote web service on serverName.
	 */
	public static String processWebServiceException(WebServiceException e, String serverName) {
		if (e instanceof SOAPFaultException) {
			return ((SOAPFaultException) e).getFault().getFaultString();
		}
		// Only one level of cause is unwrapped; an exception with no cause is tested itself.
		Throwable cause = e.getCause() == null ? e : e.getCause();
		// A network failure such as a refused connection, an unknown host or a timeout gives the
		// localized cannot-connect text with serverName. Any other failure gives the exception's
		// own message.
		if (cause instanceof ConnectException || cause instanceof UnknownHostException
				|| cause instanceof SocketTimeoutException || cause instanceof SocketException) {
			return WebServiceMessages.getResource("cannotConnectToServer", serverName);
		}
		return e.getMessage();
	}

	/**
	 * Maps a data store error code to a service error code: the engine's modify failures 20222 and
	 * 20223 become their service codes, a code FlashServiceErrorCode defines is kept, any other (a
	 * bare native return code) becomes the generic service error.
	 */
	public static String DataStoreMapErrorCodes(String errorCode) {
		if ("20222".equals(errorCode)) {
			return FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_FAILED_NOT_ENOUGH_SPACE;
		}
		if ("20223".equals(errorCode)) {
			return FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_FAILED_COPY_HASH_ERROR;
		}
		// For example, a code equal to the value of any public static String constant of
		// FlashServiceErrorCode comes back unchanged. A code matching none of them is logged and
		// replaced.
		if (getServiceErrorCodes().contains(errorCode)) {
			return errorCode;
		}
		logger.error("Data store error " + errorCode + " has no service error code");
		return FlashServiceErrorCode.Common_ErrorOccursInService;
	}

	/**
	 * Synchronized, so concurrent first calls build the set once. Because it reads the public
	 * static String fields by reflection, a new constant added to FlashServiceErrorCode is
	 * recognized with no change here; fields of other types are skipped.
	 */
	private static synchronized Set<String> getServiceErrorCodes() {
		if (serviceErrorCodes == null) {
			Set<String> codes = new HashSet<String>();
			for (Field field : FlashServiceErrorCode.class.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					try {
						// field.get(null) reads the static value; an unreadable field is logged
						// and left out of the set.
						codes.add((String) field.get(null));
					} catch (IllegalAccessException e) {
						logger.error("Cannot read error code " + field.getName(), e);
					}
				}
			}
			serviceErrorCodes = codes;
		}
		return serviceErrorCodes;
	}

	/**
	 * Several codes share one key; for example 0, 3, 4 and 5 all give jobTypeBackup, and 22 gives
	 * jobTypeReplicationOut. An unlisted code such as 7 gives the jobTypeUnknown text with the
	 * number as its argument.
	 */
	public static String jobType2String(long jobType) {
		String key;
		switch ((int) jobType) {
		case 0:
		case 3:
		case 4:
		case 5:
			key = "jobTypeBackup";
			break;
		case 1:
			key = "jobTypeRestore";
			break;
		case 2:
			key = "jobTypeCopy";
			break;
		case 8:
			key = "jobTypeFileCopy";
			break;
		case 9:
			key = "jobTypeFileCopyPurge";
			break;
		case 10:
		case 14:
		case 19:
			key = "jobTypeArchive";
			break;
		case 11:
		case 13:
		case 16:
			key = "jobTypeCatalog";
			break;
		case 15:
		case 20:
			key = "jobTypeVMCatalog";
			break;
		case 22:
			key = "jobTypeReplicationOut";
			break;
		case 24:
			key = "jobTypeReplicationIn";
			break;
		case 32:
			key = "jobTypeMerge";
			break;
		case 40:
		case 41:
			key = "jobTypeConversion";
			break;
		case 42:
			key = "jobTypeBMR";
			break;
		case 43:
			key = "jobTypeSeedingOut";
			break;
		case 44:
			key = "jobTypeSeedingIn";
			break;
		case 51:
			key = "jobTypeDeleteNodes";
			break;
		case 60:
		case 61:
		case 80:
			key = "jobTypeInstantVM";
			break;
		case 70:
			key = "jobTypeFileArchive";
			break;
		default:
			return WebServiceMessages.getResource("jobTypeUnknown", String.valueOf(jobType));
		}
		return WebServiceMessages.getResource(key);
	}

	/**
	 * Two pairs of wrappers follow: the current scheme and the early-version scheme, both done by
	 * the native facade. Null passes through as null without calling the facade. Data store
	 * passwords use the current pair; login UUIDs sent to callers use the early pair.
	 */
	public static String encryptStr(String plain) {
		if (plain == null) {
			return null;
		}
		return RPSCommonService.getInstance().getRPSNativeFacade().encrypt(plain);
	}

	public static String decryptStr(String cipher) {
		if (cipher == null) {
			return null;
		}
		return RPSCommonService.getInstance().getRPSNativeFacade().decrypt(cipher);
	}

	public static String encryptStrWithEarlyVersion(String plain) {
		if (plain == null) {
			return null;
		}
		return RPSCommonService.getInstance().getRPSNativeFacade().encryptWithEarlyVersion(plain);
	}

	public static String decryptStrWithEarlyVersion(String cipher) {
		if (cipher == null) {
			return null;
		}
		return RPSCommonService.getInstance().getRPSNativeFacade().decryptWithEarlyVersion(cipher);
	}

	/**
	 * The Configuration folder under the install path, ending with a separator.
	 */
	public static String getConfigurationFolder() {
		// Traced with an empty install path: withSeparator gives "./", then "./Configuration",
		// then "./Configuration/", with the platform separator.
		return withSeparator(withSeparator(RPSConfiguration.getRPSInstallPath()) + "Configuration");
	}

	/**
	 * The folder that holds the job queue files, ending with a separator; created when missing.
	 */
	public static String getRPSJobQueuePath() {
		String path = withSeparator(withSeparator(RPSConfiguration.getRPSInstallPath()) + "JobQueue");
		File folder = new File(path);
		// A failed mkdirs is only logged, and the path is returned anyway.
		if (!folder.exists() && !folder.mkdirs()) {
			logger.error("Failed to create the job queue folder " + path);
		}
		return path;
	}

	/**
	 * The job's file in the job queue folder, named by the job's identity alone, which stays the
	 * same while the job's type may change.
	 */
	public static String getRPSJobQueueFile(AbstractRPSJob job) {
		// Each call goes through getRPSJobQueuePath, so it may also create the folder.
		return getRPSJobQueuePath() + job.getJobIdentity() + ".xml";
	}

	/**
	 * Quartz settings for an in-memory scheduler named schedulerName.
	 */
	public static Properties getJobPropertiesTemplate(String schedulerName) {
		// A new Properties object on each call. It sets 5 worker threads, a RAMJobStore that keeps
		// jobs only in memory, a misfire threshold of 60000 ms (60 s), and instanceId AUTO so
		// Quartz generates the id.
		Properties p = new Properties();
		p.setProperty("org.quartz.scheduler.instanceName", schedulerName);
		p.setProperty("org.quartz.scheduler.instanceId", "AUTO");
		p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		p.setProperty("org.quartz.threadPool.threadCount", "5");
		p.setProperty("org.quartz.threadPool.threadPriority", "5");
		p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		p.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
		return p;
	}

	/**
	 * The node's folder (the last part of backupDestination) under the data store's path.
	 */
	public static String getFullBackupDestinationPath(String backupDestination, DataStoreSettingInfo dataStore) {
		// The data store must carry a DSCommSetting; only its store path is used.
		return appendHostNameToDestination(dataStore.getDSCommSetting().getStorePath(), backupDestination);
	}

	public static String appendHostNameToDestination(String storePath, String backupDestination) {
		String hostFolder = getHostFolderFromDestinationPath(backupDestination);
		// A null store path gives the bare folder name.
		if (storePath == null) {
			return hostFolder;
		}
		// Backslash is chosen only when the store path has a backslash and no slash. For example,
		// "D:\store" and "C:\dest\node1" give "D:\store\node1", while "//nas/share" gives
		// "//nas/share/node1".
		char separator = storePath.indexOf('\\') >= 0 && storePath.indexOf('/') < 0 ? '\\' : '/';
		if (storePath.endsWith("/") || storePath.endsWith("\\")) {
			return storePath + hostFolder;
		}
		return storePath + separator + hostFolder;
	}

	/**
	 * The last folder name of a destination path, with either kind of separator.
	 */
	public static String getHostFolderFromDestinationPath(String path) {
		if (path == null) {
			return "";
		}
		String trimmed = path.trim();
		// Trailing separators are stripped first, so "a/b/" and "a\b\\" both give "b"; a null path
		// gives an empty string.
		while (trimmed.endsWith("/") || trimmed.endsWith("\\")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		// Taking the larger of the two last indexes handles mixed separators. With no separator
		// the index is -1, and the whole trimmed text is returned.
		int index = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
		return trimmed.substring(index + 1);
	}

	public static boolean compareWithHostName(String destination1, String destination2) {
		if (destination1 == null || destination2 == null) {
			return false;
		}
		// Only the last folder names are compared, ignoring case, so "X:\a\Node1" equals
		// "/b/node1"; a null on either side gives false.
		return getHostFolderFromDestinationPath(destination1).equalsIgnoreCase(
				getHostFolderFromDestinationPath(destination2));
	}

	/**
	 * The node's full destination under its plan's data store, with the store's account.
	 */
	public static ConnectionInfo getRPSBaseFullDestinationByNode(RPSD2DServerInfo node) {
		if (node == null) {
			return null;
		}
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(node.GetPolicyUUID());
			// The data store name from the node's plan is the key passed to
			// getDataStoreConnection. Any failure, including a missing plan or missing settings,
			// is logged and gives null.
			String dataStoreName = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
			return getDataStoreConnection(dataStoreName, node.getBackupDestination());
		} catch (Exception e) {
			logger.error("Failed to get the destination of node " + node.getClientName(), e);
			return null;
		}
	}

	public static JAgentOSInfo getAgentOSInfo(String dataStoreUUID, String backupDestination) {
		ConnectionInfo connection = getDataStoreConnection(dataStoreUUID, backupDestination);
		if (connection == null) {
			return null;
		}
		JAgentOSInfo osInfo = new JAgentOSInfo();
		// The native call fills osInfo. A nonzero return is only logged, and the object is
		// returned with whatever the call filled.
		long ret = RPSCommonService.getInstance().getRPSNativeFacade().GetSessionOsVer(connection, osInfo);
		if (ret != 0) {
			logger.error("Failed to get the OS of the sessions under " + connection.getDestination() + ", ret " + ret);
		}
		return osInfo;
	}

	private static ConnectionInfo getDataStoreConnection(String dataStoreUUID, String backupDestination) {
		// When several settings come back, only the first is used for the path, the user and the
		// password.
		DataStoreSettingInfo[] dataStores = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
		if (dataStores == null || dataStores.length == 0) {
			logger.error("No data store " + dataStoreUUID);
			return null;
		}
		ConnectionInfo connection = new ConnectionInfo();
		connection.setDestination(getFullBackupDestinationPath(backupDestination, dataStores[0]));
		connection.setUserName(dataStores[0].getDSCommSetting().getUser());
		// The stored password is decrypted with the current scheme, so the ConnectionInfo carries
		// the decrypted value.
		connection.setPassword(decryptStr(dataStores[0].getDSCommSetting().getPassword()));
		return connection;
	}

	/**
	 * Where the node's sessions lie and the account that reads them.
	 */
	public static RPSSessionGroup getSessionGroup(String destination, String userName, String password,
			String d2dName, boolean isDedupe) {
		// An empty or null destination gives null; isDedupe only changes the debug log.
		if (StringUtil.isEmptyOrNull(destination)) {
			logger.error("No session destination for " + d2dName);
			return null;
		}
		logger.debug("Session group of " + d2dName + " at " + destination + (isDedupe ? " (deduplicating store)" : ""));
		RPSSessionGroup group = new RPSSessionGroup();
		group.setD2dServerName(d2dName);
		group.setSessionRootPath(destination);
		group.setUserName(userName);
		group.setPassword(password);
		return group;
	}

	/**
	 * A running store runs every job; a store open for restore only runs the jobs that only read
	 * from it; any other state runs none.
	 */
	public static boolean isJobCanRunByDataStoreStatus(long overallStatus, long jobType) {
		// For example, RUNNING with any job gives true; ABNORMAL_RESTORE_ONLY with type 1 gives
		// true and with type 0 gives false; any other state gives false.
		if (overallStatus == DataStoreRunningState.RUNNING.getValue()) {
			return true;
		}
		if (overallStatus == DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue()) {
			return isReadOnlyJob(jobType);
		}
		return false;
	}

	/**
	 * A new job type that only reads a store must be added here, or it is blocked on a
	 * restore-only store. The list has 22 (jobTypeReplicationOut) but not 24
	 * (jobTypeReplicationIn).
	 */
	private static boolean isReadOnlyJob(long jobType) {
		switch ((int) jobType) {
		case 1:
		case 2:
		case 8:
		case 11:
		case 13:
		case 15:
		case 16:
		case 20:
		case 22:
		case 42:
		case 43:
		case 60:
		case 61:
		case 70:
		case 80:
			return true;
		default:
			return false;
		}
	}

	/**
	 * True for the jobs this server runs itself rather than an agent.
	 */
	public static boolean isJobRunningOnServer(long jobType) {
		// For example, 32 (jobTypeMerge) gives true and 0 (jobTypeBackup) gives false.
		switch ((int) jobType) {
		case 8:
		case 9:
		case 11:
		case 15:
		case 16:
		case 20:
		case 22:
		case 24:
		case 32:
		case 43:
		case 44:
		case 51:
		case 70:
			return true;
		default:
			return false;
		}
	}

	public static String getLocalServername() {
		return ServiceContext.getInstance().getLocalMachineName();
	}

	public static JJobHistory generateJobHistory(long jobId, long jobType, String rpsUUID, String d2dUUID,
			String d2dName, String repSrcUUID, String repDstUUID, String sourceDataStoreUUID,
			long sourceDataStoreVersion, String targetDataStoreUUID, long targetDataStoreVersion,
			String planUUID, String targetPlanUUID) {
		// Copies the arguments with no checks. Many adjacent String parameters share one type, so
		// swapped UUID arguments still compile and are stored as given.
		JJobHistory history = new JJobHistory();
		history.setJobId(jobId);
		history.setJobType(jobType);
		history.setRpsUUID(rpsUUID);
		history.setD2dUUID(d2dUUID);
		history.setD2dName(d2dName);
		history.setRepSrcUUID(repSrcUUID);
		history.setRepDstUUID(repDstUUID);
		history.setSourceDataStoreUUID(sourceDataStoreUUID);
		history.setSourceDataStoreVersion(sourceDataStoreVersion);
		history.setTargetDataStoreUUID(targetDataStoreUUID);
		history.setTargetDataStoreVersion(targetDataStoreVersion);
		history.setPlanUUID(planUUID);
		history.setTargetPlanUUID(targetPlanUUID);
		return history;
	}

	/**
	 * Logs in to the replication target (the MSP server for an MSP target), through its proxy when
	 * one is set. Null when the target cannot be reached.
	 */
	public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings settings) {
		if (settings == null) {
			return null;
		}
		// The proxy is registered before either branch connects, so both connections use the
		// current proxy settings.
		RPSCommonFunction.getInstance().registerProxy(settings);
		MspReplicationSettings msp = settings.getMspReplicationSettings();
		RPSRemoteRole remoteRole = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		if (msp != null && msp.getMspServer() != null) {
			RpsHost server = msp.getMspServer();
			// An MSP target uses the MSP server's own host, account and protocol (isHttpProtocol
			// true gives http) and passes true as the last argument; a direct target passes false.
			return remoteRole.ConnectionToRemoteRPS(server.getRhostname(), server.isHttpProtocol() ? "http" : "https",
					server.getPort(), server.getUsername(), server.getPassword(), true);
		}
		return remoteRole.ConnectionToRemoteRPS(settings.getHostName(), getProtocol(settings), settings.getPort(),
				settings.getUserName(), settings.getPassword(), false);
	}

	/**
	 * Opens a connection to the target's service through the registered proxy; a failure is
	 * reported as SocketException.
	 */
	public static void tryConnectToRemoteRPSThroughProxy(RPSReplicationSettings settings) throws SocketException {
		// The proxy is registered first so the probe goes through it. Any HTTP status counts as
		// reachable and is only logged; only an IOException is a failure.
		RPSCommonFunction.getInstance().registerProxy(settings);
		HttpURLConnection connection = null;
		try {
			URL url = RPSWebServiceFactory.getRPSServiceURL(getProtocol(settings), settings.getHostName(),
					settings.getPort());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(CONNECT_TIMEOUT_MS);
			int code = connection.getResponseCode();
			logger.info("Target " + settings.getHostName() + " answered " + code + " through proxy "
					+ settings.getProxyHostname());
		} catch (IOException e) {
			SocketException se = new SocketException("Cannot connect to " + settings.getHostName()
					+ " through proxy " + settings.getProxyHostname() + ": " + e.getMessage());
			// The IOException is kept as the cause for callers that inspect it.
			se.initCause(e);
			throw se;
		} finally {
			// Disconnects on success and on failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The host name the replication target is reached by.
	 */
	public static String getRemoteProxyNameBySetting(RPSReplicationSettings settings) {
		// Makes the same host choice as connectToRemoteRPSBySetting, so the UUID lookup in
		// getRemoteRPSUUID uses the host that was logged in to.
		MspReplicationSettings msp = settings.getMspReplicationSettings();
		if (msp != null && msp.getMspServer() != null) {
			return msp.getMspServer().getRhostname();
		}
		return settings.getHostName();
	}

	/**
	 * The UUID the target returned at log-in, or null when not logged in.
	 */
	public static String getRemoteRPSUUID(RPSReplicationSettings settings) {
		return RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteServerUUID(
				getRemoteProxyNameBySetting(settings));
	}

	public static void removeHostFromCache(RPSPolicy policy) {
		if (policy == null || policy.getRpsSettings() == null) {
			return;
		}
		RPSReplicationSettings settings = policy.getRpsSettings().getRpsReplicationSettings();
		if (settings == null) {
			return;
		}
		RPSRemoteRole remoteRole = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		// Both the direct host and, when set, the MSP server host are removed; a null policy, null
		// settings or null replication settings remove nothing.
		remoteRole.removeHostFromCache(settings.getHostName());
		MspReplicationSettings msp = settings.getMspReplicationSettings();
		if (msp != null && msp.getMspServer() != null) {
			remoteRole.removeHostFromCache(msp.getMspServer().getRhostname());
		}
	}

	private static String getProtocol(RPSReplicationSettings settings) {
		// Protocol 1 gives https; any other value gives http.
		return settings.getProtocol() == 1 ? "https" : "http";
	}

	/**
	 * A UUID derived from the text, the same for the same text.
	 */
	public static String getUUIDfromString(String text) {
		// nameUUIDFromBytes gives a name-based (type 3) UUID from the UTF-8 bytes. A null text and
		// an empty text give the same UUID.
		return UUID.nameUUIDFromBytes((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * The inverse of the registration conversion: a VM is sent with its proxy as the node.
	 */
	public static RegisterNodeInfo convertServerNodeInfo2RegisterNodeInfo(RPSD2DServerInfo server) {
		RegisterNodeInfo info = new RegisterNodeInfo();
		info.setNodeName(server.GetD2DName());
		info.setProtocol(server.GetD2DProtocol());
		info.setPort(server.GetD2DPort());
		// The login UUID is sent encrypted with the early scheme, as validateUser does for a
		// trust.
		info.setLoginUUID(encryptStrWithEarlyVersion(server.GetLoginUUID()));
		info.setPolicyUUID(server.GetPolicyUUID());
		info.setBackupDestination(server.getBackupDestination());
		info.setIpList(server.getD2dIPList());
		info.setD2dSID(server.getD2dSID());
		info.setVmHostName(server.getVmHostName());
		info.setVmUUID(server.getVmUUID());
		// For a VM the client UUID is the proxy's, and the VM's own name and UUID go into the VM
		// fields. For any other node the client UUID is its own.
		if (server.isVM()) {
			info.setClientUUID(server.getProxyClientUUID());
			info.setVmName(server.getClientName());
			info.setVmInstanceUUID(server.getClientUUID());
		} else {
			info.setClientUUID(server.getClientUUID());
		}
		return info;
	}

	public static List<RegisterNodeInfo> converServerNodeInfo2RegisterNodeInfo(List<RPSD2DServerInfo> servers) {
		List<RegisterNodeInfo> infos = new ArrayList<RegisterNodeInfo>();
		// A null list gives an empty list; the list itself must hold no null entries.
		if (servers != null) {
			for (RPSD2DServerInfo server : servers) {
				infos.add(convertServerNodeInfo2RegisterNodeInfo(server));
			}
		}
		return infos;
	}

	public static long getPathMaxLength() {
		return RPSCommonService.getInstance().getRPSNativeFacade().getPathMaxLength();
	}

	/**
	 * Joins the parts with "_", so the same parts always give the same name.
	 */
	public static String getJobName(String prefix, String srcName, String srcUUID, String rpsName,
			String rpsUUID, String suffix) {
		// Null parts appear as "null". For example, ("Rep","n1","u1","r1","u2","out") gives
		// "Rep_n1_u1_r1_u2_out".
		return prefix + "_" + srcName + "_" + srcUUID + "_" + rpsName + "_" + rpsUUID + "_" + suffix;
	}

	/**
	 * The agent the job came from: its connection details from the job argument when it carries
	 * them, otherwise the registered node.
	 */
	public static RPSD2DServerInfo getD2DFromJob(RPSBaseClientJob job) {
		// Only an argument that carries a non-empty local agent name is used; otherwise the node
		// is looked up by the job's D2D UUID.
		if (job.getJobArg() instanceof BaseJobArgWithSourceInfo) {
			BaseJobArgWithSourceInfo arg = (BaseJobArgWithSourceInfo) job.getJobArg();
			if (!StringUtil.isEmptyOrNull(arg.getLocalD2DName())) {
				return RPSJobService4D2D.getInstance().getD2DServerInfo4Job(arg);
			}
		}
		return RPSCommonFunction.getInstance().GetRPSRole().getD2D(job.getD2duuid());
	}

	/**
	 * Null or empty gives "." plus the separator. A path already ending in either "/" or "\" is
	 * kept as is. Any other path gets the platform separator.
	 */
	private static String withSeparator(String path) {
		if (path == null || path.isEmpty()) {
			return "." + File.separator;
		}
		if (path.endsWith("/") || path.endsWith("\\")) {
			return path;
		}
		return path + File.separator;
	}
}
