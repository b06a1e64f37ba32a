/*
 * Singleton that, for a given data store operation, starts a background thread which keeps
 * cancelling that store's running jobs until the job queue reports none, then calls the
 * operation's DataStoreCancelJobDispatch. The cancel reason is derived once, from the operation
 * recorded in the cached serialized info. On each pass the thread first checks the store's status;
 * once the store is in none of the stopping, modifying, deleting or modify-copying states, it
 * removes the store's entry from the serialized data store file and exits without dispatching. Any
 * Throwable ends the thread, adds a failure activity and notifies CPM.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RPSDataStoreCancelJobMonitor 
{
	private static final Logger logger = Logger.getLogger(RPSDataStoreCancelJobMonitor.class);
	private static final RPSDataStoreCancelJobMonitor instance = new RPSDataStoreCancelJobMonitor();
	
	public static RPSDataStoreCancelJobMonitor getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns at once; the setting reference is read here, before the thread starts, while the
	 * operation object itself is used again later for the dispatch call.
	 */
	void CancelJobMonitor(final IRPSDataStoreOperation iRPSDataStoreOperation)
	{
		final DataStoreSettingInfo dsSetting = iRPSDataStoreOperation.getDataStoreSetting();		
		Thread thread = new Thread()
		{
			public void run()
			{   	
				try
				{
					logger.info("RPSDataStoreCancelJobMonitor.Start to check whether all the jobs have been canceled for data store:" + dsSetting.getDatastore_name());
					List<String> jobIds = new ArrayList<String>();
					// If this returns null, the next line throws NullPointerException, which the
					// Throwable handler below catches.
					final RPSDataStoreSerializedInfo rpsDSSerializedInfo = RPSDataStoreManager.getInstance().getCachedDataStoreSerializedInfo(dsSetting.getDatastore_name());
					int reason = RPSDataStoreUtil.convertOperation2Reason(rpsDSSerializedInfo.dsOperation);
					// Polls about once a second while jobs remain; the loop ends only through the
					// dispatch, the status-based return or an exception.
					while(true)
					{
						DataStoreStatusListElem[] statusList = RPSDataStoreManager.getInstance().getDataStoreStatus(dsSetting.getDatastore_name());
						// A null or empty status list skips the state check and goes straight on
						// to job polling.
						if(statusList != null && statusList.length != 0)
						{
							// Only the first element's overall status is checked.
							long currentStatus = statusList[0].getDataStoreStatus().getOverallStatus();
							if(	currentStatus != DataStoreRunningState.STOPPING.getValue()&& 
								currentStatus != DataStoreRunningState.MODIFYING.getValue() && 
								currentStatus != DataStoreRunningState.DELETING.getValue() &&
								currentStatus != DataStoreRunningState.MODIFY_COPYING.getValue()
								)
							{
								logger.warn("Data store : " + dsSetting.getDisplayName() + "( " + dsSetting.getDatastore_name() + " )"
										 + " is not in stopping status. (" + currentStatus + ")"
										 + " Force cancel job thread stop ");
								//delete the DataStore info from serialized Data Store file
								RPSDataStoreManager.getInstance().deleteEntryFromSerializedDataStoreFile(dsSetting.getDatastore_name());	
								// Returns without calling DataStoreCancelJobDispatch.
								return;
							}
						}
						RPSJobInfo[] jobs = RPSJobQueue.getRunningJobs(dsSetting.getDatastore_name());
						if(jobs != null && jobs.length != 0)
						{
							logger.info("in running jobs :");
							for(RPSJobInfo info:jobs)
							{
								logger.info(info.toString());
							}
							FlashJobMonitor[] jms = RPSJobMonitorService.getInstance().getJobMonitorByDataStoreID(dsSetting.getDatastore_name());							
							String fullJobId = "";
							for( FlashJobMonitor m : jms )
							{
								//instant VM jobs are cancelled through their own path
								if( m.getJobType() == 60 || m.getJobType() == 61 || m.getJobType() == 80 )
								{
									// These job types never enter jobIds, so a cancel is sent to
									// them again on every pass.
									RPSJobMonitorService.getInstance().cancelInstantVMJob(m, reason);
								}else
								{
									//only cancel jobs that have a node UUID and have already started
									fullJobId = m.getD2dUuid() + "+" + m.getJobType() + "+" + m.getJobId();
									
									// jobIds limits each ordinary job to one cancel request across
									// passes; the key joins node UUID, type and id, e.g. UUID u,
									// type 3, id 17 gives "u+3+17".
									if(!jobIds.contains(fullJobId))
									{
										
										// Jobs skipped here are not added to jobIds, so they are
										// checked again on the next pass.
										if(	( !StringUtil.isEmptyOrNull(m.getVmInstanceUUID()) || !StringUtil.isEmptyOrNull(m.getD2dUuid())) 
												&& m.getJobPhase() > 0 )
										{
											// The VM instance UUID is the cancel target when
											// present; the node UUID is used only when the VM
											// instance UUID is empty or null.
											RPSJobMonitorService.getInstance().cancelJobs(m.getJobId(), m.getJobType(), StringUtil.isEmptyOrNull(m.getVmInstanceUUID())?m.getD2dUuid():m.getVmInstanceUUID(), reason);
											jobIds.add(fullJobId);
											logger.info("RPSDataStoreCancelJobMonitor. cancelJobs--DataStoreID:" + dsSetting.getDatastore_name() + 
													" JobId:" + m.getJobId() + 
													" JobType:" + m.getJobType() + 
													" JobPhase:" + m.getJobPhase() +
													" VmInstanceUUID:" + m.getVmInstanceUUID() + 
													" D2dUuid:" + m.getD2dUuid() + 
													" JobUUID:" + m.getJobUUID() +
													" Reason:" + reason
													);
							
										}
									}
								}
							}
							try 
							{
								// If interrupted, the loop logs the exception and continues;
								// catching the InterruptedException clears the thread's interrupt
								// flag.
								sleep(1000);
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
								logger.error("RPSDataStoreCancelJobMonitor.sleep() got exception:" + e.toString());
							}
							continue;
						}
						// Reached only when the queue reports a null or empty running-job list for
						// this store.
						iRPSDataStoreOperation.DataStoreCancelJobDispatch();
						break;
					}
					
				}catch( Throwable e )
				{
					logger.error("RPSDataStoreCancelJobMonitor.JobMonitorThread() got exception:" + e.getMessage(), e);
					RPSDataStoreManager.getInstance().AddActivity(2L, "DataStoreGetJobMonitorFailed", dsSetting.getDisplayName());
					RPSDataStoreManager.getInstance().NotifyCPM( e, FlashServiceErrorCode.RPS_DATASTORE_GET_JOBMONITOR_FAILED, dsSetting.getDatastore_name() );
				}
			}
		};
		// Each call starts its own thread, so two calls for the same store run two monitors side
		// by side.
		thread.start();
	}	
}
