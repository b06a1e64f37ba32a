/*
 * An interface extending BaseNativeFacade that puts the RPS-side operations behind one type. It
 * covers job control, passwords and encryption, data store instances, merge, replication, catalog
 * jobs, file copy, archive browsing and activity logs. It declares no implementation. Several
 * groups work through handles: one call returns a long, and later calls in the same group take
 * that long, ending with a free, release, destroy or close call. Methods report results as long or
 * int codes, as booleans or as returned objects. Some also declare a checked ServiceException or
 * Throwable, which callers must handle.
 */
package com.ca.arcflash.rps.jni;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JDataStoreVolumeSize;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.jni.model.JMergeJobScript;
import com.ca.arcflash.rps.jni.model.JNodeInfoWithIntegral;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.ds.DataSizesFromStorage;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.service.BaseNativeFacade;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActLogDetails;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JAgentOSInfo;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.service.jni.model.JMergeData;
import com.ca.arcflash.service.jni.model.MergeJobScript;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;

import java.util.ArrayList;
import java.util.List;

public interface RPSNativeFacade extends BaseNativeFacade {

	long SaveLogFromRPS(String usr, String log) throws ServiceException;
	
	/**
	 * GetControlRPSJobHandle returns a long that ControlRPSJobs and FreeControlRPSJobHandle take
	 * back as hControlHandle. The filter and ctrlMask are fixed when the handle is obtained, and
	 * the create flag chooses whether a missing handle is created.
	 */
	long    GetControlRPSJobHandle(long ctrlMask, boolean bCreateIfNotExist, ControlJobFilter filter);
	
	long    ControlRPSJobs(long hControlHandle);
	
	void    FreeControlRPSJobHandle(long hControlHandle);

	
	/**
	 * rpsLoadPassword returns an array, while rpsSavePassword takes the data and recovery
	 * passwords as two separate strings and returns a long code.
	 */
	String[] rpsLoadPassword();
	
	String  rpsGenerateDataPassword();
	
	long  rpsSavePassword(String dataPasswd, String recPasswd);
	
	/**
	 * Returns nothing; the caller supplies the list of protected nodes and the data store UUID.
	 */
	void PeekRPSCatalogJobQueue(List<String> protectedList, String datastoreUUID, long Unuse);
	
	long   merge(JMergeJobScript jobScript);
	
	long   replicate(JReplicationJobScript jobScript);

	/**
	 * Adding an instance returns a long code, while adding on an existing path returns the
	 * resulting settings object. Start, stop, modify and remove all address an instance by its
	 * UUID string.
	 */
	long DataStoreAddInstance(DataStoreSettingInfo settingInfo);
    
    DataStoreSettingInfo DataStoreAddInstanceOnExistingPath(DataStoreSettingInfo settingInfo);

	DataStoreSettingInfo DataStoreGetInfoFromDisk(String DsSiveStorePath, String userName, String passWord, String domain);

    long DataStoreModifyInstance(DataStoreSettingInfo settingInfo);
 
    long DataStoreRemoveInstance(String datastore_UUID, boolean bDeleteData);
    
    long DataStoreStartInstance(String datastore_UUID);
   
    long DataStoreStopInstance(String datastore_UUID);
  
    DataStoreStatusListElem[] DataStoreGetStatusList();
   
    long DataStoreGetFreeMemory();
   
    DataStoreStatusListElem DataStoreGetInstanceStatus(String datastore_UUID);
  
    DataStoreSettingInfo[] DataStoreGetInstance(String datastoreSID_name);
   
    String DataStoreGetHashMachineConf();

    void DataStoreUpdateDSPathStatus(String dataStorePath);

    String encrypt(String plain);

    String decrypt(String cipher);

    long getPathMaxLength();

    void addRPSLogActivity(long d2dLogType, long dwMsgType, long nJobID, String[] arrParam, String pszMsg);

    /**
     * Overrides a declaration from a supertype, so callers of BaseNativeFacade reach this same
     * method.
     */
    @Override
    JActivityLogResult getRPSJobActivityLogs(long jobID, String nodeID , int logFlag, int logType);

    String getRegRootPathByProduct();

    /**
     * This encrypt/decrypt pair is separate from encrypt and decrypt above, and callers pick
     * whichever matches how the value was stored.
     */
    String decryptWithEarlyVersion(String src);

    String encryptWithEarlyVersion(String plain);
    
    /**
     * Declared to throw Throwable, so any caller must catch or propagate Throwable, not only
     * ServiceException.
     */
    long rpsCancelJob(long jobId) throws Throwable;

    boolean rpsCheckNewSessionsToReplicate(String datastoreSID, String nodeUUID, String sessionID);

    void rpsDestroyClientJobSharedQueue(long hQueue);

    /**
     * rpsCreateClientJobSharedQueue returns a queue handle that rpsWaitForNewClientJobArrival
     * takes along with a caller-supplied JRPSJobInfo. rpsDestroyClientJobSharedQueue takes the
     * same handle.
     */
    boolean rpsWaitForNewClientJobArrival(long hQueue, JRPSJobInfo pJob);

    boolean rpsSendClientJobRunCmdOnJobArrival(JRPSJobInfo jobInfo);

    boolean rpsSendClientJobStopCmdOnJobArrival(JRPSJobInfo jobInfo, int reason);

    long   rpsCreateClientJobSharedQueue();
    
    long getRPSActiveJobs(List<JJobContext> jobCtx);
    
    long startMerge(MergeJobScript script) throws ServiceException;
    
    long stopMerge(long mergeJobId) throws ServiceException;
    
    /**
     * createMergeJobMonitor turns a merge job id into a handle. getMergeJobMonitor takes a
     * MergeJobMonitor together with that handle and returns a MergeJobMonitor, and
     * releaseMergeJobMonitor takes the handle back.
     */
    MergeJobMonitor getMergeJobMonitor(MergeJobMonitor mergeJobMonitor,long handle);
    
    long createMergeJobMonitor(long mergeJobId);
    
    long releaseMergeJobMonitor(long handle);
    
    boolean isMergeJobAvailable(int mergeType,String protectPlan,String protectVm,String lastSessionUUID,String destDataStore,String dstSession);
    
    /**
     * This overload adds the protected VM, a start, an end and a batch number to the fields of
     * isMergeJobAvailable. The second overload further down takes one JMergeData instead.
     */
    boolean isMergeJobAvailableEx(String protectVm,int start,int end,int batch,int mergeType,String protectPlan,String lastSessionUUID,String destDataStore,String destSession);

    List<JMergeActiveJob> getActiveMergeJobInfo();
    
    long createConnection(String address, String userID, String password) throws ServiceException;

	long updateRPSJobHistory(JJobHistory history);

	boolean markRPSJobEnd(long jobID, long ret);

	BackupDataStoreD2D[] DataStoreGetNodeList(String datastoreUUID) throws ServiceException;

    /**
     * Catalog jobs are launched, saved, moved, checked and removed by job id plus protected VM or
     * plan identifiers. Most of these calls return a long code, while removeCatalogJS returns an
     * int.
     */
    long launchCatalogJob(long jobType, long jobId, String protectedVMUUID,
            String planUUID, String sourceSessPath, String destCatalogPath,
            String userName);

    long RPSSaveJS4FSOndemand(String jobScript, String sessionPath,
            String rpsHost, String cataPath, long jobId,
            String username, long retryCount, String folderUUID
            );

    long moveCatalogJobScript(long oldJobID, String protectVmUUID,
            long newInstanceID, String rpsHostName, String oldInstanceUUID,
            String sSession, String destCatalogPath);

    long isCatalogAvailable(long retryCount, String protecedVM,
            String datastoreSid);

    /**
     * The bandwidth applies together with the per-day schedule items for one node UUID.
     */
    long rpsRepNetworkThrottling(long bandatWidth, String nodeUUID,
            List<DailyScheduleDetailItem> scheduleItems);

    List<NetworkPath> getNetworkPathForMappedDrive(String pathOnNetwork) throws ServiceException;

	long DataStoreGetDedupeRequiredMinMemSize(String dsUUID);

    int GetCatalogStatusForSession(RpsCatalogJobQueryItem destPath, String sourceDir);

    String DataStoreGetNewDSSharedName(String ds);
    
    int removeCatalogJS(long oldJobID, String rpsPlanUUID, String protectedVM);

	int RPSLogActivityDetail2(JActLogDetails jActLogDetails, long jobId, String[] args);

	boolean DataStoreVerifyPathValidFreeSpace(String path, String userName,
			String password, long size);

	boolean validateSessPasswordByHash(String sessUUID, String encFlag);

	List<String> RPSEnumBackupDestinations(ConnectionInfo connectionInfo);

	long PurgeDataStore(JDeleteNodesJobScript delNodeScript);

	/**
	 * The caller-supplied node list is passed with the data store id and credentials, and the call
	 * returns a long code.
	 */
	long GetNodesIntegrityInDataStore(List<JNodeInfoWithIntegral> nodeList, String datastoreHid, String userName,String password);
	
	boolean isMergeJobAvailableEx(JMergeData mergeJob);

	boolean isASBUJobExisted(ConnectionInfo connectionInfo);
    
	boolean isPathUnderDatastore(ConnectionInfo connectionInfo);

    boolean generateBackupInfoDB(String BackupDstDir, String nodeUUID, String sUUIDList);

    /**
     * Credentials are passed as separate strings, and the datastore flag tells the call whether
     * dsPath points at a data store.
     */
    ArrayList<DataSizesFromStorage> getDataSizesFromStorage(String dsPath, boolean datastore, String datastoreUsr, String datastorePwd) throws ServiceException;

    String getWindowsTempDir();
    
    JDataStoreVolumeSize getMaxStorageCapacity(List<String> archiveCmds) throws ServiceException;

	/**
	 * Submission check, archive and purge are all declared to throw Throwable.
	 */
	long CanArchiveJobBeSubmitted(JArchiveJob archivePlan) throws Throwable;

	long archive(ArchiveJobScript jobScript) throws Throwable;

	long purge(ArchiveJobScript jobScript) throws Throwable;

	long deleteAllPendingFileCopyJobs(String nodeUUID, String sessionID, String userName, String password) throws ServiceException;

	String getFileCopyCatalogPath(String destCatalogPath, long destJobID);

    boolean IsArchiveCatalogSyncJobRunning(String destCatalogPath);

    boolean IsArchivePurgeJobRunning(String destCatalogPath);

    boolean IsArchiveRestoreJobRunning(String destCatalogPath);

    boolean IsArchiveJobRunning(String destCatalogPath);

    boolean IsFileArchiveJobRunning(String destCatalogPath);

	String GetRPSDatastoreHashKey(String dataStoreName, String username,
			String password, String domain);

	/**
	 * Browsing runs in nested handles. ArchiveOpenMachine returns a machine handle used by
	 * ArchiveOpenVolume and GetArchiveVolumeList. ArchiveOpenVolume returns a volume handle used
	 * by the child-item calls. ArchiveCloseVolume and ArchiveCloseMachine each take one of these
	 * handles.
	 */
	long ArchiveOpenMachine(String hashKey, String dataStoreName,
			String nodeName, String archiveJobID, ArchiveDestinationConfig destinationConfig);

	long ArchiveOpenVolume(long archiveMachineHandle, String volumeName);

	List<String> GetArchiveVolumeList(long machineHandle);

	long GetArchiveChildItemCount(long volumeHandle, String parentPath);

	List<JArchiveCatalogDetail> GetArchiveChildItems(long volumeHandle,
			String parentFolderPath);

	/**
	 * The paged variant reads childCount items starting at startChild. GetArchiveChildItemCount
	 * gives the total, so a caller can step startChild up to it.
	 */
	List<JArchiveCatalogDetail> GetArchiveChildItemsEx(long volumeHandle,
			String parentFolderPath, long startChild, long childCount);

	long ArchiveCloseVolume(long volumeHandle);

	long ArchiveCloseMachine(long machineHandle);

	boolean isASBUAgentInstalled();

	/**
	 * Returns an int array, not an object, for the last archive-to-tape session of the given node
	 * and device.
	 */
	int[] getLastArchiveToTapeSession(String hbbuNodeUUID, String libraryDeviceName, String mediaPassword, String destSession);

    BackupDataStoreD2D[] dataStoreGetNodeListByShareFolder(ConnectionInfo connectionInfo) throws ServiceException;

	long GetSessionOsVer(ConnectionInfo connectionInfo, JAgentOSInfo osInfo);

	//Validate Encryption Settings
	ArrayList validateEncryptionSettings(ArchiveJobScript arcJobScript) throws ServiceException;
	
	long AFGetArchiveJobInfoCount(JArchiveJob archiveJob);
	
}
