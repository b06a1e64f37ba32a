/*
 * Runs one file-archive job for a node as a Quartz job on the recovery point server. execute reads
 * the node's recovery point list and the job flag from the Quartz context, then calls run.
 * launchJob takes the locks, picks a backup session, records job history, builds an
 * ArchiveJobScript and submits it. The session group, chosen session and data store hash key are
 * kept in fields so that generateJobScript and the getters can see them, and the session group is
 * also carried in the saved job context. afterComplete and afterLaunchFailed use the end status or
 * the launch code to decide whether retry creates or removes a makeup schedule.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyJobConverter;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;

import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;

public class RPSFileArchiveJob extends AbstractRPSJob {
	private final static Logger logger = Logger
			.getLogger(RPSFileArchiveJob.class);

	/**
	 * Launch codes: -1 makes afterLaunchFailed return at once, -2 marks the job ended and sends
	 * mail without retrying, and -3 does the same and then also retries.
	 */
	public static final int ERROR_COMMON = -1;
	// the following two error represents the job will be skipped
	private static final int ERROR_SKIP = -2;
	private static final int ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING = -3;

	private RPSFileCopyJobConverter jobConverter = new RPSFileCopyJobConverter();

	/**
	 * Set in launchJob from the session chosen by getSessionInfo and passed, with the path, to the
	 * converter; null until launchJob gets that far.
	 */
	private String backupSessionId;
	private String backupSessionPath;
	/**
	 * Looked up from dataStoreID in launchJob before job history is written, so it is set even if
	 * the job later returns -3.
	 */
	private String dataStoreHashKey;
	
	/**
	 * Count of makeup trigger firings, read in execute only for makeup jobs on a SimpleTrigger and
	 * 0 otherwise; retry compares it with the policy maximum.
	 */
	private int triggerTimes;

	public String getDataStoreHashKey(){
		return dataStoreHashKey;
	}
	
	public String getBackupSessionId(){
		return this.backupSessionId;
	}
	public String getBackupSessionPath(){
		return this.backupSessionPath;
	}
	/**
	 * Built when the class loads and shared by every instance; getObservers returns this array,
	 * which holds the archive service singleton.
	 */
	static final Observer[] observers = new Observer[] { RPSFileArchiveService
			.getInstance() };

	public RPSFileArchiveJob() {
		jobType = 70L;
	}

	@Override
	protected void afterComplete(FlashJobMonitor jJM) {
		logger.info("filearchive job complete " + shrmemid);

		// Status 1, 2 or 11 removes any makeup schedule for this RPS and node pair; status 7 or 3
		// goes to retry. The mail step still runs when jJM is null.
		if(jJM != null){
			RPSFileArchiveService service = RPSFileArchiveService.getInstance();
			if(jJM .getJobStatus() == 1L 
					|| jJM.getJobStatus() == 2L 
					|| jJM.getJobStatus() == 11L){
				service.removeMakeupJobSchedule(this.rpsuuid, this.d2duuid);
			}
			
			if(jJM.getJobStatus() == 7L || jJM.getJobStatus() == 3L ){
				this.retry();
			}
		}
		sendEmail(jJM, false);
	}

	@Override
	public void afterLaunchFailed(long errorCode) {

		// -1 is what launchJob returns when no session needs archiving or when the script cannot
		// be built, and it ends here with nothing marked or mailed.
		if(errorCode==RPSFileArchiveJob.ERROR_COMMON ){
			return;
		}
		
		logger.info("filearchive job launch failed " + shrmemid);
		super.afterLaunchFailed(errorCode);
		
		RPSCommonService.getInstance().getRPSNativeFacade().markRPSJobEnd(
				jobID, 3L);

		// This monitor is built here with status 3 and a start time of 0, and it reports the
		// launch failure through sendEmail.
		FlashJobMonitor jJM = new FlashJobMonitor();
		jJM.setJobStatus(3L);
		jJM.setStartTime(0);
		sendEmail(jJM, false);
		
		RPSFileArchiveService.getInstance();
		// -2, from a refused node lock, never retries; any other code that gets this far does,
		// e.g. -3 or -998 on a non-makeup run creates a makeup schedule.
		if(errorCode!=RPSFileArchiveJob.ERROR_SKIP && errorCode!=RPSFileArchiveJob.ERROR_COMMON){
			this.retry();
		}	
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	@Override
	public void execute(final JobExecutionContext context)
			throws JobExecutionException {
		// super.execute runs first; then the recovery point list for this RPS and node is stored
		// in sessionGroup, which launchJob passes to getSessionInfo.
		super.execute(context);

		RPSFileArchiveService service = RPSFileArchiveService.getInstance();
		sessionGroup = service.getRecoveryPointList(this.rpsuuid, this.d2duuid);

		JobDetail jobDetail = context.getJobDetail();
		try {
			jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");
		} catch (Exception e) {
			jobFlag = 0;
		}

		// getTimesTriggered gives the number of times this trigger has fired, and it is only read
		// when the flag marks a makeup job.
		if (service.isMakeupJob(jobFlag)
				&& context.getTrigger() instanceof SimpleTrigger) {
			SimpleTrigger trigger = (SimpleTrigger) context.getTrigger();
			this.triggerTimes = trigger.getTimesTriggered();
			logger.info("This is a makeup job, current trigger time is " + triggerTimes);
		}

		jobPhase = 0L;
		run();
	}

	@Override
	public long launchJob() {
		logger.info("executing filearchive job");
		
		// Returns -998 before any other step when the lock between DN jobs and other jobs cannot
		// be taken.
		if (!this.tryRWLockBetweenDNJobAndOtherJobs()) {
			return -998L;
		}
		
		super.launchJob();
		
		// The lock is requested for d2duuid and jobUUID; if it is refused, the job is skipped with
		// -2.
		if(!getJobLock()){
			logger.info("Skip filearchive job for node " + this.d2dServerName + 
					"because another job is running for this node");
			return RPSFileArchiveJob.ERROR_SKIP;
		}
		JArchiveJob sessionInfo = new JArchiveJob();
		
		// getSessionInfo fills sessionInfo from sessionGroup; false means there is nothing to
		// archive, which is logged as a warning and returned as -1.
		if (!RPSFileArchiveService.getInstance().getSessionInfo(sessionInfo,
				this.sessionGroup)) {
			logger.info("There is no filearchive job need to run");
			String msg = com.ca.arcflash.rps.webservice.util.WebServiceMessages.getResource("faNoNeedToRun");
			RPSActivityLogUtil.writeWarnALog(msg, this.d2duuid, this.jobType);
			return -1;
		}
		
		this.backupSessionId = sessionInfo.getbackupSessionId();
		this.backupSessionPath = sessionInfo.getbackupSessionPath();
		
		logger.info("File Archive job can be submitted for the session: " + this.backupSessionId);
		this.dataStoreHashKey = RPSFileArchiveService.getInstance().getRPSDataStoreHashKey(this.dataStoreID);
		
		// rpsuuid fills both RPS-id slots, and the history entry is written before the running-job
		// check, so a job skipped with -3 still leaves an entry.
		RPSFileArchiveService.getInstance().updateJobHistory(this.jobID,
				this.jobType, this.rpsuuid, this.d2duuid,
				this.d2dServerName, this.rpsuuid, "", this.dataStoreID,
				this.getDataStoreVersion(this.dataStoreID), "", 0, this.planID, "");
	
		if (RPSFileArchiveService.getInstance().
				isAnotherJobRunning(this.d2dServerName)) {
			logger.info("There is another job is running...");
			return RPSFileArchiveJob.ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING;
		}
		
		ArchiveJobScript jobScript = generateJobScript();
		// A null script means generateJobScript caught an exception; returning -1 keeps
		// afterLaunchFailed from marking the job or retrying.
		if(jobScript == null){
			return RPSFileArchiveJob.ERROR_COMMON;
		}
		
		if (RPSFileArchiveService.getInstance().isMakeupJob(this.jobFlag)) {
			RPSActivityLogUtil.writeInfoALog(this.shrmemid,
					WebServiceMessages.getResource("makeupJobDetails",
							new String[] { String.valueOf(this.triggerTimes) }));
		}
		
		long ret = RPSFileArchiveService.getInstance().
				submitFileArchiveJob(jobScript);
		
		return ret;
	}

	@Override
	protected boolean getJobLock() {
		logger.info("Get filearchive job lock for client: " + this.d2dServerName);
		return RPSSimpleJobLock.requestRPSFileArchiveJobLock(
				this.d2duuid, this.jobUUID);
	}

	@Override
	protected void releaseJobLock() {
		logger.info("Release filearchive job lock for client: " + this.d2dServerName);
		// Releases the same d2duuid and jobUUID lock that getJobLock requested.
		RPSSimpleJobLock.releaseRPSFileArchiveJobLock(
				this.d2duuid, this.jobUUID);
	}

	private ArchiveJobScript generateJobScript() {
		// Combines the policy, this node's server info, the session group and the session fields
		// set in launchJob, the hash key, the local server name and the data store name; any
		// exception is logged and turned into null.
		try {
			RPSPolicy policyInfo = RPSPolicyManager.getInstance().getRPSPolicy(
					this.policyID);
			RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance()
					.GetRPSRole().getD2D(this.d2duuid);
			ArchiveJobScript jobScript = this.jobConverter.convert(
					policyInfo, this.jobType, this.shrmemid,
					this.d2dServerName, this.sessionGroup, backupSessionPath, backupSessionId,
					this.dataStoreHashKey, d2dInfo, RPSCommonFunction
							.getInstance().GetRPSRole().getLocalServerInfo()
							.GetD2DName(), this.dataStoreName);
			return jobScript;
		} catch (Exception e) {
			logger.error(e);
			logger.error(
					"Generate filearchive job script failed with message : ", e);
			return null;
		}
	}

	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting,
			FlashJobMonitor jJM, boolean missed) {
		// Null or disabled settings send nothing. Status 3, 7 or 2 sends mail when email is
		// enabled, status 1 only when success mail is enabled, and any other status, e.g. 11,
		// sends none; missed is not read.
		if (emailAlertSetting == null || !emailAlertSetting.isEnableSettings())
			return false;

		boolean sendEmail = false;

		if (((jJM.getJobStatus() == 3L)
				|| (jJM.getJobStatus() == 7L) || (jJM
				.getJobStatus() == 2L))
				&& emailAlertSetting.isEnableEmail()) {
			logger.debug("job is failed, cancelled or crashed => send email");
			sendEmail = true;
		} else if ((jJM.getJobStatus() == 1L)
				&& emailAlertSetting.isEnableEmailOnSuccess()) {
			logger.debug("job is successful => send email");
			sendEmail = true;
		}
		return sendEmail;
	}
	
	@Override
	protected void setJobContext(JJobContext jobContext) {
		super.setJobContext(jobContext);
		// The policy GUID and RPS id come from the native context, and the data store id and
		// display name come from the policy's data store. An empty policy id, or a lookup that
		// fails or returns null, leaves both unchanged, and the exception is only logged.
		this.policyID = jobContext.getPolicyGUID();
		this.rpsuuid = jobContext.getRpsUUID();
		
		try {
			if(!StringUtil.isEmptyOrNull(this.policyID)){
				DataStoreSettingInfo dataStoreSettingInfo = RPSPolicyManager
						.getInstance().getDataStore4Policy(this.policyID);
				if(dataStoreSettingInfo != null){
					this.dataStoreID = dataStoreSettingInfo.getDatastore_name();
					this.dataStoreName = dataStoreSettingInfo.getDisplayName();
				}
			}
		} catch (Exception e){
			logger.error("set job context failed : " + e.getMessage());
		}		
	}
	
	@Override
	protected void setJobValueByContext(RPSJobContext jobContext){
		if(jobContext == null){
			logger.error("Resume filearchive job context is null");
		}
		super.setJobValueByContext(jobContext);
		// Restores the session group saved by getRPSJobContext so that a resumed job uses the same
		// recovery point list.
		this.sessionGroup = jobContext.getRpsSessionGroup();
	}
	
	@Override
	protected RPSJobContext getRPSJobContext() {
		RPSJobContext jobContext = super.getRPSJobContext();
		// Adds sessionGroup to the base context so that setJobValueByContext can restore it.
		jobContext.setRpsSessionGroup(this.sessionGroup);
		
		return jobContext;
	}
	
	@Override
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor jJM, long flag){
		FlashJobMonitor monitor = super.getJobMonitor(jJM, flag);
		// Only a JobMonitor result gets this job's rpsuuid as its target; other monitors and null
		// pass through unchanged.
		if(monitor != null && (monitor instanceof JobMonitor)){
			JobMonitor cJobMonitor = (JobMonitor)monitor;
			cJobMonitor.setTargetRpsUUID(this.rpsuuid);
		}
		
		return monitor;
	}
	
	/**
	 * Reads the FileArchive retry policy. When it is disabled, any makeup schedule is removed.
	 * When it is enabled, a non-makeup run creates a schedule, and a makeup run removes it once
	 * triggerTimes reaches the maximum: with a maximum of 3, the third firing removes it, while
	 * the first and second keep it and write an empty message.
	 */
	private void retry() {
		
		logger.info("current job id: " + shrmemid + ", job flag: " + this.jobFlag + ", trigger time: " + triggerTimes);
		RPSFileArchiveService service = RPSFileArchiveService.getInstance();
		
		String msg = "";
		RetryPolicy policy = RPSFileCopyUtil
				.getRetryPolicy("FileArchive",
						RPSConfiguration.getRetryPolicyPath());
		if (policy.isEnabled()) {
			if (service.isMakeupJob(this.jobFlag)) {
				if (triggerTimes >= policy.getMaxTimes()) {
					service.removeMakeupJobSchedule(rpsuuid, d2duuid);
					msg = WebServiceMessages.getResource("deleteMakeupJobMaxTime");
				}
			} else {
				service.createMakeupSchedule(rpsuuid, d2duuid, policy);
				msg = WebServiceMessages.getResource("createMakeupJobAfterATime",
						new String[] { String.valueOf(policy.getTimeToWait()) });
			}
		} else {
			service.removeMakeupJobSchedule(rpsuuid, d2duuid);
			msg = WebServiceMessages.getResource("deleteMakeupJobDisabled");
		}
		logger.info(msg);
		RPSActivityLogUtil.writeInfoALog(msg, this.d2duuid, this.jobType);
	}
}
