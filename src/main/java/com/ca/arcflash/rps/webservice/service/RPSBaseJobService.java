/*
 * Base for job services that schedule Quartz jobs for each pair of RPS server and client node. The
 * public entry points walk the remote RPS servers and the nodes of each one, can filter by policy
 * id, and end in scheduleJobByServerClient. That method loads the node's policy, may drop the old
 * schedule, and then builds either an advance schedule or a single trigger from the subclass's
 * schedule setting. Subclasses decide whether the job is enabled and how schedules are created and
 * removed. createJobDetail fills the data-map keys declared here. The static schedulerList is
 * shared by every subclass, and shutDownScheduler stops those schedulers along with the Quartz
 * default one.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public abstract class RPSBaseJobService implements Observer {
	/**
	 * Keys used in Quartz JobDataMaps; createJobDetail writes the policy, node, server and data
	 * store keys, and JOB_ID.
	 */
	public static final String RPS_POLICY_ID = "RPSPolicyId";
	public static final String D2D_SERVER_NAME = "D2DName";
	public static final String RPS_SERVER_NAME = "RPSName";
	public static final String D2D_SERVER_UUID = "ClientUUID";
	public static final String RPS_SERVER_UUID = "ServerUUID";
	public static final String RPS_DATA_STORE_UUID = "RPSDataStoreUUID";
	public static final String RPS_DATA_STORE_NAME = "RPSDataStoreName";
	public static final String POOL_THREAD_SIZE = "maximumPoolSize";
	public static final String RPS_MERGE_CUSTOMIZE = "RPS_MERGE_CUSTOMIZE";
	public static final String FLAG_ISMANUAL = "isManual";
	public static final String JOB_ID = "JobId";
	public static final String JOB_FLAG = "JobFlag";
	public static final String TAG_BOOLEAN_IS_MIGRATE_FROM_SHARE = "isMigrateFromShare";
	public static final String TAG_STR_TARGET_DSUUID = "TargetDataStoreUUID";
	public static final String TAG_STR_SRC_SHARE_PATH = "SrcSharePath";
	public static final String TAG_STR_SRC_SHARE_USER = "SrcShareUser";
	public static final String TAG_STR_SRC_SHARE_PWD = "SrcSharePassword";
	public static final String TAG_OBJ_RPI = "RecoveryPointItem";

	private static final Logger logger = Logger
			.getLogger(RPSBaseJobService.class);
	/**
	 * Fetched once when the class is initialised and shared by all subclasses.
	 */
	protected static RPSNativeFacade facade = RPSCommonService.getInstance()
			.getRPSNativeFacade();

	/**
	 * Static, so every subclass shares it; in this class shutDownScheduler only reads it.
	 */
	protected static List<Scheduler> schedulerList = new ArrayList<Scheduler>();

	public static final void shutDownScheduler() {
		try {

			Scheduler defaultScheduler = StdSchedulerFactory.getDefaultScheduler();
			// shutdown(true) waits for running jobs to finish, so this call can block.
			defaultScheduler.shutdown(true);
		} catch (SchedulerException e1) {
			e1.printStackTrace();
		}
		// A failure on one scheduler is logged and the loop moves on to the next, so one bad
		// scheduler does not stop the others from shutting down.
		for (Scheduler s : schedulerList) {
			try {
				logger.info("shutdown scheduler " + s.getSchedulerName());
				s.shutdown(true);
			} catch (SchedulerException e) {
				logger.error(e);
			}
		}
	}

	/**
	 * A null or empty id matches every node, so it removes all schedules of this job type on every
	 * remote RPS server.
	 */
	public void removeJobByPolicyId(String id) {
		try {
			List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction
					.getInstance().GetRemoteRPSRole().getRemoteRPSList();

			for (RPSD2DServerInfo server : serverInfoList) {
				CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction
						.getInstance().GetRemoteRPSRole()
						.getD2DListForRPS(server.getClientUUID());

				for (RPSD2DServerInfo client : clientInfoList) {
					if (!StringUtil.isEmptyOrNull(id)
							&& !id.equalsIgnoreCase(client.GetPolicyUUID())) {
						continue;
					}
					removeJobByServerClient(server, client);
				}
			}
		} catch (Exception e) {
			logger.error("removeJobByPolicyId failed :" + e.getMessage());
		}
	}

	public void removeJobByServerClient(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) {
		removeJobSchedule(serverInfo, clientInfo);
	}

	/**
	 * The server's client UUID is the key used to find its node list.
	 */
	public void removeJobByServer(RPSD2DServerInfo serverInfo) {
		if (serverInfo == null) {
			logger.error("removeJobByServer got null for serverInfo");
			return;
		}

		CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction
				.getInstance().GetRemoteRPSRole()
				.getD2DListForRPS(serverInfo.getClientUUID());

		if (clientInfoList == null) {
			return;
		}

		for (RPSD2DServerInfo client : clientInfoList) {
			removeJobSchedule(serverInfo, client);
		}
	}

	/**
	 * Schedules for a node of the local RPS role with the local server info, passing triggerByJob
	 * as true.
	 */
	protected void scheduleLocalJob(String clientuuid) {
		scheduleLocalJob(clientuuid, null);
	}

	protected void scheduleLocalJob(String clientuuid, JobDataMap jobData) {
		RPSD2DServerInfo client = RPSCommonFunction.getInstance()
				.GetRPSRole().getD2D(clientuuid);
		RPSD2DServerInfo server = RPSCommonFunction.getInstance()
				.GetRPSRole().getLocalServerInfo();
		// Passing true means the existing schedule is kept, and daily or weekly settings produce
		// no trigger; only an immediate setting fires.
		scheduleJobByServerClient(server, client, true, jobData);
	}

	public void scheduleJobByPolicyId(String id) {
		scheduleJobByPolicyId(id, false);
	}

	/**
	 * The same id filter as removeJobByPolicyId applies: a null or empty id schedules every node.
	 * Any exception stops the remaining nodes.
	 */
	public void scheduleJobByPolicyId(String id, boolean triggerByJob) {
		try {
			List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction
					.getInstance().GetRemoteRPSRole().getRemoteRPSList();

			for (RPSD2DServerInfo server : serverInfoList) {
				CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoLst = (CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction
						.getInstance().GetRemoteRPSRole()
						.getD2DListForRPS(server.getClientUUID());

				for (RPSD2DServerInfo client : clientInfoLst) {
					if (!StringUtil.isEmptyOrNull(id)
							&& !id.equalsIgnoreCase(client.GetPolicyUUID())) {
						continue;
					}
					scheduleJobByServerClient(server, client, triggerByJob);
				}
			}
		} catch (Exception e) {
			logger.error("Failed to schedule "
					+ this.getClass().getCanonicalName() + " jobs."
					+ e.getMessage());
			logger.debug(e);
		}
	}

	public void scheduleJobByServerClient(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, boolean triggerByJob) {
		scheduleJobByServerClient(serverInfo, clientInfo, triggerByJob, null);
	}

	public void scheduleJobByServerClient(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, boolean triggerByJob,
			JobDataMap jobDetail) {
		scheduleJobByServerClient(serverInfo, clientInfo, triggerByJob,
				jobDetail, false);
	}

	/**
	 * Manual calls skip the disabled-plan check, the enable check and the removal of the old
	 * schedule, and they are routed to the createManually hooks.
	 */
	public void scheduleJobByServerClient(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, boolean triggerByJob,
			JobDataMap jobDetail, boolean isManually) {
		try {
			logger.info("begin to schedule job. Server =: "
					+ serverInfo.GetD2DName() + " client =:"
					+ clientInfo.getClientName() + "job : "
					+ this.getClass().getCanonicalName());
			RPSPolicy rpsPolicy = RPSPolicyManager
					.getInstance()
					.getRPSPolicyOfD2D(serverInfo.getClientUUID(),
							clientInfo.getClientUUID());
			Trigger trigger;

			// A disabled plan or node clears any schedule that exists and creates nothing, unless
			// the run is manual.
			if (isScheduleDisabled(rpsPolicy.getId(),
					clientInfo.getClientUUID()) && !isManually) {
				removeJobByServerClient(serverInfo, clientInfo);
				return;
			}

			// A schedule set up from configuration replaces the old one, so the old one is removed
			// first; job-triggered runs keep the existing schedule.
			if (!triggerByJob && !isManually) {
				removeJobByServerClient(serverInfo, clientInfo);
			}

			if (isJobEnable(rpsPolicy) || isManually) {
				// If schedule is triggered by job , don't create outside
				// schedule.
				if (!triggerByJob && hasAdvanceSchedule(rpsPolicy)) {
					createAdvanceSchedule(serverInfo, clientInfo,
							rpsPolicy.getAdvanceSchedule(), jobDetail,
							isManually);
				} else {
					// The trigger is null for custom type 1, and also for daily or weekly types
					// when triggerByJob is set, so in those cases nothing is scheduled.
					RPSJobScheduleSetting jobSchedule = createJobScheduleSetting(rpsPolicy);
					trigger = createTrigger(jobSchedule, triggerByJob);
					if (trigger != null) {
						createSchedule(serverInfo, clientInfo, trigger,
								jobDetail, isManually);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Returns null unless triggerByJob is set, so an immediate setting only fires when a job asks
	 * for it.
	 */
	protected SimpleTriggerImpl createImmediateTrigger(boolean triggerByJob) {
		SimpleTriggerImpl trigger = null;
		if (triggerByJob) {
			trigger = ScheduleUtils.makeImmediateTrigger(0, 0L);
		}
		return trigger;
	}

	/**
	 * Builds the trigger from the hour and minute of the setting's Date, read with the deprecated
	 * Date getters, which use the JVM's local time zone. Example: type 3 with day 0 and 14:30
	 * calls makeWeeklyTrigger(1, 14, 30). A null date gives a null trigger.
	 */
	private Trigger createTrigger(RPSJobScheduleSetting setting,
			boolean triggerByJob) {
		Trigger trigger = null;
		// 0: immediately, 1: custom, 2: daily, 3: weekly
		switch (setting.getScheduleType()) {
		case 0:
			trigger = createImmediateTrigger(triggerByJob);
			break;
		case 1:
			logger.info("trigger not support, don't create any trigger :"
					+ setting.getScheduleType());
			break;
		case 2:
			if (!triggerByJob) {
				Date scheduleDate = setting.getDate();
				if (scheduleDate != null) {
					trigger = ScheduleUtils.makeDailyTrigger(
							scheduleDate.getHours(), scheduleDate.getMinutes());
				}
			}
			break;
		case 3:
			if (!triggerByJob) {
				Date scheduleDate = setting.getDate();
				if (scheduleDate != null) {
					// The setting's day index is passed one higher.
					trigger = ScheduleUtils.makeWeeklyTrigger(
							setting.getStartDayofWeek() + 1,
							scheduleDate.getHours(), scheduleDate.getMinutes());
				}
			}
			break;
		}
		logger.info("Create trigger : \n\tType: " + setting.getScheduleType()
				+ "\n\t TriggerByJob: " + triggerByJob + "\n\t StartTime: "
				+ setting.getStartTime() + "\n\t dayofweek: "
				+ setting.getStartDayofWeek());
		return trigger;
	}

	protected abstract RPSJobScheduleSetting createJobScheduleSetting(
			RPSPolicy policy);

	protected abstract boolean isJobEnable(RPSPolicy policy);

	protected abstract boolean hasAdvanceSchedule(RPSPolicy policy);

	/**
	 * Reached only through the four-argument createSchedule when no JobDataMap is given.
	 */
	protected abstract void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger trigger)
			throws SchedulerException;

	protected abstract void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advSchedule,
			JobDataMap jobDetail) throws SchedulerException;

	/**
	 * Does nothing by default, so manual runs schedule nothing unless a subclass overrides this.
	 */
	protected void createManuallySchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger trigger, JobDataMap jobDetail)
			throws SchedulerException {

	}

	protected void createManuallyAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advSchedule,
			JobDataMap jobDetail) throws SchedulerException {

	}

	/**
	 * When a JobDataMap is supplied this does nothing unless a subclass overrides it.
	 */
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger trigger, JobDataMap jobDetail)
			throws SchedulerException {
		if (jobDetail == null)
			createSchedule(serverInfo, clientInfo, trigger);
	}

	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger trigger,
			JobDataMap jobDetail, boolean isManually)
			throws SchedulerException {
		if (isManually) {
			createManuallySchedule(serverInfo, clientInfo, trigger, jobDetail);
		} else {
			createSchedule(serverInfo, clientInfo, trigger, jobDetail);
		}
	}

	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advSchedule,
			JobDataMap jobDetail, boolean isManually)
			throws SchedulerException {
		if (isManually) {
			createManuallyAdvanceSchedule(serverInfo, clientInfo, advSchedule,
					jobDetail);
		} else {
			createAdvanceSchedule(serverInfo, clientInfo, advSchedule,
					jobDetail);
		}
	}

	protected abstract void removeJobSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo);

	/**
	 * Returns null when the node has no policy id, or when the policy's data store is missing or
	 * has an empty name or display name; callers must check for null before scheduling.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JobDetailImpl createJobDetail(String jobName, String jobGroup,
			RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo,
			long jobFlag, Class<?> jobClass) {
		JobDetailImpl jobDetail = new JobDetailImpl(jobName, jobGroup, (Class) jobClass);
		JobDataMap dataMap = jobDetail.getJobDataMap();
		dataMap.put(RPS_POLICY_ID, clientInfo.GetPolicyUUID());
		dataMap.put(D2D_SERVER_NAME, clientInfo.getClientName());
		dataMap.put(D2D_SERVER_UUID, clientInfo.getClientUUID());
		dataMap.put(RPS_SERVER_NAME, serverInfo.GetD2DName());
		dataMap.put(RPS_SERVER_UUID, serverInfo.getClientUUID());

		String policyID = clientInfo.GetPolicyUUID();
		String dataStoreID = null;
		String dataStoreName = null;
		long dataStoreVersion = 0l;
		if (policyID == null) {
			logger.error("Schedule job got error, job should not be scheduled because policy id is null. Node : "
					+ clientInfo.getClientName() + "JobGroup : " + jobGroup);
			return null;
		}
		DataStoreSettingInfo datastore = RPSPolicyManager.getInstance()
				.getDataStore4Policy(policyID);
		if (datastore != null) {
			// The value stored under the data store UUID key comes from the data store's name
			// field.
			dataStoreID = datastore.getDatastore_name();
			dataStoreName = datastore.getDisplayName();
			dataStoreVersion = datastore.getVersion();
		}

		if (StringUtil.isEmptyOrNull(dataStoreID)
				|| StringUtil.isEmptyOrNull(dataStoreName)) {
			logger.error("Schedule job got error, job should not be scheduled because data store is null. Node : "
					+ clientInfo.getClientName()
					+ " JobGroup: "
					+ jobGroup
					+ " policy id: " + policyID);
			return null;
		}
		dataMap.put(RPS_DATA_STORE_UUID, dataStoreID);
		dataMap.put(RPS_DATA_STORE_NAME, dataStoreName);

		// JOB_ID starts at -1 in every new job detail.
		long jobId =  -1;
		jobDetail.getJobDataMap().put(JOB_ID, jobId);
		return jobDetail;
	}

	/**
	 * Any Throwable, errors included, is caught and only logged, so a failed merge resume never
	 * reaches the scheduling caller.
	 */
	protected void resumeMergeJob(String uuid, String serveruuid) {
		try {
			RPSMergeService.getInstance().resumeMerge(
					MergeAPISource.D2D_JOBS, uuid, serveruuid, true);
		} catch (Throwable t) {
			logger.error("Failed to start merge job");
		}
	}

	/*
	 * Control whether a plan has been disabled by user intentionally
	 */
	protected boolean isScheduleDisabled(String policyID, String clientUUID) {
		// A plan with no entry counts as enabled. When the whole plan is disabled, that wins over
		// the node list. Otherwise only nodes listed as disabled return true: for example, plan P
		// with node A listed returns true for A and false for B.
		if (DisabledPlan.getInstance().get(policyID) == null) {
			return false;
		}
		if (DisabledPlan.getInstance().get(policyID).isDisablePlan()) {
			return true;
		}
		if (DisabledPlan.getInstance().get(policyID).getDisabledNodes() != null) {
			if (DisabledPlan.getInstance().get(policyID).getDisabledNodes()
					.contains(clientUUID)) {
				return true;
			}
		}
		return false;
	}

}
