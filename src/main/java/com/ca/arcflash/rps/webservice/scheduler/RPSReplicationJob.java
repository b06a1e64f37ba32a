/*
 * Runs a scheduled replication of one node's recovery points from this RPS to a target RPS.
 * execute reads the JobFlag from the Quartz job data and, for makeup jobs, records the trigger
 * counts. It then loads the session group and, for makeup jobs only, skips the run when outside
 * the time range or when there are no new sessions. launchJob acquires the read/write lock and
 * then a per-node replication lock keyed by d2duuid. Next it records history and registers the
 * start with the target, and finally hands off to BaseRepJobLauncher. When the per-node lock is
 * busy, non-makeup jobs go on a pending list. releaseJobLock relaunches that pending job once this
 * job's own lock is released. afterLaunchFailed marks the job ended, sends email, and may schedule
 * a makeup job.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.BaseRepJobLauncher;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;

/**
 * this is replication job class in RPS, it can launch the replication job and 
 * gracefully exit in quartz JobDetail
 */

public class RPSReplicationJob extends AbstractRPSJob
{
	/**
	 * completely successful, call doReplication for RPS destination 
	 */
	public static final long ReplicationJobDone = 0x20;

	public static final long ReplicationJobFinished = 1;		/**< complete successfully*/
	public static final long ReplicationJobCancelled = 0x2;	    /**< cancelled by user, on complete*/
	public static final long ReplicationJobSkipped = 0xB;	    /**< skipped by user, on complete*/
	public static final long ReplicationJobWaiting = 0x64;            /**< For RPS replication job in-bound/out-bound, add to waiting list*/

	/**
	 * This value is returned by launchJob when another job holds the node lock. afterLaunchFailed
	 * excludes it from makeup scheduling.
	 */
	public static final long REP_SKIP_ERROR = -101; 
	
	/**
	 * Copied into each JobMonitor by getJobMonitor.
	 */
	protected String targetRpsUUID;
	
	/**
	 * stage reported when registering replication job info
	 */
	public static enum ReplicationRegisterType{
		REP_JOB_START,
		REP_JOB_FINISH
	};
	
	/**
	 * Both counts are set only for makeup jobs and are used only in log and activity messages.
	 */
	private int repeatCnt = 0;
	private int triggeredTimes = 0;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		super.execute(context);
		// An invalid or null pool context is only logged, and execution continues.
		generateThreadPoolContext();
		if(poolContext==null || !poolContext.isRegular()){
			logger.warn("Invalidthread pool context: "+ poolContext);
		}
		RPSReplicationService service = RPSReplicationService.getInstance();
		JobDetail jobDetail = context.getJobDetail();
		
		try {
			//Try to get jobFlag, jobFlag may not exist, so just catch exception and ignore it
			jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");
		} catch (Exception e) {
			jobFlag = 0;
		}
		
		if(service.isMakeupJob(jobFlag)){
			SimpleTrigger trigger = (SimpleTrigger) context.getTrigger();
			// A SimpleTrigger repeat count excludes the first firing, so a repeat count of 2 gives
			// 3 total runs.
			repeatCnt = trigger.getRepeatCount() + 1;
			triggeredTimes = trigger.getTimesTriggered();
			logger.info("RPS Replication makeup job launched for node :" + d2dServerName+
					" repeated " + triggeredTimes + " of " + repeatCnt );
		}
		
		// Any Throwable, including one from getRecoveryPointList, is logged and leads to
		// releaseJobLock. That call relaunches a pending job only if the released lock belonged to
		// this job's UUID.
		try{
			sessionGroup =
				service.getRecoveryPointList(rpsuuid, d2duuid);
	
			logger.info("Start to prepare replication job : " + "Node : "
					+ sessionGroup.getD2dServerName() + " destination : "
					+ sessionGroup.getSessionRootPath() + " Flag : " + jobFlag);
	
			if(service.isMakeupJob(jobFlag)){
				// Outside the replication window, a makeup job writes an activity log entry and
				// returns without calling run.
				if(!isInTimeRange()){
					logger.error("the makeup job will not run because of schedule is not in time range");
					String msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNotInTimeRange", d2dServerName);
					RPSActivityLogUtil.writeInfoALog(msg,
							d2duuid, jobType);
					releaseJobLock();
					return;
				}
				
				// flag bit 8 skips the check for new sessions
				if((jobFlag & 8L) == 0){
					// On false, isReplicationNeedRun has already removed the makeup schedule and
					// logged the skip.
					if (!isReplicationNeedRun())
					{
						releaseJobLock();
						return;
					}
				}
				
			}
			else{
				// A regular run covers any pending makeup, so the makeup schedule is removed
				// before running.
				service.removeMakeupJobSchedule(rpsuuid,	d2duuid);
			}	
		
			jobPhase = 0;
			run();
		}catch(Throwable e){
			//update job status
			logger.error(e);
			//remove lock
			releaseJobLock();
		}
	}
	
	@Override
	protected RPSJobContext getRPSJobContext(){
		// Adding the session group lets a resumed job restore it in setJobValueByContext.
		RPSJobContext context = super.getRPSJobContext();
		context.setRpsSessionGroup(this.sessionGroup);
		return context;
	}
	
	@Override
	protected void setJobValueByContext(RPSJobContext context)
	{
		// A null context leaves every field, including those set by the superclass, unchanged.
		if(context == null)
		{
			logger.error("Resume replication job context is null");
			return;
		}
		super.setJobValueByContext(context);
		this.sessionGroup = context.getRpsSessionGroup();
	}
	
	/**
	 * policyID and rpsuuid come from the native context. A failed data store lookup is logged and
	 * keeps the previous data store ID and name.
	 */
	protected void setJobContext(JJobContext context) {
		super.setJobContext(context);
		this.policyID = context.getPolicyGUID();
		this.rpsuuid = context.getRpsUUID();
		
		try{
			if(!StringUtil.isEmptyOrNull(this.policyID)){
				DataStoreSettingInfo datastore = RPSPolicyManager.getInstance().getDataStore4Policy(policyID);
				if(datastore !=  null){
					this.dataStoreID = datastore.getDatastore_name();
					this.dataStoreName = datastore.getDisplayName();
				}
			}
		}catch(Exception e){
			logger.error("set job context failed : " + e.getMessage());
		}
	}
	
	/**
	 * On failure poolContext keeps its previous value, which may be null. getPoolContext retries
	 * lazily when it is null.
	 */
	protected void generateThreadPoolContext(){
		try {
			RPSPolicy localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			this.poolContext = RPSReplicationUtil.getRPSThreadPoolContext(localPolicy);
		} catch (Exception e) {
			logger.error(e);
		} 
	}
	
	// check whether there are new sessions need to be replicated to destination RPS 
	private boolean isReplicationNeedRun() {
		logger.info("isReplicationNeedRun starting ....");

		// The check uses the session root path and stored credentials from sessionGroup, so
		// execute must load sessionGroup first.
		if (!RPSCommonService.getInstance().getRPSNativeFacade()
				.rpsCheckNewSessionsToReplicate(
						sessionGroup.getSessionRootPath(),
						sessionGroup.getUserName(), sessionGroup.getPassword())) {
			logger.info("replication for node" + d2dServerName
					+ "don't need launch because no new session need to be replicated");

			String msg = WebServiceMessages.getResource(
					"RPSReplicationSkipJobBecauseNoNewSession", d2dServerName);
			RPSReplicationService.getInstance().removeMakeupJobSchedule(
					rpsuuid, d2duuid);
			RPSActivityLogUtil.writeInfoALog(msg,
					d2duuid, jobType);
			return false;
		}
		logger.info("isReplicationNeedRun ending ....");

		return true;
	}
	
	/*
	 * the replication job locks if there's another job is running for the same d2duuid
	 * there can be only one uuid locked for a particular job at a time 
	 * here we are getting the lock
	 * @see com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob#getJobLock()
	 */
	protected boolean getJobLock()
	{		
		logger.info("Get replication job lock for client: " + this.d2dServerName);
		boolean canGetKey = RPSSimpleJobLock.requestReplicationJobLock(d2duuid, this.jobUUID);
		
		if(!canGetKey){
			addPendJobToPendingList();
		}
		return canGetKey;
	}
		
	private void addPendJobToPendingList(){
		RPSReplicationService service = RPSReplicationService.getInstance();
		if(!service.isMakeupJob(jobFlag)){
			RPSReplicationService.getInstance().addReplicationPendingJob(rpsuuid, d2duuid, jobFlag);
		}
	}
	
	/**
	 * A pending job is launched only when the release matched this job's UUID, so a release by a
	 * job that never held the lock starts nothing.
	 */
	protected void releaseJobLock()
	{
		logger.info("Release replication job lock for client: " + this.d2dServerName);
		boolean isReleaseCorrectKey = RPSSimpleJobLock.releaseReplicationJobLock(d2duuid, this.jobUUID);
		if(isReleaseCorrectKey){
			RPSReplicationService.getInstance().launchReplicationPendingJob(rpsuuid, d2duuid);
		}
	}

	@Override
	public long launchJob() {
		//initialize the job context and check if can run
		
		if(!tryRWLockBetweenDNJobAndOtherJobs())
		{
			return -998L;
		}
		
		// The superclass result is ignored, and the per-node lock decides whether to continue.
		super.launchJob();
		
		if (!getJobLock())
		{
			logger.info("skip rps job for node " + d2dServerName + ". Because another job is running for this node");
			
			// A skipped makeup job is only written to the log file, not the activity log.
			if(RPSReplicationService.getInstance().isMakeupJob(jobFlag)){
				String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobSkiped", 
						d2dServerName, String.valueOf(triggeredTimes), String.valueOf(repeatCnt));
				logger.info(msg);
			}
			
			
			return REP_SKIP_ERROR;
		}
		
		// Holding the lock means this run covers the node, so any pending entry for it is dropped.
		RPSReplicationService.getInstance().removeReplicationPendingJob(rpsuuid, d2duuid);
		
		RPSReplicationService.getInstance().updateJobHistory(
				this.jobID, 
				d2duuid, 
				d2dServerName, 
				RPSConfiguration.getRPSNodeID(), 
				"", 
				dataStoreID, 
				getDataStoreVersion(dataStoreID), 
				"", 
				0, 
				planID, 
				"");
		
		if(RPSReplicationService.getInstance().isMakeupJob(jobFlag)){
			String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobLaunched", 
					d2dServerName, String.valueOf(triggeredTimes), String.valueOf(repeatCnt));
			RPSActivityLogUtil.writeInfoALog(jobID, msg);
		}
		
		//register start replication
		String rpsServer =
			RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientName();
		// The start is registered with ReplicationJobWaiting as the status. If registration fails,
		// the job returns -1 and writes an activity error naming the target host, plus the proxy
		// host when a proxy is enabled. targetHost stays empty if the policy lookup throws.
		if(!RPSReplicationService.getInstance().registerReplicationJobInfo(
				ReplicationRegisterType.REP_JOB_START, rpsServer, d2dServerName,
				rpsuuid, d2duuid, ReplicationJobWaiting, getDataStoreUUID())){
			String targetHost = "";
			RPSReplicationSettings rpsReplicationSettings = null;
			try {
				rpsReplicationSettings = RPSPolicyManager.getInstance().getRPSPolicy(policyID).getRpsSettings().getRpsReplicationSettings();
				if (rpsReplicationSettings != null) {
					targetHost = rpsReplicationSettings.getHostName();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			boolean bWithProxy = false;
			if (rpsReplicationSettings != null) {
				bWithProxy = rpsReplicationSettings.isEnableProxy();
			}
			
			String message = "";
			if (bWithProxy) {
				message = WebServiceMessages.getResource(
						"RPSReplicationSkipJobBecauseCannotConnectTargetWithProxy", d2dServerName, targetHost, rpsReplicationSettings.getProxyHostname());
			} else {
				message = WebServiceMessages.getResource(
						"RPSReplicationSkipJobBecauseCannotConnectTarget", d2dServerName, targetHost);
			}

			RPSActivityLogUtil.writeErrALog(jobID, message);
			return -1L;
		}
		
		
		
		BaseRepJobLauncher launcher = new BaseRepJobLauncher(this, sessionGroup);
		// The launcher's return code becomes this job's launch result.
		long ret = launcher.launchJob();
		return ret;
	}
	
	@Override
	public void afterLaunchFailed(long errorCode) {
		// The job is marked ended with status 3, and email is built from a monitor with status 3
		// and start time 0. A makeup job is triggered only for a scheduled, non-makeup job with a
		// nonzero code other than REP_SKIP_ERROR. For example, scheduled with -1 triggers one,
		// scheduled with -101 does not, and manual with -1 does not.
		super.afterLaunchFailed(errorCode);
		
		RPSCommonService.getInstance().getRPSNativeFacade()
				.markRPSJobEnd(jobID, 3L);
		
		FlashJobMonitor monitor = new FlashJobMonitor();
		monitor.setJobStatus(3L);
		monitor.setStartTime(0);
		sendEmail(monitor, false);
		
		if (!isManual() && errorCode != 0 && errorCode != REP_SKIP_ERROR
				&& !RPSReplicationService.getInstance().isMakeupJob(jobFlag)) {
			logger.info("launch replication job failed with : " + errorCode);
			RPSReplicationService.getInstance().triggerMakeupReplicationJob(rpsuuid, d2duuid);
		}
	}
	
	@Override
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor jJM, long jobMonitorHandle)
	{
		FlashJobMonitor monitor = super.getJobMonitor(jJM, jobMonitorHandle);
		// The instanceof test also excludes null, and only a JobMonitor receives the target RPS
		// UUID.
		if (monitor != null && monitor instanceof JobMonitor)
		{
			((JobMonitor) monitor).setTargetRpsUUID(targetRpsUUID);
		}
		return monitor;
	}
	
	@Override
	protected void afterComplete(FlashJobMonitor jJM) {
		logger.info("replication job completed " + shrmemid);
		// Only the done phase releases the node lock. Within it, only finished, skipped or
		// cancelled statuses remove the makeup schedule and register the finish with the target,
		// while other statuses release the lock without registering. Email is attempted on every
		// call.
		if (jJM != null && 
			(jJM.getJobPhase() == ReplicationJobDone || jJM.getJobPhase() == ReplicationJobDone) ){
			if (jJM.getJobStatus() == ReplicationJobFinished || jJM.getJobStatus() == ReplicationJobSkipped || jJM.getJobStatus() == ReplicationJobCancelled ){
				// call doReplication for RPS destination
				try {
					//delete makeup job
					try{
					RPSReplicationService.getInstance().
						removeMakeupJobSchedule(rpsuuid, d2duuid);
					}catch(Exception e){
						logger.error("Remove makeup job schedule failed"+e.getMessage());
					}
					RPSReplicationService.getInstance().
						registerReplicationJobInfo(ReplicationRegisterType.REP_JOB_FINISH,
								rpsServerName, d2dServerName,
								rpsuuid, d2duuid, jJM.getJobStatus(), getDataStoreUUID());
				} catch (Exception e) {
					logger.error("failed to notify destination RPS to do replication " +  e.getMessage());
				}				
			}	
			releaseJobLock();
		}
		
		sendEmail(jJM, false);
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}
	
	/**
	 * Shared by all instances and returned by getObservers.
	 */
	static final Observer[] observers = 
		new Observer[] { RPSReplicationService.getInstance(), RPSMergeService.getInstance()};

	private static final Logger logger = Logger.getLogger(RPSReplicationJob.class);

	@Override
	public long getJobType() {
		return 22L;
	}
	
	/**
	 * return true if job's status is failed 
	 */
	public static boolean isJobFailed(long ulStatus){
		if(  ulStatus != RPSReplicationJob.ReplicationJobFinished
				&& ulStatus != RPSReplicationJob.ReplicationJobCancelled
				&& ulStatus != RPSReplicationJob.ReplicationJobSkipped
				&& ulStatus != RPSReplicationJob.ReplicationJobWaiting){
			return true;
		}
		else
		{
			return false;
		}	
	}
	
	/**
	 * return true if job's status is waiting (for replication in-bound/out-bound jobs)
	 */
	public static boolean isJobWaiting(long ulStatus){
		return ulStatus == RPSReplicationJob.ReplicationJobWaiting;
	}
	
	/**
	 * If the same node and job type are already waiting, the job is not added again. A duplicate
	 * from either path puts non-makeup jobs on the pending list, so the request runs after the
	 * current lock is released.
	 */
	@Override
	protected int addToWaitingQueue() {
		int ret = RPSJobQueueErrorCode.jobQueueSuccess;
		if(RPSJobQueue.isJobWaiting(getD2duuid(), getJobType())){
			ret = RPSJobQueueErrorCode.jobQueueDuplicate;
		}
		else{
			ret = super.addToWaitingQueue();
		}
		if(ret == RPSJobQueueErrorCode.jobQueueDuplicate){
			addPendJobToPendingList();
		}
		return ret;
	}
	
	/**
	 * An explicit targetPlanUUID wins. Otherwise the target plan is resolved from policyID.
	 */
	@Override
	public String getTargetPlanUUID(){
		if(!StringUtil.isEmptyOrNull(targetPlanUUID)){
			return targetPlanUUID;
		}
		
		return RPSPolicyManager.getInstance().getTargetPlanUUIDByPolicy(policyID);
	}
	
	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor,boolean missed) {
		boolean send = false;
		if(missed){
			if(emailAlertSetting.isEnableEmailOnMissedJob())
				send = true;
		}else{
			if( (emailAlertSetting.isEnableEmail() 
					&& !(monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue()))
					|| (emailAlertSetting.isEnableEmailOnSuccess() 
							&& monitor.getJobStatus()== MergeJobStatus.EJS_JOB_FINISH.getValue())
			  ){
				send = true;
			}
		}
		return send;
	}
	
	public String getTargetRpsUUID() {
		return targetRpsUUID;
	}
	
	public void setTargetRpsUUID(String targetRpsUUID) {
		this.targetRpsUUID = targetRpsUUID;
	}
	
	/**
	 * Builds the pool context lazily, so it may still return null if the policy lookup fails.
	 */
	public RPSThreadPoolContext getPoolContext() {
		if (poolContext == null) {
			generateThreadPoolContext();
		}
		return poolContext;
	}
	
	/**
	 * A policy lookup exception or a missing policy returns false, which makes execute skip the
	 * makeup run. Otherwise the policy's advance schedule decides.
	 */
	private boolean isInTimeRange() {
		RPSPolicy policy = null;
		try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		if(policy == null){
			logger.error("No rps policy for this server, cannot launch merge job");
			return false;
		}
		if(!RPSReplicationService.getInstance().isInReplicationTimeRange(policy.getAdvanceSchedule())){
			return false;
		}
		return true;
	}
	
	protected RPSThreadPoolContext poolContext;
}
