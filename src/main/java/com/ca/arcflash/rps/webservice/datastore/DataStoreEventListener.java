/*
 * Callback contract that receives a data store's setting info when a data store is added, removed
 * or modified.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

public interface DataStoreEventListener 
{
	public void onDataStoreAdded(DataStoreSettingInfo dsSettingInfo);
	public void onDataStoreRemoved(DataStoreSettingInfo dsSettingInfo);
	public void onDataStoreModfied(DataStoreSettingInfo dsSettingInfo);
}
