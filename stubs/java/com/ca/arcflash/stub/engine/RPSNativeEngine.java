// Stand-in for the native engine RPSNativeFacade: the library built from stubs/native hands every
// native method of RPSWSJNI to the method of the same name and parameters here.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JDataStoreVolumeSize;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.jni.model.JNodeInfoWithIntegral;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.WSJNIException;
import com.ca.arcflash.service.jni.model.CatalogJobContext;
import com.ca.arcflash.service.jni.model.JActLogDetails;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JAgentOSInfo;
import com.ca.arcflash.service.jni.model.JDataSizesFromStorage;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.service.jni.model.JMergeData;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.service.jni.model.JSystemInfo;
import com.ca.arcflash.service.jni.model.MergeJobScript;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DateFormat;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;

public class RPSNativeEngine {
	/** The file system catalog job, which catalogs the sessions waiting in a node's catalog queue. */
	private static final long FS_CATALOG_JOB = 11;
	private static final long FILE_ARCHIVE_JOB = 70;

	private static com.sun.management.OperatingSystemMXBean os() {
		return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	}

	private static boolean isThisServer(String server) {
		if (server == null || server.isEmpty()) {
			return false;
		}
		try {
			return "localhost".equalsIgnoreCase(server) || server.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			return false;
		}
	}

	// Prepares the folder the data store settings are kept in.
	public static void DataStoreInitialize() {
		EngineHome.folder("datastores");
	}

	// Nothing to release: the data stores are files.
	public static void DataStoreUninitialize() {
	}

	public static long DataStoreAddInstance(DataStoreSettingInfo settingInfo) {
		return DataStoreTable.add(settingInfo);
	}

	// Registers a store found on disk (or updates it when already registered) and returns it.
	public static DataStoreSettingInfo DataStoreAddInstanceOnExistingPath(DataStoreSettingInfo settingInfo) {
		long ret = DataStoreTable.get(settingInfo.getDatastore_name()) == null ? DataStoreTable.add(settingInfo) : DataStoreTable.modify(settingInfo);
		return ret == 0 ? DataStoreTable.get(settingInfo.getDatastore_name()) : null;
	}

	// The first argument is the store's path, as the facade passes it.
	public static DataStoreSettingInfo DataStoreGetInfoFromDisk(String dataStoreName, String userName, String password, String inPath) {
		return DataStoreTable.readFromDisk(dataStoreName);
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long DataStoreCreateInstance(DataStoreSettingInfo settingInfo) {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static DataStoreSettingInfo DataStoreGetSettingFromExistingPath(DataStoreSettingInfo settingInfo) {
		return null;
	}

	public static long DataStoreModifyInstance(DataStoreSettingInfo settingInfo) {
		return DataStoreTable.modify(settingInfo);
	}

	public static long DataStoreRemoveInstance(String dataStoreName, boolean forceToRemove) {
		return DataStoreTable.remove(dataStoreName, forceToRemove);
	}

	// A data store the engine does not hold is refused with an exception, as the engine
	// raises its errors (RPSWSJNI.throwWSJNIException).
	public static long DataStoreStartInstance(String dataStoreName) throws ServiceException {
		DataStoreTable.requireExisting(dataStoreName);
		return DataStoreTable.setRunning(dataStoreName, true);
	}

	public static long DataStoreStopInstance(String dataStoreName) throws ServiceException {
		DataStoreTable.requireExisting(dataStoreName);
		return DataStoreTable.setRunning(dataStoreName, false);
	}

	public static DataStoreSettingInfo DataStoreGetInstance(String dataStoreName) {
		return DataStoreTable.get(dataStoreName);
	}

	public static DataStoreSettingInfo[] DataStoreGetInstanceList() {
		return DataStoreTable.list();
	}

	public static DataStoreStatusListElem[] DataStoreGetStatusList() {
		return DataStoreTable.statusList();
	}

	public static DataStoreStatusListElem DataStoreGetInstanceStatus(String dataStoreName) {
		return DataStoreTable.status(dataStoreName);
	}

	// Free physical memory of this machine, in bytes.
	public static long DataStoreGetFreeMemory() {
		return os().getFreeMemorySize();
	}

	// This machine's memory, in bytes, as the XML of HashRoleEnvInfo.
	public static String DataStoreGetHashMachineConf() {
		HashRoleEnvInfo info = new HashRoleEnvInfo();
		info.setPhysMemory(os().getTotalMemorySize());
		info.setFreeMemory(os().getFreeMemorySize());
		StringWriter xml = new StringWriter();
		JAXB.marshal(info, xml);
		return xml.toString();
	}

	// Nothing to refresh: status is read from the files each time. An unknown data store is
	// refused.
	public static void DataStoreUpdateDSPathStatus(String dataStoreName) throws ServiceException {
		DataStoreTable.requireExisting(dataStoreName);
	}

	// No caller in the server reaches this call: it does nothing.
	public static void AdjustCatalogScript(String jobScriptFolderPath) {
	}

	// The stand-in moves no data over the network, so there is nothing to throttle.
	public static void OperateNetworkThrottling(String dataStoreName, Object throttling, String dataStoreID) {
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long SaveLogFromRPS(String fullPath, String logXml) throws WSJNIException {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long SaveJobHistoryFromRPS(String serverName, byte[] userData, int index, String dataStoreShareFolderName) {
		return 0;
	}

	// A handle that keeps the filter; ControlRPSJobs cancels the active jobs it selects.
	public static long GetControlRPSJobHandle(long jobId, boolean isContollAll, ControlJobFilter controlJobFilter) throws WSJNIException {
		return JobTable.createControl(controlJobFilter);
	}

	public static long ControlRPSJobs(long handle) throws WSJNIException {
		return JobTable.cancelMatching(handle);
	}

	public static void FreeControlRPSJobHandle(long handle) throws WSJNIException {
		JobTable.releaseControl(handle);
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static String[] RPSLoadPassword() {
		return null;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static String RPSGenerateDataPassword() {
		return null;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long RPSSavePassword(String sharedDataFolder, String password) {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static void PeekRPSCatalogJobQueue(List<String> target, String dataStoreName, long rpsQueue) {
	}

	// Launches the job; when its destination is this server, the job also arrives on the shared queue.
	public static long AFReplicate(JReplicationJobScript jobScript) {
		JobTable.launched(jobScript.getJobID(), jobScript.getJobType(), false, jobScript.getD2DNodeGUID(), null);
		if (isThisServer(jobScript.getRemoteServer())) {
			JRPSJobInfo job = new JRPSJobInfo();
			job.setJobId(jobScript.getJobID());
			job.setD2duuid(jobScript.getD2DNodeGUID());
			job.setD2dNodeName(jobScript.getD2DNodeName());
			job.setSourceRpsUUID(jobScript.getRpsNodeID());
			job.setSrcPlanUUID(jobScript.getSrcPlanUUID());
			job.setTargetPlanUUID(jobScript.getTargetPlanUUID());
			job.setMspUser(jobScript.isMspUser());
			job.setUserName(jobScript.getUserName());
			job.setPassword(jobScript.getPassword());
			job.setDomain(jobScript.getDomain());
			job.setExtendsInfo(jobScript.getJsonExtendsInfo());
			JobTable.arrive(job, jobScript.getTargetJobType());
		}
		return 0;
	}

	public static int LogActivity(long resourceID, long jobID, String[] parameters) {
		return ActivityLogBook.add(0, jobID, "", parameters);
	}

	public static String RPSEncryptString(String inputStr) {
		return EngineSecurity.encrypt(inputStr, false);
	}

	public static String RPSDecryptString(String encryptedStr) {
		return EngineSecurity.decrypt(encryptedStr, false);
	}

	public static boolean GetRPSJobID(JRWLong jobId) {
		jobId.setValue(JobTable.nextJobId());
		return true;
	}

	public static long GetRPSJobMonitor(long bufferAddr, JJobMonitor pJobMonitor) {
		return JobTable.readMonitor(bufferAddr, pJobMonitor);
	}

	public static void ReleaseRPSJobMonitor(long address) {
		JobTable.releaseMonitor(address);
	}

	public static long CreateRPSJobMonitor(long jobId) {
		return JobTable.createMonitor(jobId);
	}

	public static String AFGetErrorMsg(long result) {
		return EngineHome.errorMessage(result);
	}

	public static long AFCreateDir(String parentPath, String subDir) {
		return EngineFiles.createDir(new File(parentPath), subDir);
	}

	public static long AFCreateAllDirs(String fullPath) {
		File dir = new File(fullPath);
		return dir.isDirectory() || dir.mkdirs() ? 0 : EngineHome.ERROR_ACCESS_DENIED;
	}

	public static String GetRegRootPathByProduct() {
		return EngineHome.registryRoot();
	}

	public static int RPSCancelJob(long jobId) {
		return (int) JobTable.end(jobId, JobTable.STATUS_CANCELLED);
	}

	// Type 0x2 lists the files and 0x1 the folders; the start marker and the hash key are not used on a local folder.
	public static long BrowseFileFolderItemEx(String path, int type, int maxCount, String start, String hashKey, String hashPwd, ArrayList<JFileInfo> list) {
		return EngineFiles.browse(path, type == 0x1, maxCount, list);
	}

	// The mount point of the volume that holds the path.
	public static long BrowseVolumeInforamtion(ArrayList<String> list, boolean includeCifs, String path) {
		return EngineFiles.volume(path, list);
	}

	// The category is the entry's level: 0 information, 1 warning, 2 error.
	public static int RPSLogActivity(long logCateg, long jobNo, long resourceID, String[] param, String vmName) {
		return ActivityLogBook.add(logCateg, jobNo, vmName, param);
	}

	public static int RPSLogActivityDetail2(JActLogDetails actDetail, long resourceID, String[] param) {
		return ActivityLogBook.add(actDetail.getLogLevel(), actDetail.getJobID(), actDetail.getAgentNodeName(), param);
	}

	public static int RPSGetLogActivity(long jobNo, String vmName, int statCount, int count, JActivityLogResult logResult) {
		return ActivityLogBook.read(jobNo, vmName, statCount, count, logResult);
	}

	public static String RPSDecryptStringWithEarlyVersion(String inputStr) {
		return EngineSecurity.decrypt(inputStr, true);
	}

	public static String RPSEcryptStringWithEarlyVersion(String inputStr) {
		return EngineSecurity.encrypt(inputStr, true);
	}

	public static long AFCutConnection(JNetConnInfo pDest, boolean forceClose) {
		return EngineFiles.disconnect(pDest);
	}

	public static long AFCreateConnection(JNetConnInfo pDest) {
		return EngineFiles.connect(pDest);
	}

	public static long AFRetrieveConnections(ArrayList<JNetConnInfo> paths) {
		return EngineFiles.connections(paths);
	}

	public static int validate(String username, String domain, String password) {
		return EngineSecurity.validate(username, domain, password);
	}

	public static long AFCheckFolderAccess(JNetConnInfo pDest, ArrayList<JFileInfo> info) {
		return EngineFiles.checkAccess(pDest, info);
	}

	// The stand-in holds no backup sessions, so none are new.
	public static boolean RPSCheckNewSessionsToReplicate(String inPath, String tempDir, String privKeyPath) {
		return false;
	}

	public static long AFGetPathMaxLength() {
		return EngineFiles.PATH_MAX;
	}

	public static long RPSCreateClientJobSharedQueue() {
		return JobTable.createQueue();
	}

	public static boolean RPSWaitForNewClientJobArrival(long handle, JRPSJobInfo jobInfo) {
		try {
			return JobTable.waitForJob(handle, jobInfo);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public static void RPSDestroyClientJobSharedQueue(long handle) {
		JobTable.destroyQueue(handle);
	}

	public static long getActiveJobs(List<JJobContext> paths) {
		return JobTable.activeJobs(paths);
	}

	// The stand-in engine runs inside this process, so there is no service to start.
	public static long startService(String serviceName) {
		return 0;
	}

	public static long startMerge(MergeJobScript jobScript, String snapshotDir) {
		JobTable.launched(jobScript.getDwJobID(), 32, true, jobScript.getD2dID(), jobScript.getDsGUID());
		return 0;
	}

	public static long stopMerge(long jobId) {
		return JobTable.end(jobId, MergeJobStatus.EJS_JOB_STOPPED.getValue());
	}

	public static long getMergeJobMonitor(long jobId, MergeJobMonitor monitor) {
		return JobTable.readMergeMonitor(jobId, monitor);
	}

	public static long createMergeJobMonitor(long jobId) {
		return JobTable.createMonitor(jobId);
	}

	public static long releaseMergeJobMonitor(long jobId) {
		JobTable.releaseMonitor(jobId);
		return 0;
	}

	// The stand-in holds no backup sessions, so there is never anything to merge.
	public static long isMergeJobAvailable(int nResumeCount, String dataStoreName, String dataStoreUserName, String dsPswd, String neutralDirSuffix, String bkSessionPswdForRecoverZMergerQueue) {
		return EngineHome.ERROR_NO_MORE_ITEMS;
	}

	// The stand-in holds no backup sessions, so there is never anything to merge.
	public static long RPSIIsMergeJobAvailableEx(String dataStoreName, int nResumeCount, int needExtRTGInfo, int skippedDiskSession, int purgeCatalogSession, String vendorName, String dataStoreUserName, String dataStoreUserDomain, String dataStorePswd) {
		return EngineHome.ERROR_NO_MORE_ITEMS;
	}

	public static long AFIRetrieveMergeJM(List<JMergeActiveJob> jobs) {
		return JobTable.activeMerges(jobs);
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long AFCGRTSkipDisk(String volName, JRWLong sessionNumber) {
		return 0;
	}

	public static boolean RPSSendClientJobRunCmdOnJobArrival(JRPSJobInfo jobInfo) {
		return JobTable.runArrived(jobInfo);
	}

	public static boolean RPSSendClientJobStopCmdOnJobArrival(JRPSJobInfo jobInfo, int stopJobType) {
		return JobTable.stopArrived(jobInfo, stopJobType);
	}

	public static int updateRPSJobHistory(JJobHistory jobHistory) {
		return JobHistoryBook.put(jobHistory);
	}

	public static String getRPSServerSID() {
		return EngineSecurity.serverSid();
	}

	// The arguments are the job id and its end status, as the callers pass them.
	public static int markRPSJobEnd(long jobScriptContentHashKey, long jobEndTime) {
		JobTable.end(jobScriptContentHashKey, jobEndTime);
		JobHistoryBook.setStatus(jobScriptContentHashKey, jobEndTime);
		return 0;
	}

	// The activity log file; the syncher skips it when it has not changed since it was sent.
	public static long getActivityLogPaths4Sync(int flags, String destPath, ArrayList<String> paths) {
		return ActivityLogBook.paths(paths);
	}

	public static long getActivityLogPaths4FullSync(int flags, String destPath, ArrayList<String> paths) {
		return ActivityLogBook.paths(paths);
	}

	// Every job history file; the syncher skips those it sent and that have not changed since.
	public static long getJobHistoryPaths4IncrementalSync(ArrayList<String> paths) {
		return JobHistoryBook.paths(paths);
	}

	public static long getJobHistoryPaths4FullSync(ArrayList<String> paths) {
		return JobHistoryBook.paths(paths);
	}

	// The first two arguments are the start index and the count, as the callers pass them.
	public static int getJobHistory(long flags, long destPath, JJobHistoryFilterCol cols, JJobHistoryResult res) {
		return JobHistoryBook.read(flags, destPath, cols, res);
	}

	public static BackupDataStoreD2D[] DataStoreGetNodeList(String dataStoreName) {
		return DataStoreTable.nodes(dataStoreName);
	}

	public static int addMissedRPSJobHistory(JJobHistory jobHistory) {
		return JobHistoryBook.put(jobHistory);
	}

	// The job takes the scripts waiting in the queue (type and identity) it is launched for. Its
	// job type is the one of the history entry that the caller writes before it launches the job.
	public static long launchCatalogEx(CatalogJobContext jobScript) {
		CatalogQueues.take(jobScript.getType(), jobScript.getVmIndentification());
		JobTable.launched(jobScript.getJobId(), JobHistoryBook.jobType(jobScript.getJobId(), FS_CATALOG_JOB), false);
		return 0;
	}

	// The callers pass the backup destination, its account, the session number and the queue
	// identity: the job script goes into the on-demand queue of that identity.
	public static long RPSSaveJS4FSOndemand(String dataStoreUUID, String bkVMIdentification, String providerVMName, String bkSessionPswd, long recoverPointID, String fullDestination, long bWriteAdd, String dataStoreShareFolderName) {
		return CatalogQueues.saveOnDemand(fullDestination, dataStoreUUID, recoverPointID);
	}

	// The stand-in runs no catalog jobs (it holds no sessions to catalog): neutral value.
	public static long moveCatalogJobScript(long jobKey, String uuid, long queue, String userName, String password) {
		return 0;
	}

	// The catalog job queue (type and identity) is a folder in the engine folder; its path goes into info.
	public static long rpsQueryJobQueue(long bk, String uuid, JCatalogJobScriptInfo info, boolean failedOnly, String sessionPswd) {
		info.setCatalogScriptPath(CatalogQueues.folder(bk, uuid).getAbsolutePath());
		return 0;
	}

	// The callers pass the queue type and identity: the number of job scripts waiting in it.
	public static long isCatalogAvailable(long bk, String bkSessionPswd, String spare) {
		return CatalogQueues.count(bk, bkSessionPswd);
	}

	// The stand-in moves no data over the network, so there is nothing to throttle.
	public static long rpsRepNetworkThrottling(long mtThread, String strMsg, List<DailyScheduleDetailItem> dday) {
		return 0;
	}

	// A local folder has no share account to check, so the folder must exist and be writable.
	public static long rpsXVerifyDestUser(String user, String password, String path) {
		File dir = new File(path);
		return dir.isDirectory() && dir.canWrite() ? 0 : EngineHome.ERROR_ACCESS_DENIED;
	}

	// This machine maps no network drives, so the list stays empty.
	public static long RPSGetNetworkPathForMappedDrive(String mappedDrive, List<NetworkPath> list) {
		return 0;
	}

	// The stand-in keeps no replication records, so there is nothing to sync.
	public static long getFilePaths4Sync(long flags, long fileGroupInfo, long ruleverifyfilterreg, String destPath, ArrayList<String> paths) {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static int GetCatalogStatus(String datastoreUUID) {
		return 0;
	}

	// The stand-in runs no catalog jobs (it holds no sessions to catalog): neutral value.
	public static int getCatalogStatusEx(RpsCatalogJobQueryItem catalogJobScriptPath, String datastoreUUID) {
		return 0;
	}

	// The stand-in keeps no dedupe hash in memory, so it needs none.
	public static long DataStoreGetDedupeRequiredMinMemSize(String capacityGB) {
		return 0;
	}

	public static String DataStoreGetNewDSSharedName(String shareName) {
		return DataStoreTable.newSharedName(shareName);
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static int getDateTimeFormat(DateFormat dateFormat) {
		return 0;
	}

	// The stand-in runs no catalog jobs (it holds no sessions to catalog): neutral value.
	public static int AFIRemoveCatalogJS(long jobKey, String strJobScriptPath, String uuid) {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static int GetProtectionInformation(String recoverySrvName, String recoverySrvUser, String recoverySrvPswd, String destPath, List<JProtectionInfo> jobInfo) {
		return 0;
	}

	// The sessions kept at the destination but those the file archive took, which the file archive
	// reads here.
	public static int GetRecoveryPoint(String recoverySrvName, String recoverySrvUser, String recoverySrvPswd, String destPath, String hashKey, String hashPwd, List<JRestorePoint> ds, boolean latestOneOnly) {
		return BackupSessions.read(destPath, ds, latestOneOnly, BackupSessions.archivedMark(FILE_ARCHIVE_JOB, destPath));
	}

	// The sessions kept at the destination.
	public static int ASBUGetRecoveryPoint(String hashKey, String hashPwd, String destPath, List<JRestorePoint> ds, boolean latestOneOnly) {
		return BackupSessions.read(destPath, ds, latestOneOnly, 0);
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static int AFGetSystemInfo(JSystemInfo info) {
		return 0;
	}

	public static long AFCheckDirPathValid(JNetConnInfo conn) {
		return EngineFiles.checkPathValid(conn.getSzDir());
	}

	public static long PurgeDataStore(JDeleteNodesJobScript jobScript) {
		JobTable.launched(jobScript.getJobID(), jobScript.getJobType(), false);
		return 0;
	}

	// The stand-in holds no backup sessions, so there is nothing to report: neutral value.
	public static long GetNodesIntegrityInDataStore(List<JNodeInfoWithIntegral> nodes) {
		return 0;
	}

	public static int getSwitchIntFromFile(String configFile, String group, int defaultReturn, String name) {
		String value = EngineFiles.iniValue(configFile, group, name);
		try {
			return value == null ? defaultReturn : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultReturn;
		}
	}

	// No switches are set on this machine, so the default applies.
	public static int getSwitchIntFromReg(String configFile, int defaultReturn, String name) {
		return defaultReturn;
	}

	public static String getSwitchStringFromFile(String configFile, String group, String defaultReturn, String name) {
		String value = EngineFiles.iniValue(configFile, group, name);
		return value == null ? defaultReturn : value;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static String getSwitchStringFromReg(String configFile, String defaultReturn, String name) {
		return null;
	}

	// True when the path, or the nearest folder above it that exists, has the free space.
	public static boolean DataStoreVerifyPathValidFreeSpace(String path, String username, String password, long size) {
		File f = new File(path).getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f != null && f.getUsableSpace() >= size;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static boolean RPSValidateSessPasswordByHash(String bkSessionPswd, String bkSessionPswd2) {
		return false;
	}

	// The backup destinations under a folder, one per sub-folder.
	public static long RPSEnumBackupDestinations(JNetConnInfo netConn, List<String> paths) {
		return EngineFiles.subFolders(netConn.getSzDir(), paths);
	}

	// The stand-in holds no backup sessions, so there is never anything to merge.
	public static long isMergeJobAvailableExt(JMergeData mergeData) {
		return EngineHome.ERROR_NO_MORE_ITEMS;
	}

	// No session was ever archived to tape here: the last daily, weekly and monthly session numbers are 0.
	public static int[] getLastArchiveToTapeSession(String vm, String userID, String dataStoreShareFolderName, String purgeFlag) {
		return new int[3];
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static boolean RPSIsASBUJobExisted(String destnationPath) {
		return false;
	}

	public static boolean RPSAFIsPathUnderDatastore(String destnationPath) {
		return DataStoreTable.isUnderStore(destnationPath);
	}

	// The backup information of the sessions at the destination (the first argument).
	public static boolean generateBackupInfoDB(String vm, String userID, String dataStoreShareFolderName) {
		return BackupSessions.writeInfoDB(vm);
	}

	// The stand-in holds no backup sessions, so there is nothing to report: neutral value.
	public static long getDataSizesFromStorage(ArrayList<JDataSizesFromStorage> destDataSizes, String dsPath, String hashKey, String hashPswd) {
		return 0;
	}

	// This machine's temporary folder.
	public static String GetWindowsTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	// The stand-in holds no backup sessions, so there is nothing to measure: it does nothing.
	public static void AFGetMaxStorageCapacity(List<String> sessionRelativeDirs, JDataStoreVolumeSize result) {
	}

	// Offers the oldest finished session at the job's backup destination that the job type has not
	// taken yet; with none the job's submit flag stays false.
	public static long CanArchiveJobBeSubmitted(JArchiveJob job) {
		List<JRestorePoint> sessions = BackupSessions.toArchive(job.getJobType(), job.getbackupDestination());
		if (!sessions.isEmpty()) {
			job.setsubmitArchive(true);
			job.setbackupSessionId(sessions.get(0).getSessionID());
			job.setbackupSessionPath(new File(job.getbackupDestination(), sessions.get(0).getPath()).getPath());
		}
		return 0;
	}

	// The job takes its node's session from the backup destination, so it is not offered again.
	public static long AFArchive(ArchiveJobScript jobScript) {
		try {
			BackupSessions.archived(jobScript.getUsJobType(), jobScript.getBackupDestinationPath(),
					jobScript.getPAFNodeList().get(0).getUlSessNum());
		} catch (IOException e) {
			return EngineHome.ERROR_ACCESS_DENIED;
		}
		JobTable.launched(jobScript.getUlShrMemID(), jobScript.getUsJobType(), false);
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long DeleteAllPendingFileCopyJobs(String id, String key, String key1, String domainname) throws WSJNIException {
		return 0;
	}

	public static long AFArchivePurge(ArchiveJobScript jobScript) {
		JobTable.launched(jobScript.getUlShrMemID(), jobScript.getUsJobType(), false);
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static String GetFileCopyCatalogPath(String id, long jobId) {
		return null;
	}

	// The engine's jobs end when launched, so none is ever running.
	public static boolean IsArchiveCatalogSyncJobRunning(String id) {
		return false;
	}

	// The engine's jobs end when launched, so none is ever running.
	public static boolean IsArchivePurgeJobRunning(String id) {
		return false;
	}

	// The engine's jobs end when launched, so none is ever running.
	public static boolean IsArchiveRestoreJobRunning(String id) {
		return false;
	}

	// The engine's jobs end when launched, so none is ever running.
	public static boolean IsArchiveJobRunning(String id) {
		return false;
	}

	// The engine's jobs end when launched, so none is ever running.
	public static boolean IsFileArchiveJobRunning(String id) {
		return false;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long AFSaveAdminAccount(Account account) {
		return 0;
	}

	// The stand-in holds no archived (file copy) data: neutral value.
	public static long AFReadAdminAccount(Account account) {
		return 0;
	}

	// No caller in the server reaches this call: it returns its neutral value.
	public static long DisableFileCopy(String id, String key, String key1, String domainname) throws WSJNIException {
		return 0;
	}

	// The stand-in holds no archived (file copy) data: neutral value.
	public static long CanArchiveSourceDeleteJobBeSubmitted(JArchiveJob job) {
		return 0;
	}

	// The stand-in holds no backup sessions, so there is nothing to report: neutral value.
	public static String GetRPSDatastoreHashKey(String dataStoreName, String pooledVmName) {
		return null;
	}

	public static long ArchiveOpenVolume(long hive, String volumeName) {
		return ArchiveCatalogs.openVolume(hive, volumeName);
	}

	public static long GetArchiveVolumeList(long hive, List<String> volumeList) {
		return ArchiveCatalogs.volumes(hive, volumeList);
	}

	public static long GetArchiveChildItemCount(long hive, String path, JRWLong childCount) {
		childCount.setValue(ArchiveCatalogs.count(hive, path));
		return 0;
	}

	public static long GetArchiveChildItems(long hive, String path, List<JArchiveCatalogDetail> itemList) {
		return ArchiveCatalogs.items(hive, path, 0, Long.MAX_VALUE, itemList);
	}

	public static long GetArchiveChildItemsEx(long hive, String path, long startIndex, long count, List<JArchiveCatalogDetail> itemList) {
		return ArchiveCatalogs.items(hive, path, startIndex, count, itemList);
	}

	public static long ArchiveCloseVolume(long hive) {
		return ArchiveCatalogs.close(hive);
	}

	public static long ArchiveCloseMachine(long hive) {
		return ArchiveCatalogs.close(hive);
	}

	// No tape backup agent is installed on this machine.
	public static boolean CheckASBUAgent() {
		return false;
	}

	// The nodes backed up under the given folder, one per sub-folder.
	public static BackupDataStoreD2D[] DataStoreGetNodeListByShareFolder(JNetConnInfo netConn) {
		File path = new File(netConn.getSzDir());
		return path.isDirectory() ? DataStoreTable.nodes(path, null) : new BackupDataStoreD2D[0];
	}

	// The stand-in holds no backup sessions, so there is nothing to report: neutral value.
	public static long GetSessionOsVer(String vm, JAgentOSInfo osver) {
		return 0;
	}

	// The catalog of a host under a catalog folder: RPSNativeFacadeImpl passes the catalog path,
	// its user and password, then the host name.
	public static void ArchiveOpenMachine(String vmName, String cvmName, String cvmUserName, String cvmPassword, ArchiveDestinationConfig config, JRWLong hive) {
		hive.setValue(ArchiveCatalogs.openMachine(vmName, cvmPassword));
	}

	// The stand-in holds no archived (file copy) data: neutral value.
	public static long validateEncryptionSettings(ArchiveJobScript jobScriptContent, JRWLong pdwErrorCode, JRWLong pdwSubErrorCode) throws WSJNIException {
		return 0;
	}

	// The number of finished sessions the job type has still to take from the job's backup destination.
	public static long AFGetArchiveJobInfoCount(JArchiveJob job, JRWLong count) {
		count.setValue(BackupSessions.toArchive(job.getJobType(), job.getbackupDestination()).size());
		return 0;
	}
}
