/*
 * Finishes the bookkeeping after a data store reports a running state, and is reached from
 * RPSDataStoreStatusObserver.update. When a pending serialized operation exists, it records
 * activity entries. For MODIFY, and for START when the state is not a running one, it resumes job
 * schedules. For MODIFY, START, CREATE and IMPORT it removes the serialized entry and reports
 * status. With no pending operation, it logs an abnormal-stop message when the status asks for one
 * and always reports the new state.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import org.apache.log4j.Logger;

public class RPSDataStoreStartHandler {
	private static final Logger logger = Logger.getLogger(RPSDataStoreStartHandler.class);
	private static final RPSDataStoreStartHandler instance = new RPSDataStoreStartHandler();
	public RPSDataStoreStartHandler(){
		
	}
	public static RPSDataStoreStartHandler getInstance(){
		return instance;
	}
	/**
	 * newState and newDSSetting are dereferenced on every path that reports, so both must be
	 * non-null. A null rpsDataStoreSerializedInfo means no operation is pending for this store.
	 * dataStoreStatus may be null; it is only inspected when no operation is pending.
	 */
	public void DataStoreStartDispatch(
			RPSDataStoreSerializedInfo rpsDataStoreSerializedInfo,
			DataStoreStatusMonitorElement newState,
			DataStoreSettingInfo newDSSetting,
			DataStoreStatus dataStoreStatus){
		
		logger.info("DataStoreStartDispatch - start");
		
		logger.info("RPSDataStoreStartMonitor. data store have started.");
		
		EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
		boolean bReport = false;
		if(rpsDataStoreSerializedInfo != null){
			// The start-success activity is logged for any pending operation before the
			// operation-specific steps, including operations that later fall into the
			// unexpected-status branch.
			RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreStartSuccess", newDSSetting.getDisplayName());
			DataStoreOperation operation = rpsDataStoreSerializedInfo.dsOperation;
			DataStoreSettingInfo serializedDSSetting = rpsDataStoreSerializedInfo.dsSetting;
			
			// Only CREATE, IMPORT and START with an enable-GDD value of zero or less pause for one
			// second. An interruption is printed and the method carries on.
			if((operation == DataStoreOperation.CREATE || operation == DataStoreOperation.IMPORT || operation == DataStoreOperation.START) && newDSSetting.getEnableGDD() <= 0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(operation == DataStoreOperation.MODIFY){
				logger.info("DataStoreStartDispatch - TYPE MODIFY");
				RPSJobMonitorService.getInstance().resumeJobScheduleByDataStoreID(newDSSetting.getDatastore_name());
				RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreResumeJobScheduleSuccess", newDSSetting.getDisplayName());
				RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreModifySuccess", newDSSetting.getDisplayName());
			}
			else if(operation == DataStoreOperation.START){
				logger.info("DataStoreStartDispatch - TYPE START");
				if( !RPSDataStoreUtil.isDataStoreRunningStatus(newState.getState())){
					RPSJobMonitorService.getInstance().resumeJobScheduleByDataStoreID(newDSSetting.getDatastore_name());
					RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreResumeJobScheduleSuccess", newDSSetting.getDisplayName());
				}
			}
			else if(operation == DataStoreOperation.CREATE){
				logger.info("DataStoreStartDispatch - TYPE CREATE");
				RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreCreateSuccess", newDSSetting.getDisplayName());
			}
			else if(operation == DataStoreOperation.IMPORT){
				logger.info("DataStoreStartDispatch - TYPE IMPORT");
				RPSDataStoreManager.getInstance().AddActivity(0, "DataStoreImportSuccess", newDSSetting.getDisplayName());
			}
			
			// Only these four operations clear the serialized entry and enable the final report.
			// Any other operation, such as STOP or DELETE, is just logged, and no status is
			// reported.
			if(operation == DataStoreOperation.MODIFY || operation == DataStoreOperation.START || operation == DataStoreOperation.CREATE ||
					operation == DataStoreOperation.IMPORT){
				RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(newDSSetting.getDatastore_name());
				bReport = true;
			}else
				logger.info("DataStoreStartDispatch - find an unexpect status switch. Id:" + newDSSetting.getDatastore_name() + "Status is:" + newState.getState());
					 
			// Uses the settings saved in the local variable before the entry was deleted, so the
			// job queue is told about the pending settings that were just applied.
			if(operation == DataStoreOperation.MODIFY){
				RPSCommonService.getInstance().notifyJobQueueDataStoreChange(serializedDSSetting);
			}
		}else{
			//report a meaningful message if return ABNORMAL STOPPED status
			if(dataStoreStatus != null && (dataStoreStatus.getOverallStatus() == DataStoreRunningState.ABNORMAL_BLOCK_ALL.getValue() ||
					dataStoreStatus.getOverallStatus() == DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue())){
				String errMsg = RPSDataStoreUtil.convertAbnormalStoppedStatus2String(dataStoreStatus.getOverallStatus(), dataStoreStatus.getStatusErrorCode(), newDSSetting.getDisplayName());
				RPSDataStoreManager.getInstance().AddActivity(2, "DataStoreAbnormalStatusReport", newDSSetting.getDisplayName(), RPSDataStoreUtil.convertDataStoreStatus2String(dataStoreStatus.getOverallStatus()), errMsg);
			}
			// Without a pending operation the state is always reported, whether or not the
			// abnormal message was added.
			bReport = true;
		}
		
		if(bReport){
			// The fault carries newState's own error code and message; elapsed and remaining times
			// are reported as 0.
			fault.setCode(String.valueOf(newState.getErrorCode()));
			fault.setMessage(newState.getErrorMessage());
			RPSDataStoreManager.getInstance().reportDataStoreStatus(newDSSetting.getDatastore_name(), newState.getState(), 0, 0, dataStoreStatus, fault);
		}
		logger.info("DataStoreStartDispatch - end");
	}
}
