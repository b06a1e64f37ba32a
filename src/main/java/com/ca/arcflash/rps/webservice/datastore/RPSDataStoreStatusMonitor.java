/*
 * Polls the data store manager every two seconds on a background thread, keeps per-data-store
 * caches, and reports what changed through reportDataStoreStatus, activity log entries and
 * Observer notifications. Each successful round fetches the status list and rereads the configured
 * thresholds about every five minutes. It then reconciles the list of known data store names so
 * that vanished ones are reported as UNKNOWN. For each entry it runs the health handler first and
 * then the running-state handler, which falls through to the storage handler. The health handler
 * compares free space against thresholds turned into absolute megabytes. The storage handler
 * hashes the status and reports only when that hash changes. All caches are plain maps keyed by
 * data store name, shared by the polling loop and the public methods.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreCommonStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DedupInstanceStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreHealthStatusWithRoleInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Extends Observable so that notifyDataStoreStatusChange can reach the observers that run
 * registers when it starts. It implements Runnable for the polling loop. A single eagerly built
 * instance is handed out by getInstance.
 */
public class RPSDataStoreStatusMonitor extends Observable implements Runnable{
	/**
	 * Last known running state, error code and message per data store name. getDataStoreStatus
	 * creates entries on first lookup, and nothing in this class removes them. The failure branch
	 * in run walks these keys to mark every known store UNKNOWN.
	 */
	protected HashMap<String, DataStoreStatusMonitorElement> rpsDataStoreMap = new HashMap<String, DataStoreStatusMonitorElement>();

	/**
	 * Cached health result per data store. handleDataStoreHealthStatusChange replaces it, the
	 * storage handler reads it to fill role health into the status, and
	 * getOverallDataStoreHealthStatus reads it as well.
	 */
	protected HashMap<String, RPSDataStoreHealthStatusMap> rpsDataStoreHealthStatusMap = new HashMap<String, RPSDataStoreHealthStatusMap>();
	//struct to count the retry time how many time that get unknown health status and which data store event have been printed to run log
	private class unknownStatusRetryCnt {
		/**
		 * Number of consecutive polls, up to three, that produced an all-unknown health map before
		 * the unknown result is announced.
		 */
		Integer retryCnt = 0;
		/**
		 * Set once the "could not retrieve health" activity has been written, so that it is
		 * written only once per unknown stretch.
		 */
		boolean bPrinted = false;
		
		public Integer getRetryCnt() {
			return retryCnt;
		}
		public boolean isbPrinted() {
			return bPrinted;
		}
		public void setRetryCnt(Integer retryCnt) {
			this.retryCnt = retryCnt;
		}
		public void setbPrinted(boolean bPrinted) {
			this.bPrinted = bPrinted;
		}
	}
	/**
	 * Retry counters per data store name. Written only through putDataStoreStatusRetry2Map and
	 * read at the start of each health check.
	 */
	protected HashMap<String, unknownStatusRetryCnt> rpsDataStoreStatusRetryMap = new HashMap<String, unknownStatusRetryCnt>();
	/**
	 * Using Map to cache the storage status of each data store.
	 * Key: data store UUID, value: MD5 of the storage status got through data store manager getDataStoreStatus function
	 * Only if the status is different with the Map entry will it be printed to log and reported
	 */
	
	protected HashMap<String, String> rpsDataStoreStorageStatusMap = new HashMap<String, String>();
	/**
	 * Thresholds per data store as they appear in the settings, which may be fractions of the
	 * total size or absolute values. checkThresholdChange refreshes them, and
	 * convert2AbsoluteThreshold turns them into megabytes when health is computed.
	 */
	protected HashMap<String, DataStoreThreshold> rpsDataStoreThresholdMap = new HashMap<String,DataStoreThreshold>();
	/**
	 * Names seen in the previous successful poll, used to spot data stores that no longer appear
	 * in the status list.
	 */
	protected List<String> rpsDataStoreLst = new ArrayList<>();
	private static final Logger logger = Logger.getLogger(RPSDataStoreStatusMonitor.class);
	/**
	 * Checked only after each sleep, so setting it ends the loop at the end of the current round.
	 */
	public static boolean leave = false;
	/**
	 * Becomes true once run has left its loop and logged the exit.
	 */
	public static boolean isLeaved = false;
	static final Observer[] observers = { RPSDataStoreStatusObserver.getInstance() };
	/**
	 * Eager singleton. It also sets up the static observers array above, which getObservers
	 * returns when run starts.
	 */
	private static final RPSDataStoreStatusMonitor instance = new RPSDataStoreStatusMonitor();
	/**
	 * True while polls succeed. The catch block in run reports the service as inactive only when
	 * this is true, then clears it, so one report is made per outage. Every round that does not
	 * throw sets it back to true.
	 */
	private boolean bFirstServcieInactive = true;
	/**
	 * Sleep between rounds. It is also the step added to the threshold counter after each
	 * non-empty poll.
	 */
	private static long monitorThreadInterval = 2 * 1000L;  //2s
	private static long dsThresholdInterval = 5 * 60 * 1000L; //5min
	/**
	 * Milliseconds counted since the last threshold refresh. A value of 0 forces a refresh on the
	 * next non-empty poll.
	 */
	private long dsThresholdIntervalCurrentVal = 0L;
	
	/**
	 * Zeroing the counter makes the next poll that returns data stores reread every threshold,
	 * without waiting for the five-minute count.
	 */
	public void trigerDSThresholdRetrieving(){
		dsThresholdIntervalCurrentVal = 0L;
	}
	public static RPSDataStoreStatusMonitor getInstance() {
		return instance;
	}
	/**
	 * Reads the DisableDSDaemon value under the web service registry key. Any exception is logged
	 * and turned into an empty string, which run treats as "not disabled".
	 */
	private String getRegDisableDSDaemon()
	{		
		try {
			WindowsRegistry registry = new WindowsRegistry();
			int handle = registry.openKey(CommonService.REGISTRY_WEBSERVICE);
		    String DisableDSDaemon = registry.getValue(handle, "DisableDSDaemon");
		    registry.closeKey(handle);
		    return DisableDSDaemon;
		}
		catch(Exception e){
			logger.error(e.toString());
		}
		return "";
	}
		
	/**
	 * Sets the state and clears the cached error: the code becomes 0 and the message null.
	 */
	private void putDataStoreStatusInternal(String key,DataStoreRunningState state){
		putDataStoreStatus(key,state,null,null);
	}
	/**
	 * A null state keeps the cached one, but the error code and message are always overwritten. A
	 * null or empty errCode becomes 0, and "12" becomes 12L. A code that is not a decimal number
	 * throws NumberFormatException from Long.valueOf.
	 */
	public void putDataStoreStatus(String key,DataStoreRunningState state,String errCode,String errMsg){
		DataStoreStatusMonitorElement dataStoreStatusMonitorElement = getDataStoreStatus(key);
		
		 if ( state != null){
			 dataStoreStatusMonitorElement.setState(state);
		 }
		 
		 long lErrCode = 0L;
		 if (!StringUtil.isEmptyOrNull(errCode)){
			 lErrCode = Long.valueOf(errCode);
		 }
		 dataStoreStatusMonitorElement.setErrorCode(lErrCode);
		 dataStoreStatusMonitorElement.setErrorMessage(errMsg);
	}
	/**
	 * Get-or-create, so it never returns null. A freshly created element has no state yet, and
	 * handleDataStoreStatusChange treats that as a change.
	 */
	public DataStoreStatusMonitorElement getDataStoreStatus(String key){
		DataStoreStatusMonitorElement dataStoreStatusMonitorElement = rpsDataStoreMap.get(key);
		if (dataStoreStatusMonitorElement == null){
			dataStoreStatusMonitorElement = new DataStoreStatusMonitorElement();
			rpsDataStoreMap.put(key, dataStoreStatusMonitorElement);
		}
		return 	dataStoreStatusMonitorElement;
	}
	
	/**
	 * Get-or-create keyed by UUID. bDedupe matters only when a new map is built; an existing entry
	 * is returned as it is, whatever flag is passed.
	 */
	public RPSDataStoreHealthStatusMap getCachedDataStoreHealthStatusMap(String dsUUID,boolean bDedupe){
		RPSDataStoreHealthStatusMap dsHealthStatusMap = rpsDataStoreHealthStatusMap.get(dsUUID);
		if (dsHealthStatusMap == null){
			dsHealthStatusMap = new RPSDataStoreHealthStatusMap(bDedupe);
			rpsDataStoreHealthStatusMap.put(dsUUID, dsHealthStatusMap);
		}
		return dsHealthStatusMap;
	}
	
	/**
	 * Upsert. A counter is created when the key is absent, both fields are overwritten, and the
	 * put stores the new object; for an existing object the put only replaces it with itself.
	 */
	private void putDataStoreStatusRetry2Map(String key,Integer retryCnt,boolean bPrinted){
		unknownStatusRetryCnt unknownStatus = rpsDataStoreStatusRetryMap.get(key);
		if (unknownStatus == null){
			unknownStatus = new unknownStatusRetryCnt();
		}
		unknownStatus.setbPrinted(bPrinted);
		unknownStatus.setRetryCnt(retryCnt);
		rpsDataStoreStatusRetryMap.put(key, unknownStatus);
	}
	@Override
	public void run() {
		logger.info("RPSDataStoreStatusMonitor.Start to monitor the data store status...");
		// Observers are attached once, before the first notification the loop can send.
		addObservers(getObservers());
		
		while (true) {
			try {
				// A positive integer in the registry value pauses polling. The loop keeps sleeping
				// and rechecking, so clearing the value resumes work without a restart. A value
				// that is not an integer throws here and is handled by the catch block below.
				if (!StringUtil.isEmptyOrNull(getRegDisableDSDaemon()) &&
						Integer.valueOf(getRegDisableDSDaemon()).intValue() > 0)
				{
					logger.debug("RPSDataStoreStatusMonitor. daemon thread have been disabled");
				}
				else
				{
					// A null or empty result skips the whole round, including the threshold
					// counter step and the per-store handlers.
					DataStoreStatusListElem[] dssLst = RPSDataStoreManager.getInstance().getDataStoreStatusInternal(null);
					if (dssLst != null && dssLst.length > 0){
						
						// Thresholds are reread when the counter is 0 or has reached 300000 ms.
						// Trace with 2000 ms steps: 0 refreshes and becomes 2000, and after 150
						// steps the counter reads 300000, which refreshes and is reset to 0 below.
						// The next poll refreshes again at 0 and then continues counting.
						if (dsThresholdIntervalCurrentVal == 0 || dsThresholdIntervalCurrentVal >= RPSDataStoreStatusMonitor.dsThresholdInterval ){
							// Settings come from a separate call, not from the status list, and
							// each entry is compared with its cached threshold.
							DataStoreSettingInfo[] dsLst = RPSDataStoreManager.getInstance().getDataStoreInstance("");
							if (dsLst != null && dsLst.length > 0){
								for (int i = 0 ; i < dsLst.length;i++){
									checkThresholdChange(dsLst[i]);
								}
							}
						}
						
						//if we found some data store have been deleted through daemon thread
						//then we need to set the data store status to be unknown and then remove 
						//the data store from the global List
						if (rpsDataStoreLst.size() > 0){
							// Names present in this poll. Entries with no setting are skipped and
							// so count as absent.
							List<String> tempLst = new ArrayList<>();
							for (int i = 0; i < dssLst.length;i++){
								if (dssLst[i] != null && dssLst[i].getDataStoreSetting() != null){
									tempLst.add(dssLst[i].getDataStoreSetting().getDatastore_name());
								}
							}
							// Missing names are collected first and removed after the scan,
							// because removing from rpsDataStoreLst while walking it by index
							// would skip elements.
							List<String> temp2Lst = new ArrayList<>();
							for (int i = 0; i < rpsDataStoreLst.size();i++){
								if (!tempLst.contains(rpsDataStoreLst.get(i))){
									EdgeServiceFaultBean fault =  new EdgeServiceFaultBean();
									fault.setCode(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
									fault.setMessage(WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS, null));
									
									// A store that disappeared is reported as UNKNOWN with a "data
									// store instance not exists" fault built from the service
									// error table.
									RPSDataStoreManager.getInstance().reportDataStoreStatus(rpsDataStoreLst.get(i),
											DataStoreRunningState.UNKNOWN, fault);
									logger.debug("RPSDataStoreStatusMonitor.run() data store:" + rpsDataStoreLst.get(i) +"have been deleted from backend");
									temp2Lst.add(rpsDataStoreLst.get(i));
								}
							}
							for (int i = 0 ; i < temp2Lst.size() ; i++){
								rpsDataStoreLst.remove(temp2Lst.get(i));
							}
							// Names new in this poll are appended; the contains check keeps each
							// name once.
							for (int i = 0 ; i < tempLst.size() ; i++){
								if (!rpsDataStoreLst.contains(tempLst.get(i))){
									rpsDataStoreLst.add(tempLst.get(i));
								}
							}
						}else {
							// The first non-empty poll only seeds the list. With nothing known
							// before, no deletion can be detected.
							for (int i = 0; i < dssLst.length;i++){
								if (dssLst[i] != null && dssLst[i].getDataStoreSetting() != null){
									rpsDataStoreLst.add(dssLst[i].getDataStoreSetting().getDatastore_name());
								}
							}
						}
						//reset the dsThresholdIntervalCurrentVal ,so then 5mins later we can get the data store threshold again
						if ( dsThresholdIntervalCurrentVal >= RPSDataStoreStatusMonitor.dsThresholdInterval){
							// The counter is zeroed after the poll that reached the five-minute
							// mark, so the next poll starts a new count from 0.
							dsThresholdIntervalCurrentVal = 0L;
						}
						else{
							// Counting is in polls, not wall time: 150 non-empty polls of 2000 ms
							// each make 300000, however long each round actually took.
							dsThresholdIntervalCurrentVal += monitorThreadInterval;
						}
						
						// Health must be handled before the running state. The storage handler
						// reached from handleDataStoreStatusChange copies role and overall health
						// out of rpsDataStoreHealthStatusMap, which the health handler has just
						// refreshed for this poll.
						for (int i = 0; i < dssLst.length;i++){
							DataStoreStatus dataStoreStatus = dssLst[i].getDataStoreStatus();
							DataStoreSettingInfo dataStoreSettingInfo = dssLst[i].getDataStoreSetting();
							
							handleDataStoreHealthStatusChange(dataStoreSettingInfo,dataStoreStatus);
							
							handleDataStoreStatusChange(dataStoreSettingInfo,dataStoreStatus);
						}
					}
				}
				// Reached after any round that did not throw, including disabled and empty rounds,
				// which rearms the one-time outage report.
				bFirstServcieInactive = true;
			} catch (java.lang.Throwable e) {
				//the data store management service is not reachable: report it once and mark all data stores unknown
				if (bFirstServcieInactive) {
					
					// A synthetic element whose id names the management service tells observers
					// that the service itself is unreachable, rather than one data store.
					DataStoreStatusMonitorElement element = new DataStoreStatusMonitorElement();
					element.setDataStoreId("DataStoreManagementService");
					element.setState(DataStoreRunningState.UNKNOWN);
					element.setErrorCode(Long.valueOf(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE));
					element.setErrorMessage(WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE, null));				
					
					notifyDataStoreStatusChange(element);
					// Every data store seen so far is marked UNKNOWN with its error cleared. Its
					// health cache is set to all unknown; a missing health map is created with the
					// dedupe flag true.
					Set<String> keys = rpsDataStoreMap.keySet();
					for (String key : keys) {
						putDataStoreStatusInternal(key,DataStoreRunningState.UNKNOWN);
						getCachedDataStoreHealthStatusMap(key,true).putUnknownDataStoreHealthStatus2Map();
					}						
					// Clearing the digests makes the first successful poll after the outage see
					// every non-stopped store's storage status as changed, so each is reported
					// again.
					rpsDataStoreStorageStatusMap.clear();
					// Further failures stay silent until a round succeeds and sets the flag back.
					bFirstServcieInactive = false;
					// Only the first failure of an outage is logged with its stack trace.
					logger.error("RPSDataStoreStatusMonitor.run() got exception:",e);
				}
			}
			
			try{
				// The sleep runs after both success and failure, so an unreachable service is
				// retried every two seconds.
				Thread.sleep(monitorThreadInterval);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				logger.info("RPSDataStoreStatusMonitor.sleep() got exception:" + e.toString());
		        // An interrupt ends monitoring right away, without waiting for the leave flag.
		        break;
		      }
			if ( leave ){
				break;
			}
		}
		// Set on both exit paths, after the loop has stopped touching the caches.
		isLeaved = true;
		logger.info("RPSDataStoreStatusMonitor.Exit monitor data store status...");
	}
	
	/**
	 * Converts the overall status code into a running state and compares it with the cached one.
	 * On a change it either finishes a pending modify or updates the cache and notifies observers.
	 * Afterwards, STARTING and MODIFY_COPYING report progress on every poll, and every other state
	 * goes on to the storage handler.
	 */
	public void handleDataStoreStatusChange(DataStoreSettingInfo dataStoreSettingInfo,DataStoreStatus dataStoreStatus)
	{
		if (dataStoreSettingInfo == null)
		{
			logger.error("RPSDataStoreStatusMonitor.handleDataStoreStatusChange dataStoreSettingInfo is null");
			return ;
		}
		
		if (dataStoreStatus == null)
		{
			logger.error("RPSDataStoreStatusMonitor.handleDataStoreStatusChange dataStoreStatus is null");
			return ;
		}
		long status = dataStoreStatus.getOverallStatus();
		logger.debug("RPSDataStoreStatusMonitor. DataStoreId:" + dataStoreSettingInfo.getDatastore_name() + "get new state1:" + status);
		// The long status is narrowed to int before parsing. The result is used below without a
		// null check, so parseInt is expected to map every code it receives.
		DataStoreRunningState newState = DataStoreRunningState.parseInt((int)status);
		logger.debug("RPSDataStoreStatusMonitor. DataStoreId:" + dataStoreSettingInfo.getDatastore_name() + "get new state2:" + newState);
		
		// Looked up, or created, by data store name, the same key the run loop and
		// reportDataStoreStatus use.
		DataStoreStatusMonitorElement dataStoreStatusMonitorElement = this
				.getDataStoreStatus(dataStoreSettingInfo.getDatastore_name());
		DataStoreRunningState oldState = dataStoreStatusMonitorElement
				.getState();
		
		//Only if the new state is different with the old. we just update to the java layer display cache
		//either modify failed or modify successfully both need to combine the modfiyingcopying with the modify finish state
		if (oldState == null ||
				(oldState != null && oldState.getValue() != newState.getValue())
				)
		{
			// Serialized info exists while an operation on this store is pending. Its dsOperation
			// decides whether a STOPPED transition ends a modify.
			RPSDataStoreSerializedInfo rpsDSSerializedInfo = RPSDataStoreManager.getInstance().getCachedDataStoreSerializedInfo(dataStoreSettingInfo.getDatastore_name());
			//set the status to be modify failed if cpp layer have modified failed
			if (rpsDSSerializedInfo != null && 
					rpsDSSerializedInfo.dsOperation == DataStoreOperation.MODIFY &&
					newState != null &&
					(newState == DataStoreRunningState.STOPPED) && 
					oldState != null && 
				    (oldState == DataStoreRunningState.MODIFYING || oldState == DataStoreRunningState.MODIFY_COPYING) )
			{
				
				// The fault stays empty unless the native layer supplied a nonzero error code.
				EdgeServiceFaultBean fault =  new EdgeServiceFaultBean();
				long ec = dataStoreStatus.getStatusErrorCode();
				if (ec != 0)
				{
					// With a nonzero code, MODIFY_FAILED is reported first and STOPPED follows
					// with the translated fault. With code 0, only STOPPED is reported, with an
					// empty fault.
					RPSDataStoreManager.getInstance().reportDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
							DataStoreRunningState.MODIFY_FAILED, null);
					String cppCode = String.valueOf(ec);
					// The native code travels as the exception's code string so that
					// getFaultBeanViaException can fill the fault with its code and message.
					ServiceException sx = new ServiceException(cppCode,new Object[0]);
					RPSDataStoreUtil.getFaultBeanViaException(sx,fault);
				}
				
				RPSDataStoreManager.getInstance().reportDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
						DataStoreRunningState.STOPPED,fault);
				
				//delete the entry from the serialized data store infomration file
				RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(
												dataStoreSettingInfo.getDatastore_name());
				//Notify the job queue this datastore status have been changed
				RPSCommonService.getInstance().notifyJobQueueDataStoreChange(rpsDSSerializedInfo.dsSetting);
				//write back to the display store monitor queue
				putDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
									 DataStoreRunningState.STOPPED,null,null);
			}
			else
			{
				// The cache keeps only the state, with its error cleared. The native error code
				// and message reach observers only through the element built here.
				putDataStoreStatusInternal(dataStoreSettingInfo.getDatastore_name(),newState);		
				DataStoreStatusMonitorElement element = new DataStoreStatusMonitorElement();
				element.setDataStoreId(dataStoreSettingInfo.getDatastore_name());
				element.setState(newState);
				element.setErrorCode(dataStoreStatus.getStatusErrorCode());
				element.setErrorMessage(dataStoreStatus.getStatusErrorMessage());
				notifyDataStoreStatusChange(element);
			}
		}
		
		// These two states are reported on every poll, changed or not, so that elapsed and
		// remaining seconds stay current. They skip the storage digest entirely.
		if (newState.getValue() == DataStoreRunningState.STARTING.getValue())
		{
			EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
			RPSDataStoreManager.getInstance().reportDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
																	newState,
																	dataStoreStatus.getElapsedTimeInSec(),
																dataStoreStatus.getEstRemainTimeInSec(),
																	fault);
		}
		else if (newState.getValue() == DataStoreRunningState.MODIFY_COPYING.getValue())
		{
			EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
			RPSDataStoreManager.getInstance().reportDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
																	newState,
																	dataStoreStatus.getElapsedTimeInSec(),
																	dataStoreStatus.getEstRemainTimeInSec(),
																	fault);
		}
		else
		{
			// For every other state, reporting depends on whether the storage status digest has
			// changed.
			handleDataStoreStorageStatusChange(dataStoreSettingInfo,dataStoreStatus);
		}
	}
	
	/**
	 * Builds a digest of the common and dedupe status, with health values written in and memory
	 * figures left out. It stores the digest per data store and reports the full status only when
	 * the digest differs from the stored one, except for stopped stores.
	 */
	public void handleDataStoreStorageStatusChange(DataStoreSettingInfo dataStoreSettingInfo,DataStoreStatus dataStoreStatus)
	{
		String newMd5 = "";
		String commonMd5 = "";
		String dedupeMd5 = "";
		
		if (dataStoreStatus == null)
		{
			logger.error("RPSDataStoreStatusMonitor.handleDataStoreStorageStatusChange. dataStoreStatus is null");
			return ;
		}
		long status = dataStoreStatus.getOverallStatus();
		DataStoreRunningState newState = DataStoreRunningState.parseInt((int)status);
		
		//when the data store is stopped, we need to clear up the old data store status message
		if (newState.getValue() == DataStoreRunningState.STOPPED.getValue())
		{
			// A stopped store's digest is empty. Once stored, the next non-stopped poll differs
			// from it and causes a fresh report.
			newMd5 = "" ;
		}
		//an incomplete status keeps an empty MD5
		else if (dataStoreStatus.getCommonStoreStatus() != null && 
					(dataStoreStatus.getEnableGDD() <= 0 || dataStoreStatus.getGDDStoreStatus() != null))
		{			
			// The settings' dedupe flag decides which role health values are copied in. The
			// status's own flag decides below whether the dedupe part is hashed.
			String dsUUID = dataStoreSettingInfo.getDatastore_name();
			boolean bDedupe = dataStoreSettingInfo.getEnableGDD() > 0;
			RPSDataStoreHealthStatusMap dsHealthStatusMap = getCachedDataStoreHealthStatusMap(dsUUID,bDedupe);	
			
			try{
			// Overall health and message come from the cache that the health handler filled
			// earlier in this poll. A ServiceException is logged and the rest of the fill still
			// runs.
			dataStoreStatus.setOverallHealthStatus(getOverallDataStoreHealthStatus(dsUUID));
			dataStoreStatus.setOverallHealthStatusMessage(getOverallDataStoreHealthStatusMessage(dsUUID));
			}catch(ServiceException e){
				e.printStackTrace();
				logger.error("RPSDataStoreStatusMonitor.handleDataStoreStorageStatusChange. Got exception:" + e);
			}
			//get common health status
			if (dataStoreStatus.getCommonStoreStatus() != null)
			{
				// Writing role health into the status before hashing means a health change alone
				// changes the digest and triggers a report.
				dataStoreStatus.getCommonStoreStatus().setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.COMMONPATH));
			}
			
			//get dedupe health status
			if (bDedupe && dataStoreStatus.getGDDStoreStatus() != null)
			{	
				if (dataStoreStatus.getGDDStoreStatus().getPrimaryRoleStatus() != null)
				{
					dataStoreStatus.getGDDStoreStatus().getPrimaryRoleStatus().setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.INDEXPATH));
				}
				// Only element 0 of the data and hash role arrays receives health values; any
				// further elements keep what they had.
				if (dataStoreStatus.getGDDStoreStatus().getDataRoleStatusArray() != null&&
						dataStoreStatus.getGDDStoreStatus().getDataRoleStatusArray()[0]!= null)
				{
					dataStoreStatus.getGDDStoreStatus().getDataRoleStatusArray()[0].setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.DATAPATH));
				}
				if (dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray() != null &&
						dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0] != null)
				{
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setPathHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.HASHPATH));
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setDsMemhealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.DATASTOREMEMORY));
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setSysMemhealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.SYSTEMMEMORY));
				}
			}
			
			// The common status is serialized to a string and hashed, so any field change,
			// including the health values set above, produces a different digest.
			String commonOriMd5 = RPSDataStoreUtil.convertObject2String(com.ca.arcflash.rps.webservice.
					data.datastore.DataStoreCommonStatus.class, dataStoreStatus.getCommonStoreStatus());
			commonMd5 = RPSDataStoreUtil.getMD5Code(commonOriMd5);
			dedupeMd5 = "";
			if (dataStoreStatus.getEnableGDD() > 0)
			{
				//if bNeedIgnoreHashMem is true the hash role memory values are left out of the MD5
				boolean bNeedIgnoreHashMem = false;
				if ( dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray() != null &&
						dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray().length > 0 &&
						dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0] != null)
				{
					// Element 0 of the hash role array must exist before its memory figures can be
					// swapped out.
					bNeedIgnoreHashMem = true;
				}
				
				long memAvailSize = 0L;
				long memUsedByHashRole = 0L;
				//ignore the available memory and used memory while computing the MD5
				//memAvailSize and memUsedByHashRole keep the values temporarily
				if (bNeedIgnoreHashMem)
				{
					// Available and used memory change almost every poll. Zeroing them while
					// serializing keeps them out of the digest, and restoring them afterwards
					// keeps the real figures in the status that gets reported.
					memAvailSize = dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].getMemAvailSize();
					memUsedByHashRole = dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].getMemUsedByHashRole();
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setMemAvailSize(0);
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setMemUsedByHashRole(0);
				}
				
				String dedupeOriMd5 = RPSDataStoreUtil.convertObject2String(com.ca.arcflash.rps.webservice.
					data.datastore.DedupInstanceStatus.class, dataStoreStatus.getGDDStoreStatus());
				
				if (bNeedIgnoreHashMem)
				{
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setMemAvailSize(memAvailSize);
					dataStoreStatus.getGDDStoreStatus().getHashRoleStatusArray()[0].setMemUsedByHashRole(memUsedByHashRole);
				}

				
				
				dedupeMd5 = RPSDataStoreUtil.getMD5Code(dedupeOriMd5);
				// Concatenated digests, so a change in either part changes newMd5.
				newMd5 = commonMd5 + dedupeMd5;
			}
			else{
				newMd5 = commonMd5;
			}
		}
		
		// A missing entry counts as empty. A store whose first poll is stopped or incomplete
		// therefore matches and reports nothing.
		String oldMd5 = rpsDataStoreStorageStatusMap.get(dataStoreSettingInfo.getDatastore_name());
		if (oldMd5 == null){
			oldMd5 = "";
		}
		//changed
		if (!newMd5.equalsIgnoreCase(oldMd5)){
			logger.debug("RPSDataStoreStatusMonitor.handleDataStoreStorageStatusChange. Data store:" 
							+ dataStoreSettingInfo.getDisplayName()+"(" + dataStoreSettingInfo.getDatastore_name() + ")" + 
							"storage status have some change NewMD5:" + newMd5 + "  OldMd5:" + oldMd5);
			// The new digest is stored even for a stopped store, which is what lets a later start
			// be seen as a change.
			rpsDataStoreStorageStatusMap.put(dataStoreSettingInfo.getDatastore_name(), newMd5);
			
			if (newState.getValue() != DataStoreRunningState.STOPPED.getValue()){
				EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
				//prefer the state cached in the java layer if there is one
				long lstatus 		= RPSDataStoreManager.getInstance().getCachedDataStoreStatus(dataStoreSettingInfo.getDatastore_name());
				DataStoreRunningState newState1 = newState;			
				if (lstatus != -1){
					newState1 = DataStoreRunningState.parseInt((int)lstatus);
				}
				
				RPSDataStoreManager.getInstance().reportDataStoreStatus(dataStoreSettingInfo.getDatastore_name(),
																		newState1,
																		dataStoreStatus.getElapsedTimeInSec(),
																		dataStoreStatus.getEstRemainTimeInSec(),
																		dataStoreStatus,
																		fault);
			}
		}
	}
	/**
	 * Integer division truncates toward zero: 1572864 bytes gives 1 MB, and anything under 1048576
	 * bytes gives 0.
	 */
	private long B2MB(long Byte){
		return Byte/(1048576);
	}
	/**
	 * Zero or negative values take the default: 100 for path roles and 10 for memory roles (bPath
	 * false). A value strictly between 0 and 1 is a fraction of totalSize turned into MB; for
	 * example 0.05 of 10737418240 bytes is 536870912 bytes, or 512 MB. Other values are used as
	 * they are, truncated to whole numbers, so 2.5 becomes 2.
	 */
	private long processErrorThreshold(boolean bPath,double originalVal,long totalSize){
		double errorThreshold = 0.0D;
		if (bPath){
			errorThreshold = (originalVal <= 0) ? 100.0D : originalVal;
		}else{
			errorThreshold = (originalVal <= 0) ? 10.0D : originalVal;
		}
		//values between 0 and 1 are ratios of the total size
		if (errorThreshold > 0.0D && errorThreshold < 1.0D){
			errorThreshold = B2MB((long) (totalSize * errorThreshold));
		}
		return (long) errorThreshold;
	}
	/**
	 * Zero or negative values default to 0.03, meaning 3% of the total. For example 107374182400
	 * bytes times 0.03 is 3221225472 bytes, or 3072 MB. A value of 1 or more is used as it is,
	 * truncated.
	 */
	private long processWarnThreshold(double originalVal,long totalSize){
		double warnThreshold = (originalVal <= 0) ? 0.03D : originalVal;
		
	
		if (warnThreshold > 0.0D && warnThreshold < 1.0D){
			warnThreshold = B2MB((long) (totalSize * warnThreshold));
		}
		return (long) warnThreshold;
	}
	/**
	 * Copies the configured thresholds into a new DataStoreThreshold, replaces the cached one if
	 * any of the twelve values differs or none was cached, and logs the new values. For non-dedupe
	 * stores the dedupe fields keep the defaults of a fresh DataStoreThreshold.
	 */
	private void checkThresholdChange(DataStoreSettingInfo dsSetting){
		if (dsSetting == null){
			logger.error("RPSDataStoreStatusMonitor.checkThresholdChange. dsSetting == null.");
			return ;
		}
		boolean bEnableDedupe = dsSetting.getEnableGDD() > 0 ? true : false;
		DataStoreThreshold newDataStoreThreshold = new DataStoreThreshold();
		newDataStoreThreshold.setCommErrorThreshold(dsSetting.getDSCommSetting().getErrorThreshold());
		newDataStoreThreshold.setCommWarnThreshold(dsSetting.getDSCommSetting().getWarnThreshold());
		if (bEnableDedupe){
			newDataStoreThreshold.setDataErrorThreshold(dsSetting.getGDDSetting().getDataStoreErrorThreshold());
			newDataStoreThreshold.setDataWarnThreshold(dsSetting.getGDDSetting().getDataStoreWarnThreshold());
			newDataStoreThreshold.setIndexErrorThreshold(dsSetting.getGDDSetting().getIndexStoreErrorThreshold());
			newDataStoreThreshold.setIndexWarnThreshold(dsSetting.getGDDSetting().getIndexStoreWarnThreshold());
			newDataStoreThreshold.setHashErrorThreshold(dsSetting.getGDDSetting().getHashStoreErrorThreshold());
			newDataStoreThreshold.setHashWarnThreshold(dsSetting.getGDDSetting().getHashStoreWarnThreshold());
			newDataStoreThreshold.setMemorySystemErrorThreshold(dsSetting.getGDDSetting().getMemoryErrorThreshold()); //same as datastore
			newDataStoreThreshold.setMemorySystemWarnThreshold(dsSetting.getGDDSetting().getMemoryWarnThreshold()); //same as datastore
			newDataStoreThreshold.setMemoryDSErrorThreshold(dsSetting.getGDDSetting().getMemoryErrorThreshold());
			newDataStoreThreshold.setMemoryDSWarnThreshold(dsSetting.getGDDSetting().getMemoryWarnThreshold());
		}	
		boolean bChanged = false;
		
		String dataStoreUUID= dsSetting.getDatastore_name();			
        DataStoreThreshold dataStoreThreshold = rpsDataStoreThresholdMap.get(dataStoreUUID);            	
        if (dataStoreThreshold != null){
            // Exact comparisons of raw configured values, before any conversion to MB, so only a
            // settings edit counts as a change, not a change in volume size.
            if (dataStoreThreshold.getCommErrorThreshold() != newDataStoreThreshold.getCommErrorThreshold()
                    || dataStoreThreshold.getCommWarnThreshold() != newDataStoreThreshold.getCommWarnThreshold()
                    || dataStoreThreshold.getIndexErrorThreshold() != newDataStoreThreshold.getIndexErrorThreshold()
                    || dataStoreThreshold.getIndexWarnThreshold() != newDataStoreThreshold.getIndexWarnThreshold()
                    || dataStoreThreshold.getDataErrorThreshold()!= newDataStoreThreshold.getDataErrorThreshold()
                    || dataStoreThreshold.getDataWarnThreshold() != newDataStoreThreshold.getDataWarnThreshold()
                    || dataStoreThreshold.getHashErrorThreshold() != newDataStoreThreshold.getHashErrorThreshold()
                    || dataStoreThreshold.getHashWarnThreshold() != newDataStoreThreshold.getHashWarnThreshold()
                    || dataStoreThreshold.getMemorySystemErrorThreshold() != newDataStoreThreshold.getMemorySystemErrorThreshold()
                    || dataStoreThreshold.getMemorySystemWarnThreshold() != newDataStoreThreshold.getMemorySystemWarnThreshold()
                    || dataStoreThreshold.getMemoryDSErrorThreshold() != newDataStoreThreshold.getMemoryDSErrorThreshold()
                    || dataStoreThreshold.getMemoryDSWarnThreshold() != newDataStoreThreshold.getMemoryDSWarnThreshold()                ) {
            	bChanged = true;            
            }
        } else{
        	// A store seen for the first time always gets an entry and a log line.
        	bChanged = true;
        }
        if (bChanged){
            rpsDataStoreThresholdMap.put(dataStoreUUID, newDataStoreThreshold);
            logger.info("The data store \"" + dataStoreUUID + "\" threshhold have some change new values are:");
            String threshold = "commErrorThreshold:" + newDataStoreThreshold.getCommErrorThreshold() + " commWarnThreshold:" + newDataStoreThreshold.getCommWarnThreshold();
            if (bEnableDedupe){
                threshold += " indexErrorThreshold:" + newDataStoreThreshold.getIndexErrorThreshold()
                             + " indexWarnThreshold:" + newDataStoreThreshold.getIndexWarnThreshold()
                             + " dataErrorThreshold:" + newDataStoreThreshold.getDataErrorThreshold()
                             + " dataWarnThreshold:" + newDataStoreThreshold.getDataWarnThreshold()
                             + " hashErrorThreshold:" + newDataStoreThreshold.getHashErrorThreshold()
                             + " hashWarnThreshold:" + newDataStoreThreshold.getHashWarnThreshold()
                             + " memorySystemErrorThreshold:" + newDataStoreThreshold.getMemorySystemErrorThreshold()
                             + " memorySystemWarnThreshold:" + newDataStoreThreshold.getMemorySystemWarnThreshold()
                             + " memoryDSErrorThreshold:" + newDataStoreThreshold.getMemoryDSErrorThreshold()
                             + " memoryDSWarnThreshold:" + newDataStoreThreshold.getMemoryDSWarnThreshold();
            }
            logger.info(threshold);
        }
	}
	/**
	 * Converts each raw threshold into MB against the matching total size taken from the live
	 * status. It reads element 0 of the data and hash role arrays and the primary role without
	 * null checks; getDataStoreHealthStatus verifies those parts exist before calling it.
	 */
	private DataStoreThreshold convert2AbsoluteThreshold(DataStoreThreshold oppDataStoreThreshold,
														 DataStoreStatus dataStoreStatus,
														 DataStoreSettingInfo dataStoreSettingInfo){
		DataStoreCommonStatus dataStoreCommonStatus =  dataStoreStatus.getCommonStoreStatus();
		DedupInstanceStatus dedupInstanceStatus = dataStoreStatus.getGDDStoreStatus();	
		boolean bEnableDedupe = dataStoreStatus.getEnableGDD() > 0 ? true : false;
		
		long commonTotalSize = dataStoreCommonStatus.getDataVolumeTotalSize();
		long dataTotalSize = 0;
		long hashTotalSize = 0;
		long indexTotalSize = 0;
		long memorySystemTotalSize = 0;
		long memoryDSTotalSize = 0;
		
		DataStoreThreshold absoluteDataStoreThreshold = new DataStoreThreshold();
		
		absoluteDataStoreThreshold.setCommErrorThreshold(processErrorThreshold(true,oppDataStoreThreshold.getCommErrorThreshold(),commonTotalSize));
		absoluteDataStoreThreshold.setCommWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getCommWarnThreshold(),commonTotalSize));
		
		if (bEnableDedupe){
			dataTotalSize = dedupInstanceStatus.getDataRoleStatusArray()[0].getDataVolumeTotalSize();
			hashTotalSize = dedupInstanceStatus.getHashRoleStatusArray()[0].getHashVolumeTotalSize();
			indexTotalSize = dedupInstanceStatus.getPrimaryRoleStatus().getIndexVolumeTotalSize();
	        memorySystemTotalSize = dedupInstanceStatus.getHashRoleStatusArray()[0].getMemTotalSize();
	        // The configured memory size is held in MB and is turned into bytes here so that it
	        // matches the other totals passed to the converters.
	        memoryDSTotalSize = dataStoreSettingInfo.getGDDSetting().getMemorySize() * 1024L * 1024L; //MB to bytes
	        
	        absoluteDataStoreThreshold.setIndexErrorThreshold(processErrorThreshold(true,oppDataStoreThreshold.getIndexErrorThreshold(),indexTotalSize));
	        absoluteDataStoreThreshold.setIndexWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getIndexWarnThreshold(),indexTotalSize));
	        
	        absoluteDataStoreThreshold.setDataErrorThreshold(processErrorThreshold(true,oppDataStoreThreshold.getDataErrorThreshold(),dataTotalSize));
	        absoluteDataStoreThreshold.setDataWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getDataWarnThreshold(),dataTotalSize));
	        
	        absoluteDataStoreThreshold.setHashErrorThreshold(processErrorThreshold(true,oppDataStoreThreshold.getHashErrorThreshold(),hashTotalSize));
	        absoluteDataStoreThreshold.setHashWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getHashWarnThreshold(),hashTotalSize));
	       
	        // Memory thresholds pass false, so their non-positive error values default to 10
	        // instead of 100.
	        absoluteDataStoreThreshold.setMemorySystemErrorThreshold(processErrorThreshold(false,oppDataStoreThreshold.getMemorySystemErrorThreshold(),memorySystemTotalSize));
	        absoluteDataStoreThreshold.setMemorySystemWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getMemorySystemWarnThreshold(),memorySystemTotalSize));
	       
	        absoluteDataStoreThreshold.setMemoryDSErrorThreshold(processErrorThreshold(false,oppDataStoreThreshold.getMemoryDSErrorThreshold(),memoryDSTotalSize));
	        absoluteDataStoreThreshold.setMemoryDSWarnThreshold(processWarnThreshold(oppDataStoreThreshold.getMemoryDSWarnThreshold(),memoryDSTotalSize));	
		}
		return absoluteDataStoreThreshold;
	}	
	/**
	 * Get the data store health status at the real time 
	 * by comparing the free size of each role path with its error and warn threshold.
	 */	
	public RPSDataStoreHealthStatusMap getDataStoreHealthStatus(DataStoreSettingInfo dataStoreSettingInfo,DataStoreStatus dataStoreStatus){
		// Returns a new map and does not touch the cache. handleDataStoreHealthStatusChange
		// decides whether it replaces the cached one.
		DataStoreCommonStatus dataStoreCommonStatus =  dataStoreStatus.getCommonStoreStatus();
		DedupInstanceStatus dedupInstanceStatus = dataStoreStatus.getGDDStoreStatus();	
		boolean bEnableDedupe = dataStoreStatus.getEnableGDD() > 0 ? true : false;
		// The map's dedupe flag comes from the settings, while the checks below follow the
		// status's own GDD flag.
		RPSDataStoreHealthStatusMap dsHealthStatusMap = new RPSDataStoreHealthStatusMap(dataStoreSettingInfo.getEnableGDD() > 0 ? true: false);
		
		// These checks only log which part is missing; the combined condition below decides the
		// result.
		if (dataStoreCommonStatus == null){
			logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. dataStoreCommonStatus == null.");
		}
		if (bEnableDedupe){
			if (dedupInstanceStatus == null){
				logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. dedupInstanceStatus == null.");
			} else{
			    if (dedupInstanceStatus.getDataRoleStatusArray() == null){
			        logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. getDataRoleStatusArray == null.");
			    } else if (dedupInstanceStatus.getDataRoleStatusArray().length == 0 || dedupInstanceStatus.getDataRoleStatusArray()[0] == null){
                    logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. getDataRoleStatusArray()[0] == null.");
                }
			    if (dedupInstanceStatus.getHashRoleStatusArray() == null){
                    logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. getHashRoleStatusArray == null.");
                } else if (dedupInstanceStatus.getHashRoleStatusArray().length == 0 || dedupInstanceStatus.getHashRoleStatusArray()[0] == null){
                    logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. getHashRoleStatusArray()[0] == null.");
                }
			    if (dedupInstanceStatus.getPrimaryRoleStatus() == null){
                    logger.error("RPSDataStoreStatusMonitor.getDataStoreHealthStatus. getPrimaryRoleStatus == null.");
                }
			}
		}
		// If any part needed for a comparison is absent, every role is marked unknown, and
		// thresholds and sizes are never read.
		if (dataStoreCommonStatus == null || 
				(bEnableDedupe && (dedupInstanceStatus == null ||
				dedupInstanceStatus.getDataRoleStatusArray() == null || 
				dedupInstanceStatus.getDataRoleStatusArray().length == 0 ||
				dedupInstanceStatus.getDataRoleStatusArray()[0] == null ||
				dedupInstanceStatus.getHashRoleStatusArray() == null ||
				dedupInstanceStatus.getHashRoleStatusArray().length == 0 ||
				dedupInstanceStatus.getHashRoleStatusArray()[0] == null ||
				dedupInstanceStatus.getPrimaryRoleStatus() == null ))){
			dsHealthStatusMap.putUnknownDataStoreHealthStatus2Map();
			return dsHealthStatusMap;
		}
		// Roles that do not fall below a threshold below keep whatever status this initialisation
		// gave them.
		dsHealthStatusMap.initialDataStoreHealthStatusMap(dataStoreSettingInfo.getDisplayName());
		
		long commonFreeSize = dataStoreCommonStatus.getDataVolumeFreeSize();
		
		long memoryDSTotalSize = 0;
		long dataFreeSize = 0;
		long hashFreeSize = 0;
		long indexFreeSize = 0;
	    long memorySystemFreeSize = 0;
        long memoryDSFreeSize = 0;

        // A store whose thresholds have not been read yet gets a fresh DataStoreThreshold; any
        // non-positive field in it falls back to the defaults in the converters.
        DataStoreThreshold oppDataStoreThreshold = rpsDataStoreThresholdMap.get(dataStoreSettingInfo.getDatastore_name());     
        if (oppDataStoreThreshold == null){
        	oppDataStoreThreshold = new DataStoreThreshold();
        }
        DataStoreThreshold dataStoreThreshold = convert2AbsoluteThreshold(oppDataStoreThreshold,dataStoreStatus,dataStoreSettingInfo);
        
        long commErrorThreshold = (long) dataStoreThreshold.getCommErrorThreshold(); //MB
        long commWarnThreshold = (long) dataStoreThreshold.getCommWarnThreshold(); //MB
        
        long indexErrorThreshold =(long) dataStoreThreshold.getIndexErrorThreshold();
        long indexWarnThreshold = (long) dataStoreThreshold.getIndexWarnThreshold();
        
        long dataErrorThreshold= (long) dataStoreThreshold.getDataErrorThreshold();
        long dataWarnThreshold = (long) dataStoreThreshold.getDataWarnThreshold();
        
        long hashErrorThreshold = (long) dataStoreThreshold.getHashErrorThreshold();
        long hashWarnThreshold = (long) dataStoreThreshold.getHashWarnThreshold();
        
        long memorySystemErrorThreshold= (long) dataStoreThreshold.getMemorySystemErrorThreshold();
        long memorySystemWarnThreshold = (long) dataStoreThreshold.getMemorySystemWarnThreshold();
        
        long memoryDSErrorThreshold = (long) dataStoreThreshold.getMemoryDSErrorThreshold();
        long memoryDSWarnThreshold = (long) dataStoreThreshold.getMemoryDSWarnThreshold();
		
		if (bEnableDedupe){
	        // Memory size in MB is turned into bytes, the same unit as the used-memory figure
	        // subtracted below.
	        memoryDSTotalSize = dataStoreSettingInfo.getGDDSetting().getMemorySize()* 1024L * 1024L;
			dataFreeSize = dedupInstanceStatus.getDataRoleStatusArray()[0].getDataVolumeFreeSize();
			hashFreeSize = dedupInstanceStatus.getHashRoleStatusArray()[0].getHashVolumeFreeSize();
			indexFreeSize = dedupInstanceStatus.getPrimaryRoleStatus().getIndexVolumeFreeSize();
            memorySystemFreeSize = dedupInstanceStatus.getHashRoleStatusArray()[0].getMemAvailSize();
            // Free data store memory is the configured size minus what the hash role uses, so it
            // goes negative when usage exceeds the setting and then falls below any positive
            // threshold.
            memoryDSFreeSize = memoryDSTotalSize - dedupInstanceStatus.getHashRoleStatusArray()[0].getMemUsedByHashRole();
		}
		
		// RED is tested first, so free space under the error threshold is RED even though it is
		// also under the warning one. For example, with error 100 and warn 3072: 80 MB free gives
		// RED, 2000 MB gives YELLOW, and 5000 MB is left unchanged.
		if (B2MB(commonFreeSize) < commErrorThreshold){
            dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.COMMONPATH, DataStoreHealthStatus.RED);            
        } else if(B2MB(commonFreeSize) < commWarnThreshold){
            dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.COMMONPATH, DataStoreHealthStatus.YELLOW);
        }
		
		if (bEnableDedupe){
            if (B2MB(dataFreeSize) < dataErrorThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.DATAPATH, DataStoreHealthStatus.RED);
            } else if(B2MB(dataFreeSize) < dataWarnThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.DATAPATH, DataStoreHealthStatus.YELLOW);
            }
            
            if (B2MB(indexFreeSize) < indexErrorThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.INDEXPATH, DataStoreHealthStatus.RED);                
            } else if(B2MB(indexFreeSize) < indexWarnThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.INDEXPATH, DataStoreHealthStatus.YELLOW);                
            }
            
            if (B2MB(hashFreeSize) < hashErrorThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.HASHPATH, DataStoreHealthStatus.RED);                
            } else if(B2MB(hashFreeSize) < hashWarnThreshold){
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.HASHPATH, DataStoreHealthStatus.YELLOW);              
            }
            
            if (B2MB(memorySystemFreeSize) < memorySystemErrorThreshold)
            {
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.SYSTEMMEMORY, DataStoreHealthStatus.RED);                
            } else if(B2MB(memorySystemFreeSize) < memorySystemWarnThreshold)
            {
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.SYSTEMMEMORY, DataStoreHealthStatus.YELLOW);            
            }
            if (B2MB(memoryDSFreeSize) < memoryDSErrorThreshold)
            {
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.DATASTOREMEMORY, DataStoreHealthStatus.RED);                
            } else if(B2MB(memoryDSFreeSize) < memoryDSWarnThreshold)
            {
                dsHealthStatusMap.setHealthStatusViaRole(DataStoreRolePath.DATASTOREMEMORY, DataStoreHealthStatus.YELLOW);               
            }      
		}
		
	    // Sizes and thresholds are logged only when some role is RED or YELLOW, which keeps
	    // routine polls out of the debug log.
	    if (dsHealthStatusMap.hasRed() || dsHealthStatusMap.hasYellow()){
			logger.debug("RPSDataStoreStatusMonitor.getDataStoreHealthStatus() dataStoreThreshold as:" + dataStoreThreshold);
			
			StringBuilder sb = new StringBuilder();
			sb.append("commonFreeSize:" + commonFreeSize + "\t");
			sb.append("dataFreeSize:" + dataFreeSize + "\t");
			sb.append("hashFreeSize:" + hashFreeSize + "\t");
			sb.append("indexFreeSize:" + indexFreeSize + "\t");
			sb.append("memorySystemFreeSize:" + memorySystemFreeSize + "\t");
			sb.append("memoryDSFreeSize:" + memoryDSFreeSize + "\t");
			logger.debug("RPSDataStoreStatusMonitor.getDataStoreHealthStatus() data store free size as:" +sb);
		}

	    return dsHealthStatusMap;
	}
	
	/**
	 * A store with no cached health yet reads as UNKNOWN.
	 */
	public DataStoreHealthStatus getOverallDataStoreHealthStatus(String dataStoreUUID) throws ServiceException{

        RPSDataStoreHealthStatusMap dataStoreHealthStatusMap = rpsDataStoreHealthStatusMap.get(dataStoreUUID);
        DataStoreHealthStatus dsHealthStatus = DataStoreHealthStatus.UNKNOWN;
        if (dataStoreHealthStatusMap != null){
            dsHealthStatus = dataStoreHealthStatusMap.getOverallDSHealthStatus(); 
        }
        return dsHealthStatus;
	}
	
	/**
	 * A store with no cached health yet has an empty message.
	 */
	public String getOverallDataStoreHealthStatusMessage(String dataStoreUUID) throws ServiceException{

	    RPSDataStoreHealthStatusMap dataStoreHealthStatusMap = rpsDataStoreHealthStatusMap.get(dataStoreUUID);
	    String msg = "";
        if (dataStoreHealthStatusMap != null){
            msg = dataStoreHealthStatusMap.getHealthStatusMessage(); 
        }
        return msg;
	}
	
	/**
	 * RED maps to level 2, YELLOW to 1 and GREEN to 0. Any other status, including unknown, keeps
	 * the starting value 2.
	 */
	private long getActivityLogLevelViaHealthStatus(DataStoreHealthStatus dsHealthStatus){
        long logLevel = 2L;
        if (dsHealthStatus == DataStoreHealthStatus.RED){
            logLevel = 2L;
        } else if(dsHealthStatus == DataStoreHealthStatus.YELLOW){
            logLevel = 1L;
        } else if(dsHealthStatus == DataStoreHealthStatus.GREEN){
            logLevel = 0L;
        }
	    return logLevel;
	}
	
	/**
	 * Puts every role of the cached health map into the unknown status, creating the map if the
	 * store has none yet.
	 */
	private void handleUnknownStatus(String dsUUID,boolean bDedupe){
	    getCachedDataStoreHealthStatusMap(dsUUID,bDedupe).putUnknownDataStoreHealthStatus2Map();   
		
	}
	
	/**
	 * Joins the display names of all roles that have the given status with commas, drops the
	 * trailing comma, and writes one activity entry for them. For example, data and hash paths in
	 * RED produce one RED entry naming both.
	 */
	private String addRedOrYellowActivity(DataStoreSettingInfo dataStoreSettingInfo,
										RPSDataStoreHealthStatusMap newDSHealthStatusMap ,
										DataStoreHealthStatus dsHealthStatus){
		String msg = "";
		String status = RPSDataStoreUtil.convertDataStoreHealthStatus(dsHealthStatus);
		long logLevel =  getActivityLogLevelViaHealthStatus(dsHealthStatus);
		StringBuilder rolePathNames = new StringBuilder();
		for (int i = 0 ; i < newDSHealthStatusMap.getRolePathAry().size(); i++){
			if (newDSHealthStatusMap.getHealthStatusViaRole(newDSHealthStatusMap.getRolePathAry().get(i)) == dsHealthStatus){
				rolePathNames.append(RPSDataStoreUtil.getDataStoreRolePath(newDSHealthStatusMap.getRolePathAry().get(i)) + ",");
			}
		}
		rolePathNames.deleteCharAt(rolePathNames.length()-1);
		msg = RPSDataStoreManager.getInstance().AddActivity(logLevel,status,
	            												rolePathNames.toString(),dataStoreSettingInfo.getDisplayName());	
		return msg;
	}
	
	/**
	 * Validates the settings, and marks the cached health unknown when settings or status are
	 * missing. For a store that is not stopped, it computes fresh health and compares it with the
	 * cache, retrying an all-unknown result before announcing it. It writes activity entries for
	 * real changes and stores the new map with its message. A stopped store leaves the cache and
	 * counters as they were.
	 */
	public void handleDataStoreHealthStatusChange(DataStoreSettingInfo dataStoreSettingInfo,DataStoreStatus dataStoreStatus)
	{
	    if (dataStoreSettingInfo == null)
        {
            logger.error("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange dataStoreSettingInfo is null");
            return ;
        }
	    
        if (dataStoreSettingInfo.getDSCommSetting() == null)
        {
            this.handleUnknownStatus(dataStoreSettingInfo.getDatastore_name(), dataStoreSettingInfo.getEnableGDD() > 0 ? true : false);
            logger.error("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange dataStoreSettingInfo.getDSCommSetting() is null");
            return ;
        }
        
        if (dataStoreSettingInfo.getEnableGDD() > 0 && dataStoreSettingInfo.getGDDSetting() == null){
            this.handleUnknownStatus(dataStoreSettingInfo.getDatastore_name(), dataStoreSettingInfo.getEnableGDD() > 0 ? true : false);
            logger.error("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange dataStoreSettingInfo.getGDDSetting() is null");
            return ;
        }
	    
        if (dataStoreStatus == null){
            this.handleUnknownStatus(dataStoreSettingInfo.getDatastore_name(), dataStoreSettingInfo.getEnableGDD() > 0 ? true : false);
            logger.error("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange dataStoreStatus is null");
            return ;
        }
        
        // Health is not evaluated for a stopped store, so its last cached result stays visible.
        if (dataStoreStatus.getOverallStatus() != DataStoreRunningState.STOPPED.getValue())
        {
            RPSDataStoreHealthStatusMap newDSHealthStatusMap = getDataStoreHealthStatus(dataStoreSettingInfo, dataStoreStatus);
            
            RPSDataStoreHealthStatusMap oldDSHealthStatusMap = getCachedDataStoreHealthStatusMap(dataStoreSettingInfo.getDatastore_name(),dataStoreSettingInfo.getEnableGDD() > 0 ? true : false);
                    
            // A missing counter means no unknown polls so far and nothing printed.
            unknownStatusRetryCnt unknownRetryCnt = rpsDataStoreStatusRetryMap.get(dataStoreSettingInfo.getDatastore_name());
            Integer retryCnt = 0;
            boolean bPrinted = false;
            
            if (unknownRetryCnt != null){
            	retryCnt = unknownRetryCnt.getRetryCnt();
            	bPrinted = unknownRetryCnt.isbPrinted();
            }
            
            String msg = "";
            boolean bHasNewMsg = false;
            
            // A difference from the cached map is what triggers logging and possibly an activity
            // entry.
            if (!newDSHealthStatusMap.compareHealthStatusMap(oldDSHealthStatusMap)){
                StringBuilder rolePathStatus = new StringBuilder();
                for (int i = 0; i < newDSHealthStatusMap.getRolePathAry().size(); i++){
                	DataStoreRolePath dsRolePath = newDSHealthStatusMap.getRolePathAry().get(i);
                	rolePathStatus.append("  " + dsRolePath + ":" + newDSHealthStatusMap.getHealthStatusViaRole(dsRolePath));
                }       
                logger.info("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange() have new health status. DataStoreId:" + dataStoreSettingInfo.getDatastore_name() + rolePathStatus);
                //Retry 
                if (newDSHealthStatusMap.isAllUnKnown() && retryCnt < 3){
                	putDataStoreStatusRetry2Map(dataStoreSettingInfo.getDatastore_name(),++retryCnt,bPrinted);
                }
                else{
                	// A known result resets the counter and the printed flag, so a later unknown
                	// stretch can be announced again.
                	bHasNewMsg = true;
                	putDataStoreStatusRetry2Map(dataStoreSettingInfo.getDatastore_name(),0,false);                    	
                    // When all roles are green or all unknown, a single activity entry carries the
                    // common path's status.
                    if (newDSHealthStatusMap.isAllGreen() || newDSHealthStatusMap.isAllUnKnown()){
                        //report status
                        String status = RPSDataStoreUtil.convertDataStoreHealthStatus(newDSHealthStatusMap.getHealthMap().get(DataStoreRolePath.COMMONPATH).getDataStoreHealthStatus());
                        long logLevel = getActivityLogLevelViaHealthStatus(newDSHealthStatusMap.getHealthMap().get(DataStoreRolePath.COMMONPATH).getDataStoreHealthStatus());
                        msg = RPSDataStoreManager.getInstance().AddActivity(logLevel,status, dataStoreSettingInfo.getDisplayName());                       
                    }
                    else
                    {
                        // Mixed results write one entry per color present, each naming only the
                        // roles in that color.
                        if (newDSHealthStatusMap.hasRed()){
                        	msg = addRedOrYellowActivity(dataStoreSettingInfo,newDSHealthStatusMap,DataStoreHealthStatus.RED);
                        }
                        if (newDSHealthStatusMap.hasYellow()){
                        	msg = addRedOrYellowActivity(dataStoreSettingInfo,newDSHealthStatusMap,DataStoreHealthStatus.YELLOW);
                        }
                    }
                }
            }
            else{
            	//Retry 
                if (newDSHealthStatusMap.isAllUnKnown() ){
                	// The counter climbs 1, 2, 3 over the polls. On the poll where it already
                	// reads 3, it is reset to 0 with the printed flag set. The activity entry is
                	// written only if nothing was printed before, so a lasting unknown stretch
                	// produces one entry, and later rounds of counting stay silent.
                	if (retryCnt < 3){
                		putDataStoreStatusRetry2Map(dataStoreSettingInfo.getDatastore_name(),++retryCnt,bPrinted);
                	}
                	else{
                		putDataStoreStatusRetry2Map(dataStoreSettingInfo.getDatastore_name(),0,true);
                		if (!bPrinted){
                			logger.info("RPSDataStoreStatusMonitor.handleDataStoreHealthStatusChange() DataStoreId:" + dataStoreSettingInfo.getDatastore_name() + "have retry " + 3 + " times and can not retrieve the health status.");
                		    String status = RPSDataStoreUtil.convertDataStoreHealthStatus(newDSHealthStatusMap.getHealthMap().get(DataStoreRolePath.COMMONPATH).getDataStoreHealthStatus());
                		    long logLevel = getActivityLogLevelViaHealthStatus(newDSHealthStatusMap.getHealthMap().get(DataStoreRolePath.COMMONPATH).getDataStoreHealthStatus());
                		    msg = RPSDataStoreManager.getInstance().AddActivity(logLevel,status, dataStoreSettingInfo.getDisplayName()); 
                		    bHasNewMsg = true;
                		}
                	}
                }
            }
            
            // The cache is replaced whenever the result is all unknown or an activity entry was
            // written. An unchanged known result leaves the cached map, and its message, in place.
            if (newDSHealthStatusMap.isAllUnKnown() || bHasNewMsg){
                if (newDSHealthStatusMap.isAllUnKnown()){
                    String status = RPSDataStoreUtil.convertDataStoreHealthStatus(newDSHealthStatusMap.getHealthMap().get(DataStoreRolePath.COMMONPATH).getDataStoreHealthStatus());
                    // For an all-unknown result, the localized resource text for the unknown
                    // status replaces any activity message as the stored health message.
                    msg = WebServiceMessages.getResource(status, dataStoreSettingInfo.getDisplayName());
                }
                newDSHealthStatusMap.setHealthStatusMessage(msg);
                rpsDataStoreHealthStatusMap.put(dataStoreSettingInfo.getDatastore_name(), newDSHealthStatusMap);
            }
        }
	}
	
	/**
	 * Subclasses can override this to supply other observers; run passes its result to
	 * addObservers.
	 */
	protected Observer[] getObservers() {
        return observers;
    }

    /**
     * A null array adds nothing; each element is registered with Observable.addObserver.
     */
    protected void addObservers(Observer[] observers) {
        if (observers != null) {
            for (Observer o : observers) {
                this.addObserver(o);
            }
        }
    }
	
	/**
	 * setChanged must come first, since Observable.notifyObservers does nothing unless the changed
	 * flag is set. Observers are called on the calling thread, which for run is the polling
	 * thread.
	 */
	protected void notifyDataStoreStatusChange(DataStoreStatusMonitorElement monitor) {
		logger.info("RPSDataStoreStatusMonitor.notifyDataStoreStatusChange() DataStoreId:"
				+ monitor.getDataStoreId()
				+ "\tState:"
				+ monitor.getState()
				);
		setChanged();
		notifyObservers(monitor);
	}
}
