/*
 * Replays data store operations that were recorded as in progress. On a background thread it reads
 * the serialized map of data store UUIDs to saved state from RPSDataStoreManager. For each entry
 * whose state is STARTING, STOPPING, MODIFYING or DELETING, it issues the matching start, stop,
 * modify or remove call back to that manager. Entries in other states are skipped. Any Throwable
 * stops the remaining entries and is only logged, so the calling thread never sees a failure.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

import java.util.Map;

import org.apache.log4j.Logger;

public class ReDoSerializedDataStoreOperationManager {
	
	private static final Logger	logger = Logger.getLogger( ReDoSerializedDataStoreOperationManager.class );
	/**
	 * Eagerly created singleton; getInstance returns this same object.
	 */
	private static final ReDoSerializedDataStoreOperationManager instance = new ReDoSerializedDataStoreOperationManager();
		
	public static ReDoSerializedDataStoreOperationManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns at once after starting the worker thread, so the caller gets no result and no signal
	 * when the replay ends.
	 */
	public void StartReDoSerializedDataStoreOperation(){
		Thread thread = new Thread(){
			public void run(){
				try {
					logger.info( "ReDoSerializedDataStoreOperationManager. StartReDoLastDataStoreOperation - Start" );
	    	
					// to do the last operation
					RPSDataStoreSerializedMap dsSerializedMap = RPSDataStoreManager.getInstance().getSerializedDataStoreFile(); 
					// A null map means nothing was serialized, so the thread ends without doing
					// any work.
					if (dsSerializedMap != null) {
						
						// One element is shared by all entries, and its UUID is overwritten at the
						// top of each iteration, so the start, stop and remove calls see the UUID
						// of the current entry.
						DataStoreOperationElement  opElement = new DataStoreOperationElement();
						
						Map<String, RPSDataStoreSerializedInfo> dsMapTmp = dsSerializedMap.getRPSDataStoreSerializedMap();
						for (Map.Entry<String, RPSDataStoreSerializedInfo> SerializeInfoEntry: dsMapTmp.entrySet()){
							
							opElement.setDataStoreUUID( SerializeInfoEntry.getKey() );
					
							if ( SerializeInfoEntry.getValue().dsState == DataStoreRunningState.STARTING ) {
								logger.info( "ReDoSerializedDataStoreOperationManager. - Starting" );
									
								RPSDataStoreOperationImpl iRPSDataStoreOperation = new RPSDataStoreOperationImpl( DataStoreOperation.START );
								RPSDataStoreManager.getInstance().startDataStoreInstance(opElement, iRPSDataStoreOperation);
								
							} else if ( SerializeInfoEntry.getValue().dsState == DataStoreRunningState.STOPPING) {
								logger.info( "ReDoSerializedDataStoreOperationManager. - Stopping" );
								RPSDataStoreOperationImpl iRPSDataStoreOperation = new RPSDataStoreOperationImpl( DataStoreOperation.STOP );
								RPSDataStoreManager.getInstance().stopDataStoreInstance(opElement, iRPSDataStoreOperation);
							} else if ( SerializeInfoEntry.getValue().dsState == DataStoreRunningState.MODIFYING) {
								logger.info( "ReDoSerializedDataStoreOperationManager. - Modifying" );
								RPSDataStoreSerializedInfo rpsDataStoreSerializedInfo	= SerializeInfoEntry.getValue();
								if( rpsDataStoreSerializedInfo != null ) {
									DataStoreSettingInfo dataStoreSettingInfo				= rpsDataStoreSerializedInfo.dsSetting; 
									if( dataStoreSettingInfo != null ) {
										RPSDataStoreOperationImpl iRPSDataStoreOperation	= new RPSDataStoreOperationImpl( DataStoreOperation.MODIFY );
										iRPSDataStoreOperation.setDataStoreSetting( dataStoreSettingInfo );
										// Unlike the other branches, modify is driven by the saved
										// DataStoreSettingInfo rather than the UUID element, so an
										// entry in MODIFYING state with no saved setting is
										// skipped.
										RPSDataStoreManager.getInstance().modifyDataStoreInstance(SerializeInfoEntry.getValue().dsSetting, iRPSDataStoreOperation);
									}
								}
							} else if ( SerializeInfoEntry.getValue().dsState == DataStoreRunningState.DELETING) {
								logger.info( "ReDoSerializedDataStoreOperationManager. - Deleting" );
								RPSDataStoreOperationImpl iRPSDataStoreOperation = new RPSDataStoreOperationImpl( DataStoreOperation.DELETE );
								RPSDataStoreManager.getInstance().removeDataStoreInstance(opElement, iRPSDataStoreOperation);					
							}
						}
					
						logger.info( "ReDoSerializedDataStoreOperationManager. StartReDoSerializedDataStoreOperation - End" );
					}
				} catch(Throwable e) {
					logger.error( "ReDoSerializedDataStoreOperationManager.StartReDoSerializedDataStoreOperation() got exception:" + e.getMessage(), e);
				}
			}
		};
		
		thread.start();
		
	}

}
