/*
 * Runs a file copy purge job for one node and uses the way it ends to decide whether to schedule a
 * makeup run. execute reads the node's recovery point list and the JobFlag, then calls run, which
 * drives launchJob. launchJob takes two locks, records job history, builds an archive script from
 * the plan and submits it. afterComplete and afterLaunchFailed remove or create the makeup
 * schedule for the rpsuuid and d2duuid pair, and send the alert email through enableEmailAlert.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyJobConverter;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;

import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSFileCopyPurgeJob extends AbstractRPSJob{
	private static final Logger logger = Logger.getLogger(RPSFileCopyPurgeJob.class);

	/**
	 * Negative launch results. afterLaunchFailed removes the makeup schedule for ERROR_COMMON and
	 * ERROR_SKIP, and creates one for any other code, such as ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING,
	 * unless the run is itself a makeup job.
	 */
	public static final int ERROR_COMMON = -1;
	private static final int ERROR_SKIP = -2;
	private static final int ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING = -3;
	
	private RPSFileCopyJobConverter jobConverter = new RPSFileCopyJobConverter();

	public RPSFileCopyPurgeJob() {
		jobType = 9L;
	}

	@Override
	protected void afterComplete(FlashJobMonitor monitor) {
		logger.info("filecopy job complete " + shrmemid);
		if (monitor != null) {
			RPSFileCopyPurgeService service = RPSFileCopyPurgeService
					.getInstance();
			// Statuses 1, 2 and 11 clear any pending makeup schedule.
			if (monitor.getJobStatus() == 1L
					|| monitor.getJobStatus() == 2L
					|| monitor.getJobStatus() == 11L) {
				service.removeMakeupJobSchedule(rpsuuid, d2duuid);
			}
			
			// Statuses 7 and 3 schedule a makeup run only once: a run that is already a makeup job
			// just clears the schedule, so repeated outcomes do not chain further makeup runs.
			if (monitor.getJobStatus() == 7L
					|| monitor.getJobStatus() == 3L) {

				if (service.isMakeupJob(jobFlag)) {
					service.removeMakeupJobSchedule(rpsuuid, d2duuid);
				}else{
					service.createMakeupSchedule(rpsuuid, d2duuid);
				}
			}
		}
		// sendEmail is called for every completion, even when monitor is null.
		sendEmail(monitor, false);
	}

	@Override
	public void afterLaunchFailed(long errorCode) {
		super.afterLaunchFailed(errorCode);
		// The job is marked ended with status 3. A monitor built here with status 3 and start time
		// 0 replaces the missing job monitor, so enableEmailAlert takes its status 3 branch.
		RPSCommonService.getInstance().getRPSNativeFacade().markRPSJobEnd(jobID, 3L);
		FlashJobMonitor monitor = new FlashJobMonitor();
		monitor.setJobStatus(3L);
		monitor.setStartTime(0L);
		sendEmail(monitor, false);
		// Example: a regular run returning -3 creates a makeup schedule, while -1 or -2, or any
		// code on a makeup run, removes it.
		if (errorCode == ERROR_COMMON || errorCode == ERROR_SKIP || 
				RPSFileCopyPurgeService.getInstance().isMakeupJob(jobFlag)) {
			RPSFileCopyPurgeService.getInstance().removeMakeupJobSchedule(rpsuuid, d2duuid);
		} else {
			RPSFileCopyPurgeService.getInstance().createMakeupSchedule(rpsuuid, d2duuid);
		}
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		super.execute(context);
		// Uses rpsuuid and d2duuid as they stand after super.execute; generateJobScript later
		// passes this session group to the converter.
		sessionGroup = RPSFileCopyPurgeService.getInstance().getRecoveryPointList(rpsuuid, d2duuid);
		JobDetail jobDetail = context.getJobDetail();
		// If reading JobFlag throws, the flag falls back to 0, and isMakeupJob later tests that
		// value.
		try {
			jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");
		} catch (Exception e) {
			jobFlag = 0L;
		}
		jobPhase = 0L;
		run();
	}

	@Override
	public long launchJob() {
		logger.info("executing filecopy purge job");
		// This check runs before everything else; if it fails the job returns -998 without
		// touching the per-node lock or the job history.
		if(!tryRWLockBetweenDNJobAndOtherJobs())
			return -998L;
		
		super.launchJob();
		// The per-node purge lock is requested after super.launchJob; if it is refused the result
		// is ERROR_SKIP.
		if (!getJobLock()) {
			logger.info("Skip filecopy purge job for node " + d2dServerName + "because another job is running for this node");
			return ERROR_SKIP;
		}
		// History is written before the running-job check, so a run skipped with
		// ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING still leaves a history entry.
		RPSFileCopyPurgeService.getInstance().updateJobHistory(
				jobID, jobType, rpsuuid, d2duuid, d2dServerName, rpsuuid, "", dataStoreID, getDataStoreVersion(dataStoreID), "", 0L, planID, "");
		if (RPSFileCopyPurgeService.getInstance().isAnotherJobRunning(
				d2dServerName)) {
			logger.info("There is another job running...");
			
			return ERROR_SKIP_WITH_ANOTHER_JOB_RUNNING;
		}

		ArchiveJobScript jobScript = generateJobScript();
		// A null script means the conversion threw, and it maps to ERROR_COMMON.
		if (jobScript == null) {
			return ERROR_COMMON;
		}
		
		long ret = RPSFileCopyPurgeService.getInstance().submitFileCopyPurgeJob(jobScript);
		
		
		return ret;
	}

	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor, boolean missed) {
		// Returns false when the settings are null or disabled. Otherwise statuses 3, 7 and 2 send
		// only if email is enabled, status 1 sends only if success email is enabled, and any other
		// status sends nothing.
		if (emailAlertSetting != null && emailAlertSetting.isEnableSettings()) {
			boolean sendEmail = false;
			
			if ((monitor.getJobStatus() == 3L
					|| monitor.getJobStatus() == 7L
					|| monitor.getJobStatus() == 2L) && emailAlertSetting.isEnableEmail()) {
				logger.debug("job is failed, cancelled or crashed => send email");
				sendEmail = true;
			} else if (monitor.getJobStatus() == 1L) {
				if (emailAlertSetting.isEnableEmailOnSuccess()) {
					logger.debug("job is successful => send email");
					sendEmail = true;
				}
			}
			
			return sendEmail;
		}
		return false;
	}

	@Override
	protected Observer[] getObservers() {
		return null;
	}

	/**
	 * Builds the script from the plan policy, the node's server info and the local server name;
	 * any exception is logged and turned into null.
	 */
	private ArchiveJobScript generateJobScript() {
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(d2duuid);
			ArchiveJobScript jobScript = jobConverter.convert(
					policy, jobType, shrmemid, d2dServerName, sessionGroup, "", "", "",
					clientInfo,
					RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().GetD2DName(), dataStoreName);
			return jobScript;
		} catch (Exception e) {
			logger.error("Generate filecopy purge job script failed with message : " + e.getMessage());
			return null;
		}
	}

	@Override
	protected boolean getJobLock() {
		logger.info("Get filecopy purge job lock for client: " + d2dServerName);
		// The lock is keyed by the node UUID and this job's UUID, and releaseJobLock passes the
		// same pair.
		return RPSSimpleJobLock.requestRPSFileCopyPurgeJobLock(d2duuid, jobUUID);
	}
	
	@Override
	protected void releaseJobLock() {
		logger.info("Release filecopy purge job lock for client: " + d2dServerName);
		RPSSimpleJobLock.releaseRPSFileCopyPurgeJobLock(d2duuid, jobUUID);
	}
}
