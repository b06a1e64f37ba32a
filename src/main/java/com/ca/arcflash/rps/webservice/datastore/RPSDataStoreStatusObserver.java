/*
 * Receives data store status notifications as an Observer and sends each one to a handler by
 * state. The id "DataStoreManagementService" is treated as a service-level failure and reported
 * straight away. For other ids it looks up the cached pending operation and the store's current
 * status. Running states go to RPSDataStoreStartHandler, STOPPED goes to RPSDataStoreStopHandler,
 * and any other state is reported with the element's error. Any Throwable is caught, and the
 * recovery depends on whether a pending operation was found.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class RPSDataStoreStatusObserver implements Observer {
	private static final Logger logger = Logger.getLogger(RPSDataStoreStatusObserver.class);
	private static final RPSDataStoreStatusObserver instance = new RPSDataStoreStatusObserver();
	
	public static RPSDataStoreStatusObserver getInstance(){
		return instance;
	}
	
	public RPSDataStoreStatusObserver(){
		
	}
	
	@Override
	public void update(Observable o, Object arg) {
		DataStoreStatusMonitorElement element = null;
		RPSDataStoreSerializedInfo rpsDSSerializedInfo = null;
		try
		{
			// arg is expected to be a DataStoreStatusMonitorElement.
			element = (DataStoreStatusMonitorElement) arg;
			
			// The reserved id is matched ignoring case and needs no cache or status lookup.
			if(element.getDataStoreId().equalsIgnoreCase("DataStoreManagementService")){
				//to deal with native service exception.
				//notify data store service failed
				EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
				fault.setCode(String.valueOf(element.getErrorCode()));
				fault.setMessage(element.getErrorMessage());
				RPSDataStoreManager.getInstance().reportDataStoreStatus(element.getDataStoreId(), element.getState(), fault);				
				return;
			}
			
			// A null result means no operation is pending for this store, and both handlers treat
			// it that way.
			rpsDSSerializedInfo = RPSDataStoreManager.getInstance().getCachedDataStoreSerializedInfo(element.getDataStoreId());
			DataStoreStatusListElem[] dsStatusListElem = RPSDataStoreManager.getInstance().getDataStoreStatus(element.getDataStoreId());
			// Only the first status element is used, and it must carry settings. An empty or
			// incomplete result becomes a ServiceException with the inactive-service code, which
			// the catch below handles.
			if( null == dsStatusListElem || 0 == dsStatusListElem.length || null == dsStatusListElem[0] || null == dsStatusListElem[0].getDataStoreSetting()){
				throw new ServiceException("", FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE);
			}
			
			// Running states are checked first, then STOPPED. Every other state, such as a failure
			// state, is only reported.
			if( RPSDataStoreUtil.isDataStoreRunningStatus(element.getState())){
				//DataStoreStart Handler.
				RPSDataStoreStartHandler.getInstance().DataStoreStartDispatch(rpsDSSerializedInfo, element, dsStatusListElem[0].getDataStoreSetting(), dsStatusListElem[0].getDataStoreStatus());
				return;
			}else if(DataStoreRunningState.STOPPED == element.getState()){
				//DataStore stop handler.
				RPSDataStoreStopHandler.getInstance().DataStoreStopDispatch(rpsDSSerializedInfo, dsStatusListElem[0].getDataStoreSetting());
				return;
			}else{
				EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
				fault.setCode(String.valueOf(element.getErrorCode()));
				fault.setMessage(element.getErrorMessage());
				RPSDataStoreManager.getInstance().reportDataStoreStatus(element.getDataStoreId(), element.getState(), fault);
				return;
			}
		}
		catch(Throwable e)
		{
			// With a pending operation, the serialized entry is dropped and CPM is notified with
			// the handler-error code. Without one, a fault built from the exception is reported
			// against the element's current state instead. The exception is logged in both cases.
			if(rpsDSSerializedInfo != null){
				//clean the data store from serial cache
				//No status report in serialized file.
				RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(element.getDataStoreId());
				
				//Need notify CPM about data store modify fail
				RPSDataStoreManager.getInstance().NotifyCPM(e, FlashServiceErrorCode.RPS_DATASTORE_STATUE_HANDLER_ERROR, element.getDataStoreId());
			}else{
				//no serialized info. can't call cpm.
				EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
				RPSDataStoreUtil.getFaultBeanViaException(e, fault);
				RPSDataStoreManager.getInstance().reportDataStoreStatus(element.getDataStoreId(), element.getState(), fault);
				
			}
			logger.error("RPSDataStoreStatusObserver.update() got exception:" + e.getMessage(),e);
		}
		
	}

}
