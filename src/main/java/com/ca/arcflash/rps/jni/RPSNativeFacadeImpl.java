/*
 * Exposes the RPS native library to the web service layer by implementing RPSNativeFacade over the
 * static methods of RPSWSJNI. Most methods pass their arguments straight to one native call, log
 * around it and return the native status. Others hand the native side an empty list or a JRWLong
 * holder to fill and return that instead. Methods that read a remote destination share one
 * sequence: take the per-path lock from RemoteFolderConnCache, open a connection with the
 * inherited createConnection, make the native call, call disconnectRemotePath, and unlock in a
 * finally block. Native failures are handled in different ways, so callers must check each
 * method's contract: some throw ServiceException, some return -1, false or an empty string, and
 * some only log.
 */
package com.ca.arcflash.rps.jni;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JDataStoreVolumeSize;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.jni.model.JMergeJobScript;
import com.ca.arcflash.rps.jni.model.JNodeInfoWithIntegral;
import com.ca.arcflash.rps.jni.model.JRPSCatalogJobContext;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.ds.DataSizesFromStorage;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.BaseNativeFacadeImpl;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.RemoteFolderConnCache;
import com.ca.arcflash.service.jni.CommonJNIProxy;
import com.ca.arcflash.service.jni.ICommonWSJNIDelegate;
import com.ca.arcflash.service.jni.WSJNIException;
import com.ca.arcflash.service.jni.model.JActLogDetails;
import com.ca.arcflash.service.jni.model.JAgentOSInfo;
import com.ca.arcflash.service.jni.model.JDataSizesFromStorage;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.service.jni.model.JMergeData;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.service.jni.model.MergeJobScript;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

public class RPSNativeFacadeImpl extends BaseNativeFacadeImpl implements RPSNativeFacade{

	private static Logger logger = Logger.getLogger(RPSNativeFacadeImpl.class);
	
	/**
	 * Sets the two delegate fields inherited from BaseNativeFacadeImpl. commonDelegate becomes a
	 * CommonJNIProxy of type RPSWSJNI, so shared base-class calls go to the RPS native library,
	 * and delegate becomes a fresh RPSWSJNIDelegate.
	 */
	public RPSNativeFacadeImpl() {
		commonDelegate=(ICommonWSJNIDelegate) CommonJNIProxy.newInstance(CommonJNIProxy.JNIType.RPSWSJNI,ICommonWSJNIDelegate.class);
		delegate=new RPSWSJNIDelegate();		
	}
	
	/**
	 * On success the native result is passed through unchanged. A WSJNIException loses its detail:
	 * only its message is logged, and the caller receives a ServiceException carrying the generic
	 * Common_ErrorOccursInService code.
	 */
	public long SaveLogFromRPS(String buffer, String szVMUUID) throws ServiceException{
		try {
			return RPSWSJNI.SaveLogFromRPS(buffer, szVMUUID);
		} catch (WSJNIException e) {
			logger.error(e.getMessage());
			throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	/**
	 * A WSJNIException is logged and turned into -1 rather than thrown, so callers must treat -1
	 * as "no handle" before passing the value on.
	 */
	public long GetControlRPSJobHandle(long flag, boolean async, ControlJobFilter filter){
		try {
			return RPSWSJNI.GetControlRPSJobHandle(flag, async, filter);
		} catch (WSJNIException e) {
			logger.error(e.getMessage());
			return -1;
		}
	}
	
	/**
	 * Returns -1 on WSJNIException, as GetControlRPSJobHandle does, so a native failure and a
	 * native result of -1 look the same to the caller.
	 */
	public long ControlRPSJobs(long handle){
		try {
			return RPSWSJNI.ControlRPSJobs(handle);
		} catch (WSJNIException e) {
			logger.error(e.getMessage());
			return -1;
		}
	}
	
	/**
	 * A failed release is logged and swallowed, and nothing reports it to the caller.
	 */
	public void FreeControlRPSJobHandle(long handle){
		try {
			RPSWSJNI.FreeControlRPSJobHandle(handle);
		} catch (WSJNIException e) {
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * The password array is returned exactly as the native side built it. Nothing catches
	 * exceptions here, and the debug line deliberately leaves the values out of the log.
	 */
	public String[] rpsLoadPassword() {
		
		String[] rpsPasswords = RPSWSJNI.RPSLoadPassword();
		
		logger.debug("RPS user password and data password loaded.");
		
		return rpsPasswords;
	}
	
	/**
	 * The generated value is never logged, only the fact that generation happened.
	 */
	public String rpsGenerateDataPassword() {
		
		String dataPassword = RPSWSJNI.RPSGenerateDataPassword();
		
		logger.debug("RPS data password generated");
		
		return dataPassword;
	}
	
	/**
	 * The returned value is the raw native status, and it is logged at debug level without the
	 * passwords.
	 */
	public long  rpsSavePassword(String userPassword, String dataPassword) {

		long ret = RPSWSJNI.RPSSavePassword(userPassword, dataPassword);
		
		logger.debug("RPS user password and data password saved. ret = " + ret);
		
		return ret;
	}
	
	/**
	 * activeJobs is filled in place by the native call. Any Exception is logged with its stack
	 * trace and swallowed, so on failure the list may be untouched or only partly filled.
	 */
	public void PeekRPSCatalogJobQueue(List<String> activeJobs, String d2dName, long queueType) {
		try {
			RPSWSJNI.PeekRPSCatalogJobQueue(activeJobs, d2dName, queueType);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	public long merge(JMergeJobScript mergeJobScript) {
	
		return 0;
	}
	
	public long replicate(JReplicationJobScript jobScript) {
		
		logger.debug("replicate(JReplicationJobScript) - start");
		
		// The guard means jobScript.toString() is only built when debug logging is on; the script
		// object is still dereferenced there, so it must be non-null for debug runs.
		if (logger.isDebugEnabled()) {
			logger.debug(jobScript.toString());
		}
		
		long ret = RPSWSJNI.AFReplicate(jobScript);
		
		logger.debug("replicate(JReplicationJobScript) - end. ret = " + ret);
		
		return ret;
	}
	
	/**
	 * storeSettings must be non-null, because its name is read for the log line before the native
	 * call runs.
	 */
	public long DataStoreAddInstance(DataStoreSettingInfo storeSettings) {
		logger.info("RPSNativeFacadeImpl.DataStoreAddInstance(" + storeSettings.getDatastore_name() + ") - start");
		long ret = RPSWSJNI.DataStoreAddInstance(storeSettings);
		logger.info("RPSNativeFacadeImpl.DataStoreAddInstance(" + storeSettings.getDatastore_name() + ") - ene.ret = " + ret);
		return ret;
	}
	
	/**
	 * The returned settings object is the one the native side produced, not the argument passed
	 * in.
	 */
	public DataStoreSettingInfo DataStoreAddInstanceOnExistingPath(DataStoreSettingInfo storeSettings) {
		logger.debug("RPSNativeFacadeImpl.DataStoreAddInstanceOnExistingPath() - start");
		
		DataStoreSettingInfo dataStoreSettingInfo = RPSWSJNI.DataStoreAddInstanceOnExistingPath(storeSettings);
		
		logger.debug("RPSNativeFacadeImpl.DataStoreAddInstanceOnExistingPath() - end");
		return dataStoreSettingInfo;
	}
	
	/**
	 * All four credentials go to the native side unchanged; the returned settings may be null if
	 * the native side finds nothing.
	 */
	public DataStoreSettingInfo DataStoreGetInfoFromDisk(String strPath,String strUser,String strPassword,String strDataStorePassword) {
		logger.info("RPSNativeFacadeImpl.DataStoreGetInfoFromDisk() - start");
		DataStoreSettingInfo dsinfo =RPSWSJNI.DataStoreGetInfoFromDisk(strPath,strUser,strPassword,strDataStorePassword);
		logger.info("RPSNativeFacadeImpl.DataStoreGetInfoFromDisk() - end");
		return dsinfo;
	}
	
	public long DataStoreModifyInstance(DataStoreSettingInfo storeSettings) {
		logger.info("RPSNativeFacadeImpl.DataStoreModifyInstance(" + storeSettings.getDatastore_name() + ") - start");
		long ret = RPSWSJNI.DataStoreModifyInstance(storeSettings);
		logger.info("RPSNativeFacadeImpl.DataStoreModifyInstance(" + storeSettings.getDatastore_name() + ") - end.ret = " + ret);
		return ret;
	}
	
	/**
	 * forceDelete is passed through as is; whether removal is forced is decided entirely by the
	 * native side.
	 */
	public long DataStoreRemoveInstance(String storeName, boolean forceDelete) {
		logger.info("RPSNativeFacadeImpl.DataStoreRemoveInstance(" + storeName + ") - start");
		long ret = RPSWSJNI.DataStoreRemoveInstance(storeName, forceDelete);
		logger.info("RPSNativeFacadeImpl.DataStoreRemoveInstance(" + storeName + ") - ene.ret = " + ret);
		return ret;
	}
	
	public long DataStoreStartInstance(String storeName) {
		logger.info("RPSNativeFacadeImpl.DataStoreStartInstance(" + storeName + ") - start");
		long ret = RPSWSJNI.DataStoreStartInstance(storeName);
		logger.info("RPSNativeFacadeImpl.DataStoreStartInstance(" + storeName + ") - ene.ret = " + ret);
		return ret;
	}
	
	public long DataStoreStopInstance(String storeName) {
		logger.info("RPSNativeFacadeImpl.DataStoreStopInstance(" + storeName + ") - start");
		long ret = RPSWSJNI.DataStoreStopInstance(storeName);
		logger.info("RPSNativeFacadeImpl.DataStoreStopInstance(" + storeName + ") - ene.ret = " + ret);
		return ret;
	}
	
	/**
	 * No logging or null handling; a null or empty array from the native side reaches the caller
	 * unchanged.
	 */
	public DataStoreStatusListElem[] DataStoreGetStatusList() {
		DataStoreStatusListElem[] dataStoreStatusListElem =RPSWSJNI.DataStoreGetStatusList();
		return dataStoreStatusListElem;
	}
	
	public long DataStoreGetFreeMemory() {
		logger.debug("RPSNativeFacadeImpl.DataStoreGetFreeMemory() - start");
		long ret=RPSWSJNI.DataStoreGetFreeMemory();
		logger.debug("RPSNativeFacadeImpl.DataStoreGetFreeMemory() - ene.ret = " + ret);
		return ret;
	}
	
	/**
	 * Returns whatever status element the native side builds for storeName, including null.
	 */
	public DataStoreStatusListElem DataStoreGetInstanceStatus(String storeName) {
		DataStoreStatusListElem dataStoreStatus =RPSWSJNI.DataStoreGetInstanceStatus(storeName);
		return dataStoreStatus;
	}
	
	/**
	 * Works in two modes. A non-empty name gives a one-element array wrapping the single lookup,
	 * and that element may be null. A null or empty name returns the full list from
	 * DataStoreGetInstanceList, which may itself be null. Example: "ds1" gives [settings of ds1],
	 * while "" gives every configured store.
	 */
	public DataStoreSettingInfo[] DataStoreGetInstance(String storeName) {
		logger.debug("RPSNativeFacadeImpl.DataStoreGetInstance() - start");
		if(storeName != null && !storeName.isEmpty()){
			logger.debug("RPSNativeFacadeImpl.DataStoreGetInstance() - start");
			// The result is wrapped in an array so that both modes return the same type to callers
			// such as fillDataStoreInfo2BackupDataStoreD2D, which read element 0.
			DataStoreSettingInfo dsSettingInfoAry[] = new DataStoreSettingInfo[1];
			dsSettingInfoAry[0] = RPSWSJNI.DataStoreGetInstance(storeName);
			logger.debug("RPSNativeFacadeImpl.DataStoreGetInstance() - end");
			return dsSettingInfoAry;
		}else{
			logger.debug("RPSNativeFacadeImpl.DataStoreGetInstanceList() - start");
			DataStoreSettingInfo[] dataStoreSettingInfo = RPSWSJNI.DataStoreGetInstanceList();
			logger.debug("RPSNativeFacadeImpl.DataStoreGetInstance() - end.");
			if(dataStoreSettingInfo != null)
				logger.debug("count=" + dataStoreSettingInfo.length);
			return dataStoreSettingInfo;
		}
	}
	
	public String DataStoreGetHashMachineConf() {
		logger.debug("RPSNativeFacadeImpl.DataStoreGetHashMachineConf() - start");
		String ret= RPSWSJNI.DataStoreGetHashMachineConf();
		logger.debug("RPSNativeFacadeImpl.DataStoreGetHashMachineConf() - end.ret = " + ret);
		return ret;
	}

	/**
	 * Reverses encrypt through RPSDecryptString. The debug lines omit both input and output so
	 * that plain text never reaches the log.
	 */
	public String decrypt(String source)
	{
		logger.debug("RPSNativeFacadeImpl.decrypt() - start");
		String ret= RPSWSJNI.RPSDecryptString(source);
		logger.debug("RPSNativeFacadeImpl.decrypt() - end");
		return ret;
	}
	
	public String encrypt(String source)
	{
		logger.debug("RPSNativeFacadeImpl.encrypt() - start");
		String ret= RPSWSJNI.RPSEncryptString(source);
		logger.debug("RPSNativeFacadeImpl.encrypt() - end");
		return ret;
	}
	
	public long getDestDriveType(String path) throws ServiceException {
		//TODO Need to do for native function
		return 0;
	}
	
	/**
	 * Returns the native string as is, without logging.
	 */
	public String getRegRootPathByProduct()
	{
		return RPSWSJNI.GetRegRootPathByProduct();
	}

	public String decryptWithEarlyVersion(String str) {
		logger.debug("RPSNativeFacadeImpl.DecryptWithEarlyVersion() - start");
		String ret = RPSWSJNI.RPSDecryptStringWithEarlyVersion(str);
		logger.debug("RPSNativeFacadeImpl.DecryptWithEarlyVersion() - end");
		return ret;
	}

	/**
	 * Nothing is caught here, so any native exception reaches the caller, as the throws Throwable
	 * clause allows.
	 */
	public long rpsCancelJob(long jobID) throws Throwable {
		return RPSWSJNI.RPSCancelJob(jobID);
	}

	public String encryptWithEarlyVersion(String str) {
		return RPSWSJNI.RPSEcryptStringWithEarlyVersion(str);
	}

	/**
	 * The credentials are passed straight to the native check; this method opens no connection and
	 * takes no lock.
	 */
	public boolean rpsCheckNewSessionsToReplicate(String sessionRootPath,
			String userName, String password) {
		return RPSWSJNI.RPSCheckNewSessionsToReplicate(sessionRootPath,userName,password);
	}

	/**
	 * Returns the native result as is. The wait and destroy methods below take a long queue handle
	 * as their first argument.
	 */
	public long rpsCreateClientJobSharedQueue() {
		return RPSWSJNI.RPSCreateClientJobSharedQueue();
	}
	
	/**
	 * The native side fills jRpsJobInfo when it returns; the boolean result is passed through
	 * untouched.
	 */
	public boolean rpsWaitForNewClientJobArrival(long handle,JRPSJobInfo jRpsJobInfo){
		return RPSWSJNI.RPSWaitForNewClientJobArrival(handle, jRpsJobInfo);
	}

	public void rpsDestroyClientJobSharedQueue(long handle) {
		RPSWSJNI.RPSDestroyClientJobSharedQueue(handle);
	}
	
	/**
	 * logPaths starts empty and is filled by the native call. A non-zero status is only logged, so
	 * the caller always gets a list, possibly empty or partial, and never null.
	 */
	public ArrayList<String> getAcvitityLogPaths4Sync(int logType,String vmInstanceUUID){
		ArrayList<String> logPaths = new ArrayList<String>();
		long ret = RPSWSJNI.getActivityLogPaths4Sync(logType, vmInstanceUUID, logPaths);
		if(ret != 0){
			logger.error("Failed to get activity log paths, returns " + ret);
		}
		return logPaths;
	}
	
	/**
	 * jobs is filled in place; the native status is the return value.
	 */
	public long getRPSActiveJobs(List<JJobContext> jobs){
		return RPSWSJNI.getActiveJobs(jobs);
	}

	/**
	 * Writes the merge job script to a unique XML file under the install BIN folder and starts the
	 * merge from it. If the folder is missing and cannot be made, the method returns -1 without
	 * calling the native side.
	 */
	public long startMerge(MergeJobScript mjs) throws ServiceException {
		logger.debug("************Start Merge job******************");
		//create temp folder for the merge job script file
		String binpath = RPSConfiguration.getRPSInstallPath();
		// Ensures the install path ends with a backslash before the subfolder is appended.
		if(!binpath.endsWith("\\")){
			binpath += "\\";
		}
		binpath += "\\BIN\\RPSMerge";
		File tmp = new File(binpath);
		// mkdir is only tried when the folder is missing, and it creates just the last level, so
		// the install path itself must already exist.
		if (!tmp.exists() && !tmp.mkdir()) {
			logger.error("Failed to create temp folder under bin, cannot start merge job");
			return -1;
		}
		// The file name is built as MergeJS_<job id>_<current millis>.xml, for example
		// MergeJS_12_<millis>.xml for job 12. The timestamp keeps repeated runs of one job id from
		// reusing a file unless they fall in the same millisecond.
		String filepath = tmp.getAbsolutePath() + "\\MergeJS_" + mjs.getDwJobID() + "_"
				+ new Date().getTime() + ".xml";
		long ret = RPSWSJNI.startMerge(mjs, filepath);
		logger.debug("Merge job started with return " + ret);
		return ret;
	}
	
	public long stopMerge(long jobId) throws ServiceException{
		return RPSWSJNI.stopMerge(jobId);
	}
	
	/**
	 * The native call fills mJM in place, and the same object is returned even when the call
	 * fails. A failure is visible only in the log, and mJM may then hold stale values.
	 */
	public MergeJobMonitor getMergeJobMonitor(MergeJobMonitor mJM, long handle){
		long ret = RPSWSJNI.getMergeJobMonitor(handle, mJM);
		if(ret != 0){
			logger.error("Failed to get merge job monitor, with return " + ret);
		}
		return mJM;
	}
	
	public long createMergeJobMonitor(long jobId){
		return RPSWSJNI.createMergeJobMonitor(jobId);
	}
	
	public long releaseMergeJobMonitor(long handle){
		return RPSWSJNI.releaseMergeJobMonitor(handle);
	}
	
	/**
	 * Checks whether a merge is due at destination. Connecting and disconnecting happen under the
	 * per-path lock, so threads using the same path do not interleave connection setup and
	 * teardown. A native result of 0 means "available" and returns true; any other code, or any
	 * Throwable, returns false.
	 */
	public boolean isMergeJobAvailable(int retentionCount,String destination, String serverUUID, String userName,
			String password, String dataStoreUUID){
		Lock lock =null;
		try{
			logger.info("Check merge job available start");
			
			// getLockByPath may return null, and then the call runs without serialisation; the
			// matching null check in finally keeps the unlock consistent.
			lock = RemoteFolderConnCache.getInstance().getLockByPath(destination);
			if(lock != null){
				lock.lock();
			}
			createConnection(userName, password, destination);
			long ret = RPSWSJNI.isMergeJobAvailable(retentionCount, destination, serverUUID, userName,
					password, dataStoreUUID);
			disconnectRemotePath(destination, "", userName, password, false);
			logger.info("Check merge job available end, ret is "+ ret);
			// The sense is inverted on purpose: zero from the native side is success, so a
			// non-zero code such as 1 yields false.
			if(ret != 0){
				logger.info("No need to start merge job, return " + ret);
				return false;
			}
			return true;
		}catch(Throwable t){
			logger.error("Failed to check the merge job", t);
			return false;
		}finally{
			// Unlocking in finally releases the path lock even when createConnection or the native
			// call throws.
			if(lock != null){
				lock.unlock();
			}
		}	
	}
	
	/**
	 * Same sequence and result mapping as the four-argument-retention variant above, but the
	 * native check also receives the daily, weekly and monthly counts plus the VM and data store
	 * UUIDs.
	 */
	public boolean isMergeJobAvailableEx(String destination, int retentionCount, int dailyCount,
            int weeklyCount, int monthlyCount, String vmUUID, String dataStoreUUID, String userName,
            String password){
		Lock lock = null;
		try{
			logger.info("Check merge job available start");
			
			lock = RemoteFolderConnCache.getInstance().getLockByPath(destination);
			if(lock != null){
				lock.lock();
			}
			createConnection(userName, password, destination);
			long ret = RPSWSJNI.RPSIIsMergeJobAvailableEx(destination, retentionCount, dailyCount, weeklyCount,
		            monthlyCount, vmUUID, dataStoreUUID, userName, password);
			disconnectRemotePath(destination, "", userName, password, false);
			logger.info("Check merge job available end, ret is "+ ret);
			if(ret != 0){
				logger.info("No need to start merge job, return " + ret);
				return false;
			}
			return true;
		}catch(Throwable t){
			logger.error("Failed to check the merge job", t);
			return false;
		}finally{
			if(lock != null){
				lock.unlock();
			}
		}		
	}
	
	/**
	 * Reads the destination and credentials out of mergeInfo for the lock and connection, then
	 * hands the whole mergeInfo object to the native check. The 0 → true mapping is the same as in
	 * the other variants.
	 */
	public boolean isMergeJobAvailableEx(JMergeData mergeInfo){
		Lock lock = null;
		try{
			logger.info("Check merge job available start");
			String userName = mergeInfo.getBackupUser();
			String password = mergeInfo.getBackupPassword();
			String destination = mergeInfo.getBackupDest();
			lock = RemoteFolderConnCache.getInstance().getLockByPath(destination);
			if(lock != null){
				lock.lock();
			}
			createConnection(userName, password, destination);
			long ret = RPSWSJNI.isMergeJobAvailableExt(mergeInfo);
			disconnectRemotePath(destination, "", userName, password, false);
			logger.info("Check merge job available end, ret is "+ ret);
			if(ret != 0){
				logger.info("No need to start merge job, return " + ret);
				return false;
			}
			return true;
		}catch(Throwable t){
			logger.error("Failed to check the merge job", t);
			return false;
		}finally{
			if(lock != null){
				lock.unlock();
			}
		}		
	}
	
	/**
	 * The list is filled by the native side; a non-zero status is logged but the list is still
	 * returned, possibly empty.
	 */
	public List<JMergeActiveJob> getActiveMergeJobInfo(){
		List<JMergeActiveJob> activeMergeJobs = new ArrayList<JMergeActiveJob>();
		long result = RPSWSJNI.AFIRetrieveMergeJM(activeMergeJobs);
		if(result != 0){
			logger.error("AFIRetrieveMergeJM return error! " + result);
		}
		return activeMergeJobs;
	}

	
	public boolean rpsSendClientJobRunCmdOnJobArrival(JRPSJobInfo jRpsJobInfo){
		return RPSWSJNI.RPSSendClientJobRunCmdOnJobArrival(jRpsJobInfo);
	}

	public boolean rpsSendClientJobStopCmdOnJobArrival(JRPSJobInfo jRpsJobInfo, int jStopReason){
		return RPSWSJNI.RPSSendClientJobStopCmdOnJobArrival(jRpsJobInfo, jStopReason);
	}
	
	@Override
	public long updateRPSJobHistory(JJobHistory jobHistory) {
		logger.debug("Update rps job history for job " + jobHistory.getJobId());
		Long startTime = System.currentTimeMillis();
		jobHistory.setJobUTCStartTime(startTime.toString());
		int ret = RPSWSJNI.updateRPSJobHistory(jobHistory);
		if (ret != 0) {
			logger.error("Failed to update RPS job history for " + jobHistory.getJobId());
		}
		if(logger.isDebugEnabled()){
			logger.debug("Update RPS job history for " + jobHistory.getJobId() + " end.");
		}		
		return startTime;
	}

	@Override
	public boolean markRPSJobEnd(long jobID, long jobStatus) {
		int result = RPSWSJNI.markRPSJobEnd(jobID, jobStatus);
		if (result != 0) {
			logger.error("Mark rps job as end successful for job: " + jobID
					+ " jobStatus: " + jobStatus + " Result : " + result);
			return false;
		}
		logger.info("Mark rps job as end successful for jobID: " + jobID
				+ " jobStatus: " + jobStatus);
		return true;
	}
	
	/**
	 * Overwrites the location, credential and encryption fields of every node in
	 * backupDataStoreD2D with the settings of the data store dataStoreId. If the lookup gives no
	 * array, a null first element or no common settings, the nodes are left untouched and only an
	 * error is logged.
	 */
	private void fillDataStoreInfo2BackupDataStoreD2D(String dataStoreId, BackupDataStoreD2D[] backupDataStoreD2D) throws ServiceException{
		logger.info("RPSNativeFacadeImpl.fillDataStoreInfo2BackupDataStoreD2D() - start");
		DataStoreSettingInfo[] dataStoreSettingInfo = DataStoreGetInstance(dataStoreId);
		if(dataStoreSettingInfo != null
				&& dataStoreSettingInfo[0] != null
				&& dataStoreSettingInfo[0].getDSCommSetting() != null){
			// The settings are passed through RPSDataStoreUtil.processOutputDataStoreSettings
			// before any field is read, so the nodes receive the processed values rather than the
			// raw native ones.
			RPSDataStoreUtil.processOutputDataStoreSettings(dataStoreSettingInfo[0]);
			
			for(int i=0;i<backupDataStoreD2D.length;i++){
				backupDataStoreD2D[i].setDatastoreName(dataStoreSettingInfo[0].getDisplayName());
				backupDataStoreD2D[i].setDatastoreUUID(dataStoreSettingInfo[0].getDatastore_name());
				// The new full destination is the store's shared name, a backslash, then the host
				// folder that RPSCommonUtil extracts from the node's current full destination. For
				// example, share \\srv\ds1 with host folder nodeA gives \\srv\ds1\nodeA. The old
				// value must be read before it is replaced, which this single expression does.
				backupDataStoreD2D[i].setFullBackupDestination(dataStoreSettingInfo[0].getDSCommSetting().getStoreSharedName()+"\\"+RPSCommonUtil.getHostFolderFromDestinationPath(backupDataStoreD2D[i].getFullBackupDestination()));
				backupDataStoreD2D[i].setDestination(dataStoreSettingInfo[0].getDSCommSetting().getStoreSharedName());
				backupDataStoreD2D[i].setDesUsername(dataStoreSettingInfo[0].getDSCommSetting().getUser());
				backupDataStoreD2D[i].setDesPassword(dataStoreSettingInfo[0].getDSCommSetting().getPassword());
				backupDataStoreD2D[i].setEnableEncryption(dataStoreSettingInfo[0].getEnableEncryption());
			}
		}
		else
		{
			logger.error("RPSNativeFacadeImpl.fillDataStoreInfo2BackupDataStoreD2D() - dataStoreSettingInfos is null");
		}
		logger.info("RPSNativeFacadeImpl.fillDataStoreInfo2BackupDataStoreD2D() - end");
	}
	
	/**
	 * Fetches the nodes of a data store from the native side and, when there is at least one node,
	 * fills in their store details. A null or empty array is returned unchanged.
	 */
	public BackupDataStoreD2D[] DataStoreGetNodeList(String dataStoreId) throws ServiceException{
		logger.info("RPSNativeFacadeImpl.DataStoreGetNodeList() - start");

		String dsId = dataStoreId;
		// Only the native lookup uses the lower-cased id, for example "DS-ABC" becomes "ds-abc". A
		// null or empty id is passed through as is.
		if(!StringUtil.isEmptyOrNull(dataStoreId))
			dsId = dataStoreId.toLowerCase();

		BackupDataStoreD2D[] backupDataStoreD2D = RPSWSJNI.DataStoreGetNodeList(dsId);
		
		if(backupDataStoreD2D != null && backupDataStoreD2D.length > 0 ){
			logger.info("count=" + backupDataStoreD2D.length);
			// The original, un-lowered id is used for the settings lookup here.
			fillDataStoreInfo2BackupDataStoreD2D(dataStoreId, backupDataStoreD2D);
		}
		logger.info("RPSNativeFacadeImpl.DataStoreGetNodeList() - end.");
		return backupDataStoreD2D;
	}

	
	/**
	 * Builds a catalog job context around a connection with an empty domain, adds the VM and RPS
	 * identities, and launches it. A non-zero native result is logged and returned unchanged.
	 */
	public long launchCatalogJob(long jobId, long type,
			String vmInstanceUUID, String destination, String userName, String password, String rpsIdentity) {
		
		JNetConnInfo conn = createNetConnInfo(userName, password, destination);
		JRPSCatalogJobContext context = new JRPSCatalogJobContext(jobId,type,conn);
		context.setVmIndentification(vmInstanceUUID);
		context.setRpsServerIdentification(rpsIdentity);
		
		long ret = RPSWSJNI.launchCatalogEx(context);
		if(ret != 0){
			logger.error("Failed to lauchCatalogJob, jobId is : " + jobId + " ret : " + ret);
		}
		
		return ret;
	}

	public long RPSSaveJS4FSOndemand(String backupDest, String username,
			String pass, String domain, long sessionNum,String vmInstanceID, long subSession, String sessionPass) {
		return RPSWSJNI.RPSSaveJS4FSOndemand(backupDest,username, pass, domain, sessionNum, vmInstanceID, subSession, sessionPass);
	}

	/**
	 * Opens a connection to jBKDest only when a user name is given, moves the catalog job script,
	 * and cuts the connection in finally if one was opened. The method returns the move's result,
	 * or -1 if an exception escapes before it runs.
	 */
	public long moveCatalogJobScript(long jJobQType, String jBKDest,
			long jSessNum, String jJobQID, String userName, String password, String catalogNodeID) {
		
		JNetConnInfo connInfo = null;
		long ret = -1;
		try {
			if (!StringUtil.isEmptyOrNull(userName)) {
				connInfo = createNetConnInfo(userName, password, jBKDest);
				// The connection status in ret is replaced by the move's result on the next
				// statement, so only the move's outcome is returned.
				ret = RPSWSJNI.AFCreateConnection(connInfo);
			}
			
			ret = RPSWSJNI.moveCatalogJobScript(jJobQType, jBKDest, jSessNum, jJobQID,catalogNodeID);
			if (ret != 0) {
				logger.error("Failed to move catalog job script, jobQueueId is "
						+ jJobQID);
			}
		}finally{
			if(connInfo != null){
				RPSWSJNI.AFCutConnection(connInfo, false);
			}
		}
		return ret;
	}
	
	/**
	 * Builds connection details for the native side; the domain is always the empty string here,
	 * unlike the ConnectionInfo-based copies further down.
	 */
	private JNetConnInfo createNetConnInfo(String userName, String password, String destination){
		JNetConnInfo connInfo = new JNetConnInfo();
		connInfo.setSzDir(destination);
		connInfo.setSzDomain("");
		connInfo.setSzUsr(userName);
		connInfo.setSzPwd(password);
		return connInfo;
	}
	

	public long isCatalogAvailable(long jQueueType, String jJobQIdentity, String rpsSvrIdentity) {
		return RPSWSJNI.isCatalogAvailable(jQueueType, jJobQIdentity, rpsSvrIdentity);
	}

	public long rpsRepNetworkThrottling(long operation, String policyUUID,List<DailyScheduleDetailItem> setting){
		return RPSWSJNI.rpsRepNetworkThrottling(operation, policyUUID, setting);
	}

	/**
	 * With an empty or null user name no native call is made and an empty list is returned.
	 * Otherwise the native side fills pathList and its status is only logged. Any Exception
	 * becomes a ServiceException with the generic error code.
	 */
	public List<NetworkPath> getNetworkPathForMappedDrive(String userName) throws ServiceException{
		try{
			logger.debug("getetNetworkPathForMappedDrive(String) - start");
			logger.debug("userName:" + userName);
			ArrayList<NetworkPath> pathList = new ArrayList<NetworkPath>();
			if(!StringUtil.isEmptyOrNull(userName)){
				long ret = RPSWSJNI.RPSGetNetworkPathForMappedDrive(userName, pathList);
				logger.debug("Native Facade return value:" + ret);
			}
			logger.debug("getetNetworkPathForMappedDrive(String) - end");
			return pathList;
		}catch(Exception e){
			logger.error(e.getMessage(), e);
			throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	
	/**
	 * Returns the native value as is and logs it at info level.
	 */
	public long DataStoreGetDedupeRequiredMinMemSize(String dataStoreId) {
		logger.info("RPSNativeFacadeImpl.DataStoreGetDedupeRequiredMinMemSize() - start");
		long minMemsize = RPSWSJNI.DataStoreGetDedupeRequiredMinMemSize(dataStoreId);
		logger.info("RPSNativeFacadeImpl.DataStoreGetDedupeRequiredMinMemSize() - end ret=" +  minMemsize);
		return minMemsize;
	}

	
	/**
	 * catalogItem and jobQIdentity are passed straight through; the int status from the native
	 * side is returned unchanged.
	 */
	public int GetCatalogStatusForSession(RpsCatalogJobQueryItem catalogItem, String jobQIdentity) {
		logger.info("RPSNativeFacadeImpl.GetCatalogStatusForSession() - start");
		int ret = RPSWSJNI.getCatalogStatusEx(catalogItem, jobQIdentity);
		logger.info("RPSNativeFacadeImpl.GetCatalogStatusForSession() - end ret=" +  ret);
		return ret;
	}

	
	public String DataStoreGetNewDSSharedName(String dataStoreDispName) {
		
		logger.info("RPSNativeFacadeImpl.DataStoreGetNewDSSharedName() - start");
		String dsShareName = RPSWSJNI.DataStoreGetNewDSSharedName(dataStoreDispName);
		logger.info("RPSNativeFacadeImpl.DataStoreGetNewDSSharedName() - end ret=" + dsShareName);
		return dsShareName;
		
	}
	
	public void DataStoreUpdateDSPathStatus(String dataStoreId){
		logger.info("RPSNativeFacadeImpl.DataStoreUpdateDSPathStatus() - start:" + dataStoreId);
		RPSWSJNI.DataStoreUpdateDSPathStatus(dataStoreId);
		logger.info("RPSNativeFacadeImpl.DataStoreUpdateDSPathStatus() - end");
	}

	/**
	 * Passes the queue type, data store GUID and queue identity straight through and returns the
	 * native status.
	 */
	public int removeCatalogJS(long lJobQType, String strDataStoreGUID, String strJobQIdentity) {
		logger.info("RPSNativeFacadeImpl.AFIRemoveCatalogJS() - start");
		int iRet = RPSWSJNI.AFIRemoveCatalogJS(lJobQType, strDataStoreGUID, strJobQIdentity);
		logger.info("RPSNativeFacadeImpl.AFIRemoveCatalogJS() - end ret=" + iRet);
		return iRet;
	}

	@Override
	public int RPSLogActivityDetail2(JActLogDetails actLogDetail,long resourceID, String[] param) {
		return RPSWSJNI.RPSLogActivityDetail2( actLogDetail, resourceID,param);
		
	}

	public boolean DataStoreVerifyPathValidFreeSpace(String path, String user, String password, long minFreeSpaceRequired){
		return RPSWSJNI.DataStoreVerifyPathValidFreeSpace(path, user, password, minFreeSpaceRequired);
	}

	public boolean validateSessPasswordByHash(String password,String hashValue){
		return RPSWSJNI.RPSValidateSessPasswordByHash(password, hashValue);
	}
	
	/**
	 * Copies all four ConnectionInfo fields, including the domain, into a JNetConnInfo. The native
	 * status is ignored, so the caller only sees the list, which stays empty if nothing was found
	 * or the call failed.
	 */
	public List<String> RPSEnumBackupDestinations(ConnectionInfo connInfo){
		JNetConnInfo jNetConnInfo=new JNetConnInfo();
		jNetConnInfo.setSzDir(connInfo.getDestination());
		jNetConnInfo.setSzDomain(connInfo.getDomain());
		jNetConnInfo.setSzUsr(connInfo.getUserName());
		jNetConnInfo.setSzPwd(connInfo.getPassword());
		List<String> result = new ArrayList<String>();
		RPSWSJNI.RPSEnumBackupDestinations(jNetConnInfo, result);
		return result;
	}
	@Override
	public long PurgeDataStore(JDeleteNodesJobScript jobScript) {
		return RPSWSJNI.PurgeDataStore( jobScript);
		
	}

	/**
	 * password arrives encrypted and is decrypted with RPSDecryptString before connecting; the
	 * same decrypted value is used for the disconnect. The native side fills nodeList, and any
	 * Throwable makes the method return -1.
	 */
	@Override
	public long GetNodesIntegrityInDataStore(List<JNodeInfoWithIntegral> nodeList, String userName,String password, String destination){
		Lock lock = null;
		try{
			lock = RemoteFolderConnCache.getInstance().getLockByPath(destination);
			if(lock != null){
				lock.lock();
			}
			String pwd = RPSWSJNI.RPSDecryptString(password);
			createConnection(userName, pwd, destination);
			long ret = RPSWSJNI.GetNodesIntegrityInDataStore(nodeList);
			disconnectRemotePath(destination, "", userName, pwd, false);
			return ret;
		}catch(Throwable t){
			logger.error("Failed to get nodes' integral", t);
			return -1;
		}finally{
			if(lock != null){
				lock.unlock();
			}
		}
		
	}

	/**
	 * Connects to the destination with the caller's domain, using the four-argument
	 * createConnection, and asks the native side whether an ASBU job exists there. Any Throwable
	 * returns false.
	 */
	@Override
	public boolean isASBUJobExisted(ConnectionInfo jConn) {
		Lock lock = null;
		boolean bResult = false;
		try {
			lock = RemoteFolderConnCache.getInstance().getLockByPath(
					jConn.getDestination());
			if (lock != null) {
				lock.lock();
			}
			String pwd = RPSWSJNI.RPSDecryptString(jConn
					.getPassword());
			createConnection(jConn.getDomain(), jConn.getUserName(),
					pwd, jConn.getDestination());
			bResult = RPSWSJNI.RPSIsASBUJobExisted(jConn.getDestination());
			disconnectRemotePath(jConn.getDestination(), jConn.getDomain(),
					jConn.getUserName(), jConn.getPassword(), false);
		} catch (Throwable t) {
			logger.error("Failed to detect RPSIsASBUJobExisted", t);
			return bResult;
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}
		return bResult;
	}

	/**
	 * Same locked connect–query–disconnect sequence as isASBUJobExisted; false is returned on any
	 * Throwable.
	 */
	@Override
	public boolean isPathUnderDatastore(ConnectionInfo jConn) {
		boolean bResult = false;
		Lock lock = null;
		try {
			lock = RemoteFolderConnCache.getInstance().getLockByPath(
					jConn.getDestination());
			if (lock != null) {
				lock.lock();
			}
			String pwd = RPSWSJNI.RPSDecryptString(jConn
					.getPassword());
			createConnection(jConn.getDomain(), jConn.getUserName(),
					pwd, jConn.getDestination());
			bResult = RPSWSJNI
					.RPSAFIsPathUnderDatastore(jConn.getDestination());
			disconnectRemotePath(jConn.getDestination(), jConn.getDomain(),
					jConn.getUserName(), jConn.getPassword(), false);
		} catch (Throwable t) {
			logger.error("Failed to detect path under data store", t);
			return bResult;
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}

		return bResult;
	}

	public boolean generateBackupInfoDB(String strBkDest,String usrName,String usrPwd){
		return RPSWSJNI.generateBackupInfoDB(strBkDest,usrName,usrPwd);
	}
	/**
	 * Copies every field of the native size record one by one into the web service type, so a
	 * field added to one type must also be copied here.
	 */
	private static DataSizesFromStorage convertJDataSizesFromStorage(JDataSizesFromStorage jsizes){
		DataSizesFromStorage sizes=new DataSizesFromStorage();
		sizes.setNodeUUID(jsizes.getNodeUUID());
		sizes.setNodeName(jsizes.getNodeName());
		sizes.setVmName(jsizes.getVmName());
		sizes.setDestination(jsizes.getDestination());
		sizes.setDataStorageSize(jsizes.getDataStorageSize());
		sizes.setRawDataSize(jsizes.getRawDataSize());
		sizes.setRestorableDataSize(jsizes.getRestorableDataSize());
		return sizes;
		
	}
	/**
	 * Returns size records in two modes. With isShareFolder set, path is a folder queried
	 * directly. Otherwise path names a data store: its store path is queried, and each record's
	 * sizes are replaced by those of the first registered client whose full backup destination
	 * matches the record's destination by host name. A negative native result throws
	 * ServiceException in both modes.
	 */
	@Override
	public ArrayList<DataSizesFromStorage> getDataSizesFromStorage(String path,boolean isShareFolder,String usrName,String usrPwd) throws ServiceException{
		ArrayList<DataSizesFromStorage> sizesList=new ArrayList<DataSizesFromStorage>();
		if(isShareFolder){
			ArrayList<JDataSizesFromStorage> jSizesList = new ArrayList<JDataSizesFromStorage>();
			long result = RPSWSJNI.getDataSizesFromStorage(jSizesList,path, usrName, usrPwd);
			if(result<0){
				throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService);
			}
			for (JDataSizesFromStorage jsizes:jSizesList){
				DataSizesFromStorage sizes=convertJDataSizesFromStorage(jsizes);
				sizesList.add(sizes);
			}
			
		}else{
			DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(path);
			List<BackupD2D> d2ds = RPSCommonService.getInstance().getRegistedClientList(path);
			// The query only runs when at least one store instance is found and the client list is
			// non-null; otherwise an empty list is returned.
			if(infos.length>0&&d2ds!=null){
				ArrayList<JDataSizesFromStorage> jSizesList = new ArrayList<JDataSizesFromStorage>();
				long result = RPSWSJNI.getDataSizesFromStorage(jSizesList,
						infos[0].getDSCommSetting().getStorePath(), usrName, usrPwd);
				if(result<0){
					throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService);
				}
				for (JDataSizesFromStorage jsizes:jSizesList){
					DataSizesFromStorage sizes=convertJDataSizesFromStorage(jsizes);
					sizesList.add(sizes);
					// Only the first matching client is used. For example, a record whose
					// destination matches a client with raw size 500 and data size 200 gets 500
					// and 200, while records with no match keep the native sizes.
					for(BackupD2D d2d:d2ds){
						if(RPSCommonUtil.compareWithHostName(d2d.getFullBackupDestination(),jsizes.getDestination())){
							sizes.setRawDataSize(d2d.getRawDataSizeB());
							sizes.setDataStorageSize(d2d.getDataSizeB());
							break;
						}
					}
				}
			}
		}
		return sizesList;
	}

	@Override
	public String getWindowsTempDir() {
		return RPSWSJNI.GetWindowsTempDir();
	}
	/**
	 * The native side fills storageSize in place and its status is ignored, so a failure returns
	 * the holder with whatever values it was created with.
	 */
	@Override
	public JDataStoreVolumeSize getMaxStorageCapacity(List<String> path) throws ServiceException {
		JDataStoreVolumeSize storageSize = new JDataStoreVolumeSize();
		RPSWSJNI.AFGetMaxStorageCapacity(path, storageSize);
		return storageSize;
	}

	/**
	 * The native side may fill out_JArchiveJob, and its status is returned; exceptions reach the
	 * caller.
	 */
	public long CanArchiveJobBeSubmitted(JArchiveJob out_JArchiveJob) throws Throwable{
		logger.debug("CanArchiveJobBeSubmitted(JArchiveJob) - start");
		long returnlong = RPSWSJNI.CanArchiveJobBeSubmitted(out_JArchiveJob);	
		logger.debug("CanArchiveJobBeSubmitted - end");
		return returnlong;
	}
	
	/**
	 * The destination type is logged at info level before submission, and the native status is
	 * returned as is.
	 */
	public long archive(ArchiveJobScript archiveJob) throws Throwable{
		logger.debug("archive(JJobScript) - start");
		logger.info("archive job is getting submitted from RPS side. dest type:" + archiveJob.getBackupDestType());
		long returnlong = RPSWSJNI.AFArchive(archiveJob);
		logger.debug("archive(JJobScript) - end");
		return  returnlong;
	}
	
	public long purge(ArchiveJobScript jobScript) throws Throwable{
		logger.info("purge(JJobScript) - start");
		long returnlong = RPSWSJNI.AFArchivePurge(jobScript);
		logger.info("purge(JJobScript) - end");
		return  returnlong;
	}
	
	/**
	 * A WSJNIException is logged at info level and swallowed, and the method then returns 0.
	 */
	@Override
	public long deleteAllPendingFileCopyJobs(String backupDestination,
			String destDomain, String destUserName, String destPassword)
			throws ServiceException {
		long ret = 0;
		try {
			ret = RPSWSJNI.DisableFileCopy(backupDestination, destDomain, destUserName, destPassword);
		} catch (WSJNIException e) {
			logger.info(e.getMessage());
		}
		
		return ret;
	}

	public String getFileCopyCatalogPath(String MachineName, long ProductType){
		return RPSWSJNI.GetFileCopyCatalogPath(MachineName,ProductType);
	}

	public boolean IsArchiveCatalogSyncJobRunning(String d2dMachineName)
	{
		return RPSWSJNI.IsArchiveCatalogSyncJobRunning(d2dMachineName);
	}
	
	public boolean IsArchivePurgeJobRunning(String d2dMachineName)
	{
		return RPSWSJNI.IsArchivePurgeJobRunning(d2dMachineName);
	}
	
	public boolean IsArchiveRestoreJobRunning(String d2dMachineName)
	{
		return RPSWSJNI.IsArchiveRestoreJobRunning(d2dMachineName);
	}
	
	public boolean IsArchiveJobRunning(String d2dMachineName)
	{
		return RPSWSJNI.IsArchiveJobRunning(d2dMachineName);
	}
	
	public boolean IsFileArchiveJobRunning(String d2dMachineName)
	{
		return RPSWSJNI.IsFileArchiveJobRunning(d2dMachineName);
	}
	/**
	 * For a path starting with two backslashes (a UNC share), the native call runs under the path
	 * lock with a connection. It returns the key, or the empty string when dsPwd is null or empty,
	 * and returns the empty string on any Throwable. Any other path is queried directly without a
	 * connection, and the native value is returned unchanged.
	 */
	@Override
	public String GetRPSDatastoreHashKey(String dsCommonPath,
			String username, String password, String dsPwd) {
		logger.info("Get data store hash key - start");
		String hashKey = null;
		if (dsCommonPath != null && dsCommonPath.startsWith("\\\\")) {
			Lock lock = null;
			try {
				lock = RemoteFolderConnCache.getInstance().getLockByPath(
						dsCommonPath);
				if (lock != null) {
					lock.lock();
				}
				createConnection(username, password, dsCommonPath);
				hashKey = RPSWSJNI.GetRPSDatastoreHashKey(dsCommonPath, dsPwd);
				disconnectRemotePath(dsCommonPath, "", username, password, false);
				// When no data store password is given, the empty string is returned in place of
				// whatever the native side produced.
				return StringUtil.isEmptyOrNull(dsPwd) ? "" : hashKey;
			} catch (Throwable t) {
				logger.error("Failed to get data store hash key", t);
				return "";
			} finally {
				if (lock != null) {
					lock.unlock();
				}
			}
		} else {
			hashKey = RPSWSJNI.GetRPSDatastoreHashKey(dsCommonPath, dsPwd);
		}

		return hashKey;
	}
	/**
	 * The machine handle comes back through the JRWLong holder, and the native status is ignored.
	 * The volume-list, open-volume and close-machine methods below take this machine handle.
	 */
	@Override
	public long ArchiveOpenMachine(String catalogDirBasePath, String catalogDirUserName, String catalogDirPassword,
    		String hostName, ArchiveDestinationConfig destInfo){
		JRWLong pMachineHandle=new JRWLong();
		RPSWSJNI.ArchiveOpenMachine(catalogDirBasePath, catalogDirUserName, catalogDirPassword, 
				hostName, destInfo,pMachineHandle);
		return pMachineHandle.getValue();
    }
	@Override
	public List<String> GetArchiveVolumeList(long pMachineHandle){
		// The native status is ignored; an empty list is all a failed call produces.
		List<String> volumeList=new ArrayList<String>();
		RPSWSJNI.GetArchiveVolumeList(pMachineHandle,volumeList);
		return volumeList;
	}
	/**
	 * A null path is replaced with an empty string so the native side never receives null. The
	 * count is returned through a JRWLong holder.
	 */
	@Override
	public long GetArchiveChildItemCount(long pVolumeHandle, String strPath){
		if(strPath==null){
			strPath="";
		}
		JRWLong childCount=new JRWLong();
		RPSWSJNI.GetArchiveChildItemCount(pVolumeHandle, strPath,childCount);
		return childCount.getValue();
	}
	@Override
	public List<JArchiveCatalogDetail> GetArchiveChildItems(long pVolumeHandle, String strPath){
		if(strPath==null){
			strPath="";
		}
		List<JArchiveCatalogDetail> returnList=new ArrayList<JArchiveCatalogDetail>();
		RPSWSJNI.GetArchiveChildItems(pVolumeHandle, strPath,returnList);
		return returnList;
	}
	@Override
	public List<JArchiveCatalogDetail> GetArchiveChildItemsEx(long pVolumeHandle, String strPath, long index, long count){
		if(strPath==null){
			strPath="";
		}
		List<JArchiveCatalogDetail> returnList=new ArrayList<JArchiveCatalogDetail>();
		RPSWSJNI.GetArchiveChildItemsEx(pVolumeHandle, strPath,index,count,returnList);
		return returnList;
	}
	@Override
	public long ArchiveCloseMachine(long pMachineHandle){
		return RPSWSJNI.ArchiveCloseMachine(pMachineHandle);
	}
	/**
	 * The debug log lists the destination, user and key path but not the password. A null result
	 * is logged as an error and returned as is. With debug on, the ids are joined with spaces, so
	 * {3, 7} logs "3 7 ".
	 */
	@Override
	public int[] getLastArchiveToTapeSession(String backupDest, String userName,
			String password,String sKeyPath) {
		if(logger.isDebugEnabled()){
			logger.debug("getLastArchiveToTapeSession() - start."
					+ "backupDest="+backupDest+", userName="+userName
					+", sKeyPath="+sKeyPath);
		}
		
		int[] sessionId = RPSWSJNI.getLastArchiveToTapeSession(
				backupDest, userName, password, sKeyPath);
		
		if(null == sessionId){
			logger.error("getLastArchiveToTapeSession() return value is null");
		}else{
			if(logger.isDebugEnabled()){
				String sSessionIdString = "";
				for(int i=0;i<sessionId.length;i++){
					sSessionIdString += sessionId[i] + " ";
				}
				logger.debug("getLastArchiveToTapeSession() - end:"+sSessionIdString);
			}
		}
		
		return sessionId;
	}
	/**
	 * Returns the native value, which the child-item methods and ArchiveCloseVolume take as
	 * pVolumeHandle.
	 */
	@Override
	public long ArchiveOpenVolume(long pMachineHandle, String strVolume){
		return RPSWSJNI.ArchiveOpenVolume(pMachineHandle,strVolume);
	}
	@Override
	public long ArchiveCloseVolume(long pVolumeHandle){
		return RPSWSJNI.ArchiveCloseVolume(pVolumeHandle);
	}
	/**
	 * Copies all four connection fields, domain included, and hands them to the native side. No
	 * lock is taken and no connection is opened here.
	 */
	@Override
	public BackupDataStoreD2D[] dataStoreGetNodeListByShareFolder(ConnectionInfo jConn) throws ServiceException{
		JNetConnInfo jNetConnInfo=new JNetConnInfo();
		jNetConnInfo.setSzDir(jConn.getDestination());	
		jNetConnInfo.setSzDomain(jConn.getDomain());
		jNetConnInfo.setSzUsr(jConn.getUserName());
		jNetConnInfo.setSzPwd(jConn.getPassword());
		return RPSWSJNI.DataStoreGetNodeListByShareFolder(jNetConnInfo);	
	}
	
	/**
	 * Fills osInfo through the native call while holding the path lock, with a connection opened
	 * using the caller's domain and credentials. Any Throwable is logged and caught.
	 */
	@Override
	public long GetSessionOsVer(ConnectionInfo jConn, JAgentOSInfo osInfo){
		long ret = -1;
		Lock lock = null;
		try {
			logger.debug("GetSessionOsVer start...");
			lock = RemoteFolderConnCache.getInstance().getLockByPath(
					jConn.getDestination());
			if (lock != null) {
				lock.lock();
			}
			createConnection(jConn.getDomain(), jConn.getUserName(),
					jConn.getPassword(), jConn.getDestination());
			RPSWSJNI.GetSessionOsVer(jConn.getDestination(), osInfo);			
			disconnectRemotePath(jConn.getDestination(), jConn.getDomain(),
					jConn.getUserName(), jConn.getPassword(), false);
			logger.info("GetSessionOsVer end..., ret is "
					+ ret);
			return ret;
		} catch (Throwable t) {
			logger.error("Failed GetSessionOsVer : ", t);
			return ret;
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}
	}

	/**
	 * Returns a raw ArrayList holding two Long values: index 0 is the error code and index 1 is
	 * the CCI error code, both read from JRWLong holders. Both WSJNIException and any other
	 * Exception become a ServiceException.
	 */
	public ArrayList validateEncryptionSettings(
			ArchiveJobScript in_archiveConfig) throws ServiceException {

		ArrayList errorList = new ArrayList();
		JRWLong errorcode = new JRWLong();
		JRWLong cciErrorCode = new JRWLong();

		try {

			RPSWSJNI.validateEncryptionSettings(in_archiveConfig, errorcode,
					cciErrorCode);

			errorList.add(errorcode.getValue());
			errorList.add(cciErrorCode.getValue());
			return errorList;

		} catch (WSJNIException se) {
			logger.error("JNI Excpetion" + se.getMessage(), se);
			throw new ServiceException(
					FlashServiceErrorCode.Common_ErrorOccursInService);
		} catch (Exception t) {
			logger.error(t.getMessage(), t);
			throw new ServiceException(
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	/**
	 * The count is returned through a JRWLong holder and the native status is ignored;
	 * outJArchiveJob is handed to the native side along with it.
	 */
	@Override
	public long AFGetArchiveJobInfoCount(JArchiveJob outJArchiveJob){
		JRWLong output = new JRWLong();
		RPSWSJNI.AFGetArchiveJobInfoCount(outJArchiveJob, output);
		return output.getValue();
	}
}
