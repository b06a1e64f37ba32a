/*
 * Schedules and launches file-archive jobs for client nodes through a private Quartz scheduler
 * owned by one shared instance of this service. createAdvanceSchedule turns the advance schedule
 * of a node's policy into one durable job with a trigger per custom time window plus cron triggers
 * for the daily, weekly and monthly periods. createMakeupSchedule and createManuallySchedule add
 * retry and immediate jobs under their own groups or name suffixes. Job and trigger names are
 * built from the server and client names and UUIDs, so removal rebuilds the same names to find
 * what it deletes. When a running archive job notifies update, the service checks the node's
 * recovery points with the native layer and may launch the next archive through RPSJobService4D2D.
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
import com.ca.arcflash.rps.webservice.data.ManualFilecopyItem;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyJobConverter;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.AdvancedScheduleTrigger;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileArchiveJob;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.model.JRestorePoint;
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
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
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
 * Builds on RPSBaseJobService, which supplies schedulerList, facade, the six-argument
 * createJobDetail and scheduleJobByServerClient used below; as an IJobDependency its needRun
 * answers false for every source.
 */
public class RPSFileArchiveService extends RPSBaseJobService implements
		IJobDependency {

	private static final Logger logger = Logger
			.getLogger(RPSFileArchiveService.class);


	/**
	 * Created eagerly, so the constructor, and with it the creation and start of the Quartz
	 * scheduler, runs when the class is first loaded.
	 */
	private static final RPSFileArchiveService instance = new RPSFileArchiveService();

	/**
	 * Assigned once in the constructor and shared by the regular, makeup and manual jobs of this
	 * service; it stays null if the factory throws there.
	 */
	private Scheduler scheduler;
	private static final String SUNDAY_FOR_DAILY_SCHEDULE = "SUN";
	private static final String MONDAY_FOR_DAILY_SCHEDULE = "MON";
	private static final String TUESDAY_FOR_DAILY_SCHEDULE = "TUE";
	private static final String WEDNESDAY_FOR_DAILY_SCHEDULE = "WED";
	private static final String THURSDAY_FOR_DAILY_SCHEDULE = "THU";
	private static final String FRIDAY_FOR_DAILY_SCHEDULE = "FRI";
	private static final String SATURDAY_FOR_DAILY_SCHEDULE = "SAT";
	/**
	 * Ordered Sunday first, index 0 to 6; processDaySchedule maps entry i of the day-enabled array
	 * to DAILY_SCHEDULE[i], so index 0 of that array must mean Sunday.
	 */
	private static final String[] DAILY_SCHEDULE = { SUNDAY_FOR_DAILY_SCHEDULE,
			MONDAY_FOR_DAILY_SCHEDULE, TUESDAY_FOR_DAILY_SCHEDULE,
			WEDNESDAY_FOR_DAILY_SCHEDULE, THURSDAY_FOR_DAILY_SCHEDULE,
			FRIDAY_FOR_DAILY_SCHEDULE, SATURDAY_FOR_DAILY_SCHEDULE };
	
	private static final String FILEARCHIVE_JOB_GROUP = "FileArchiveJobGroup";
	private static final String FILEARCHIVE_MAKEUP_JOB_GROUP = "FileArchiveMakeupJobGroup";
	/**
	 * The four %s slots take server name, server UUID, client name and client UUID in that order,
	 * e.g. FileArchiveJob_srv_u1@node_u2, before any suffix is appended.
	 */
	private static final String FILEARCHIVE_JOB_NAME_PREFIX = "FileArchiveJob_%s_%s@%s_%s";
	private static final String FILEARCHIVE_TRIGGER_NAME = "FileArchiveTrigger";
	/**
	 * Same slot order as the job name; the advance schedule appends a running number or _daily,
	 * _weekly, _monthly, and the makeup trigger appends _makeup.
	 */
	private static final String FILEARCHIVE_TRIGGER_NAME_PREFIX = "FileArchiveTrigger_%s_%s@%s_%s";
	private static final String FILEARCHIVE_TRIGGER_GROUP = "FileArchiveTriggerGroup";
	private static final String FILEARCHIVE_MAKEUP_TRIGGER_GROUP = "FileArchiveMakeupTrigger";
	
	/**
	 * Stored under JobFlag in makeup job data; isMakeupJob compares by plain equality, so a flag
	 * carrying other bits as well does not count as makeup.
	 */
	private static final long RPS_FILEARCHIVE_FLAG_MAKEUP = 0x01L;

	private RPSFileArchiveService() {
		super();
		try {
			// Scheduler settings come from getProperties, which names it
			// RPSFileArchiveQuartzScheduler and gives it ten worker threads.
			scheduler = new StdSchedulerFactory(this.getProperties())
					.getScheduler();
			scheduler.start();

			// Registered in the inherited schedulerList only after start succeeds; if getScheduler
			// or start throws, the error is logged and the scheduler is not added.
			schedulerList.add(scheduler);
		} catch (SchedulerException e) {
			logger.error("create scheduler error : " + e.getMessage());
		}
	}

	public static RPSFileArchiveService getInstance() {
		return instance;
	}

	/**
	 * Starts from the shared job template for this scheduler name and overrides only the thread
	 * count, so at most ten file-archive jobs of this scheduler run at once.
	 */
	protected Properties getProperties() {
		Properties p = RPSCommonUtil.getJobPropertiesTemplate("RPSFileArchiveQuartzScheduler");
		p.setProperty("org.quartz.threadPool.threadCount", "10");
		return p;
	}

	@Override
	public void update(Observable o, Object arg) {// arg is a FlashJobMonitor

		if (o != null && o instanceof AbstractRPSJob) {
			if (o instanceof RPSFileArchiveJob) {
				processFileArchiveNotify(o, arg);
			} else {
				logger
						.error("the object is neither a RPSBackupJob/RPSReplicationJob : "
								+ o.getClass().toString());
			}
		} else {
			logger.error("the object is not a AbstractRPSJob instance");
		}

	}

	/**
	 * Runs when an archive job reports progress; only a finished report that is not in one of the
	 * stop states below can start another archive for the same RPS and client pair.
	 */
	private void processFileArchiveNotify(Observable o, Object arg) {
		RPSFileArchiveJob job = (RPSFileArchiveJob) o;
		if (arg == null) {
			logger.error("processFileArchiveNotify get null arguments");
			return;
		}
		 // Any argument that is not a FlashJobMonitor is logged with its class and ignored.
		 if (arg instanceof FlashJobMonitor) {
			FlashJobMonitor monitor = (FlashJobMonitor) arg;

			// crashed, cancelled or failed job states
			if (monitor.getJobStatus() == 2L
					|| monitor.getJobStatus() == 7L
					|| monitor.getJobStatus() == 3L) {
				logger.info("Filearchive job :" + monitor.getJobId()
						+ " is crashed/cancelled/failed, don't launch anymore");
				return;
			}
			// The stop-state test comes first, so a finished monitor in those states never
			// relaunches; reports that are not finished yet do nothing.
			if (monitor.isFinished()) {
				// The recovery points are read fresh from the data store of the node's current
				// policy, not taken from the finishing job.
				RPSSessionGroup sessionGroup = getRecoveryPointList(job
						.getRpsuuid(), job.getD2duuid());
				// The native layer decides whether another archive is due; a null session group,
				// e.g. from a missing policy or data store, gives false and nothing is launched.
				if (canFileArchiveDeleteJobBeSubmitted(sessionGroup)) {
					// getJobArg gives null when script conversion yields nothing or any step
					// throws; that value is passed on as is.
					RPSJobService4D2D.getInstance().launchFileArchive(
							getJobArg(job));
				} else {
					logger.info("there is no file archive job need to run");
				}
			}
		} else {
			logger.error("FileArchive update -- arg is not a FlashJobMonitor : " + arg.getClass());
		} 
	}

	/**
	 * Builds the next run's arguments from the finishing job's own fields plus the current policy,
	 * session group and client info, so the new run keeps the same data store, policy and backup
	 * session data. Every exception is caught and logged with its message only, and the result is
	 * then null.
	 */
	private ArchiveJobArg getJobArg(RPSFileArchiveJob job) {
		try {
			ArchiveJobScript jobScript = null;
			RPSSessionGroup sessionGroup = getRecoveryPointList(job.getRpsuuid(),
					job.getD2duuid());
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(
					job.getRPSPolicyUUID());
			RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
					.GetRPSRole().getD2D(job.getD2duuid());

			// The job type value 19 is given to the converter here and set on the argument below;
			// the two must stay equal.
			jobScript = new RPSFileCopyJobConverter().convert(policy,
					19L, job.getJobID(), job
							.getD2dServerName(), sessionGroup, job
							.getBackupSessionPath(), job.getBackupSessionId(),
					job.getDataStoreHashKey(), clientInfo, job
							.getRpsServerName(), job.getDataStoreName());
			// A null script ends the method before any argument object is built.
			if (jobScript == null) {
				return null;
			}

			ArchiveJobArg jobArg = new ArchiveJobArg();
			jobArg.setJobScript(jobScript);
			jobArg.setD2dServerName(job.getD2dServerName());
			jobArg.setD2dServerUUID(job.getD2duuid());
			jobArg.setJobType(19L);
			jobArg.setDataStoreName(job.getDataStoreName());
			jobArg.setDataStoreUUID(job.getDataStoreUUID());
			jobArg.setPolicyUUID(job.getRPSPolicyUUID());

			return jobArg;
		} catch (Exception e) {
			logger
					.error("Generate filearchive job script failed with message : "
							+ e.getMessage());
			return null;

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
		ArchiveConfiguration archiveConfig = policy
				.getFileArchiveConfiguration();
		if (archiveConfig == null) {
			logger.info("there is no file archive configuration");
			return false;
		}
		return hasEnabledAdvSchedule(policy.getFileArchiveConfiguration()
				.getAdvanceSchedule());
	}
	
	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		if (policy != null && 
			policy.getFileArchiveConfiguration() != null) {
			return hasEnabledAdvSchedule(policy.getFileArchiveConfiguration()
					.getAdvanceSchedule());
		} else {
			return false;
		}
	}
	
	@Override
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger atrigger)
			throws SchedulerException {
		logger.error("FileArchive Job Should be always created with an AdvanceSchedule");
	}

	@Override
	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule, JobDataMap jobDetail)
			throws SchedulerException {
		logger.info("create filearchive advanced schedule - start");
		// Quartz deleteJob also removes every trigger attached to the deleted job, so the old
		// windows stop firing before new ones are added.
		removeJobSchedule(serverInfo, clientInfo);
		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(
				serverInfo.getClientUUID(), clientInfo.getClientUUID());
		advanceSchedule = rpsPolicy.getFileArchiveConfiguration()
				.getAdvanceSchedule();
		logger.info(rpsPolicy.getId());
		if (advanceSchedule == null) {
			logger.info("Filearchive job will not scheduled. Because advanced schedule is null server Name: = "
							+ serverInfo.GetD2DName()
							+ "\r\n client Name: = "
							+ clientInfo.getClientName());
			return;
		}

		// Both names use an empty suffix, so they match what removeJobSchedule rebuilds for this
		// pair.
		String jobName = getFileArchiveJobName(serverInfo.GetD2DName(),
				serverInfo.getClientUUID(), clientInfo.getClientName(),
				clientInfo.getClientUUID(), "");
		String triggerName = getFileArchiveTriggerName(serverInfo.GetD2DName(),
				serverInfo.getClientUUID(), clientInfo.getClientName(),
				clientInfo.getClientUUID(), "");

		// Flag 0 marks a regular run, as opposed to RPS_FILEARCHIVE_FLAG_MAKEUP on makeup runs.
		JobDetailImpl jd = createJobDetail(jobName, FILEARCHIVE_JOB_GROUP,
				serverInfo, clientInfo, 0, RPSFileArchiveJob.class);
		// The base class may hand back null, in which case no job or trigger is stored for the
		// pair.
		if (jd == null) {
			logger.info("Filearchive job will not scheduled. Because job detail is null. server Name: = "
							+ serverInfo.GetD2DName()
							+ "\r\n client Name: = "
							+ clientInfo.getClientName());
			return;
		}
		// Quartz accepts a job added without a trigger only if it is durable, and addJob below
		// runs before any trigger exists; durability also keeps the job stored if all its triggers
		// later expire.
		jd.setDurability(true);

		// A start time of 0 or below means start now; e.g. 0 gives new Date(), while a positive
		// value is read as epoch milliseconds.
		Date startTime = advanceSchedule.getScheduleStartTime() > 0 ? new Date(
				advanceSchedule.getScheduleStartTime())
				: new Date();// now
		logger.info("start time is " + advanceSchedule.getScheduleStartTime());

		try {

			// With replace set to false Quartz throws if the same key already exists; the removal
			// at the top of the method clears it, and a throw here is logged by the handler below
			// with no triggers added.
			scheduler.addJob(jd, false);

			// create custom settings
			List<DailyScheduleDetailItem> dailySchedules = advanceSchedule
					.getDailyScheduleDetailItems();
			if (dailySchedules != null && dailySchedules.size() > 0) {
				// The counter runs across all days, not per day, so names stay unique in the
				// group: two windows on Monday and one on Tuesday get suffixes 1, 2 and 3.
				int triggerNumber = 1;
				for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
					@SuppressWarnings("serial")
					ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule
							.getScheduleDetailItems();
					// A day with a null item list adds no triggers but does not stop the loop over
					// the other days.
					if (scheduleDetailItems != null) {
						for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
							AbstractTrigger trigger = 
									new AdvancedScheduleTrigger(triggerName + triggerNumber,
											FILEARCHIVE_TRIGGER_GROUP, startTime, scheduleDetailItem, dailySchedule.getDayofWeek());
							
							triggerNumber++;
							trigger.setJobName(jd.getName());
							trigger.setJobGroup(jd.getGroup());
							// Uses CronTrigger's do-nothing misfire code, which for cron triggers
							// means a missed fire time is skipped rather than run late.
							trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
							// Each trigger names its job by key and is scheduled alone, which
							// works because the job was stored just above.
							scheduler.scheduleJob(trigger);
						}
					}
				}
				logger.debug("custom schedule of filearchive is created");
			}

			// create period settings
			PeriodSchedule periodSchedule = advanceSchedule.getPeriodSchedule();
			// Period triggers share the trigger base name with _daily, _weekly or _monthly added,
			// so they cannot clash with the numbered custom triggers.
			if (periodSchedule != null) {
				processPeriodSchedule(jd, periodSchedule, triggerName);

				logger.debug("period schedule of filearchive is created");
			}

			logger
					.info("create file archive advanced schedule - end");
			
			// The trigger details are gathered only at debug level, so the extra scheduler queries
			// cost nothing otherwise.
			if (logger.isDebugEnabled()) {
				RPSFileCopyUtil.getTriggersDetailByJob(scheduler, new JobKey(jd.getName(), jd
						.getGroup()));
			}

		} catch (SchedulerException se) {
			logger.error("Failed to schedule file archive job for quartz error"
					+ se.getMessage());
		} catch (Exception e) {
			logger.error("Failed to schedule filearchive job" + e.getMessage());
		}

	}

	/**
	 * Resolves both parties from the remote RPS role by UUID, then delegates to the private
	 * overload below.
	 */
	public void createMakeupSchedule(String serverUUID, String clientUUID,
			RetryPolicy retryPolicy) {
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getServerInfo(serverUUID);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getD2D(serverUUID, clientUUID);
		createMakeupSchedule(serverInfo, clientInfo, retryPolicy);
	}

	/**
	 * Drops any previous makeup job of the pair first, then schedules a new one only when the
	 * pair's policy exists and isJobEnable accepts it; otherwise the old makeup job is just
	 * removed.
	 */
	private void createMakeupSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, RetryPolicy retryPolicy) {
		removeMakeupJobSchedule(serverInfo.getClientUUID(), clientInfo
				.getClientUUID());

		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(
				serverInfo.getClientUUID(), clientInfo.getClientUUID());

		if (policy != null && isJobEnable(policy)) {
			// The job name equals the regular job's name but lives in the makeup group, so both
			// can coexist; only the trigger name gets the _makeup suffix.
			String jobName = getFileArchiveJobName(serverInfo.GetD2DName(),
					serverInfo.getClientUUID(), clientInfo.getClientName(),
					clientInfo.getClientUUID(), "");
			String triggerName = getFileArchiveTriggerName(serverInfo
					.GetD2DName(), serverInfo.getClientUUID(), clientInfo
					.getClientName(), clientInfo.getClientUUID(), "_makeup");

			// The makeup flag is stored in the job data so the run can be told apart through
			// isMakeupJob.
			JobDetailImpl jobDetail = createMakeupJobDetail(jobName,
					FILEARCHIVE_MAKEUP_JOB_GROUP, serverInfo, clientInfo,
					RPS_FILEARCHIVE_FLAG_MAKEUP);
			if (jobDetail == null) {
				logger.info("Filearchive makeup job will not scheduled. Because job detail is null. server Name: = "
						+ serverInfo.GetD2DName()
						+ "\r\n client Name: = "
						+ clientInfo.getClientName());
				return;
			}

			// The trigger fixes its first fire time from the current clock when it is built, so
			// the wait counts from this call.
			SimpleTrigger trigger = createMakeupTrigger(triggerName,
					FILEARCHIVE_MAKEUP_TRIGGER_GROUP, retryPolicy);

			try {
				// Job and trigger are stored in one call, so no durable flag is needed for the
				// makeup job.
				scheduler.scheduleJob(jobDetail, trigger);
			} catch (SchedulerException e) {
				logger
						.error("Failed to schedule filearchive makeup job for quartz error"
								+ e.getMessage());
			}

			logger.info("Filearchive makeup job scheduled, run after "
					+ retryPolicy.getTimeToWait() + "minutes.  "
					+ "server Name: = " + serverInfo.GetD2DName()
					+ "\r\n client Name: = " + clientInfo.getClientName());
		}

	}

	@Override
	protected void removeJobSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {

		if (serverInfo == null || clientInfo == null) {
			logger.error("remove job schedule with error parameters, serverInfo="
					+ serverInfo + ", clientInfo=" + clientInfo);
			return;
		}
		
		String serverName = serverInfo.GetD2DName();
		String serveruuid = serverInfo.getClientUUID();
		String clientName = clientInfo.getClientName();
		String clientuuid = clientInfo.getClientUUID();

		if ((StringUtil.isEmptyOrNull(clientuuid))
				|| (StringUtil.isEmptyOrNull(clientName))) {
			return;
		}

		try {
			scheduler.deleteJob(new JobKey(getFileArchiveJobName(serverName,
					serveruuid, clientName, clientuuid, ""),
					FILEARCHIVE_JOB_GROUP));
			
			scheduler.deleteJob(new JobKey(getFileArchiveJobName(serverName,
					serveruuid, clientName, clientuuid, ""),
					FILEARCHIVE_MAKEUP_JOB_GROUP));
			logger.info("The old filearchive schedule has been removed");
		} catch (SchedulerException e) {
			logger
					.error("Error occurs when removing filearchive jobs from scheduler"
							+ e.getMessage());
		}
	}

	/**
	 * Rebuilds the names from the remote RPS role and deletes only the makeup group's job, leaving
	 * the regular schedule of the pair untouched.
	 */
	public void removeMakeupJobSchedule(String serveruuid, String clientuuid) {
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getServerInfo(serveruuid);
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
				.GetRemoteRPSRole().getD2D(serveruuid, clientuuid);
		try {
			scheduler.deleteJob(new JobKey(getFileArchiveJobName(serverInfo
					.GetD2DName(), serveruuid, clientInfo.getClientName(),
					clientuuid, ""), FILEARCHIVE_MAKEUP_JOB_GROUP));
		} catch (SchedulerException e) {
			logger.error("remove filearchive makeup job failed : "
					+ e.getMessage());
		}
	}

	@Override
	public boolean needRun(JobDependencySource source) {
		return false;
	}

	/**
	 * The suffix goes after the formatted name: "" for regular and makeup jobs and
	 * immediateTrigger for manual ones. The same inputs always give the same key, which is how
	 * later removal finds jobs created earlier.
	 */
	private String getFileArchiveJobName(String serverName, String serveruuid,
			String clientName, String clientuuid, String suffix) {
		return String.format(FILEARCHIVE_JOB_NAME_PREFIX, serverName,
				serveruuid, clientName, clientuuid)
				+ suffix;
	}

	private String getFileArchiveTriggerName(String serverName,
			String serveruuid, String clientName, String clientuuid,
			String suffix) {
		return String.format(FILEARCHIVE_TRIGGER_NAME_PREFIX, serverName,
				serveruuid, clientName, clientuuid)
				+ suffix;
	}

	/**
	 * Each enabled period adds one cron trigger to the job already stored; null or disabled
	 * periods are skipped, and a ParseException from a bad expression reaches the caller.
	 */
	public void processPeriodSchedule(JobDetailImpl archiveJobDetail,
			PeriodSchedule periodSchedule, String triggerName)
			throws SchedulerException, ParseException {
		EveryDaySchedule daySchedule = periodSchedule.getDaySchedule();
		if (daySchedule != null && daySchedule.isEnabled()) {
			processDaySchedule(archiveJobDetail, triggerName + "_daily",
					FILEARCHIVE_TRIGGER_GROUP, daySchedule);
		}

		EveryWeekSchedule weekSchedule = periodSchedule.getWeekSchedule();
		if (weekSchedule != null && weekSchedule.isEnabled()) {
			processWeekSchedule(archiveJobDetail, triggerName + "_weekly",
					FILEARCHIVE_TRIGGER_GROUP, weekSchedule);
		}

		EveryMonthSchedule monthSchedule = periodSchedule.getMonthSchedule();
		if (monthSchedule != null && monthSchedule.isEnabled()) {
			processMonthSchedule(archiveJobDetail, triggerName + "_monthly",
					FILEARCHIVE_TRIGGER_GROUP, monthSchedule);
		}
	}

	/**
	 * Quartz cron fields are seconds, minutes, hours, day of month, month and day of week. With
	 * days {false,true,false,true,false,false,false} at 22:30 the result is "0 30 22 ? * MON,WED";
	 * with no day set, or an array that is not exactly seven long, it fires every day at that
	 * time.
	 */
	private void processDaySchedule(JobDetailImpl archiveJobDetail,
			String triggerName, String triggerGroup, EveryDaySchedule daySchedule)
			throws SchedulerException, ParseException {
		CronTriggerImpl dailyTrigger = null;
		String cronExpFormat = "";
		Boolean[] dayenabled = daySchedule.getDayEnabled();
		if (dayenabled != null && dayenabled.length == 7) {
			String whichDays = "";
			for (int i = 0; i < dayenabled.length; i++) {
				// Each entry is unboxed, so it must not be null.
				if (dayenabled[i]) {
					// Every day is added with a leading comma; the first comma is cut off by
					// substring(1) below.
					whichDays = whichDays.concat("," + DAILY_SCHEDULE[i]);
				}
			}
			if (whichDays.length() > 0) {
				// Quartz needs "?" in the day-of-month field whenever the day-of-week field is
				// given.
				cronExpFormat = "0 %d %d ? * " + whichDays.substring(1);
			} else {
				cronExpFormat = "0 %d %d * * ?";
			}
		} else {
			cronExpFormat = "0 %d %d * * ?";
		}
		// Minute is passed before hour to match the cron field order.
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

	/**
	 * The day of week is put as a number into the Quartz day-of-week field, where 1 is Sunday and
	 * 7 Saturday; day 2 at 08:15 gives "0 15 8 ? * 2", every Monday at 08:15.
	 */
	private void processWeekSchedule(JobDetailImpl archiveJobDetail,
			String triggerName, String triggerGroup,
			EveryWeekSchedule weekSchedule) throws SchedulerException,
			ParseException {
		CronTriggerImpl weeklyTrigger = null;
		String cronExpFormat = "0 %d %d ? * %d";
		String cronExp = String.format(cronExpFormat, weekSchedule.getDayTime()
				.getMinute(), weekSchedule.getDayTime().getHour(), weekSchedule
				.getDayOfWeek());

		weeklyTrigger = new CronTriggerImpl();
		weeklyTrigger.setName(triggerName);
		weeklyTrigger.setGroup(triggerGroup);
		weeklyTrigger.setJobName(archiveJobDetail.getName());
		weeklyTrigger.setJobGroup(archiveJobDetail.getGroup());
		weeklyTrigger.setCronExpression(cronExp);
		scheduler.scheduleJob(weeklyTrigger);
	}

	/**
	 * Picks one of three cron forms: a fixed day of month, the last day via L, or a weekday by its
	 * place in the month. Day 15 at 23:45 gives "0 45 23 15 * ?"; weekday 6 with week number 2 at
	 * 09:00 gives "0 0 9 ? * 6#2", the second Friday.
	 */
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
				cronExpFormat = "0 %d %d L * ?";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(), monthSchedule.getDayTime()
						.getHour());
			} else {
				cronExpFormat = "0 %d %d %d * ?";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(), monthSchedule.getDayTime()
						.getHour(), monthSchedule.getDayOfMonth());
			}
		} else {
			// Week number 0 selects the "L" form, the last such weekday of the month; e.g. weekday
			// 2 gives "2L", the last Monday.
			if (monthSchedule.getWeekNumOfMonth() == 0) {
				cronExpFormat = "0 %d %d ? * %dL";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(), monthSchedule.getDayTime()
						.getHour(), monthSchedule.getWeekDayOfMonth());
			} else {
				// Any other week number becomes the nth weekday through "#"; Quartz accepts values
				// 1 to 5 there.
				cronExpFormat = "0 %d %d ? * %d#%d";
				cronExp = String.format(cronExpFormat, monthSchedule
						.getDayTime().getMinute(),
						monthSchedule.getDayTime().getHour(), monthSchedule
								.getWeekDayOfMonth(), monthSchedule
								.getWeekNumOfMonth());
			}
		}
		// Set up like the daily and weekly triggers: keyed to the stored job and in the same
		// trigger group.
		monthlyTrigger = new CronTriggerImpl();
		monthlyTrigger.setName(triggerName);
		monthlyTrigger.setGroup(triggerGroup);
		monthlyTrigger.setJobName(archiveJobDetail.getName());
		monthlyTrigger.setJobGroup(archiveJobDetail.getGroup());
		monthlyTrigger.setCronExpression(cronExp);
		scheduler.scheduleJob(monthlyTrigger);
	}

	private boolean isInTimeRange(RPSPolicy policy) {
		if (policy == null) 
			return false;
		
		ArchiveConfiguration archiveConfig = policy
				.getFileArchiveConfiguration();
		
		if (archiveConfig == null) 
			return false;
			
		AdvanceSchedule advanceSchedule = archiveConfig.getAdvanceSchedule();
		
		if (advanceSchedule == null) 
			return false;
		
		List<DailyScheduleDetailItem> dailySchedules = advanceSchedule
				.getDailyScheduleDetailItems();
		
		if (dailySchedules != null && dailySchedules.size() > 0) {
			for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
				@SuppressWarnings("serial")
				ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule
						.getScheduleDetailItems();
				if (scheduleDetailItems != null
						&& scheduleDetailItems.size() > 0) {
					Calendar now = Calendar.getInstance();
					int day = now.get(Calendar.DAY_OF_WEEK);
					if (day == dailySchedule.getDayofWeek()) {
						for (ScheduleDetailItem scheduleDetailItem : scheduleDetailItems) {
							int hour = now.get(Calendar.HOUR_OF_DAY);
							int minute = now.get(Calendar.MINUTE);
							DayTime dayTime = new DayTime(hour, minute);
							if (dayTime.equals(scheduleDetailItem
									.getStartTime())
									|| (dayTime.after(scheduleDetailItem
											.getStartTime()) && dayTime
											.before(scheduleDetailItem
													.getEndTime()))) {
								return true;
							}
						}
					}
				}
			}
		}
		PeriodSchedule periodSchedule = advanceSchedule.getPeriodSchedule();
		if(periodSchedule == null) 
			return false;
		EveryMonthSchedule everyMonthSchedule = periodSchedule.getMonthSchedule();
		if(everyMonthSchedule != null && everyMonthSchedule.isEnabled()) {
			Calendar now = Calendar.getInstance();
			DayTime startTime = everyMonthSchedule.getDayTime();
			DayTime endTime = everyMonthSchedule.getEndTime();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			DayTime dayTime = new DayTime(hour, minute);
			if(everyMonthSchedule.isDayOfMonthEnabled()) {
				int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
				int lastDayOfMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
				// 32 stands for the last day of the month
				if(dayOfMonth == everyMonthSchedule.getDayOfMonth() || 
					(32 == everyMonthSchedule.getDayOfMonth() && lastDayOfMonth == dayOfMonth)) {
						if(	dayTime.equals(startTime) || 
							(dayTime.after(startTime) && dayTime.before(endTime))) {
							return true;
						}
				}
			} else if(everyMonthSchedule.isWeekOfMonthEnabled()) {
				// "First" week is days 1 to 7 of the month and "last" week the final seven days,
				// matching the "#1" and "L" weekday forms used in processMonthSchedule.
				int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
				boolean isFirstWeekOfMonth = now.get(Calendar.DAY_OF_MONTH) <= 7;
				boolean isLastWeekOfMonth = now.get(Calendar.DAY_OF_MONTH) + 7 > now.getActualMaximum(Calendar.DAY_OF_MONTH);
				if( (LAST_WEEK == everyMonthSchedule.getWeekNumOfMonth() 
					  && isLastWeekOfMonth 
					  && dayOfWeek == everyMonthSchedule.getWeekDayOfMonth()) 
					  ||
					(FIRST_WEEK == everyMonthSchedule.getWeekNumOfMonth() 
					  && isFirstWeekOfMonth&& dayOfWeek == everyMonthSchedule.getWeekDayOfMonth())) {
						if(	dayTime.equals(startTime) || 
							(dayTime.after(startTime) && dayTime.before(endTime))) {
								return true;
						}	
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private static int LAST_WEEK = 0;
	private static int FIRST_WEEK = 1;

	/**
	 * True when the daily or monthly period is enabled; the weekly period and custom items are not
	 * read. A non-null schedule must have its period, day and month schedules set, since they are
	 * read without null checks.
	 */
	public boolean hasEnabledAdvSchedule(AdvanceSchedule advanceSchedule) {
		if (advanceSchedule == null) {
			return false;
		}
		return advanceSchedule.getPeriodSchedule().getDaySchedule()
				.isEnabled()
				|| advanceSchedule.getPeriodSchedule().getMonthSchedule()
						.isEnabled();
	}

	private boolean checkSubmitFileArchive(RPSPolicy policy) {
		ArchiveConfiguration archiveConfig = policy
				.getFileArchiveConfiguration();
		/* Submit when archiving after backup is on and either
		 * no advanced schedule is enabled or now is within its time range.
		 */
		
		if (archiveConfig != null && archiveConfig.isbArchiveAfterBackup()) {
			if(!hasEnabledAdvSchedule(archiveConfig.getAdvanceSchedule())) {
				return true;
			} else {
				if(isInTimeRange(policy)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Asks the native layer for restore points from 1 January 1970 to 31 December 2999 (Calendar
	 * months count from 0, so 11 is December), which covers any real date. The first element of
	 * the returned array is copied into out_archiveJob; false comes back for a null group, no
	 * points, or any Throwable.
	 */
	public boolean getSessionInfo(JArchiveJob out_archiveJob, RPSSessionGroup sessionGroup) {
		if (sessionGroup == null) {
			logger.error("Filearchive job can not be submitted because sessionGroup is null");
			return false;
		}
		try {
			Calendar beginDate = Calendar.getInstance();
			// Calendar.set keeps the current time of day; only the date bounds matter for the
			// query.
			beginDate.set(1970, 0, 1);
			Calendar endDate = Calendar.getInstance();
			endDate.set(2999, 11, 31);
			JRestorePoint[] recoverPoints = CommonNativeInstance
					.getICommonNative().getRestorePoints(
							sessionGroup.getSessionRootPath(),
							RPSFileCopyUtil.getDomainName(sessionGroup
									.getUserName()),
							RPSFileCopyUtil.getUserName(sessionGroup
									.getUserName()),
							sessionGroup.getPassword(), beginDate.getTime(),
							endDate.getTime(), false);
			if (recoverPoints != null && recoverPoints.length > 0) {
				JRestorePoint recoverPoint = recoverPoints[0];
				out_archiveJob
						.setBackupSessionGUID(recoverPoint.getSessionGuid());
				out_archiveJob.setbackupSessionId(recoverPoint.getSessionID());
				// The session path joins the group's root path and the point's path with a
				// backslash.
				out_archiveJob.setbackupSessionPath(sessionGroup
						.getSessionRootPath()
						+ "\\" + recoverPoint.getPath());
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			logger.error("get recover points error : ", e);
			return false;
		}
	}

	/**
	 * Fills a JArchiveJob with the group's destination and credentials and asks the native layer;
	 * its answer comes back in the same object's submitArchive flag. False is returned for a null
	 * group or any Throwable from the native call.
	 */
	public boolean canFileArchiveDeleteJobBeSubmitted(
			RPSSessionGroup sessionGroup) {
		JArchiveJob out_archiveJob = new JArchiveJob();

		if (sessionGroup == null) {
			logger
					.error("Filearchive delete job can not be submitted because sessionGroup is null");
			return false;
		}
		
		out_archiveJob.setbackupDestination(sessionGroup.getSessionRootPath());
		// The stored user name is split into domain and user by RPSFileCopyUtil, both from the
		// same value.
		out_archiveJob.setbackupDestinationDomain(RPSFileCopyUtil
				.getDomainName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationUsername(RPSFileCopyUtil
				.getUserName(sessionGroup.getUserName()));
		out_archiveJob.setbackupDestinationPassword(sessionGroup.getPassword());
		out_archiveJob.setScheduleType(10);
		// Schedule type 10, a single session and job type 70 are passed to the native check
		// exactly as given.
		out_archiveJob.setbOnlyOneSession(true);
		out_archiveJob.setD2dHostName(sessionGroup.getD2dServerName());
		out_archiveJob
				.setJobType(70L);

		try {
			CommonNativeInstance.getICommonNative()
					.canArchiveSourceDeleteJobBeSubmitted(out_archiveJob);
		} catch (Throwable e) {
			logger.error(e);
			return false;
		}
		
		// The native call writes its decision into out_archiveJob, so this flag is read only after
		// it returns.
		if (out_archiveJob.issubmitArchive()) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Builds a JJobHistory from the arguments in the same order and returns the facade's result
	 * unchanged.
	 */
	public long updateJobHistory(long jobId, long jobType, String rpsUUID, String d2dUUID, String d2dName,
			String repSrcUUID, String repDstUUID, String sourceDataStoreUUID,
			long sourceDataStoreVersion, String targetDataStoreUUID,
			long targetDataStoreVersion, String planUUID, String targetPlanUUID) {
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobId, jobType, rpsUUID, d2dUUID, d2dName,
				repSrcUUID, repDstUUID, sourceDataStoreUUID,
				sourceDataStoreVersion, targetDataStoreUUID,
				targetDataStoreVersion, planUUID, targetPlanUUID);
		
		return facade.updateRPSJobHistory(jobHistory);
	}

	/**
	 * Resolves where the node's sessions live: the data store path of its policy joined with the
	 * client's backup destination through appendHostNameToDestination. Null comes back when either
	 * UUID is empty, the policy or its settings are missing, or any lookup throws.
	 */
	public RPSSessionGroup getRecoveryPointList(String serveruuid,
			String clientuuid) {
		RPSSessionGroup result = null;
		if (StringUtil.isEmptyOrNull(serveruuid)
				|| StringUtil.isEmptyOrNull(clientuuid)) {
			logger
					.error("getReocveryPointList error: serveruuid or clientuuid is empty");
			return result;
		}

		RPSPolicy rpsPolicy = RPSPolicyManager.getInstance()
				.getRPSPolicyOfD2D(serveruuid, clientuuid);
		if (rpsPolicy != null 
				&& rpsPolicy.getRpsSettings() != null 
				&& rpsPolicy.getRpsSettings()
						.getRpsBasicSettings() != null) {

			try {
				// The data store is found by the name in the policy's data store settings; its
				// common settings give path, user and password.
				DataStoreSettingInfo info = RPSPolicyManager
						.getDataStoreSettingInfo(rpsPolicy.getRpsSettings()
								.getRpsDataStoreSettings().getDataStoreName());
				String fileStorePath = info.getDSCommSetting().getStorePath();
				String fileStoreUserName = info.getDSCommSetting().getUser();
				String fileStorePassword = info.getDSCommSetting()
						.getPassword();

				RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance()
						.GetRPSRole().getD2D(serveruuid, clientuuid);
				String destination = RPSCommonUtil.appendHostNameToDestination(
						fileStorePath, clientInfo.getBackupDestination());
				// The dedupe flag passed on is true only when getEnableGDD returns exactly 1.
				boolean isDedupe = (info.getEnableGDD() == 1);
				result = RPSCommonUtil.getSessionGroup(destination,
						fileStoreUserName, fileStorePassword, clientInfo
								.getClientName(), isDedupe);
			} catch (Exception e) {
				logger.error("failed to get sessions for d2d, error "
						+ e.getMessage());
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Returns -1 when the facade throws; otherwise whatever facade.archive returns. The Throwable
	 * is logged without its details.
	 */
	public long submitFileArchiveJob(ArchiveJobScript jobScript) {

		long ret = -1;
		try {			
			ret = facade.archive(jobScript);

		} catch (Throwable e) {
			logger.error("submit filearchive job error");
		}

		return ret;
	}
	
	/**
	 * Equality test against RPS_FILEARCHIVE_FLAG_MAKEUP, the value createMakeupJobDetail stores.
	 */
	public boolean isMakeupJob(long jobFlag) {
		return jobFlag == RPS_FILEARCHIVE_FLAG_MAKEUP;
	}
	
	/**
	 * The base job detail gets the flag a second time under JobFlag so the run can read it from
	 * the job data map.
	 */
	private JobDetailImpl createMakeupJobDetail(String jobName,
			String jobGroup, RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, long jobFlag) {
		JobDetailImpl jd = createJobDetail(jobName, jobGroup, serverInfo,
				clientInfo, jobFlag, RPSFileArchiveJob.class);
		
		if (jd == null) {
			return null;
		}
		
		jd.getJobDataMap().put("JobFlag", jobFlag);
		return jd;
	}

	/**
	 * First fires timeToWait minutes from now and repeats maxTimes minus one more times at the
	 * same spacing, so it fires maxTimes times in all: wait 5 and maxTimes 3 fire at +5, +10 and
	 * +15 minutes. maxTimes 0 gives repeat count -1, which Quartz reads as repeat forever.
	 */
	private SimpleTrigger createMakeupTrigger(String triggerName,
			String triggerGroup, RetryPolicy retryPolicy) {
		
		SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(triggerName);
		trigger.setGroup(triggerGroup);

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, retryPolicy.getTimeToWait());
		Date startDate = cal.getTime();
		trigger.setStartTime(startDate);

		trigger.setRepeatCount(retryPolicy.getMaxTimes() - 1);
		// Multiplying by 60000L turns minutes into milliseconds in long arithmetic, so large waits
		// do not overflow int.
		trigger.setRepeatInterval(retryPolicy.getTimeToWait() * 60000L);
		return trigger;
	}

	/**
	 * Asks the facade for the catalog path of the local machine with the fixed value 2.
	 */
	private String getCatalogPath() {

		return facade.getFileCopyCatalogPath(ServiceContext.getInstance()
				.getLocalMachineName(), 2);
	}

	/**
	 * Writes the catalog location into newPolicy's file-archive configuration; oldPolicy is not
	 * read. If the data store lookup fails, only the path is set from getCatalogPath and the
	 * stored user and password stay as they were.
	 */
	public void checkCatalogPath(RPSPolicy oldPolicy, RPSPolicy newPolicy) {

		if (newPolicy.getFileArchiveConfiguration() == null) {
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
			// The catalog path uses the store's shared name, while getRecoveryPointList and
			// getRPSDataStoreHashKey use the store path.
			String fileStorePath = info.getDSCommSetting().getStoreSharedName();
			String fileStoreUserName = info.getDSCommSetting().getUser();
			String fileStorePassword = info.getDSCommSetting().getPassword();

			// An empty data store user falls back to the configured admin user.
			if (StringUtil.isEmptyOrNull(fileStoreUserName)) {
				fileStoreUserName = RPSConfiguration.getAdminUser();
			}

			// Password fallback order: data store password, then configured admin password, then
			// the account read through RPSWSJNI.
			if (StringUtil.isEmptyOrNull(fileStorePassword)) {
				fileStorePassword = RPSConfiguration.getAdminPassword();
				if (StringUtil.isEmptyOrNull(fileStorePassword)) {
					Account account = new Account();
					RPSWSJNI.AFReadAdminAccount(account);
					fileStorePassword = account.getPassword();
				}
			}
			newPolicy.getFileArchiveConfiguration()
					.setStrCatalogPath(fileStorePath);
			newPolicy.getFileArchiveConfiguration().setStrCatalogDirUserName(
					fileStoreUserName);
			newPolicy.getFileArchiveConfiguration().setStrCatalogDirPassword(
					fileStorePassword);

		} else {
			newPolicy.getFileArchiveConfiguration().setStrCatalogPath(
					getCatalogPath());
		}

	}

	public boolean isAnotherJobRunning(String d2dMachineName) {
		logger.debug("check if there is another job running with machine name: " + d2dMachineName);
        // All three native checks run every time, with no short-circuit; the result is true if any
        // restore, catalog sync or purge archive job runs for the machine.
        boolean bArchiveRestoreJobRun = facade.IsArchiveRestoreJobRunning(d2dMachineName);
        boolean bArchiveCatalogSyncJobRun = facade.IsArchiveCatalogSyncJobRunning(d2dMachineName);
        boolean bFileCopyPurgeJobRun = facade.IsArchivePurgeJobRunning(d2dMachineName);

        return bArchiveRestoreJobRun || bArchiveCatalogSyncJobRun || bFileCopyPurgeJobRun;		
	}
	
	
	/**
	 * Returns an empty string when the lookup throws ServiceException; other exceptions reach the
	 * caller.
	 */
	public String getRPSDataStoreHashKey(String dataStoreName) {
		try {
			DataStoreSettingInfo dsInfo = 
					RPSPolicyManager.getDataStoreSettingInfo(dataStoreName);
			return  facade.GetRPSDatastoreHashKey(
					dsInfo.getDSCommSetting().getStorePath(), 
					dsInfo.getDSCommSetting().getUser(),
					dsInfo.getDSCommSetting().getPassword(),
					dsInfo.getEncryptionPwd());
		} catch (ServiceException e) {
			logger.error("get data store hash key error", e);
		}
		return "";
	}
	
	
	/**
	 * Walks each remote RPS server and its nodes for the node whose policy UUID and node UUID both
	 * match the item, ignoring case. After the first match the outer loop stops at that server
	 * whether or not a job was scheduled. A ServiceException from the data store check reaches the
	 * caller.
	 */
	public void scheduleJobManually(ManualFilecopyItem item) throws ServiceException
	{
		logger.info("Schedule Manually fileArchive Job Strat");
		
		boolean ismatched=false;
		 RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		   List<RPSD2DServerInfo> rpslist = role.getRemoteRPSList();
		   for(RPSD2DServerInfo serverInfo : rpslist){
			   List<RPSD2DServerInfo> d2dList = role.getD2DListForRPS(serverInfo.getClientUUID());
			   for(RPSD2DServerInfo clientInfo : d2dList){
				   if(!clientInfo.GetPolicyUUID().equalsIgnoreCase(item.getPolicyUUID())
						   ||!clientInfo.getClientUUID().equalsIgnoreCase(item.getNodeUUID()))
					   continue;
				   ismatched = true;
				   // canSourceDataStoreRunFAJob either returns true or throws, so this branch runs
				   // whenever the data store allows the job.
				   if(canSourceDataStoreRunFAJob(clientInfo)) {
					   scheduleJobByManually(serverInfo, clientInfo);
					   //found manually filecopy job to run
					   break;
				   }
				   
			   }	   
			   // ismatched is set before the data store check, so the search ends with this server
			   // even when no job was scheduled.
			   if(ismatched){
	   				//found match serverInfo
				   	break; 
			   }	   		   	   
		   }
					
			if(!ismatched){
				logger.info("not found policy ["+item.getPolicyUUID()+"] for filecopy !");
			}
			
	}
	
	/**
	 * Marks the job data with isManual so createManuallySchedule merges this map into the job's
	 * own data, then hands off to the inherited scheduleJobByServerClient.
	 */
	private void scheduleJobByManually(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) {
		JobDataMap jobDetail = new JobDataMap();
		jobDetail.put("isManual", true);
		logger.info("Start scheduleJobByServerClient calling");
		scheduleJobByServerClient(serverInfo, clientInfo, true, jobDetail, true);
	}

	/**
	 * Unlike createMakeupJobDetail this returns the JobDetail interface; it stores the flag under
	 * JobFlag in the same way.
	 */
	private JobDetail createJobDetail(String jobName,
			String jobGroup, RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, long jobFlag) {
		JobDetail detail = super.createJobDetail(jobName, jobGroup,
				serverInfo, clientInfo, jobFlag, RPSFileArchiveJob.class);
		if(detail == null)
			return null;
		detail.getJobDataMap().put("JobFlag",
				jobFlag);
		return detail;
	}
	

	@Override
	protected void createManuallySchedule(RPSD2DServerInfo serverInfo,
				RPSD2DServerInfo clientInfo, Trigger atrigger,JobDataMap jobExDetail)
				throws SchedulerException {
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
				String jobName = getFileArchiveJobName(serverInfo
						.GetD2DName(), serverInfo.getClientUUID(), clientInfo
						.getClientName(), clientInfo.getClientUUID(), "immediateTrigger");
				// Giving the trigger the job's name and group is possible because Quartz keeps
				// trigger keys and job keys in separate namespaces.
				trigger.setGroup(FILEARCHIVE_JOB_GROUP);
				trigger.setName(jobName);
				JobDetail detail = createJobDetail(jobName, FILEARCHIVE_JOB_GROUP,
						serverInfo, clientInfo, 0);
				if(detail == null){
					logger.info("RPSFilearchive job will not scheduled. Because job detail got null. server Name: = "
							+ serverInfo.GetD2DName()
							+ "\r\n client Name: = "
							+ clientInfo.getClientName());
					return;
				}
				if(jobExDetail != null){
					boolean isManually=false;
					// Without an isManual entry set to true nothing from jobExDetail is copied.
					if(jobExDetail.containsKey("isManual"))
						isManually = jobExDetail.getBooleanValue("isManual");
					
					if(isManually){
						JobDataMap jobDetail = detail.getJobDataMap();
						for(String key : jobExDetail.getKeys()){
							// Only keys missing from the new job's data are copied, so entries set
							// by createJobDetail, such as JobFlag, win over same-named extra
							// entries.
							if(!jobDetail.containsKey(key)){
								jobDetail.put(key, jobExDetail.get(key));
							}
						}
					}	
				}
				// Quartz throws when a job with this key is still stored, e.g. an earlier manual
				// run not yet removed; that SchedulerException reaches the caller.
				scheduler.scheduleJob(detail, trigger);			
				logger.info("RPS Filearchive job scheduled. server Name: = "
						+ serverInfo.GetD2DName()
						+ "\r\n client Name: = "
						+ clientInfo.getClientName()
						+ "\r\nNext fire time = "
						+ trigger.getNextFireTime());				
			}
	}
	
	/**
	 * Looks up the data store of the node's policy and checks only the first status element
	 * against job type 70. When that status forbids the job, it writes a warning activity log for
	 * the node and throws RPS_DATASTORE_STOPPED; a null or empty status list throws
	 * RPS_DATASTORE_INSTANCE_NOT_EXISTS.
	 */
	public boolean canSourceDataStoreRunFAJob(RPSD2DServerInfo clientinfo) throws ServiceException {
		DataStoreSettingInfo datastore = RPSPolicyManager.getInstance()
				   							.getDataStore4Policy(clientinfo.GetPolicyUUID());
		DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(datastore.getDatastore_name());
		
		if(status != null && status.length > 0){
			DataStoreStatusListElem s = status[0];
			long overAllStatus = s.getDataStoreStatus().getOverallStatus();
			if(RPSCommonUtil.isJobCanRunByDataStoreStatus(
					 overAllStatus, 70L)){
				return true;
			}else{
				// The message names the data store, the local server, the status text, the job
				// type and the node, and is used both for the activity log and for the exception.
				String message = WebServiceMessages.getResource(
				"jobNotRunStoppedDataStore",
				datastore.getDisplayName(),
				RPSCommonUtil.getLocalServername(),
				RPSDataStoreUtil.convertDataStoreStatus2String(
						overAllStatus),
				RPSCommonUtil.jobType2String(70L),
				clientinfo.getClientName());
				RPSActivityLogUtil.writeWarnALog(message,
						clientinfo.getClientUUID(),
						70L);
				if(logger.isDebugEnabled()){
					logger.warn("datastore :"+ datastore.getDatastore_name() +
							"is stopped, skip manually filearchive job for current node :"+
							clientinfo.getClientName()+"type :"+70L);
				}
				throw new ServiceException(message, FlashServiceErrorCode.RPS_DATASTORE_STOPPED);	
   			}
		}else{
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
		}
	}
}
