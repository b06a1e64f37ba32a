/*
 * Schedules file-copy purge jobs in a Quartz scheduler, one per server and client pair, and
 * submits and checks those jobs through the facade. createSchedule first clears any existing jobs
 * for the pair, then schedules a job that repeats every purge interval, starting tomorrow at the
 * configured hour. createMakeupSchedule adds a one-shot job 30 minutes out, which carries the
 * makeup flag that isMakeupJob recognizes. Job and trigger names are built from the server name
 * and UUID and the client name and UUID, so removal must rebuild the same four values to find a
 * job.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileCopyPurgeJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class RPSFileCopyPurgeService extends RPSBaseJobService implements IJobDependency{
	private static final Logger logger = Logger.getLogger(RPSFileCopyPurgeService.class);
	
	/**
	 * Eager singleton: the constructor runs at class load, so the scheduler is built, started and
	 * added to the inherited schedulerList before any caller gets the instance.
	 */
	private static final RPSFileCopyPurgeService instance = new RPSFileCopyPurgeService();
		
	private static final String FILECOPY_PURGE_JOB_GROUP = "FileCopyPurgeJobGroup";
	private static final String FILECOPY_PURGE_MAKEUP_JOB_GROUP = "FileCopyPurgeMakeupJobGroup";
	
	/**
	 * Filled in order with server name, server UUID, client name and client UUID, giving for
	 * example "FileCopyPurgeJob_srv_u1@cli_u2". Regular and makeup jobs share this name and are
	 * kept apart only by their groups.
	 */
	private static final String FILECOPY_PURGE_JOB_NAME_PREFIX = "FileCopyPurgeJob_%s_%s@%s_%s";
	private static final String FILECOPY_PURGE_TRIGGER_NAME_PREFIX = "FileCopyPurgeTrigger_%s_%s@%s_%s";
	private static final String FILECOPY_PURGE_TRIGGER_NAME = "FileCopyPurgeTrigger";
	private static final String FILECOPY_PURGE_TRIGGER_GROUP = "FileCopyPurgeTriggerGroup";
	private static final String FILECOPY_PURGE_MAKEUP_TRIGGER_GROUP = "FileCopyPurgeMakeupTriggerGroup";
	
	/**
	 * Stored under "JobFlag" in a makeup job's data map; regular jobs are created with flag 0.
	 */
	private static final long RPS_FILECOPY_PURGE_FLAG_MAKEUP = 1;
	
	private Scheduler scheduler;
	
	private RPSFileCopyPurgeService()
	{
		try {
			this.scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
			scheduler.start();
			schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			logger.error("create scheduler error : " + e.getMessage());
		}
	}

	protected Properties getProperties()
	{
		// Ten worker threads for this service's own scheduler.
		Properties p = RPSCommonUtil.getJobPropertiesTemplate("RPSFileCopyPurgeQuartzScheduler"); 
		p.setProperty("org.quartz.threadPool.threadCount", "10");
		return p;
	}
	
	
	public static RPSFileCopyPurgeService getInstance()
	{
		return instance;
	}

	@Override
	public void update(Observable o, Object arg) {
		
	}

	@Override
	public boolean needRun(JobDependencySource source) {
		return false;
	}

	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
		// Only the schedule type is set; start time and day of week stay at their default of 0.
		RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
		scheduleSetting.setScheduleType(2);
		return scheduleSetting;
	}

	@Override
	protected boolean isJobEnable(RPSPolicy policy) {
		ArchiveConfiguration archiveConfig = policy.getFileArchiveConfiguration();
		// Purge needs a file archive configuration that archives after backup and purges archived
		// items. A drive target with an empty path, or a cloud target with an empty bucket name,
		// also disables it.
		boolean enable = (
				archiveConfig != null
				&& archiveConfig.isbArchiveAfterBackup() 
				&& archiveConfig.isbPurgeArchiveItems());
		if(!enable)
			return false;
		else
		{
			//Archive to folder is enabled, but archive to folder path is empty
			if(archiveConfig.isbArchiveToDrive() 
					&& (StringUtil.isEmptyOrNull(archiveConfig.getStrArchiveToDrivePath())) )
				return false;
			//Archive to Cloud is enabled, but Cloud bucket name is empty.
			if(archiveConfig.isbArchiveToCloud() 
					&& StringUtil.isEmptyOrNull(archiveConfig.getCloudConfig().getcloudBucketName()))
				return false;
			return true;
		}
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		return false;
	}

	@Override
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger atrigger)throws SchedulerException 
	{
		logger.info("create filecopy purge schedule - start");
		
		try
		{
			// Deletes both the regular and the makeup job for this pair first, because scheduleJob
			// fails when a job with the same key already exists.
			removeJobSchedule(serverInfo, clientInfo);
			
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The purge start time is used as the hour of day, and minutes and seconds are pinned.
			// The lenient Calendar rolls the day-plus-one below over month ends, so 31 January
			// becomes 1 February. For example, a purge hour of 3 on 10 March gives a first fire at
			// 11 March 03:00:05.
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Long.toString(policy.getFileArchiveConfiguration().getlPurgeStartTime())));
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 5);
			//Day of month starts from 1 to 31, change to next day.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
			

			String triggerName = getFileCopyPurgeTriggerName(serverInfo.GetD2DName(),serverInfo.getClientUUID(),
					clientInfo.getClientName(),clientInfo.getClientUUID(),"");
			// Repeats indefinitely, every purge-after-days times 24 hours, from the start time
			// above.
			SimpleTriggerImpl trigger = createPurgeJobTrigger(triggerName,
					FILECOPY_PURGE_TRIGGER_GROUP, 
					c.getTime(), 
					policy.getFileArchiveConfiguration());
			if(trigger == null)
			{
				logger.warn("Filecopy purge job will not scheduled. Because "
						+"trigger is null. "
						+"server Name: = "+serverInfo.GetD2DName()
						+"\r\n client Name: = "+clientInfo.getClientName());
				return;
			}
			
			
			String jobName = getFileCopyPurgeJobName(serverInfo.GetD2DName(),
					serverInfo.getClientUUID(),
					clientInfo.getClientName(),
					clientInfo.getClientUUID(),
					"");
			// A regular job with flag 0, in the regular job group.
			JobDetailImpl jobDetail = createJobDetail(jobName, 
					FILECOPY_PURGE_JOB_GROUP, 
					serverInfo, 
					clientInfo, 
					0L,
					RPSFileCopyPurgeJob.class);
			if(jobDetail == null)
			{
				logger.info("Filecopy purge job will not scheduled. Because job detail is null. server Name: = " + serverInfo.GetD2DName()
					+ "\r\n client Name: = "+clientInfo.getClientName());
				return;
			}
				
		
			//schedule the job
			scheduler.scheduleJob(jobDetail, trigger);
			
			logger.info("Filecopy purge job scheduled. "
					+"server Name: = "+serverInfo.GetD2DName()
					+"\r\n client Name: = "+clientInfo.getClientName());
			
			logger.info("create filecopy purge schedule - end");
		
			if(logger.isDebugEnabled()){
				RPSFileCopyUtil.getTriggersDetailByJob(scheduler, 
						new JobKey(jobDetail.getName(),jobDetail.getGroup()));
			}
		}
		catch(ServiceException ex)
		{
			// Only ServiceException is caught here; a SchedulerException from scheduleJob
			// propagates to the caller, as the signature declares.
			logger.error("Failed to schedule filecopy purge job for quartz error" + ex.getMessage());
		}
		
	}

	@Override
	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule,
			JobDataMap jobDetail) throws SchedulerException {
		
	}
	
	/**
	 * Resolves both infos from their UUIDs through the remote RPS role, then delegates.
	 */
	public void createMakeupSchedule(String serverUUID, 
			String clientUUID)
	{
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serverUUID);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serverUUID, clientUUID);
		createMakeupSchedule(serverInfo,clientInfo);
	}
	
	private void createMakeupSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo)
	{

		// Clears any earlier makeup job for the pair so the new one, with the same key, can be
		// scheduled.
		removeMakeupJobSchedule(serverInfo.getClientUUID(),clientInfo.getClientUUID());
		
		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(serverInfo.getClientUUID(), clientInfo.getClientUUID());
		// The makeup job is scheduled only when the pair has a policy and the purge is enabled for
		// it, judged by the same isJobEnable check as the regular schedule.
		if (policy != null && this.isJobEnable(policy)) {
			
			String jobName = getFileCopyPurgeJobName(serverInfo.GetD2DName(), serverInfo.getClientUUID() ,clientInfo.getClientName(), clientInfo.getClientUUID(), "");
			JobDetailImpl jobDetail = createMakeupJobDetail(jobName,
					FILECOPY_PURGE_MAKEUP_JOB_GROUP,
					serverInfo,
					clientInfo,
					RPS_FILECOPY_PURGE_FLAG_MAKEUP);
			if(jobDetail == null)
			{
				logger.info("Filecopy purge makeup job will not scheduled. Because job detail is null. server Name: = " + serverInfo.GetD2DName()
					+ "\r\n client Name: = "+clientInfo.getClientName());
				return;
			}
				
			// The "_makeup" suffix and a separate trigger group keep this trigger's key apart from
			// the regular trigger.
			String triggerName = getFileCopyPurgeTriggerName(serverInfo.GetD2DName(),serverInfo.getClientUUID(),
					clientInfo.getClientName(),clientInfo.getClientUUID(),"_makeup");
			SimpleTrigger trigger = createMakeupTrigger(triggerName, 
					FILECOPY_PURGE_MAKEUP_TRIGGER_GROUP);
			
			try {
				scheduler.scheduleJob(jobDetail, trigger);
			} catch (SchedulerException e) {
				logger.error("Failed to schedule filecopy purge makeup job for quartz error" + e.getMessage());
			}
			
			logger.info("Filecopy purge makeup job scheduled. "
					+"server Name: = "+serverInfo.GetD2DName()
					+"\r\n client Name: = "+clientInfo.getClientName());
		}
		
	}
	
	@Override
	protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) 
	{
		// Deleting a Quartz job also removes its triggers. A job that does not exist is not an
		// error, so this can run before every reschedule. Nothing is deleted when the client UUID
		// or name is empty.
		if(serverInfo != null && clientInfo != null )
		{
			String serverName = serverInfo.GetD2DName();
			String serveruuid = serverInfo.getClientUUID();
			String clientName = clientInfo.getClientName();
			String clientuuid = clientInfo.getClientUUID();
			
			if(StringUtil.isEmptyOrNull(clientuuid) || StringUtil.isEmptyOrNull(clientName))
				return;
			
			try {
				scheduler.deleteJob(new JobKey(getFileCopyPurgeJobName(serverName, serveruuid, clientName, clientuuid, ""), FILECOPY_PURGE_JOB_GROUP));
				scheduler.deleteJob(new JobKey(getFileCopyPurgeJobName(serverInfo.GetD2DName(), serveruuid, clientInfo.getClientName(), clientuuid, ""), 
						FILECOPY_PURGE_MAKEUP_JOB_GROUP));
			} catch (SchedulerException e) {
				logger.error("Error occurs when removing filecopy purge job from scheduler" + e.getMessage());
			}
		}
		else
		{
			logger.error("removeJob with error parameters");
		}
		
	}
	
	public void removeMakeupJobSchedule(String serveruuid, String clientuuid)
	{
		// The server and client names are part of the job key, so they are looked up again from
		// the UUIDs to rebuild the makeup job name.
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuid);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuid,clientuuid);
		try {
			scheduler.deleteJob(new JobKey(getFileCopyPurgeJobName(serverInfo.GetD2DName(), serveruuid, clientInfo.getClientName(), clientuuid, ""), 
					FILECOPY_PURGE_MAKEUP_JOB_GROUP));
		} catch (SchedulerException e) {
			logger.error("remove filecopy purge makeup job failed : " + e.getMessage());
		}
	}
	
	public long updateJobHistory(long jobId,
			long jobType,
			String rpsUUID,
			String d2dUUID,
			String d2dName,
			String repSrcUUID,
			String repDstUUID,
			String sourceDataStoreUUID,
			long sourceDataStoreVersion,
			String targetDataStoreUUID,
			long targetDataStoreVersion,
			String planUUID,
			String targetPlanUUID)
	{
		// Packs the identifiers into a JJobHistory and returns whatever the facade's update
		// returns.
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobId, jobType, rpsUUID, d2dUUID, d2dName,
				repSrcUUID, repDstUUID, sourceDataStoreUUID, sourceDataStoreVersion,
				targetDataStoreUUID, targetDataStoreVersion, planUUID, targetPlanUUID);
		return facade.updateRPSJobHistory(jobHistory);
	}
	
	public long submitFileCopyPurgeJob(ArchiveJobScript jobScript)
	{
		// Returns -1 when the facade call throws anything, including Errors; otherwise it returns
		// the facade's result.
		long ret = -1;
		try{
			ret = facade.purge(jobScript);
		}catch(Throwable e)
		{
			logger.error("submit filecopy purge job error");
		}
		return ret;
	}
	
	private SimpleTriggerImpl createPurgeJobTrigger(String name, 
			String group, 
			Date startTime, 
			ArchiveConfiguration archiveConfig)
	{
		// Non-positive purge-after-days values fall back to 1 day. For example, 7 days gives a
		// 168-hour repeat interval.
		int purgeAfterDays = archiveConfig.getiPurgeAfterDays() > 0? 
				archiveConfig.getiPurgeAfterDays() : 1;
		SimpleTriggerImpl trigger = ScheduleUtils.makeHourlyTrigger(purgeAfterDays*24);
		trigger.setName(name);
		trigger.setGroup(group);
		trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
		trigger.setStartTime(startTime);
		return  trigger;
	}
	
	private String getFileCopyPurgeJobName(String serverName, 
			String serveruuid, 
			String clientName, 
			String clientuuid, 
			String suffix)
	{
		// The suffix goes after the formatted name.
		return String.format(FILECOPY_PURGE_JOB_NAME_PREFIX,serverName,serveruuid,clientName,clientuuid)+suffix;
	}
	
	private String getFileCopyPurgeTriggerName(String serverName, 
			String serveruuid, 
			String clientName, 
			String clientuuid, 
			String suffix)
	{
		return String.format(FILECOPY_PURGE_TRIGGER_NAME_PREFIX,serverName,serveruuid,clientName,clientuuid)+suffix;
	}
	
	private JobDetailImpl createMakeupJobDetail(String jobName, 
			String jobGroup,
			RPSD2DServerInfo serverInfo, 
			RPSD2DServerInfo clientInfo,
			long jobFlag)
	{
		// The flag is passed to createJobDetail and also written explicitly under "JobFlag", which
		// is the key the makeup check reads. A null base detail is passed back as null.
		JobDetailImpl jd = createJobDetail(jobName, 
				jobGroup, 
				serverInfo, 
				clientInfo, 
				jobFlag,
				RPSFileCopyPurgeJob.class);
		if(jd == null) return null;
		else{
			jd.getJobDataMap().put("JobFlag", jobFlag);
			return jd;
		}
	}
	
	private SimpleTrigger createMakeupTrigger(String triggerName, 
			String triggerGroup)
	{
		// Fires once, 30 minutes after creation: repeat count 0 means no repeats.
		SimpleTriggerImpl trigger  = new SimpleTriggerImpl();
		trigger.setName(triggerName);
		trigger.setGroup(triggerGroup);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 30);
		Date startDate = cal.getTime();
		trigger.setStartTime(startDate);
		trigger.setRepeatCount(0);
		trigger.setRepeatInterval(0);
		return trigger;
	}
	
	public boolean isMakeupJob(long jobFlag)
	{
		return jobFlag == RPS_FILECOPY_PURGE_FLAG_MAKEUP;
	}
	
	public boolean isAnotherJobRunning(String d2dMachineName)
	{
		logger.debug("check if there is another job running with machine name: "+d2dMachineName);
		// All four checks run before the result is combined. It returns true if any archive
		// restore, catalog sync, file copy or file archive job is running for the machine.
		boolean bArchiveRestoreJobRun = facade.IsArchiveRestoreJobRunning(d2dMachineName);
		boolean bArchiveCatalogSyncJobRun = facade.IsArchiveCatalogSyncJobRunning(d2dMachineName);
		boolean bFileCopyJobRun = facade.IsArchiveJobRunning(d2dMachineName);
		boolean bFileArchiveJobRun = facade.IsFileArchiveJobRunning(d2dMachineName);
		
		return ( bArchiveRestoreJobRun
				|| bArchiveCatalogSyncJobRun
				|| bFileCopyJobRun
				|| bFileArchiveJobRun);
	}
	
	public RPSSessionGroup getRecoveryPointList(String serveruuid, String clientuuid)
	{
		RPSSessionGroup result = null;
		// Returns null when either UUID is empty or the policy's settings are missing, and logs
		// and returns null when any lookup below throws.
		if(StringUtil.isEmptyOrNull(serveruuid) || StringUtil.isEmptyOrNull(clientuuid))
		{
			logger.error("getReocveryPointList error: serveruuid or clientuuid is empty");
			return result;
		}
		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(serveruuid, clientuuid);
		if(rpsPolicy != null 
				&& rpsPolicy.getRpsSettings() != null 
				&& rpsPolicy.getRpsSettings().getRpsBasicSettings() != null)
		{
		     try
		     {
		    	 DataStoreSettingInfo info = RPSPolicyManager.getDataStoreSettingInfo(
						rpsPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
		    
			     String fileStorePath = info.getDSCommSetting().getStorePath();
			     String fileStoreUserName = info.getDSCommSetting().getUser();
			     String fileStorePassword = info.getDSCommSetting().getPassword();
			     // The client is resolved through the local RPS role, unlike the makeup path. Its
			     // backup destination is combined with the data store path to locate the sessions.
			     RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(serveruuid, clientuuid);
			     String destination = RPSCommonUtil.appendHostNameToDestination(fileStorePath, clientInfo.getBackupDestination());
			     // A GDD setting of exactly 1 means the store is read as deduplicated.
			     boolean isDedupe = info.getEnableGDD() == 1L;	
				 result = RPSCommonUtil.getSessionGroup(destination, fileStoreUserName, fileStorePassword,clientInfo.getClientName(), isDedupe);
				 
			} catch (Exception e) {
		    	 logger.error("failed to get sessions for d2d, error " + e.getMessage());
			}
		}
		
		return result;
	}
}
