/*
 * Contract for one data store operation: it carries the store's setting and running state, names
 * its operation kind, and is called back through DataStoreCancelJobDispatch once the cancel
 * monitor finds no running jobs.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

public interface IRPSDataStoreOperation 
{
	public void DataStoreCancelJobDispatch();
	public void setDataStoreSetting(DataStoreSettingInfo dataStoreSetting);
	public DataStoreSettingInfo getDataStoreSetting();
	public void setDataStoreStatus(DataStoreRunningState dataStoreStatus);
	public DataStoreRunningState getDataStoreStatus();
	public DataStoreOperation getDataStoreOperation();
}
