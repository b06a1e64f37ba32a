/*
 * Schedules file copy jobs on one dedicated Quartz scheduler, held by a single shared instance.
 * Finish notices from backup, inbound replication and earlier file copy jobs arrive through
 * update. Apart from a backup notice with no monitor, each asks needToRun whether the node's data
 * store still holds a session to copy before an immediate job is created. Manual requests enter
 * through scheduleJobManually and retries through createMakeupSchedule. Policy schedules are built
 * in createAdvanceSchedule as per-day time windows plus daily, weekly and monthly cron triggers,
 * all attached to one durable job per server and node. Job and trigger keys are built from server
 * and node names and UUIDs, so removal and rescheduling find earlier jobs by rebuilding the same
 * names.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRemoteRole;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.webservice.data.ManualFilecopyItem;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.DSTWeeklyTrigger;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileCopyJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.EveryDaySchedule;
import com.ca.arcflash.webservice.data.EveryMonthSchedule;
import com.ca.arcflash.webservice.data.EveryWeekSchedule;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Overrides the schedule hooks declared by RPSBaseJobService and receives job completion notices
 * through update.
 */
public class RPSFileCopyService extends RPSBaseJobService implements
		IJobDependency {
	private static final Logger logger = Logger
			.getLogger(RPSFileCopyService.class);

	/**
	 * Created eagerly when the class loads, so the Quartz scheduler is built and started on first
	 * use; every caller shares it through getInstance.
	 */
	private static final RPSFileCopyService instance = new RPSFileCopyService();

	/**
	 * Stays null if scheduler creation failed in the constructor; only stopJobScheduler checks for
	 * that.
	 */
	private Scheduler scheduler;

	/**
	 * Day tokens for the Quartz day-of-week field in processDaySchedule; each one except Saturday
	 * ends in a comma because Saturday is always appended last.
	 */
	private static final String SUNDAY_FOR_DAILY_SCHEDULE = "SUN,";
	private static final String MONDAY_FOR_DAILY_SCHEDULE = "MON,";
	private static final String TUESDAY_FOR_DAILY_SCHEDULE = "TUE,";
	private static final String WEDNESDAY_FOR_DAILY_SCHEDULE = "WED,";
	private static final String THURSDAY_FOR_DAILY_SCHEDULE = "THU,";
	private static final String FRIDAY_FOR_DAILY_SCHEDULE = "FRI,";
	private static final String SATURDAY_FOR_DAILY_SCHEDULE = "SAT";

	private static final String FILECOPY_JOB_GROUP = "FileCopyJobGroup";

	private static final String FILECOPY_MAKEUP_JOB_GROUP = "FileCopyMakeupJobGroup";

	/**
	 * The four placeholders take server name, server UUID, node name and node UUID, so rps1/U1
	 * with node1/U2 yields FileCopyJob_rps1_U1@node1_U2; callers then append a suffix.
	 */
	private static final String FILECOPY_JOB_NAME_PREFIX = "FileCopyJob_%s_%s@%s_%s";
	private static final String FILECOPY_TRIGGER_NAME_PREFIX = "FileCopyTrigger_%s_%s@%s_%s";

	private static final String FILECOPY_TRIGGER_NAME = "FileCopyTrigger";
	private static final String FILECOPY_TRIGGER_GROUP = "FileCopyTriggerGroup";
    
	private static final String FILECOPY_MAKEUP_TRIGGER_GROUP = "FileCopyMakeupTrigger";
	
	/**
	 * Stored under the JobFlag key of makeup job details and recognised by isMakeupJob through
	 * exact equality.
	 */
	private static final long RPS_FILECOPY_FLAG_MAKEUP = 0x00000001;

	/**
	 * Compared with getWeekNumOfMonth in isInTimeRange; 0 pairs with the L (last) form and 1 with
	 * the #1 form that processMonthSchedule builds.
	 */
	private static int LAST_WEEK = 0;
	private static int FIRST_WEEK = 1;

	private RPSFileCopyService() {
		try {
			// getProperties gives this scheduler its own name and a ten-thread pool; it is started
			// at once and registered in the inherited schedulerList.
			scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
			scheduler.start();

			schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			// Failure is only logged, and the singleton is left with a null scheduler.
			logger.error("create scheduler error : " + e.getMessage());
		}
	}

	public void stopJobScheduler() {
		if (scheduler != null) {
			try {
				logger.info("Shutdown rps file copy job scheduler");
				// Any throwable from shutdown is logged rather than passed to the caller.
				scheduler.shutdown();
			} catch (Throwable e) {
				logger.error("Failed to shutdown rps file copy job scheduler", e);
			}
		}
	}

	/**
	 * Get Quartz Scheduler's configuration properties.
	 */
	protected Properties getProperties() {
		Properties p = RPSCommonUtil
				.getJobPropertiesTemplate("RPSFileCopyQuartzScheduler");
		// Lets up to ten file copy jobs execute at the same time on this scheduler.
		p.setProperty("org.quartz.threadPool.threadCount", "10");

		return p;
	}

	public static RPSFileCopyService getInstance() {
		return instance;
	}

	/**
	 * Backup, replication and file copy jobs fire the notification when they
	 * are done. File copy will be triggered by the notification.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Dispatch goes by concrete job type; any other AbstractRPSJob subtype is only logged.
		if (o != null && o instanceof AbstractRPSJob) {
			if (o instanceof RPSBackupJob) {
				processBackupNotify(o, arg);
			} else if (o instanceof RPSReplicationInBoundJob) {
				processReplicationNotify(o, arg);
			}else if (o instanceof RPSFileCopyJob) {
				processFileCopyNotify(o, arg);
			} else {
				logger.error("the object is neither a RPSBackupJob/RPSReplicationJob : "
						+ o.getClass().toString());
			}
		} else {
			logger.error("the object is not a AbstractRPSJob instance");
		}
	}

	private void processBackupNotify(Observable o, Object arg) {
		RPSBackupJob job = (RPSBackupJob) o;

		// A null argument means no monitor was reported; file copy is still started, without the
		// needToRun session check that the other branches make.
		if (arg == null) {
			logger.warn("FileCopy update -- Backup job for : "
					+ job.getJobArg().getD2dServerName()
					+ " may get a timeout, we still try to start filecopy job at this situation");
			// schedule file copy job immediately
			this.scheduleLocalJob(job.getJobArg().getD2dServerUUID());
			return;
		}

		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			// Unfinished monitors are ignored, so only the final notice of a backup can start file
			// copy.
			if (monitor.isFinished()) {
				// schedule file copy job immediately
				if (needToRun(job.getRpsuuid(), job.getD2duuid())) {
					this.scheduleLocalJob(job.getJobArg().getD2dServerUUID());
				} else {
					logger.info("there is no session need to start file copy");
				}
			}
		} else {
			logger.error("FileCopy update -- arg is not a FlashJobMonitor : "
					+ arg.getClass());
		}
	}

	private void processReplicationNotify(Observable o, Object arg) {
		
		RPSReplicationInBoundJob job = (RPSReplicationInBoundJob) o;

		if (arg == null) {
			logger.error("processReplicationNotify get null arguments");
			return;
		}

		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			JRPSJobInfo info = job.getjRpsJobInfo();
    		
    		// The target is the local server; the source RPS and the node come from the
    		// replication info, and the node is looked up under the source server's client UUID.
    		// These lookups run before the isFinished test, so they also run for progress notices.
    		RPSD2DServerInfo targetServerInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getLocalServerInfo();
    		RPSD2DServerInfo sourceServerInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(info.getSourceRpsUUID());
    		RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(sourceServerInfo.getClientUUID(),info.getD2duuid());
    		

			if (monitor.isFinished()) {
				// schedule file copy job immediately				
				
				if (needToRun(info.getSourceRpsUUID(), info.getD2duuid())) {
					// triggerByJob true keeps every existing schedule and only requests one
					// immediate run.
					scheduleJobByServerClient(targetServerInfo, sourceServerInfo, d2dInfo,true, null);
				} else {
					logger.info("there is no session need to start file copy");
				}
			}
		} else {
			logger.error("FileCopy update -- arg is not a FlashJobMonitor : "
					+ arg.getClass());
		}
	}

	private void processFileCopyNotify(Observable o, Object arg) {
		RPSFileCopyJob job = (RPSFileCopyJob) o;
		
		if (arg == null) {
			logger.error("processFileCopyNotify get null arguments");
			return;
		}
		
		if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
	
			// crashed, cancelled or failed
			if(monitor.getJobStatus() == 2L 
					|| monitor.getJobStatus() == 7L
					|| monitor.getJobStatus() == 3L){
				logger.info("Filecopy job :" + monitor.getJobId() + " is crashed/cancelled/failed, don't launch anymore");
				return;
			}

			// A finished file copy that leaves further sessions chains another immediate job;
			// canFileCopyJobBeSubmitted asks for one session per job, so pending sessions are
			// copied one job at a time until needToRun reports none.
			if (monitor.isFinished()) {
				if (needToRun(job.getRpsuuid(), job.getD2duuid())) {
					RPSD2DServerInfo targetServerInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getLocalServerInfo();
					RPSD2DServerInfo sourceServerInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(job.getRpsuuid());
					RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(sourceServerInfo.getClientUUID(),job.getD2duuid());
					
					scheduleJobByServerClient( targetServerInfo, sourceServerInfo, d2dInfo, true,null);
				} else {
					logger.info("there is no session need to start file copy");
				}
			}
		} else {
			logger.error("FileCopy update -- arg is not a FlashJobMonitor : "
					+ arg.getClass());
		}
	}

	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
		RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
		scheduleSetting.setScheduleType(0);
		return scheduleSetting;
	}

	@Override
	protected boolean isJobEnable(RPSPolicy policy) {
		ArchiveConfiguration fileCopyConfig = policy.getFileCopyConfiguration();
		if (fileCopyConfig == null) {
			logger.debug("there is no archive configuration");

			return false;
		}

		// File copy counts as enabled only when the policy asks for copying after backup; a policy
		// without file copy configuration counts as disabled.
		return fileCopyConfig.isbArchiveAfterBackup();
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		if (policy == null || policy.getFileCopyConfiguration() == null)
			return false;
		// Delegates to hasEnabledAdvSchedule, so only daily windows or an enabled monthly schedule
		// count as an advanced schedule.
		return hasEnabledAdvSchedule(policy.getFileCopyConfiguration()
				.getAdvanceSchedule());
	}

	@Override
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger atrigger)
			throws SchedulerException {
		logger.info("create filecopy schedule - start");
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(
					clientInfo.GetPolicyUUID());

			// checkSubmitFileCopy passes when file copy is enabled and either no advanced schedule
			// is set or the current time is inside one of its windows.
			if (checkSubmitFileCopy(policy)) {
				AbstractTrigger trigger = (AbstractTrigger) atrigger;
				if (trigger != null) {
					// Immediate jobs take the _immediateTrigger suffix, so they never share a key
					// with the advanced-schedule job that removeJobSchedule deletes.
					String jobName = getFileCopyJobName(
							serverInfo.GetD2DName(),
							serverInfo.getClientUUID(),
							clientInfo.getClientName(),
							clientInfo.getClientUUID(),
							"_immediateTrigger");
					trigger.setGroup(FILECOPY_TRIGGER_GROUP);
					trigger.setName(getFileCopyTriggerName(
							serverInfo.GetD2DName(),
							serverInfo.getClientUUID(),
							clientInfo.getClientName(),
							clientInfo.getClientUUID(),
							"_immediateTrigger"));
					
					JobDetailImpl jobDetail = createJobDetail(jobName,
							FILECOPY_JOB_GROUP, serverInfo, clientInfo, 0,
							RPSFileCopyJob.class);
					if (jobDetail == null) {
						logger.info("Filecopy job will not scheduled. Because job detail is null. server Name: = "
								+ serverInfo.GetD2DName()+ "\r\n client Name: = "
								+ clientInfo.getClientName() );
						return;
					}

					// The job key is fixed per server and node, so Quartz refuses a second
					// immediate job while an earlier one with that key is still stored; that
					// SchedulerException is caught and logged below.
					scheduler.scheduleJob(jobDetail, trigger);
					logger.info("Filecopy job scheduled. server Name: = "
							+ serverInfo.GetD2DName()+ "\r\n client Name: = "
							+ clientInfo.getClientName() );
				}
			}

			logger.info("create filecopy schedule - end");
		} catch (SchedulerException se) {
			logger.error("Failed to schedule filecopy job for quartz error"
					+ se.getMessage());
		} catch (ServiceException e) {
			logger.error("Failed to schedule filecopy job for quartz error"
					+ e.getMessage());
		}

	}

	@Override
	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule,
			JobDataMap jobDetail) throws SchedulerException {
		logger.info("create filecopy advanced schedule - start");

		// Existing jobs for the pair are removed first, so a rebuild never keeps triggers from an
		// older policy.
		removeJobSchedule(serverInfo, clientInfo);

		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance()
				.getRPSPolicyOfD2D(serverInfo.getClientUUID(),
						clientInfo.getClientUUID());
		// The advanceSchedule argument is replaced by the advanced schedule of the policy's file
		// copy configuration.
		advanceSchedule = rpsPolicy.getFileCopyConfiguration()
				.getAdvanceSchedule();
		if (advanceSchedule == null) {
			logger.info("Filecopy job will not scheduled. Because advanced schedule is null server Name: = "
					+ serverInfo.GetD2DName()+ "\r\n client Name: = "
					+ clientInfo.getClientName() );
			return;
		}

		String jobName = getFileCopyJobName(serverInfo.GetD2DName(),
				serverInfo.getClientUUID(), clientInfo.getClientName(),
				clientInfo.getClientUUID(), "");

		String triggerName = getFileCopyTriggerName(serverInfo.GetD2DName(),
				serverInfo.getClientUUID(), clientInfo.getClientName(),
				clientInfo.getClientUUID(), "");

		JobDetailImpl jd = createJobDetail(jobName, FILECOPY_JOB_GROUP,
				serverInfo, clientInfo, 0, RPSFileCopyJob.class);
		if (jd == null) {
			logger.info("Filecopy job will not scheduled. Because job detail is null. server Name: = "
					+ serverInfo.GetD2DName()+ "\r\n client Name: = "
					+ clientInfo.getClientName() );
			
			return;
		}

		// The job is stored before any trigger points at it; Quartz accepts a stored job with no
		// trigger only when it is durable, and durability also keeps it between firings.
		jd.setDurability(true);

		try {
			// With replace false, a job of this name still present in the group makes addJob
			// throw; removeJobSchedule above has deleted it in the normal case.
			scheduler.addJob(jd, false);

			List<DailyScheduleDetailItem> dailySchedules = advanceSchedule
					.getDailyScheduleDetailItems();
			if (dailySchedules != null && dailySchedules.size() > 0) {
				// The counter runs across all days, so trigger names come out as triggerName1,
				// triggerName2 and so on, unique within the group.
				int triggerNumber = 1;
				for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
					ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule
							.getScheduleDetailItems();
					if (scheduleDetailItems != null) {
						for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
							// Each time window becomes a DSTWeeklyTrigger built from its start and
							// end hour and minute and the day of week of its day item.
							AbstractTrigger trigger = new DSTWeeklyTrigger(
									scheduleDetailItem.getStartTime().getHour(),
									scheduleDetailItem.getStartTime()
											.getMinute(), scheduleDetailItem
											.getEndTime().getHour(),
									scheduleDetailItem.getEndTime()
											.getMinute(), dailySchedule
											.getDayofWeek());

							trigger.setName(triggerName + triggerNumber);
							triggerNumber++;
							trigger.setGroup(FILECOPY_TRIGGER_GROUP);
							trigger.setJobName(jd.getName());
							trigger.setJobGroup(jd.getGroup());

							// Scheduling with only a trigger binds it to the job stored above
							// through the job name and group set on it.
							scheduler.scheduleJob(trigger);
						}
					}
				}

				logger.debug("custom schedule of filecopy is created");
			}

			PeriodSchedule periodSchedule = advanceSchedule
					.getPeriodSchedule();
			if (periodSchedule != null) {
				this.processPeriodSchedule(jd, periodSchedule, triggerName);

				logger.debug("period schedule of filecopy is created");
			}

			if (logger.isDebugEnabled()) {
				// Trigger details are collected only when debug logging is on.
				RPSFileCopyUtil.getTriggersDetailByJob(scheduler,
						new JobKey(jd.getName(), jd.getGroup()));
			}
			// When the current time is already inside a configured window and sessions are
			// waiting, an immediate job is added as well; createSchedule then repeats the policy
			// checks.
			if (isInTimeRange(rpsPolicy)
					&& needToRun(serverInfo.getClientUUID(),
							clientInfo.getClientUUID())) {
				Trigger trigger = createImmediateTrigger(true);
				createSchedule(serverInfo, clientInfo, trigger);
			}

			logger.info("create filecopy advanced schedule - end");

		} catch (SchedulerException se) {
			logger.error("Failed to schedule filecopy job for quartz error"
					+ se.getMessage());
		} catch (Exception e) {
			logger.error("Failed to schedule filecopy job" + e.getMessage());
		}

	}

	/**
	 * Walks every remote RPS and each of its nodes and requests an immediate job wherever
	 * needToRun finds a session; createSchedule applies the policy gate, so nodes outside their
	 * window are skipped.
	 */
	public void trySubmitFileCopyJob() {
		List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction
				.getInstance().GetRemoteRPSRole().getRemoteRPSList();

		for (RPSD2DServerInfo server : serverInfoList) {
			CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction
					.getInstance().GetRemoteRPSRole()
					.getD2DListForRPS(server.getClientUUID());
			for (RPSD2DServerInfo client : clientInfoList) {
				if (needToRun(server.getClientUUID(), client.getClientUUID())) {
					SimpleTriggerImpl impl = this.createImmediateTrigger(true);
					try {
						createSchedule(server, client, impl);
					} catch (SchedulerException e) {
						logger.error("try to submit FileCopy job error: ", e);

					}
				}
			}
		}
	}

	public void createMakeupSchedule(String serverUUID, String clientUUID,
			RetryPolicy retryPolicy) {

		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getServerInfo(serverUUID);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getD2D(serverUUID, clientUUID);

		createMakeupSchedule(serverInfo, clientInfo, retryPolicy);
	}

	private void createMakeupSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, RetryPolicy retryPolicy) {
		// Any earlier makeup job for the pair is deleted first, so at most one makeup job exists
		// per server and node.
		removeMakeupJobSchedule(serverInfo.getClientUUID(),
				clientInfo.getClientUUID());

		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(
				serverInfo.getClientUUID(), clientInfo.getClientUUID());
		if (policy == null) {
			return;
		}

		if (this.isJobEnable(policy) == false) {
			return;
		}

		// The makeup job reuses the advanced job's name but lives in FILECOPY_MAKEUP_JOB_GROUP, so
		// the two can coexist; only the trigger name carries the _makeup suffix.
		String jobName = this.getFileCopyJobName(serverInfo.GetD2DName(),
				serverInfo.getClientUUID(), clientInfo.getClientName(),
				clientInfo.getClientUUID(), "");
		String triggerName = this.getFileCopyTriggerName(
				serverInfo.GetD2DName(), serverInfo.getClientUUID(),
				clientInfo.getClientName(), clientInfo.getClientUUID(),
				"_makeup");

		JobDetailImpl jobDetail = createMakeupJobDetail(jobName,
				FILECOPY_MAKEUP_JOB_GROUP, serverInfo, clientInfo,
				RPS_FILECOPY_FLAG_MAKEUP);

		if (jobDetail == null) {
			logger.info("Filecopy makeup job will not scheduled. Because job detail is null. server Name: = "
					+ serverInfo.GetD2DName() + "\r\n client Name: = "
					+ clientInfo.getClientName());
			return;
		}

		SimpleTrigger trigger = createMakeupTrigger(triggerName,
				FILECOPY_MAKEUP_TRIGGER_GROUP, retryPolicy);
		try {
			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			logger.error(
					"Failed to schedule filecopy makeup job for quartz error"
							+ e.getMessage());
		}
		logger.info(new StringBuilder()
				.append("Filecopy makeup job scheduled, run after ")
				.append(retryPolicy.getTimeToWait()).append("minutes. ")
				.append("server Name: = ").append(serverInfo.GetD2DName())
				.append("\r\n client Name: = ")
				.append(clientInfo.getClientName()).toString());
	}

	@Override
	protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) {
		if(serverInfo == null || clientInfo == null) {
			logger.error("remove job schedule with error parameters, serverInfo=" + serverInfo + ", clientInfo=" + clientInfo);
			return;
		}		
		
		String serverName = serverInfo.GetD2DName();
		String serveruuid = serverInfo.getClientUUID();
		String clientName = clientInfo.getClientName();
		String clientuuid = clientInfo.getClientUUID();
		
		// Without a node name or UUID the key cannot be rebuilt, so nothing is deleted.
		if(StringUtil.isEmptyOrNull(clientuuid) ||
				StringUtil.isEmptyOrNull(clientName)){
			return;
		}

		try {
			// Deleting a Quartz job also drops its triggers, so this clears all advanced triggers
			// and any makeup retries for the pair; jobs with the _immediateTrigger suffix have
			// other names and stay.
			scheduler.deleteJob(new JobKey(getFileCopyJobName(serverName,
					serveruuid, clientName, clientuuid, ""), FILECOPY_JOB_GROUP));
			scheduler.deleteJob(new JobKey(getFileCopyJobName(serverName,
					serveruuid, clientName, clientuuid, ""), FILECOPY_MAKEUP_JOB_GROUP));
			logger.info("The old filecopy schedule has been removed");
		} catch (SchedulerException e) {
			logger.error("Error occurs when removing filecopy jobs from scheduler"
					+ e.getMessage());
		}
	}

	public void removeMakeupJobSchedule(String serveruuid, String clientuuid) {
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getServerInfo(serveruuid);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getD2D(serveruuid, clientuuid);

		try {
			scheduler.deleteJob(new JobKey(getFileCopyJobName(
					serverInfo.GetD2DName(), serveruuid,
					clientInfo.getClientName(), clientuuid, ""),
					FILECOPY_MAKEUP_JOB_GROUP));
		} catch (SchedulerException e) {
			logger.error("remove filecopy makeup job failed : " + e.getMessage());
		}
	}

	@Override
	public boolean needRun(JobDependencySource source) {
		// File copy never asks to run as a dependency of another job.
		return false;
	}

	private String getFileCopyJobName(String serverName, String serveruuid,
			String clientName, String clientuuid, String suffix) {
		// Example: suffix _immediateTrigger turns FileCopyJob_rps1_U1@node1_U2 into
		// FileCopyJob_rps1_U1@node1_U2_immediateTrigger.
		return String.format(FILECOPY_JOB_NAME_PREFIX, serverName, serveruuid,
				clientName, clientuuid) + suffix;
	}

	private String getFileCopyTriggerName(String serverName, String serveruuid,
			String clientName, String clientuuid, String suffix) {
		return String.format(FILECOPY_TRIGGER_NAME_PREFIX, serverName,
				serveruuid, clientName, clientuuid) + suffix;
	}

	public void processPeriodSchedule(JobDetailImpl archiveJobDetail,
			PeriodSchedule periodSchedule, String triggerName)
			throws SchedulerException, ParseException {
		// Each enabled part gets its own cron trigger on the same job, prefixed daily_, weekly_ or
		// monthly_ so the three names never collide.
		EveryDaySchedule daySchedule = periodSchedule.getDaySchedule();
		if (daySchedule != null && daySchedule.isEnabled()) {
			processDaySchedule(archiveJobDetail, "daily_" + triggerName,
					FILECOPY_TRIGGER_GROUP, daySchedule);
		}

		EveryWeekSchedule weekSchedule = periodSchedule.getWeekSchedule();
		if (weekSchedule != null && weekSchedule.isEnabled()) {
			processWeekSchedule(archiveJobDetail, "weekly_" + triggerName,
					FILECOPY_TRIGGER_GROUP, weekSchedule);
		}

		EveryMonthSchedule monthSchedule = periodSchedule.getMonthSchedule();
		if (monthSchedule != null && monthSchedule.isEnabled()) {
			processMonthSchedule(archiveJobDetail, "monthly_" + triggerName,
					FILECOPY_TRIGGER_GROUP, monthSchedule);
		}
	}

	private void processDaySchedule(JobDetailImpl archiveJobDetail,
			String triggerName, String triggerGroup, EveryDaySchedule daySchedule)
			throws SchedulerException, ParseException {

		CronTriggerImpl dailyTrigger = null;
		String whichDays = "";
		boolean flag = true;
		String cronExpFormat = "";

		// A missing array or one without exactly seven entries falls back to every day.
		if (daySchedule.getDayEnabled() == null
				|| daySchedule.getDayEnabled().length != 7) {
			cronExpFormat = "0 %d %d * * ?"; // every day
		} else {
			if (daySchedule.getDayEnabled()[0]) {
				whichDays = whichDays.concat(SUNDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[1]) {
				whichDays = whichDays.concat(MONDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[2]) {
				whichDays = whichDays.concat(TUESDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[3]) {
				whichDays = whichDays.concat(WEDNESDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[4]) {
				whichDays = whichDays.concat(THURSDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[5]) {
				whichDays = whichDays.concat(FRIDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			if (daySchedule.getDayEnabled()[6]) {
				whichDays = whichDays.concat(SATURDAY_FOR_DAILY_SCHEDULE);
			} else {
				flag = false;
			}

			// Only a trailing comma needs stripping; when Saturday is enabled the string already
			// ends without one.
			if (whichDays.length() > 0
					&& whichDays.charAt(whichDays.length() - 1) == ',') {
				whichDays = whichDays.substring(0, whichDays.length() - 1);
			}

			if (flag) {
				cronExpFormat = "0 %d %d * * ?"; // enabled for every day, so
													// also no necessary to set
													// week day, set * to all
			} else {
				// Example: Sunday and Monday enabled at 22:30 builds SUN,MON, which is trimmed to
				// SUN,MON and gives 0 30 22 ? * SUN,MON.
				cronExpFormat = "0 %d %d ? *" + " " + whichDays;
			}
		}

		// Quartz fields run second, minute, hour, so the minute is passed before the hour.
		String cronExp = String.format(cronExpFormat, daySchedule.getDayTime()
				.getMinute(), daySchedule.getDayTime().getHour());

		dailyTrigger = new CronTriggerImpl();

		dailyTrigger.setName(triggerName);
		dailyTrigger.setGroup(triggerGroup);
		dailyTrigger.setJobName(archiveJobDetail.getName());
		dailyTrigger.setJobGroup(archiveJobDetail.getGroup());
		dailyTrigger.setCronExpression(cronExp);

		scheduler.scheduleJob(dailyTrigger);
	}

	private void processWeekSchedule(JobDetailImpl archiveJobDetail,
			String triggerName, String triggerGroup,
			EveryWeekSchedule weekSchedule) throws SchedulerException,
			ParseException {

		CronTriggerImpl weeklyTrigger = null;

		// Quartz reads the weekday number with 1 as Sunday; minute 0, hour 3, day 6 gives 0 0 3 ?
		// * 6.
		String cronExpFormat = "0 %d %d ? * %d";
		String cronExp = String.format(cronExpFormat, weekSchedule.getDayTime()
				.getMinute(), weekSchedule.getDayTime().getHour(),
				weekSchedule.getDayOfWeek());
		weeklyTrigger = new CronTriggerImpl();

		weeklyTrigger.setName(triggerName);
		weeklyTrigger.setGroup(triggerGroup);
		weeklyTrigger.setJobName(archiveJobDetail.getName());
		weeklyTrigger.setJobGroup(archiveJobDetail.getGroup());
		weeklyTrigger.setCronExpression(cronExp);

		scheduler.scheduleJob(weeklyTrigger);
	}

	private void processMonthSchedule(JobDetailImpl archiveJobDetail,
			String triggerName, String triggerGroup,
			EveryMonthSchedule monthSchedule) throws SchedulerException,
			ParseException {

		CronTriggerImpl monthlyTrigger = null;
		String cronExp = "";
		String cronExpFormat = "";

		if (monthSchedule.isDayOfMonthEnabled()) {
			// 32 stands for the last day of the month
			if (monthSchedule.getDayOfMonth() == 32) {
				// Example: the last day at 01:45 gives 0 45 1 L * ?.
				cronExpFormat = "0 %d %d L * ?";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(), monthSchedule.getDayTime()
						.getHour());
			} else {
				// Example: day 15 at 01:45 gives 0 45 1 15 * ?.
				cronExpFormat = "0 %d %d %d * ?";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(), monthSchedule.getDayTime()
						.getHour(), monthSchedule.getDayOfMonth());
			}
		} else {
			// Week number 0 selects the last such weekday in the month: weekday 6 at 02:00 gives 0
			// 0 2 ? * 6L.
			if (monthSchedule.getWeekNumOfMonth() == 0) {
				cronExpFormat = "0 %d %d ? * %dL";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(),
						monthSchedule.getDayTime().getHour(),
						monthSchedule.getWeekDayOfMonth());
			} else {
				// Any other week number picks the n-th such weekday: weekday 2 in week 1 at 02:00
				// gives 0 0 2 ? * 2#1.
				cronExpFormat = "0 %d %d ? * %d#%d";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(),
						monthSchedule.getDayTime().getHour(),
						monthSchedule.getWeekDayOfMonth(),
						monthSchedule.getWeekNumOfMonth());
			}
		}

		monthlyTrigger = new CronTriggerImpl();

		monthlyTrigger.setName(triggerName);
		monthlyTrigger.setGroup(triggerGroup);
		monthlyTrigger.setJobName(archiveJobDetail.getName());
		monthlyTrigger.setJobGroup(archiveJobDetail.getGroup());
		monthlyTrigger.setCronExpression(cronExp);

		scheduler.scheduleJob(monthlyTrigger);
	}

	/**
	 * Check whether current time is in the configured period range of policy
	 */
	private boolean isInTimeRange(RPSPolicy policy) {
		if (policy == null)
			return false;
		ArchiveConfiguration fileCopyConfig = policy.getFileCopyConfiguration();
		if (fileCopyConfig == null)
			return false;
		AdvanceSchedule advanceSchedule = fileCopyConfig.getAdvanceSchedule();
		if (advanceSchedule == null)
			return false;

		// Daily windows are checked first; of the period schedule only the monthly part is
		// consulted, so daily and weekly period schedules never make this true.
		List<DailyScheduleDetailItem> dailySchedules = advanceSchedule
				.getDailyScheduleDetailItems();
		if (dailySchedules != null && dailySchedules.size() > 0) {
			for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
				ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule
						.getScheduleDetailItems();
				if (scheduleDetailItems != null && scheduleDetailItems.size() > 0) {
					Calendar now = Calendar.getInstance();
					// Calendar numbers Sunday as 1 through Saturday as 7, and the item's day of
					// week is compared against that value.
					int day = now.get(Calendar.DAY_OF_WEEK);
					if (day == dailySchedule.getDayofWeek()) {
						for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
							int hour = now.get(Calendar.HOUR_OF_DAY);
							int minute = now.get(Calendar.MINUTE);

							DayTime dayTime = new DayTime(hour, minute);

							// Start is inclusive and end exclusive: for 08:00 to 18:00, 08:00 and
							// 17:59 match and 18:00 does not.
							if (dayTime.equals(scheduleDetailItem
									.getStartTime())
									|| (dayTime.after(scheduleDetailItem
											.getStartTime()) && dayTime
											.before(scheduleDetailItem
													.getEndTime()) == true)) {
								return true;
							}
						}
					}
				}
			}
		}

		PeriodSchedule periodSchedule = advanceSchedule.getPeriodSchedule();
		if (periodSchedule == null)
			return false;
		EveryMonthSchedule everyMonthSchedule = periodSchedule
				.getMonthSchedule();
		if (everyMonthSchedule != null && everyMonthSchedule.isEnabled()) {
			Calendar now = Calendar.getInstance();

			DayTime startTime = everyMonthSchedule.getDayTime();
			DayTime endTime = everyMonthSchedule.getEndTime();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);

			DayTime dayTime = new DayTime(hour, minute);

			if (everyMonthSchedule.isDayOfMonthEnabled()) {
				int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
				// getActualMaximum gives the length of the current month, so 32 matches day 28,
				// 29, 30 or 31 depending on the month.
				int lastDayOfMonth = now.getActualMaximum(Calendar.DATE);
				// 32 stands for the last day of the month
				if ((dayOfMonth == everyMonthSchedule.getDayOfMonth() || 
					(32 == everyMonthSchedule.getDayOfMonth() &&
						lastDayOfMonth == dayOfMonth))) {
					if (dayTime.equals(startTime)
							|| (dayTime.after(startTime) && dayTime
									.before(endTime))) {
						return true;
					}
				}
			} else if (everyMonthSchedule.isWeekOfMonthEnabled()) {
				int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);

				// "First" week is days 1 to 7 of the month and "last" week the final seven days,
				// matching the "#1" and "L" weekday forms used in processMonthSchedule.
				boolean isFirstWeekOfMonth = 
						now.get(Calendar.DAY_OF_MONTH) <= 7;
				// Example for a 31-day month: day 25 gives 32, above 31, and counts as last week,
				// while day 24 gives 31 and does not.
				boolean isLastWeekOfMonth =  
						now.get(Calendar.DAY_OF_MONTH) + 7 > now.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Only week numbers 0 and 1 can match here; any other value returns false for the
				// weekday form.
				if (((LAST_WEEK == everyMonthSchedule.getWeekNumOfMonth() 
							&& isLastWeekOfMonth
							&& dayOfWeek == everyMonthSchedule
									.getWeekDayOfMonth())
						|| 
					(FIRST_WEEK == everyMonthSchedule.getWeekNumOfMonth()
							&& isFirstWeekOfMonth
							&& dayOfWeek == everyMonthSchedule
									.getWeekDayOfMonth()))) {
					if (dayTime.equals(startTime)
							|| (dayTime.after(startTime) && dayTime
									.before(endTime))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Whether has enabled advance schedule
	 */
	public boolean hasEnabledAdvSchedule(AdvanceSchedule advanceSchedule) {
		if (advanceSchedule == null)
			return false;
		PeriodSchedule periodSchedule = advanceSchedule.getPeriodSchedule();
		// Daily windows or an enabled monthly schedule count; daily or weekly period schedules
		// enabled on their own return false.
		if ((advanceSchedule.getDailyScheduleDetailItems() != null && advanceSchedule
				.getDailyScheduleDetailItems().size() > 0)
				|| (periodSchedule != null && periodSchedule.getMonthSchedule() != null
						&& periodSchedule.getMonthSchedule().isEnabled())) {
			return true;
		}

		return false;
	}

	private boolean checkSubmitFileCopy(RPSPolicy policy) {
		ArchiveConfiguration fileCopyConfig = policy.getFileCopyConfiguration();
		if (fileCopyConfig == null) {
			return false;
		}

		if (fileCopyConfig.isbArchiveAfterBackup() == false) {
			return false;
		}

		// do not have schedule, we can submit
		if (hasEnabledAdvSchedule(fileCopyConfig.getAdvanceSchedule()) == false) {
			return true;
		} else if (isInTimeRange(policy)) {
			return true;
		}

		return false;
	}

	public boolean canFileCopyJobBeSubmitted(JArchiveJob out_archiveJob,
			RPSSessionGroup sessionGroup) {
		if (sessionGroup == null) {
			logger.error("Filecopy job can not be submitted because sessionGroup is null");
			return false;
		}

		// The job is described from the session group: destination root, domain and user split
		// from the stored user name, and one session only.
		out_archiveJob.setbackupDestination(sessionGroup.getSessionRootPath());
		out_archiveJob.setbackupDestinationDomain(RPSFileCopyUtil
				.getDomainName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationUsername(RPSFileCopyUtil
				.getUserName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationPassword(sessionGroup.getPassword());
		out_archiveJob.setScheduleType(1);
		out_archiveJob.setbOnlyOneSession(true);
		out_archiveJob.setD2dHostName(sessionGroup.getD2dServerName());
		out_archiveJob.setJobType(8L);
		try {
			// The facade writes its decision back into out_archiveJob; any throwable is swallowed,
			// and the method then returns false.
			facade.CanArchiveJobBeSubmitted(out_archiveJob);
			if (out_archiveJob != null && out_archiveJob.issubmitArchive()) {
				logger.info("filecopy job can be submitted");
				return true;
			}
		} catch (Throwable e) {

		}

		return false;
	}

	public long updateJobHistory(long jobId, long jobType, String rpsUUID,
			String d2dUUID, String d2dName, String repSrcUUID,
			String repDstUUID, String sourceDataStoreUUID,
			long sourceDataStoreVersion, String targetDataStoreUUID,
			long targetDataStoreVersion, String planUUID, String targetPlanUUID) {

		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobId,
				jobType, rpsUUID, d2dUUID, d2dName, repSrcUUID, repDstUUID,
				sourceDataStoreUUID, sourceDataStoreVersion,
				targetDataStoreUUID, targetDataStoreVersion, planUUID,
				targetPlanUUID);
		// Returns whatever value the facade reports for the history update.
		return facade.updateRPSJobHistory(jobHistory);

	}

	public RPSSessionGroup getRecoveryPointList(String serveruuid,
			String clientuuid) {
		RPSSessionGroup result = null;
		// Returns null for empty IDs, for a policy without RPS basic settings, and when any lookup
		// below throws.
		if (StringUtil.isEmptyOrNull(serveruuid)
				|| StringUtil.isEmptyOrNull(clientuuid)) {
			logger.error("getReocveryPointList error: serveruuid or clientuuid is empty");
			return result;
		}

		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance()
				.getRPSPolicyOfD2D(serveruuid, clientuuid);

		if (rpsPolicy != null && rpsPolicy.getRpsSettings() != null
				&& rpsPolicy.getRpsSettings().getRpsBasicSettings() != null) {
			try {
				DataStoreSettingInfo info = RPSPolicyManager
						.getDataStoreSettingInfo(rpsPolicy.getRpsSettings()
								.getRpsDataStoreSettings().getDataStoreName());
				String fileStorePath = info.getDSCommSetting().getStorePath();
				String fileStoreUserName = info.getDSCommSetting().getUser();
				String fileStorePassword = info.getDSCommSetting().getPassword();

				RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
						.GetRPSRole().getD2D(serveruuid, clientuuid);

				// The data store path gets the node's backup destination appended by
				// RPSCommonUtil.
				String destination = RPSCommonUtil.appendHostNameToDestination(
						fileStorePath, clientInfo.getBackupDestination());

				// isDedupe is true only when getEnableGDD is exactly 1.
				boolean isDedupe = info.getEnableGDD() == 1L;

				result = RPSCommonUtil.getSessionGroup(destination,
						fileStoreUserName, fileStorePassword,
						clientInfo.getClientName(), isDedupe);
			} catch (Exception e) {
				logger.error("failed to get sessions for d2d, error "
						+ e.getMessage());
			}
		}
		return result;
	}

	public long submitFileCopyJob(ArchiveJobScript jobScript) {

		// -1 is returned when the facade call throws.
		long ret = -1;
		try {
			ret = facade.archive(jobScript);
		} catch (Throwable e) {
			logger.error("submit filecopy job error");
		}

		return ret;
	}

	public boolean isMakeupJob(long jobFlag) {
		return jobFlag == RPS_FILECOPY_FLAG_MAKEUP;
	}

	private JobDetailImpl createMakeupJobDetail(String jobName,
			String jobGroup, RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, long jobFlag) {
		JobDetailImpl jd = this.createJobDetail(jobName, jobGroup, serverInfo,
				clientInfo, jobFlag, RPSFileCopyJob.class);
		if (jd == null) {
			return null;
		}

		// The JobFlag entry holds the makeup flag, which isMakeupJob recognises.
		jd.getJobDataMap().put("JobFlag", jobFlag);
		return jd;
	}

	private SimpleTrigger createMakeupTrigger(String triggerName,
			String triggerGroup, RetryPolicy retryPolicy) {
		SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(triggerName);
		trigger.setGroup(triggerGroup);

		Calendar cal = Calendar.getInstance();
		// Example: timeToWait 10 and maxTimes 3 start the first run ten minutes from now and
		// repeat twice more at 600000 ms intervals, three runs in all; maxTimes 0 gives a repeat
		// count of -1, which Quartz reads as repeat indefinitely.
		cal.add(Calendar.MINUTE, retryPolicy.getTimeToWait());
		Date startDate = cal.getTime();

		trigger.setStartTime(startDate);
		trigger.setRepeatCount(retryPolicy.getMaxTimes() - 1);
		trigger.setRepeatInterval(retryPolicy.getTimeToWait() * 60000L);

		return trigger;
	}

	private String getCatalogPath() {
		return facade.getFileCopyCatalogPath(ServiceContext.getInstance()
				.getLocalMachineName(), 2);
	}

	/**
	 * Points the file copy catalog at the data store's shared folder with its credentials, or at
	 * the facade's default path when the data store settings cannot be read.
	 */
	public void checkCatalogPath(RPSPolicy oldPolicy, final RPSPolicy newPolicy) {
		if (newPolicy.getFileCopyConfiguration() == null) {
			return;
		}
		DataStoreSettingInfo info = null;
		try {
			info = RPSPolicyManager.getDataStoreSettingInfo(newPolicy
					.getRpsSettings().getRpsDataStoreSettings()
					.getDataStoreName());
		} catch (Exception e) {
			logger.info("Exception occured: " + e);
		}
		if (info != null) {
			String fileStorePath = info.getDSCommSetting().getStoreSharedName();
			String fileStoreUserName = info.getDSCommSetting().getUser();
			String fileStorePassword = info.getDSCommSetting().getPassword();
			// Empty credentials fall back to the configured admin user and password, and the
			// password finally to the account read through RPSWSJNI.
			if (StringUtil.isEmptyOrNull(fileStoreUserName)) {
				fileStoreUserName = RPSConfiguration.getAdminUser();
			}
			if (StringUtil.isEmptyOrNull(fileStorePassword)) {
				fileStorePassword = RPSConfiguration.getAdminPassword();

				if (StringUtil.isEmptyOrNull(fileStorePassword)) {
					Account account = new Account();
					RPSWSJNI.AFReadAdminAccount(account);
					fileStorePassword = account.getPassword();
				}
			}
			newPolicy.getFileCopyConfiguration().setStrCatalogPath(
					fileStorePath);
			newPolicy.getFileCopyConfiguration().setStrCatalogDirUserName(
					fileStoreUserName);
			newPolicy.getFileCopyConfiguration().setStrCatalogDirPassword(
					fileStorePassword);			
		}else{
			// Only the path is set here; catalog user name and password keep the values they
			// already had.
			newPolicy.getFileCopyConfiguration().setStrCatalogPath(
					getCatalogPath());
		}
	}
	
	public boolean isAnotherJobRunning(String d2dMachineName) {
		logger.debug("check if there is another job running with machine name: "
				+ d2dMachineName);
		
		boolean bArchiveRestoreJobRun = facade.IsArchiveRestoreJobRunning(d2dMachineName);
		boolean bArchiveCatalogSyncJobRun = facade.IsArchiveCatalogSyncJobRunning(d2dMachineName);
		boolean bFileCopyPurgeJobRun = facade.IsArchivePurgeJobRunning(d2dMachineName);
		
		// Any one of restore, catalog sync or purge running for the machine counts.
		return (bArchiveRestoreJobRun || bArchiveCatalogSyncJobRun || bFileCopyPurgeJobRun);
	}
	
	public String getRPSDataStoreHashKey(String dataStoreName) {
		try {
			DataStoreSettingInfo dsInfo = RPSPolicyManager
					.getDataStoreSettingInfo(dataStoreName);

			return facade.GetRPSDatastoreHashKey(dsInfo.getDSCommSetting()
					.getStorePath(), dsInfo.getDSCommSetting().getUser(),
					dsInfo.getDSCommSetting().getPassword(),
					dsInfo.getEncryptionPwd());
		} catch (ServiceException e) {
			logger.error("get data store hash key error", e);
		}

		// An empty string is returned when the data store settings cannot be read.
		return "";
	}
	
	public void scheduleJobByServerClient(RPSD2DServerInfo targetServerInfo, RPSD2DServerInfo sourceServerInfo, RPSD2DServerInfo clientInfo, boolean triggerByJob,JobDataMap jobDetail) {
   	
		
    	try {
    		if(targetServerInfo == null || sourceServerInfo == null || clientInfo == null) {
    			logger.error("invalid parameter: targetServerInfo=" + targetServerInfo + ", sourceServerInfo=" + sourceServerInfo + ", clientInfo=" + clientInfo);
    			return;
    		}
    		
    		logger.info("begin to schedule job. Server =: "
    				+ targetServerInfo.GetD2DName() + " client =:"
    				+ clientInfo.getClientName() 
    				+ "job : " + this.getClass().getCanonicalName());

    		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(sourceServerInfo.getClientUUID(), clientInfo.getClientUUID());
    		
    		// A disabled schedule removes the pair's jobs and stops, whatever triggerByJob says.
    		if(isScheduleDisabled(rpsPolicy.getId(),clientInfo.getClientUUID())) {
       			removeJobByServerClient(sourceServerInfo, clientInfo);
       			return;
    		}
    		
    		// A schedule rebuild, with triggerByJob false, clears old jobs first; calls triggered
    		// by a finished job keep them.
    		if (triggerByJob == false) {
    			removeJobByServerClient(sourceServerInfo, clientInfo);
    		} 
    		
    		
    		if (this.isJobEnable(rpsPolicy)) {
    			// Advanced schedules are built only on a rebuild; job-triggered calls always get
    			// an immediate trigger.
    			if (triggerByJob == false && hasAdvanceSchedule(rpsPolicy)) {
    				createAdvanceSchedule(sourceServerInfo, clientInfo, 
    						rpsPolicy.getAdvanceSchedule(), jobDetail);
    			} else {
    				Trigger trigger = createImmediateTrigger(triggerByJob);
    				if (trigger != null) {
    					createSchedule(sourceServerInfo, clientInfo,
    							trigger, jobDetail);
    				}
    			}
    		}

    	} catch(Exception e) {
    		// Any exception, including a missing policy, is logged and the call returns normally.
    		logger.error(e);
    	}
    
    }
	
	private boolean needToRun(String rpsuuid, String d2duuid) {
		// When no session group is found, canFileCopyJobBeSubmitted returns without calling the
		// facade, and the result is the flag as JArchiveJob was constructed.
		JArchiveJob out_archiveJob = new JArchiveJob();
		// the submit decision is written into out_archiveJob
		canFileCopyJobBeSubmitted(
				out_archiveJob, getRecoveryPointList(rpsuuid, d2duuid));
		return out_archiveJob.issubmitArchive();
	}
	
	/**
	 * Delete all pending file copy jobs of the node from its destination
	 */
	public void deleteAllPendingJobs(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {
		try {
			RPSSessionGroup sessionGroup = getRecoveryPointList(
					serverInfo.getClientUUID(), clientInfo.getClientUUID());
			if (sessionGroup == null) {
				logger.error("fail to delete all pending file copy jobs: session group is null for node["
						+ clientInfo.getClientName() + "]");
				return;
			}
			// The facade gets the session root and the split credentials; its return code is only
			// logged.
			long ret = facade.deleteAllPendingFileCopyJobs(
					sessionGroup.getSessionRootPath(), 
					RPSFileCopyUtil.getDomainName(sessionGroup.getUserName()),
					RPSFileCopyUtil.getUserName(sessionGroup.getUserName()), 
					sessionGroup.getPassword());
			logger.info("Delete all pending file copy jobs for node["
					+ clientInfo.getClientName() + "] from destination["
					+ sessionGroup.getSessionRootPath() + "], ret is " + ret);
		} catch (ServiceException e) {
			logger.error("fail to delete all pending file copy jobs: ", e);
		}
	}

	public void deleteAllPendingJobs(String policyId) {
		if (StringUtil.isEmptyOrNull(policyId)) {
			logger.error("Can not disable file copy because policy id is empty");
			return;
		}
		final List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction
				.getInstance().GetRemoteRPSRole().getRemoteRPSList();
		for (RPSD2DServerInfo server : serverInfoList) {
			CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = 
					(CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction
						.getInstance().GetRemoteRPSRole().getD2DListForRPS(server.getClientUUID());
			for (RPSD2DServerInfo client : clientInfoList) {
				// A node's policy is matched case-insensitively against the given ID.
				if (policyId.equalsIgnoreCase(client.GetPolicyUUID())) {
					deleteAllPendingJobs(server, client);
				}
			}
		}
	}
	
	public void scheduleJobManually(ManualFilecopyItem item) throws ServiceException{
		logger.info("Schedule Manually filecopy Job Strat");
		// ismatched lets the outer loop stop once the requested node is found; the breaks below
		// only leave the inner loop.
		boolean ismatched = false;
		RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		List<RPSD2DServerInfo> rpslist = role.getRemoteRPSList();
		for(RPSD2DServerInfo serverInfo : rpslist){
			
			for(RPSD2DServerInfo clientInfo : role.getD2DListForRPS(serverInfo.getClientUUID())){
				if (clientInfo.GetPolicyUUID().equalsIgnoreCase(item.getPolicyUUID()) 
						&& clientInfo.getClientUUID().equalsIgnoreCase(item.getNodeUUID())) {
					ismatched = true; 
					// A running file copy for the node is written as a warning to the activity
					// log, and the request ends without scheduling.
					if(RPSJobQueue.isJobRunning(clientInfo.getClientUUID(),
							8L)){
						String msg = WebServiceMessages.getResource(
								"jobAlreadyRunning",new Object[]{
								RPSCommonUtil.jobType2String(8L),
								clientInfo.getClientName()});
						RPSActivityLogUtil.writeWarnALog(msg, clientInfo.getClientUUID(), 
								8L);
						logger.warn("There is already file copy job running for "
								+ clientInfo.getClientName());
						break;
					}
					// only when the source data store allows a file copy job
					if(canSourceDataStoreRunFCJob(clientInfo)) {
						// canSourceDataStoreRunFCJob either returns true or throws, so logging and
						// scheduling always follow a passed check, and a stopped data store passes
						// a ServiceException to the caller.
						logPendingFileCopySessions(serverInfo, clientInfo);
						getInstance().scheduleJobByManually(
								serverInfo, clientInfo);
						break;
					}
				}
			}
			
			if (ismatched) {
				break;
			}
		}

		if (!ismatched) {
			logger.info("not found policy [" + item.getPolicyUUID()
					+ "] for filecopy !");
		}
	}
	
	private void logPendingFileCopySessions(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {
		RPSSessionGroup sessionGroup = getRecoveryPointList(serverInfo.getClientUUID(), clientInfo.getClientUUID());
		if (sessionGroup == null) {
			logger.warn("can not get pending file copy sessions because sessionGroup is null");
			return;
		}
		
		JArchiveJob out_archiveJob = new JArchiveJob();
		out_archiveJob.setbackupDestination(sessionGroup.getSessionRootPath());
		out_archiveJob.setbackupDestinationDomain(RPSFileCopyUtil.getDomainName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationUsername(RPSFileCopyUtil.getUserName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationPassword(sessionGroup.getPassword());
		out_archiveJob.setbOnlyOneSession(false);
		out_archiveJob.setD2dHostName(sessionGroup.getD2dServerName());
		out_archiveJob.setJobType(8L);
		
		// One session is left out of the reported count, so a count of 4 logs 3 and a count of 1
		// logs nothing.
		long pendingFileCopySessions = facade.AFGetArchiveJobInfoCount(out_archiveJob) - 1;
		if (pendingFileCopySessions > 0) {
			String msg = WebServiceMessages.getResource(
					"moreFileCopySessions", String.valueOf(pendingFileCopySessions));
			RPSActivityLogUtil.writeInfoALog(
					msg, clientInfo.getClientUUID(), 8L);
		}
	}
	
	private void scheduleJobByManually(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo){
		
		JobDataMap jobDetail = new JobDataMap();
		// isManual tells createManuallySchedule to merge this map into the job's data.
		jobDetail.put("isManual", true);
		
		logger.info("Start scheduleJobByServerClient calling");
		scheduleJobByServerClient(serverInfo, clientInfo, true, jobDetail, true);
			
	}
	
	/**
	 * Built from FILECOPY_TRIGGER_NAME_PREFIX, so manual jobs are named FileCopyTrigger_... and
	 * never share a key with names from getFileCopyJobName.
	 */
	private String getFilecopyJobName(String serverName, String serveruuid,
			String clientName, String clientuuid, String suffix) {
		return String.format(FILECOPY_TRIGGER_NAME_PREFIX, serverName,
				serveruuid, clientName, clientuuid) + suffix;
	}
	
	private JobDetail createJobDetail(String jobName, String jobGroup,
			RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, long jobFlag){
		JobDetail detail =  super.createJobDetail(jobName,jobGroup,serverInfo,clientInfo,jobFlag,RPSFileCopyJob.class);
		if(detail == null) {
			return null;
		}
		
		// JobFlag is stored on every detail made here; manual jobs pass 0, which isMakeupJob does
		// not treat as makeup.
		detail.getJobDataMap().put("JobFlag", jobFlag);
		return detail;
	}
	
	@Override
	protected void createManuallySchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger atrigger,
			JobDataMap jobExDetail)throws SchedulerException
	{
		logger.info("RPSFilecopy createSchedule");
		RPSPolicy policy = null;
		try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(
					clientInfo.GetPolicyUUID());
		} catch (ServiceException e) {
			e.printStackTrace();
			return;
		}
		
		AbstractTrigger trigger = (AbstractTrigger) atrigger;
		if (trigger != null) {
			String jobName = getFilecopyJobName(serverInfo.GetD2DName(), serverInfo.getClientUUID(),
						clientInfo.getClientName(), clientInfo.getClientUUID(), "immediateTrigger");

			// Job and trigger share one name and FILECOPY_JOB_GROUP; Quartz keeps job keys and
			// trigger keys apart, so the two do not clash.
			trigger.setGroup(FILECOPY_JOB_GROUP);
			trigger.setName(jobName);
			
			JobDetail detail =  createJobDetail(jobName, FILECOPY_JOB_GROUP, serverInfo, clientInfo, 0);
			
			if(detail == null){
				logger.info("RPSFilecopy job will not scheduled. Because job detail got null. server Name: = "
						+ serverInfo.GetD2DName()+ "\r\n client Name: = "
						+ clientInfo.getClientName() );
				return;
			}
			
			if (jobExDetail != null) {
				boolean isManually = false;
				if(jobExDetail.containsKey("isManual"))
				{
					isManually = jobExDetail.getBooleanValue("isManual");
				}
				if(isManually)
				{
					JobDataMap jobDetail = detail.getJobDataMap();
					// Keys already set by createJobDetail win; only new keys from the caller's map
					// are added.
					for (String key : jobExDetail.getKeys()) {
						if (!jobDetail.containsKey(key)) {
							jobDetail.put(key, jobExDetail.get(key));
						}
					}
				}
			}
			
			// A second manual request for the same node while the first job is still stored fails
			// here with a SchedulerException, which propagates to the caller.
			scheduler.scheduleJob(detail, trigger);
			logger.info("RPS Filecopy job scheduled. server Name: = "
					+ serverInfo.GetD2DName()+ "\r\n client Name: = "
					+ clientInfo.getClientName() 
					+  "\r\nNext fire time = " + trigger.getNextFireTime());
		}
	}
	
	public boolean canSourceDataStoreRunFCJob(RPSD2DServerInfo clientinfo) throws ServiceException {
		
		DataStoreSettingInfo datastore = RPSPolicyManager.getInstance().getDataStore4Policy(clientinfo.GetPolicyUUID());
		// Only the first status element is checked.
		DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(datastore.getDatastore_name());
		if (status != null && status.length > 0) {
			DataStoreStatusListElem s = status[0];
			long overAllStatus = s.getDataStoreStatus().getOverallStatus();
			if(!RPSCommonUtil.isJobCanRunByDataStoreStatus(overAllStatus,8L)){
				String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore", datastore.getDisplayName(), RPSCommonUtil.getLocalServername(), RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus), 
							RPSCommonUtil.jobType2String(8L),clientinfo.getClientName());
				RPSActivityLogUtil.writeWarnALog(message, clientinfo.getClientUUID(), 8L);
				if(logger.isDebugEnabled()){
					logger.warn("datastore :"+datastore.getDatastore_name()+"is stopped, skip manually filecopy job for current node :"+clientinfo.getClientName()+"type :"+8L);
				}
				
				// A status that forbids file copy is logged as a warning in the activity log and
				// reported as RPS_DATASTORE_STOPPED.
				throw new ServiceException(message,FlashServiceErrorCode.RPS_DATASTORE_STOPPED);
			}
			return true;
		}
		
		// A null or empty status list is reported as a missing data store instance.
		throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
	}
}
