/*
 * Plain implementation of IRPSDataStoreOperation: the operation kind is fixed at construction, and
 * the setting and running state are set afterwards. When the cancel monitor finds no running jobs,
 * it calls DataStoreCancelJobDispatch, which records a success activity. It then either stops the
 * native instance, if the stored state counts as running, or passes the cached serialized info to
 * the stop handler.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;

import org.apache.log4j.Logger;

public class RPSDataStoreOperationImpl implements IRPSDataStoreOperation 
{
	private final static Logger logger = Logger.getLogger(RPSDataStoreOperationImpl.class);
	private DataStoreSettingInfo m_DataStoreSettingInfo;
	private DataStoreOperation m_Operation;
	private DataStoreRunningState state;
	public RPSDataStoreOperationImpl(DataStoreOperation operation)
	{
		m_Operation = operation;
	}
	
	@Override
	public void setDataStoreSetting(DataStoreSettingInfo dataStoreSettingInfo)
	{
		m_DataStoreSettingInfo = dataStoreSettingInfo;
	}
	/**
	 * setDataStoreSetting must be called before this runs; with a null setting, the log line
	 * throws NullPointerException.
	 */
	@Override
	public void DataStoreCancelJobDispatch()
	{
		logger.debug("DataStoreCancelJobDispatch - start");
		logger.info("RPSDataStoreCancelJobMonitor. all active jobs have been canceled for data store:" + m_DataStoreSettingInfo.getDatastore_name());

		RPSDataStoreManager.getInstance().AddActivity(
				0L,
				"DataStoreCancelJobsSuccess",
				m_DataStoreSettingInfo.getDisplayName());
					
		// Tests the state last passed to setDataStoreStatus, not a fresh status query.
		if(RPSDataStoreUtil.isDataStoreRunningStatus(state))
		{
			logger.info("RPSDataStoreCancelJobMonitor - Begin stop data store instance:" + m_DataStoreSettingInfo.getDatastore_name());
			//stop the running data store instance
			RPSCommonService.getInstance().getRPSNativeFacade().DataStoreStopInstance( m_DataStoreSettingInfo.getDatastore_name() );
			
		}
		else
		{
			//not running: hand the serialized info over to the stop handler
			RPSDataStoreSerializedInfo rpsDSSerializedInfo = RPSDataStoreManager 
			.getInstance().getCachedDataStoreSerializedInfo(m_DataStoreSettingInfo.getDatastore_name());
			RPSDataStoreStopHandler.getInstance().DataStoreStopDispatch(rpsDSSerializedInfo, m_DataStoreSettingInfo);
		}
		logger.debug("DataStoreCancelJobDispatch - end");
	}
	@Override
	public void setDataStoreStatus(DataStoreRunningState state)
	{
		this.state = state;
	}
	
	@Override
	public DataStoreRunningState getDataStoreStatus()
	{
		return state;
	}
	@Override
	public DataStoreSettingInfo getDataStoreSetting()
	{
		return m_DataStoreSettingInfo;
	}
	@Override
	public DataStoreOperation getDataStoreOperation()
	{
		return m_Operation;
	}
}
