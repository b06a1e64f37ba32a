/*
 * Exposes the recovery point server's native library to Java as static methods, most of them
 * direct native declarations for data stores, jobs, catalogs, merges, archives, activity logs,
 * connections and settings. Many natives report status as a numeric result, and the Java wrappers
 * shown treat zero as success, with AFGetErrorMsg turning a non-zero result into text. A few Java
 * wrappers sit on top of private or public natives: they allocate the output lists or objects,
 * call the native, check its result, and convert the data into web-service types or null. Several
 * natives hand back a long handle, directly or through a JRWLong, that later calls take and that a
 * matching free, destroy, release or close call receives.
 */
package com.ca.arcflash.rps.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JDataStoreVolumeSize;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.jni.model.JFileComparator;
import com.ca.arcflash.rps.jni.model.JNodeInfoWithIntegral;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.exception.WSJNIServiceException;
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
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DateFormat;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.browse.File;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;
import com.ca.arcflash.webservice.data.browse.Folder;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no instance state: every member is static, so callers use the class directly.
 */
public class RPSWSJNI {
	/**
	 * Used only by browseFileFolderItemEx, which logs both native results and the requested
	 * maximum at info level.
	 */
	private static final Logger logger = Logger.getLogger(RPSWSJNI.class);
	
	/**
	 * Always throws, so a call never returns normally; the numeric code travels as its decimal
	 * string, so 5 becomes "5".
	 */
	private static void throwWSJNIException(String errorMessage, int errorCode) throws ServiceException { 
		throw new ServiceException(errorMessage, Integer.toString(errorCode));
	}
	
	/**
	 * Same shape as throwWSJNIException, but the thrown type is WSJNIServiceException, built from
	 * the same message and decimal-string code.
	 */
	private static void throwWSJNIExceptionEx(String errorMessage, int errorCode) throws WSJNIServiceException { 
		throw new WSJNIServiceException(errorMessage, Integer.toString(errorCode));
	}
    
	/**
	 * Neither method takes arguments or returns a value, so a failure cannot be seen through a
	 * result here.
	 */
	public static native void DataStoreInitialize();
	public static native void DataStoreUninitialize();
	/**
	 * Returns a long status, while the OnExistingPath and GetInfoFromDisk variants below return a
	 * DataStoreSettingInfo built by the native side.
	 */
	public static native long DataStoreAddInstance(DataStoreSettingInfo settingInfo);
	public static native DataStoreSettingInfo DataStoreAddInstanceOnExistingPath(DataStoreSettingInfo settingInfo);
	public static native DataStoreSettingInfo DataStoreGetInfoFromDisk(String dataStoreName, String userName, String password, String inPath);

	public static native long DataStoreCreateInstance(DataStoreSettingInfo settingInfo);
	
	public static native DataStoreSettingInfo DataStoreGetSettingFromExistingPath(DataStoreSettingInfo settingInfo);
	
	public static native long DataStoreModifyInstance(DataStoreSettingInfo settingInfo);
	
	public static native long DataStoreRemoveInstance(String dataStoreName, boolean forceToRemove);
	
	public static native long DataStoreStartInstance(String dataStoreName);
	
	public static native long DataStoreStopInstance(String dataStoreName);
	
	public static native DataStoreSettingInfo DataStoreGetInstance(String dataStoreName);
	
	public static native DataStoreSettingInfo[] DataStoreGetInstanceList();
	
	public static native DataStoreStatusListElem[] DataStoreGetStatusList();
	
	public static native DataStoreStatusListElem DataStoreGetInstanceStatus(String dataStoreName);
	
	public static native long DataStoreGetFreeMemory();
	
	public static native String DataStoreGetHashMachineConf();
	
	public static native void DataStoreUpdateDSPathStatus(String dataStoreName);
	
	
	public static native void AdjustCatalogScript(String jobScriptFolderPath);
	
	/**
	 * The throttling argument is typed Object, so any object compiles here and its real shape is
	 * left to the native side.
	 */
	public static native void OperateNetworkThrottling(String dataStoreName, Object throttling, String dataStoreID);
	
	public static native long SaveLogFromRPS(String fullPath, String logXml) throws WSJNIException;
	
	// save the job history in RPS server
	public static native long SaveJobHistoryFromRPS( String serverName, byte[] userData, int index, String dataStoreShareFolderName);

	//get control rps jobs handle 
	public static native long GetControlRPSJobHandle( long jobId, boolean isContollAll, ControlJobFilter controlJobFilter) throws WSJNIException;
	
	//control rps jobs
	public static native long ControlRPSJobs(long handle) throws WSJNIException;
	
	//free the control job handle 
	public static native void FreeControlRPSJobHandle(long handle) throws WSJNIException;
	
	/**
	 * RPSLoadPassword returns an array, RPSGenerateDataPassword returns a single string, and
	 * RPSSavePassword returns a long status for the given shared folder.
	 */
	public static native String[] RPSLoadPassword();
	public static native String RPSGenerateDataPassword();
	public static native long RPSSavePassword(String sharedDataFolder, String password);

	/**
	 * Fills the caller's target list instead of returning one, so the caller must pass a non-null
	 * list.
	 */
	public static native void PeekRPSCatalogJobQueue(List<String> target, String dataStoreName, long rpsQueue);
	
	public static native long AFReplicate(JReplicationJobScript jobScript);

	public static native int LogActivity(long resourceID, long jobID, String[] parameters);
	
	public static native String RPSEncryptString(String inputStr);
	
	public static native String RPSDecryptString(String encryptedStr);

	/**
	 * Writes the job ID into the caller's JRWLong and reports success as a boolean; the delegate's
	 * getJobID forwards here.
	 */
	public static native boolean GetRPSJobID(JRWLong jobId);
	
	/**
	 * Fills pJobMonitor from the long passed as bufferAddr. CreateRPSJobMonitor returns a long
	 * from a job ID, and ReleaseRPSJobMonitor takes a long address.
	 */
	public static native long GetRPSJobMonitor(long bufferAddr, JJobMonitor pJobMonitor);
	
	public static native void ReleaseRPSJobMonitor(long address);
	
	public static native long CreateRPSJobMonitor(long jobId);
	
	/**
	 * Converts a native result code into message text; browseFileFolderItemEx uses it to build the
	 * text of the exceptions it throws.
	 */
	public static native String AFGetErrorMsg(long result);

	public static native long AFCreateDir(String parentPath, String subDir);
	
	public static native long AFCreateAllDirs(String fullPath);
	
	public static native String GetRegRootPathByProduct();
	
	public static native int RPSCancelJob(long jobId);
	
	/**
	 * Private native behind browseFileFolderItemEx, which passes 0x2 for its file list and 0x1 for
	 * its folder list, always with an empty start string; entries are appended to list.
	 */
	private static native long BrowseFileFolderItemEx(String path, int type, int maxCount, String start,String hashKey, String hashPwd, ArrayList<JFileInfo> list);

	/**
	 * Makes both native calls before checking either result, so a folder-listing failure is
	 * reported only when the file listing returned 0. maxCount goes to each call separately, so up
	 * to maxCount files and up to maxCount folders can come back. Both lists are sorted by
	 * JFileComparator and then copied into File and Folder objects inside one FileFolderItem.
	 */
	public static FileFolderItem browseFileFolderItemEx(String path, String hashKey, String hashPwd, int maxCount)throws ServiceException{
		ArrayList<JFileInfo> JFileList=new ArrayList<JFileInfo>();
		ArrayList<JFileInfo> JFolderList = new ArrayList<JFileInfo>();
		long dwRet_file=BrowseFileFolderItemEx(path, 0x2, maxCount,"",hashKey, hashPwd, JFileList);
		long dwRet_folder=BrowseFileFolderItemEx(path, 0x1, maxCount,"",hashKey, hashPwd, JFolderList);
		
		logger.info("dwRet_file:"+dwRet_file);
		logger.info("dwRet_folder:"+dwRet_folder);
		logger.info("maxCount:"+maxCount);
		  
		// Result 0x05 maps to the access-denied error, and 0x103 maps to the no-content error,
		// which takes the message in an argument array instead of as its message. Any other
		// non-zero value becomes the generic get-folder failure.
		if(dwRet_file!=0){
			String msg=AFGetErrorMsg(dwRet_file);
			if(dwRet_file==0x05l){
				throw new ServiceException(msg, FlashServiceErrorCode.Browser_GetFolderFailed_Acess_Denied); 	
			}else if(dwRet_file==0x103L){
				throw new ServiceException(FlashServiceErrorCode.Browser_GetFolder_No_Content, new String[]{msg});
			}
			throw new ServiceException(msg,FlashServiceErrorCode.Browser_GetFolderFailed);
		}
		
		// Same mapping as for the file result, reached only when the file call returned 0.
		if(dwRet_folder!=0){
			String msg=AFGetErrorMsg(dwRet_folder);
			if(dwRet_folder==0x05l){
				throw new ServiceException(msg, FlashServiceErrorCode.Browser_GetFolderFailed_Acess_Denied); 	
			}else if(dwRet_folder==0x103L){
				throw new ServiceException(FlashServiceErrorCode.Browser_GetFolder_No_Content, new String[]{msg});
			}
			throw new ServiceException(msg,FlashServiceErrorCode.Browser_GetFolderFailed);
		}
		
		// One comparator instance serves both sorts; each list is sorted in place before
		// conversion, so the output arrays keep that order.
		JFileComparator compatator=new JFileComparator();
		Collections.sort(JFileList, compatator);
		Collections.sort(JFolderList, compatator);
	
		List<Folder> folderList=new LinkedList<Folder>();
		List<File> fileList=new LinkedList<File>();
		
		for (JFileInfo finfo : JFileList) {
			File fileItem=new File();
			fileItem.setPath(finfo.getStrPath());
			// The size joins two parts: the high part shifted left 32 bits, combined by OR with
			// the low part.
			fileItem.setSize(finfo.getNFileSizeLow() | (finfo.getNFileSizeHigh() << 32));
			
			// Native times are multiplied by 1000 because Date takes milliseconds, so they are
			// treated as seconds: a value of 60 becomes 60000 ms, one minute after the epoch.
			fileItem.setLastUpdateDate(new Date(finfo.getLastWriteDateTime()*1000l));
			fileItem.setCreationDate(new Date(finfo.getCreationDateTime()*1000l));
			fileItem.setName(finfo.getStrName());
			fileList.add(fileItem);
		}
		
		for (JFileInfo finfo : JFolderList) {
			// Folders get no size; only the name, both dates and the path are copied.
			Folder folder=new Folder();
			folder.setName(finfo.getStrName());
			folder.setLastUpdateDate(new Date(finfo.getLastWriteDateTime()*1000l));
			folder.setCreationDate(new Date(finfo.getCreationDateTime()*1000l));
			folder.setPath(finfo.getStrPath());
			folderList.add(folder);
		}
	 
		
		FileFolderItem result=new FileFolderItem();
		// toArray with a zero-length array returns arrays sized to the lists, so an empty
		// directory gives empty, non-null files and folders arrays.
		result.setFiles(fileList.toArray(new File[0]));
		result.setFolders(folderList.toArray(new Folder[0]));
		
		return result;
	}
	
	/**
	 * Private native overload, told apart from the public method below by its leading list
	 * parameter, which it fills with results.
	 */
	private static native long BrowseVolumeInforamtion(ArrayList<String> list, boolean includeCifs, String path);
	
	/**
	 * Returns only the first entry the native adds. It returns null when the native result is
	 * non-zero, and also when the native reports 0 but leaves the list empty.
	 */
	public static String BrowseVolumeInforamtion(boolean includeCifs, String path){
		String result=null;
		ArrayList<String> list = new ArrayList<String>();
		long ret=BrowseVolumeInforamtion(list, includeCifs, path);
		if(ret==0&&list.size()>0){
			result=list.get(0);
		}
		return result;
	}
	/**
	 * RPSLogActivity and RPSLogActivityDetail2 write activity-log entries from a parameter array.
	 * RPSGetLogActivity takes a start index and a count (the delegate's offset and maxCount) and
	 * fills logResult.
	 */
	public static native int RPSLogActivity(long logCateg, long jobNo, long resourceID, String[] param, String vmName);
	public static native int RPSLogActivityDetail2(JActLogDetails actDetail, long resourceID, String[] param);
	public static native int RPSGetLogActivity(long jobNo, String vmName, int statCount, int count, JActivityLogResult logResult);
	public static native String RPSDecryptStringWithEarlyVersion(String inputStr);
	public static native String RPSEcryptStringWithEarlyVersion(String inputStr);
	
	/**
	 * The connection natives act on a JNetConnInfo destination; AFRetrieveConnections fills the
	 * given list and returns a long status.
	 */
	public static native long AFCutConnection(JNetConnInfo pDest, boolean forceClose);
	public static native long AFCreateConnection(JNetConnInfo pDest);
	 
	public static native long AFRetrieveConnections(ArrayList<JNetConnInfo> paths);
	
	public static native int validate(String username, String domain, String password);
	
	/**
	 * Fills info with JFileInfo entries and returns a long result for the destination.
	 */
	public static native long AFCheckFolderAccess(JNetConnInfo pDest, ArrayList<JFileInfo> info);

	public static native boolean RPSCheckNewSessionsToReplicate(String inPath, String tempDir, String privKeyPath);

	public static native long AFGetPathMaxLength();
	
	// Client Job Queue Apis
	public static native long RPSCreateClientJobSharedQueue();
	/**
	 * Takes the handle returned by RPSCreateClientJobSharedQueue, which
	 * RPSDestroyClientJobSharedQueue also receives; the wait reports through a boolean and fills
	 * jobInfo.
	 */
	public static native boolean RPSWaitForNewClientJobArrival(long handle, JRPSJobInfo jobInfo);
	public static native void RPSDestroyClientJobSharedQueue(long handle);

	public static native long getActiveJobs(List<JJobContext> paths);
	
	public static native long startService(String serviceName);
	
	/**
	 * The merge monitor natives below (create, get, release) are all keyed by the job ID, not by a
	 * returned handle, unlike the RPS job monitor natives.
	 */
	public static native long startMerge(MergeJobScript jobScript, String snapshotDir);
	
	public static native long stopMerge(long jobId);
	
	public static native long getMergeJobMonitor(long jobId, MergeJobMonitor monitor);
	
	public static native long createMergeJobMonitor(long jobId);
	
	public static native long releaseMergeJobMonitor(long jobId);
	
	public static native long isMergeJobAvailable(int nResumeCount, String dataStoreName, String dataStoreUserName, String dsPswd, String neutralDirSuffix, String bkSessionPswdForRecoverZMergerQueue);

	/**
	 * needExtRTGInfo, skippedDiskSession and purgeCatalogSession are ints, not booleans, and are
	 * passed through as given.
	 */
	public static native long RPSIIsMergeJobAvailableEx(String dataStoreName, int nResumeCount, int needExtRTGInfo, int skippedDiskSession, int purgeCatalogSession,
			String vendorName, String dataStoreUserName, String dataStoreUserDomain, String dataStorePswd);
	
	public static native long AFIRetrieveMergeJM(List<JMergeActiveJob> jobs);

	/**
	 * Writes the session number into the caller's JRWLong alongside the long result.
	 */
	public static native long AFCGRTSkipDisk(String volName, JRWLong sessionNumber);

	public static native boolean RPSSendClientJobRunCmdOnJobArrival(JRPSJobInfo jobInfo);
	public static native boolean RPSSendClientJobStopCmdOnJobArrival(JRPSJobInfo jobInfo, int stopJobType);

	public static native int updateRPSJobHistory(JJobHistory jobHistory);
	
	public static native String getRPSServerSID();
	
	public static native int markRPSJobEnd(long jobScriptContentHashKey, long jobEndTime);
	
	/**
	 * The sync-path natives fill the caller's ArrayList with path strings and return a long
	 * status.
	 */
	public static native long getActivityLogPaths4Sync(int flags, String destPath, ArrayList<String> paths);
	
	public static native long getActivityLogPaths4FullSync(int flags, String destPath, ArrayList<String> paths);
	
	public static native long getJobHistoryPaths4IncrementalSync(ArrayList<String> paths);

	public static native long getJobHistoryPaths4FullSync(ArrayList<String> paths);
	
	public static native int getJobHistory(long flags, long destPath, JJobHistoryFilterCol cols, JJobHistoryResult res);
	
	public static native BackupDataStoreD2D[] DataStoreGetNodeList(String dataStoreName);
	
	public static native int addMissedRPSJobHistory(JJobHistory jobHistory);
	
	public static native long launchCatalogEx(CatalogJobContext jobScript);

	public static native long RPSSaveJS4FSOndemand(String dataStoreUUID, String bkVMIdentification, String providerVMName, String bkSessionPswd, long recoverPointID,
			String fullDestination, long bWriteAdd, String dataStoreShareFolderName);
	public static native long moveCatalogJobScript(long jobKey, String uuid, long queue, String userName, String password);

	public static native long rpsQueryJobQueue(long bk, String uuid, JCatalogJobScriptInfo info, boolean failedOnly, String sessionPswd);

	public static native long isCatalogAvailable(long bk, String bkSessionPswd, String spare);
	
	public static native long rpsRepNetworkThrottling(long mtThread, String strMsg, List<DailyScheduleDetailItem> dday);
	
	public static native long rpsXVerifyDestUser(String user, String password, String path);
	
	public static native long RPSGetNetworkPathForMappedDrive(String mappedDrive, List<NetworkPath> list);
	
	public static native long getFilePaths4Sync(long flags, long fileGroupInfo, long ruleverifyfilterreg, String destPath, ArrayList<String> paths);
	
	public static native int GetCatalogStatus(String datastoreUUID);

	public static native int getCatalogStatusEx(RpsCatalogJobQueryItem catalogJobScriptPath, String datastoreUUID);
	
	public static native long DataStoreGetDedupeRequiredMinMemSize(String capacityGB);
	
	public static native String DataStoreGetNewDSSharedName(String shareName);
	
	public static native int getDateTimeFormat(DateFormat dateFormat);
	
	public static native int AFIRemoveCatalogJS(long jobKey, String strJobScriptPath, String uuid);
	
	public static native int GetProtectionInformation(String recoverySrvName, String recoverySrvUser, String recoverySrvPswd, 
			String destPath, List<JProtectionInfo> jobInfo);
	
	public static native int GetRecoveryPoint(String recoverySrvName, String recoverySrvUser, String recoverySrvPswd, 
			String destPath, String hashKey, String hashPwd, List<JRestorePoint> ds, boolean latestOneOnly);
	
	public static native int ASBUGetRecoveryPoint(String hashKey,String hashPwd, String destPath, List<JRestorePoint> ds, boolean latestOneOnly);
	
	public static native int AFGetSystemInfo(JSystemInfo info);
	
	/**
	 * Returns the filled JSystemInfo only when AFGetSystemInfo returns 0; any other result gives
	 * null, so callers must check for null.
	 */
	public static JSystemInfo getSystemInfo(){
		JSystemInfo info=new JSystemInfo();
		int ret=AFGetSystemInfo(info);
		if(ret==0){
			return info;
		}
		return null;
	}
	
	public static native long AFCheckDirPathValid(JNetConnInfo conn);
	
	public static native long PurgeDataStore(JDeleteNodesJobScript jobScript);
	
	public static native long GetNodesIntegrityInDataStore(List<JNodeInfoWithIntegral> nodes);
	
	public static native int getSwitchIntFromFile(String configFile, String group, int defaultReturn, String name);
	
	public static native int getSwitchIntFromReg(String configFile, int defaultReturn, String name);
	
	public static native String getSwitchStringFromFile(String configFile, String group, String defaultReturn, String name);
	
	public static native String getSwitchStringFromReg(String configFile, String defaultReturn, String name);
	
	public static native boolean DataStoreVerifyPathValidFreeSpace(String path, String username, String password, long size);
	
	public static native boolean RPSValidateSessPasswordByHash(String bkSessionPswd, String bkSessionPswd2);
	
	public static native long RPSEnumBackupDestinations(JNetConnInfo netConn, List<String> paths);

	public static native long isMergeJobAvailableExt(JMergeData mergeData);
	
	public static native int[] getLastArchiveToTapeSession(String vm, String userID, String dataStoreShareFolderName, String purgeFlag);
	
	public static native boolean RPSIsASBUJobExisted(String destnationPath);
	public static native boolean RPSAFIsPathUnderDatastore(String destnationPath);
	
	public static native boolean generateBackupInfoDB(String vm, String userID, String dataStoreShareFolderName);

	/**
	 * Fills destDataSizes in place and returns a long status.
	 */
	public static native long getDataSizesFromStorage(ArrayList<JDataSizesFromStorage> destDataSizes,
			String dsPath, String hashKey, String hashPswd);

	public static native String GetWindowsTempDir();
	
	/**
	 * Returns nothing; its results go into the supplied JDataStoreVolumeSize.
	 */
	public static native void AFGetMaxStorageCapacity(List<String> sessionRelativeDirs, JDataStoreVolumeSize result);
	
	public static native long CanArchiveJobBeSubmitted(JArchiveJob job);
	
	public static native long AFArchive(ArchiveJobScript jobScript);
	
	/**
	 * One of the few natives here that declares WSJNIException, so callers must handle that
	 * checked exception.
	 */
	public static native long DeleteAllPendingFileCopyJobs(String id, String key, String key1, String domainname) throws WSJNIException;

	public static native long AFArchivePurge(ArchiveJobScript jobScript);
	
	public static native String GetFileCopyCatalogPath(String id, long jobId);
	
	public static native boolean IsArchiveCatalogSyncJobRunning(String id);
	
	public static native boolean IsArchivePurgeJobRunning(String id);
	
	public static native boolean IsArchiveRestoreJobRunning(String id);
	
	public static native boolean IsArchiveJobRunning(String id);
	
	public static native boolean IsFileArchiveJobRunning(String id);
	
	public static native long AFSaveAdminAccount(Account account);
	
	public static native long AFReadAdminAccount(Account account);
	
	public static native long DisableFileCopy(String id, String key, String key1, String domainname) throws WSJNIException;

	public static native long CanArchiveSourceDeleteJobBeSubmitted(JArchiveJob job);
	
	public static native String GetRPSDatastoreHashKey(String dataStoreName, String pooledVmName);
	
	public static native long ArchiveOpenVolume(long hive, String volumeName);
	
	public static native long GetArchiveVolumeList(long hive, List<String> volumeList);
	
	public static native long GetArchiveChildItemCount(long hive, String path, JRWLong childCount);
	
	public static native long GetArchiveChildItems(long hive, String path, List<JArchiveCatalogDetail> itemList);
	
	/**
	 * Paged form of GetArchiveChildItems, taking a start index and a count;
	 * GetArchiveChildItemCount above reports the total through a JRWLong.
	 */
	public static native long GetArchiveChildItemsEx(long hive, String path, long startIndex, long count, List<JArchiveCatalogDetail> itemList);
	
	public static native long ArchiveCloseVolume(long hive);
	
	public static native long ArchiveCloseMachine(long hive);
	
	public static native boolean CheckASBUAgent();
	
	public static native BackupDataStoreD2D[] DataStoreGetNodeListByShareFolder(JNetConnInfo netConn);
	
	public static native long GetSessionOsVer(String vm, JAgentOSInfo osver);
	
	/**
	 * Writes the hive value into the JRWLong. ArchiveOpenVolume, the GetArchive item natives,
	 * ArchiveCloseVolume and ArchiveCloseMachine all take that long as their first argument.
	 */
	public static native void ArchiveOpenMachine(String vmName, String cvmName, String cvmUserName, String cvmPassword, ArchiveDestinationConfig config, JRWLong hive);
	
	/**
	 * Besides its long return, writes an error code and a sub-error code into the two JRWLong
	 * outputs.
	 */
	public static native long validateEncryptionSettings(ArchiveJobScript jobScriptContent, JRWLong pdwErrorCode, JRWLong pdwSubErrorCode) throws WSJNIException;
	
	/**
	 * Writes the count into the JRWLong and returns a long status.
	 */
	public static native long AFGetArchiveJobInfoCount(JArchiveJob job, JRWLong count);
	
}
