/*
 * Finishes the work for a data store that has reached STOPPED, based on the pending serialized
 * operation. MODIFY applies the pending settings through the native facade. It may wait for a
 * hash-file copy, then restarts the store if it was running before or reports it stopped. STOP
 * reports STOPPED and drops the entry. DELETE removes catalog files and the instance and reports
 * DELETED. With no pending operation it logs the stop and reports STOPPED.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.exception.WSJNIServiceException;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import org.apache.log4j.Logger;

public class RPSDataStoreStopHandler {
	private static final Logger logger = Logger.getLogger(RPSDataStoreStopHandler.class);
	private static final RPSDataStoreStopHandler instance = new RPSDataStoreStopHandler();
	public RPSDataStoreStopHandler() {

	}
	public static RPSDataStoreStopHandler getInstance(){
		return instance;
	}
	/**
	 * newDSSetting is the store's current setting from the status query, while
	 * rpsDSSerializedInfo.dsSetting holds the pending settings to apply for MODIFY.
	 */
	public void DataStoreStopDispatch(RPSDataStoreSerializedInfo rpsDSSerializedInfo, DataStoreSettingInfo newDSSetting){	
		logger.debug("DataStoreStopDispatch - start");
		logger.info("RPSDataStoreStopMonitor. data store (" + newDSSetting.getDatastore_name() + ") have stopped.");
		EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
		
		if(rpsDSSerializedInfo != null){
			try{
				DataStoreSettingInfo serializedDSSetting = rpsDSSerializedInfo.dsSetting;
				// The state before the operation decides whether MODIFY waits for the hash copy
				// and restarts the store afterwards.
				DataStoreRunningState olsState = rpsDSSerializedInfo.dsOldState;
				DataStoreOperation operation = rpsDSSerializedInfo.dsOperation;
				
				// Only STOP with an enable-GDD value of zero or less pauses for one second before
				// reporting.
				if(operation == DataStoreOperation.STOP && newDSSetting.getEnableGDD() <= 0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Every pending operation except CREATE logs a stop-success activity.
				if(operation != DataStoreOperation.CREATE){
					RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreStopSuccess", newDSSetting.getDisplayName());
				}
				
				if(operation == DataStoreOperation.MODIFY){
					logger.info("DataStoreStopDispatch - TYPE MODIFY");
					//decrypt password
					RPSDataStoreUtil.decryptDataStoreSetting(serializedDSSetting);
					
					//modify datastore
					long ret = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreModifyInstance(serializedDSSetting);
					// 20222 is kept, and every other nonzero result becomes 20223. For example,
					// ret 5 is thrown as ServiceException "20223", which the catch below turns
					// into MODIFY_FAILED and then STOPPED.
					if((ret != 0)){
						logger.info("DataStoreModifyInstance return failed,ret: " + ret);
						//judge the return status, and throw different exception.
						if(ret != 20222)
							ret = 20223;
						
						String cppCode = String.valueOf(ret);
						throw new ServiceException(cppCode);
					}
					
					//start background copy HASH file if the HASH file path changed.
					boolean bCopy = false;
					// A copy is needed only when both settings have enable-GDD equal to 1, the
					// store, index and data paths match ignoring case, and the hash path differs.
					// For example, if only the hash folder changed, the state becomes
					// MODIFY_COPYING; any other change leaves it MODIFYING.
					if(newDSSetting.getEnableGDD() == 1 && serializedDSSetting.getEnableGDD() == 1 && 
							newDSSetting.getDSCommSetting().getStorePath().equalsIgnoreCase(serializedDSSetting.getDSCommSetting().getStorePath()) &&
							newDSSetting.getGDDSetting().getIndexStorePath().equalsIgnoreCase(serializedDSSetting.getGDDSetting().getIndexStorePath()) &&
							newDSSetting.getGDDSetting().getDataStorePath().equalsIgnoreCase(serializedDSSetting.getGDDSetting().getDataStorePath())){
						if(!newDSSetting.getGDDSetting().getHashStorePath().equalsIgnoreCase(serializedDSSetting.getGDDSetting().getHashStorePath())){
							RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(serializedDSSetting.getDatastore_name(),
									DataStoreRunningState.MODIFY_COPYING, null, null);
							bCopy = true;
						}
					}
					
					if(bCopy == false)
						RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(serializedDSSetting.getDatastore_name(),
								DataStoreRunningState.MODIFYING, null, null);
					
					// The copy is awaited only when the store was running before. Otherwise the
					// process continues with the state left as MODIFY_COPYING in the monitor.
					if(bCopy && RPSDataStoreUtil.isDataStoreRunningStatus(olsState)){
						ret = WaitForCopyHashFiles(serializedDSSetting, newDSSetting);
						if(ret != 0){
							logger.info("WaitForCopyHashFiles return failed,ret: " + ret);
							String cppCode = String.valueOf(ret);
							throw new ServiceException(cppCode);
						}
					}
					
					//encrypt password
					RPSDataStoreUtil.processOutputDataStoreSettings(serializedDSSetting);
					
					//notify JNI success
					RPSCommonService.getInstance().notifyDataStoreChange(serializedDSSetting);
					
					// If the store was running, the entry is removed and STARTING is published
					// before DataStoreStartInstance is called. The later running notification
					// therefore finds the state already set to STARTING.
					if(RPSDataStoreUtil.isDataStoreRunningStatus(olsState)){
						RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(serializedDSSetting.getDatastore_name());
						DataStoreRunningState runningState = DataStoreRunningState.STARTING;
						RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(serializedDSSetting.getDatastore_name(),
								runningState, null, null);
						RPSDataStoreManager.getInstance().reportDataStoreStatus(serializedDSSetting.getDatastore_name(), runningState, null);
						
						//start data store after modification
						RPSCommonService.getInstance().getRPSNativeFacade().DataStoreStartInstance(newDSSetting.getDatastore_name());
					}else{
						//Successful modify
						logger.info("DataStoreStopDispatch - modify Successfully");
						// A store that was stopped before is left stopped and reported as
						// modified.
						RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreModifySuccess", newDSSetting.getDisplayName());
						RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.STOPPED, fault);
					}
				}else if(operation == DataStoreOperation.STOP){
					// STOP reports STOPPED before removing the serialized entry.
					RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.STOPPED, fault);
					RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(newDSSetting.getDatastore_name());
				}else if(operation == DataStoreOperation.DELETE){
					logger.info("DataStoreStopDispatch - TYPE DELETE");
					// A failure while removing catalog files is only logged, so the instance is
					// still removed and DELETED is still reported.
					try{
						//delete the catalog JS files if existing
						RPSDataStoreUtil.removeCatalogJS(newDSSetting.getDatastore_name());
					}catch(Throwable scx){
						logger.warn("RPSDataStoreStopHandler.removeCatalogJS - got exception:", scx);
					}
					RPSCommonService.getInstance().getRPSNativeFacade().DataStoreRemoveInstance(newDSSetting.getDatastore_name(), true);
					RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreDeleteSuccess", newDSSetting.getDisplayName());
					RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.DELETED, fault);
					RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(newDSSetting.getDatastore_name());
				}
				
			}catch(ServiceException sx){
				// For MODIFY, MODIFY_FAILED is reported first, without a fault. Then, for any
				// operation, the monitor is set to STOPPED, STOPPED is reported with a fault built
				// from the exception, and the entry is removed.
				logger.error("RPSDataStoreStopHandler.DataStoreStopDispatch - got ServiceException:", sx);
				if(rpsDSSerializedInfo.dsOperation == DataStoreOperation.MODIFY){
					RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.MODIFY_FAILED, null);
				}
				
				RPSDataStoreUtil.getFaultBeanViaException(sx, fault);
				RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(newDSSetting.getDatastore_name(),
						DataStoreRunningState.STOPPED, null, null);
				RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.STOPPED, fault);
				RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(newDSSetting.getDatastore_name());
			}catch(Throwable scx){
				// A WSJNIServiceException is reported as STOPPED with its fault and the entry is
				// removed, without updating the monitor. Any other Throwable is rethrown to
				// RPSDataStoreStatusObserver.update, which drops the entry and notifies CPM.
				logger.error("RPSDataStoreStopHandler.DataStoreStopDispatch - got exception:", scx);
				if(scx instanceof WSJNIServiceException){
					RPSDataStoreUtil.getFaultBeanViaException(scx, fault);
					RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.STOPPED, fault);
					RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(newDSSetting.getDatastore_name());
				}else
					throw scx;
			}
		}else{
			//notify data store stopped
			RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreStopSuccess", newDSSetting.getDisplayName());
			// With no pending operation, a stop just logs activity and reports STOPPED with an
			// empty fault.
			RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), DataStoreRunningState.STOPPED, fault);
		}
		
		logger.debug("DataStoreStopDispatch - end");
		
	}
	
	
	/**
	 * Reports MODIFY_COPYING, then polls the store's first status element once a second. Each poll
	 * reports the parsed overall state with elapsed and remaining seconds. It returns 0 as soon as
	 * the overall status is anything other than MODIFY_COPYING, and it keeps looping for as long
	 * as it stays MODIFY_COPYING.
	 */
	private long WaitForCopyHashFiles(DataStoreSettingInfo serializedDSSetting, DataStoreSettingInfo newDSSetting){
		RPSDataStoreManager.getInstance().reportDataStoreStatus(serializedDSSetting.getDatastore_name(), DataStoreRunningState.MODIFY_COPYING, null);
		DataStoreStatusListElem []copyProgress;
		DataStoreStatus dataStoreStatus;
		DataStoreRunningState runningState;
		long ec = 0;
		while( (copyProgress = RPSDataStoreManager.getInstance().getDataStoreStatusInternal(serializedDSSetting.getDatastore_name())) != null){
			dataStoreStatus = copyProgress[0].getDataStoreStatus();
			// Any nonzero status error code ends the wait. For example, code 7 is logged and
			// returned as 20223.
			if((ec=dataStoreStatus.getStatusErrorCode()) != 0){
				logger.info("DataStoreGetCopyHashProgress return failed,OverallStatus: " + ec);
				if(ec != 20223)
					ec = 20223;
				return ec;
			}
			runningState = DataStoreRunningState.parseInt((int) dataStoreStatus.getOverallStatus());
			RPSDataStoreManager.getInstance().reportDataStoreStatus(serializedDSSetting.getDatastore_name(),
					runningState, dataStoreStatus.getElapsedTimeInSec(), dataStoreStatus.getEstRemainTimeInSec(), null);
			// Any other state, STOPPED included, counts as the end of copying and returns 0
			// without further checks.
			if(dataStoreStatus.getOverallStatus() != DataStoreRunningState.MODIFY_COPYING.getValue()){
				return 0;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// A null status result means progress can no longer be read, which is reported as 20223.
		logger.info("DataStoreGetCopyHashProgress return failed,copyProgress is null");
		return 20223;
	}
}
