/*
 * Validates and schedules seeding jobs on a Quartz scheduler owned by this class. The public
 * submitSeedingJob first checks that the data stores involved are in a runnable state. For
 * share-sourced seeding, it also rejects sessions that carry passwords when the target store is
 * not encrypted. It then schedules one immediate RPSSeedingOutBoundJob per item through the
 * private overload, passing each job its inputs in the JobDataMap. The single instance creates and
 * starts the scheduler in its constructor and adds it to RPSBaseJobService.schedulerList;
 * stopJobScheduler shuts it down.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.MigrationRPItem;
import com.ca.arcflash.rps.webservice.replication.SeedingItem;
import com.ca.arcflash.rps.webservice.replication.SeedingJobParameter;
import com.ca.arcflash.rps.webservice.scheduler.RPSSeedingOutBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.service.common.FlashSwitch;
import com.ca.arcflash.service.common.FlashSwitchDefine;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class RPSSeedingService {
	/**
	 * Eager singleton: the scheduler is created and started when this class is initialized.
	 */
	private static final RPSSeedingService instance = new RPSSeedingService();
	private static final String RPS_SEEDING_JOB_PREFIX = "RPSSeeding";
	private static final String RPS_SEEDING_IMMEDIATELY_SUFFIX = "immediately";
	private static final String RPS_SEEDING_JOB_GROUP = "SeedingJobGroup";
	private static final Logger logger=Logger.getLogger(RPSSeedingService.class);
	/**
	 * Left null if getScheduler throws in the constructor; stopJobScheduler skips shutdown in that
	 * case.
	 */
	private Scheduler scheduler;
	
	private RPSSeedingService(){
		try {
			Properties properties = getProperties();
			scheduler = new StdSchedulerFactory(properties).getScheduler();
			scheduler.start();
			// Registers the scheduler in the list kept by RPSBaseJobService; this add is skipped
			// if getScheduler or start throws.
			RPSBaseJobService.schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			// A failure is only printed; the singleton still exists.
			e.printStackTrace();
		}
	}
	
	private static Properties getProperties(){
		Properties properties = null;
		// The properties come from a template keyed by the scheduler name passed here.
		properties = RPSCommonUtil.getJobPropertiesTemplate("RPSSeedingQuartzScheduler");
		return properties;
	}
	
	public static RPSSeedingService getInstance(){
		return instance;
	}
	
	/**
	 * Returns -1 for a null parameter and 0 otherwise, including a null or empty item list;
	 * validation failures surface as ServiceException, and the results of the per-item submissions
	 * are ignored.
	 */
	public long submitSeedingJob(SeedingJobParameter param) throws ServiceException{
			
			if(param == null)
			{
				return -1;
			}
			List<SeedingItem> items = param.getItems();
			
			if(items != null)
			{
				// Looked up once and shared by all items; a null result passes null as the data
				// store name.
				DataStoreSettingInfo policyDs = RPSPolicyManager.getInstance().getDataStore4Policy(param.getPolicyUUID());
				// Only the first item decides whether the source store is checked; an empty list
				// passes false, so both source and target are checked.
				detectDataStoreStatus(param.getPolicyUUID(), items.isEmpty() ? false : items.get(0).isbSeedingFromShare());

				// The encryption check runs only when the first item seeds from a share, but it
				// then scans every item.
				if(!items.isEmpty() && items.get(0).isbSeedingFromShare())
				{
					String targetDSUUID = getTargetDataStoreUUIDFromMigration(param.getPolicyUUID());
					DataStoreSettingInfo[] tarDs = RPSDataStoreManager.getInstance().getDataStoreInstance(targetDSUUID);

					// Encryption flag 0 on the first returned store means the target is not
					// encrypted; any recovery point with a session password then rejects the whole
					// request before any job is scheduled.
					if(tarDs != null && tarDs[0].getEnableEncryption() == 0)
					{
						for(SeedingItem item : items)
						{
							for(MigrationRPItem rpi : item.getMigrationRPInfo())
							{
								if(!StringUtil.isEmptyOrNull(rpi.getSessionPwd()))
								{
									throw new ServiceException(FlashServiceErrorCode.RPS_SEEDING_TARGET_NON_ENCRYPT, 
											new Object[]{tarDs[0].getDisplayName(),
											item.getClientName()});
								}
							}
						}	
					}
				}
				
				for (SeedingItem item : items) {
					// Each item gets its own job, and the pool size is resolved again for each
					// call.
					submitSeedingJob(param.getPolicyUUID(), policyDs == null ? null : policyDs.getDatastore_name(), getSeedingPoolSize(param.getMaxRunningNodes()), item);
				}
				
			}
			return 0;
	}
	
	/**
	 * Finds the target policy through the replication settings of the source policy. It throws
	 * ServiceException, via generateDataStoreStatusException, when a store's status doesn't allow
	 * the job type.
	 */
	private void detectDataStoreStatus(String policyUUID, boolean isSeedingFromShare) throws ServiceException
	{
		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
		String targetPolicyUUID = policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getUuid();
		RPSPolicy targetPolicy = RPSPolicyManager.getInstance().getRPSPolicy(targetPolicyUUID);
		
		String srcDataStoreUUID = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		String targetDataStoreUUID = targetPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		
		// Seeding from a share reads no source data store, so only the target store is checked.
		if(!isSeedingFromShare)//Migrate from data store
		{
			generateDataStoreStatusException(srcDataStoreUUID, 43L);
		}

		generateDataStoreStatusException(targetDataStoreUUID, 44L);
	}
	
	/**
	 * Returns when the store's overall status allows the given job type code. Otherwise it throws
	 * RPS_SEEDING_DATA_STORE_STOP with the store's display name and status text, or with the raw
	 * UUID and an empty status when no status is returned.
	 */
	private void generateDataStoreStatusException(String uuid, long jobType) throws ServiceException
	{
		DataStoreStatusListElem[] statusElemArray = RPSDataStoreManager.getInstance().getDataStoreStatus(uuid);
		if(statusElemArray != null && RPSCommonUtil.isJobCanRunByDataStoreStatus(
				statusElemArray[0].getDataStoreStatus().getOverallStatus(), jobType))
		{
			return;
		}
		else
		{
			String displayName = uuid;
			if(statusElemArray != null)
			{
				displayName = statusElemArray[0].getDataStoreSetting().getDisplayName();
			}
			
			throw new ServiceException(FlashServiceErrorCode.RPS_SEEDING_DATA_STORE_STOP, 
					new Object[]{displayName, 
					statusElemArray != null
							? RPSDataStoreUtil.convertDataStoreStatus2String(statusElemArray[0].getDataStoreStatus().getOverallStatus())
							: ""});
		}
	}
	
	private int getSeedingPoolSize(int maxRunningNodes)
	{
		// Non-positive values fall back to a registry switch that defaults to 4; for example, 0
		// gives the switch value or 4, and 6 gives 6.
		if(maxRunningNodes <= 0)
		{
			int defaultFlashSize = 4;
			return FlashSwitch.getSwitchIntFromReg("JumpStartConCurrencyCount", 
					defaultFlashSize, 
					FlashSwitchDefine.RPSJumpStartModule.SWT_RPS_JUMP_START_MODULE);
		}
		else
		{
			return maxRunningNodes;
		}
	}
	
	/**
	 * Builds an immediate trigger and a job that share one name and group. Returns -1 only when a
	 * data-store item's policy has no data store; otherwise it returns 0, even if scheduling
	 * threw.
	 */
	private long submitSeedingJob(String policyId, String targetDataStoreUUID, int maximumConcurentJobCount, SeedingItem item) {
		
		SimpleTriggerImpl triggerImpl = ScheduleUtils.makeImmediateTrigger(
				0,
				0L);
		
		RPSCommonFunction rpsFunc = RPSCommonFunction.getInstance();
		RPSRole role = rpsFunc.GetRPSRole();
		RPSD2DServerInfo serverInfo = role.getLocalServerInfo();
		
		String clientUUID = item.getClientUUID();
		// Share items without a client UUID derive one from the share path, so the job name and
		// the ClientUUID entry still identify the source.
		if(item.isbSeedingFromShare() && clientUUID == null)
		{
			clientUUID = RPSCommonUtil.getUUIDfromString(item.getSrcShareFolderPath());
		}
		
		// The name depends only on these values, so submitting the same source again while a job
		// of that name is still stored makes scheduleJob throw; that exception is caught below and
		// only printed.
		String jobName = RPSCommonUtil.getJobName(RPS_SEEDING_JOB_PREFIX, 
				item.getClientName(), //src D2D name
				clientUUID, //src D2D UUID
				serverInfo.getClientName(), //RPS name
				serverInfo.getClientUUID(), //RPS UUID
				RPS_SEEDING_IMMEDIATELY_SUFFIX); //seeding type

		triggerImpl.setGroup(RPS_SEEDING_JOB_GROUP);
		triggerImpl.setName(jobName);
		
		JobDetail jobDetail = new JobDetailImpl(jobName, RPS_SEEDING_JOB_GROUP, RPSSeedingOutBoundJob.class);
		JobDataMap map = jobDetail.getJobDataMap();
		
		// These keys are what the job class named in the JobDetail receives; renaming one here
		// changes what that job finds.
		map.put("JobId", Long.valueOf(-1));
		map.put("RPSPolicyId", policyId);
		map.put("D2DName", item.getClientName());
		map.put("ClientUUID", clientUUID);
		map.put("RPSName", serverInfo.getClientName());
		map.put("ServerUUID", serverInfo.getClientUUID());
		map.put("maximumPoolSize", maximumConcurentJobCount);
		if(item.isbSeedingFromShare())
		{
			// Share items carry the share credentials and recovery point list. The target store is
			// resolved again from the policy and becomes "" if it can't be found.
			map.put("isMigrateFromShare", true);
			map.put("SrcSharePath", item.getSrcShareFolderPath());
			map.put("SrcShareUser", item.getShareFolderUserName());
			map.put("SrcSharePassword", item.getShareFolderPassword());
			map.put("RecoveryPointItem", item.getMigrationRPInfo());
			map.put("TargetDataStoreUUID", getTargetDataStoreUUIDFromMigration(policyId));
		}
		else
		{
			map.put("isMigrateFromShare", false);
			// Data-store items look up the policy's own store here and don't use the name passed
			// in.
			DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(policyId);
			if(dsInfo == null)
			{
				logger.error("can't get data store with policy : " + policyId);
				return -1;
			}
			
			map.put("RPSDataStoreUUID", dsInfo.getDatastore_name());
			map.put("RPSDataStoreName", dsInfo.getDisplayName());
		}
		
		map.put("JobFlag", 1L);
		
		try {
			scheduler.scheduleJob(jobDetail, triggerImpl);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Returns the data store name of the policy set as this policy's replication target. It
	 * returns "" when the policy can't be loaded, has no replication settings, or the target
	 * policy has no store; errors are logged, not thrown.
	 */
	private String getTargetDataStoreUUIDFromMigration(String policyUUID)
	{
		RPSPolicy policy = null;
		try 
		{
			 policy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
		} catch (ServiceException e) {
				logger.error("get policy error :  " + policyUUID, e);
		} 
				 
		if(policy != null && policy.getRpsSettings().getRpsReplicationSettings() != null)
		{
			 DataStoreSettingInfo targetDS = RPSPolicyManager.getInstance().getDataStore4Policy(
					 policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getUuid());
			 if(targetDS == null)
			 {
				 logger.error("targetDS is null");
				 return "";
			 }
			 
			return targetDS.getDatastore_name();
		}
		else
		{
			logger.error("Source policy is incorrect");
			return "";
		}
	}
	
	public void stopJobScheduler(){
		if(scheduler != null){
			try{
				logger.info("Shutdown rps Seeding Service scheduler");
				// true makes shutdown wait for running jobs to complete before the interrupt loop
				// below runs.
				scheduler.shutdown(true);
				// Job keys are looked up by trigger group name; in this class, jobs and triggers
				// share one group.
				List<String> jobGroupNames = scheduler.getTriggerGroupNames();
				for (String group : jobGroupNames) {
					Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group));
					for(JobKey jobKey : jobKeys){
						scheduler.interrupt(jobKey);
					}
				}
			}
			catch(Throwable t){
				// Any failure, including one from shutdown itself, is only logged.
				logger.error("Failed to shutdown rps Seeding Service scheduler", t);
			}
		}
	}
}
