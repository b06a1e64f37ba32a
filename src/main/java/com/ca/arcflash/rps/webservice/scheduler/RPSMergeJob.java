/*
 * Runs a merge of backup sessions for one protected node on the recovery point server, as a Quartz
 * job built on AbstractRPSJob. execute checks the plan pause state, the per-node merge lock, the
 * merge time window and service availability before it calls run. launchJob then builds a
 * MergeJobScript from either the plan's policy or the manual merge item and hands it to
 * RPSMergeService; its negative return codes become activity-log warnings in afterLaunchFailed.
 * While the job runs, getJobMonitor copies native monitor values into the MergeStatus that
 * RPSMergeService keeps under the node uuid. A manually paused job has its context and status
 * written to files under the install path, and the static loaders restore them after a web service
 * restart.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ManualMergeItem;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.service.jni.model.MergeJobScript;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.merge.MergeJobPhase;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.data.merge.MergeMethod;
import com.ca.arcflash.webservice.data.merge.MergeOption;
import com.ca.arcflash.webservice.data.merge.MergeStatus;
import com.ca.arcflash.webservice.data.merge.MergeStatus.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSMergeJob extends AbstractRPSJob {

    private static final Logger logger = Logger.getLogger(RPSMergeJob.class);

    /**
     * Shared by every instance, and getObservers returns this same array, so RPSMergeService is
     * the single observer for all merge jobs.
     */
    static final Observer[] observers = new Observer[] { RPSMergeService.getInstance() };

    /**
     * Session type values that generateMergeJobScript writes into the job script: 1 for an agent
     * node, 2 for a VM node.
     */
    public static final int SESSIONTYPE_D2D = 1;

    public static final int SESSIONTYPE_VSPHERE = 2;

    protected MergeMethod method;
    protected MergeOption option;

    /**
     * Merge flag bits. EMF_ONLY_MERGE_REPLICATED_SESS is OR-ed into the flag whenever the policy
     * has replication enabled.
     */
    private static final int EMF_NO_FLAGS = 0;
    private static final int EMF_ONLY_MERGE_REPLICATED_SESS = 1;

    /**
     * Volatile because another thread may set it. launchJob checks it just before it hands the
     * script to the merge service, and returns -2 when it is set.
     */
    protected volatile boolean stopJob = false;

    /**
     * Set by pauseMergeJob. cleanup treats a stopped job as manually paused, resumable and saved
     * to disk only when this equals MergeAPISource.MANUALLY.
     */
    private MergeAPISource pauseSource;

    /**
     * Set in jobExit and polled by waitEnd under jobLock. It is volatile so the waiting thread
     * sees the change.
     */
    private volatile boolean mergeDone = false;

    /**
     * The trailing empty element makes the joined path end with a separator, so callers append the
     * node uuid directly to form a file name. The path is relative, and every use prefixes it with
     * the RPS install path.
     */
    private static String folder4PausedJob = String.join(File.separator, "BIN", "JobQueue", "RPS", "ManualPausedMergeJob", "");

    /**
     * Copied from the job data map in execute when present, then passed to launchMergeJob. It
     * stays null otherwise.
     */
    private MergeAPISource resumeSource;

    /**
    * Customized settings of a manual merge job.
    */
    private ManualMergeItem manualMergeParameter = null;

    public RPSMergeJob() {

        super();
    }

    /**
     * Rebuilds a job from an active merge reported by the native layer. The node key is the agent
     * ID when that is non-empty. Otherwise it is the VM instance UUID, and the job is marked as a
     * VM job.
     */
    public RPSMergeJob(JMergeActiveJob merge) {

        super();
        this.jobID = merge.getJobId();
        if (!StringUtil.isEmptyOrNull(merge.getD2dID())) {
            this.d2duuid = merge.getD2dID();
        } else {
            this.d2duuid = merge.getVmInstanceUUID();
            this.isVM = true;
        }
    }

    /**
     * Manual jobs skip the plan-pause, time-window and availability checks. Every early return
     * that follows a successful getJobLock releases the lock first, so a skipped job never blocks
     * later merges for the same node.
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        super.execute(context);
        final JobDataMap dataMap = context.getJobDetail().getJobDataMap();

        /* Manual merge job */
        manualMergeParameter = (ManualMergeItem) dataMap.get("RPS_MERGE_CUSTOMIZE");

        // Checked before the lock is requested, so a paused plan never takes the node's merge
        // lock.
        if (!isManual && RPSMergeService.getInstance().isPlanPaused(policyID, d2duuid)) {
            logger.info("The plan [" + planID + "] is paused - return");
            return;
        }

        // When the lock is held elsewhere, a warning goes to the activity log; nothing needs
        // releasing here.
        if (!getJobLock()) {
            String msg = WebServiceMessages.getResource("jobAlreadyRunning",
                    new Object[] { RPSCommonUtil.jobType2String(jobType), d2dServerName });
            RPSActivityLogUtil.writeWarnALog(msg, d2duuid, jobType);
            return;
        }

        if (!isManual && !isInMergeTimeRange()) {
            String msg = WebServiceMessages.getResource("mergeJobNotInTimeRange", d2dServerName);
            RPSActivityLogUtil.writeWarnALog(msg, d2duuid, jobType);
            releaseJobLock();
            return;
        }

        method = (MergeMethod) dataMap.get("mergetMethod");
        option = (MergeOption) dataMap.get("mergetOption");

        if (dataMap.get("resumeSource") != null) {
            resumeSource = (MergeAPISource) dataMap.get("resumeSource");
        }
        // When the service reports the merge unavailable, the lock is released without any
        // activity-log entry. Otherwise the shared status becomes TORUNN before run starts.
        if (!isManual && !RPSMergeService.getInstance().isMergeJobAvaiable(rpsuuid, d2duuid)) {
            releaseJobLock();
        } else {
            updateMergeStatus(MergeStatus.Status.TORUNN);
            run();
        }

    }

    /**
     * Restart path. It takes only the node's merge lock and calls run. It skips the plan-pause,
     * time-window and availability checks and the TORUNN status update that execute performs.
     */
    public void runAfterRestartWebService() {

        if (!getJobLock()) {
            return;
        }

        run();

    }

    /**
     * Returns null when RPSMergeService holds no status for the node. Otherwise it marks the
     * shared status RUNNING and unfinished and stores it, even if the native monitor read returns
     * null, in which case the progress fields keep their previous values.
     */
    @Override
    protected FlashJobMonitor getJobMonitor(long jobMonitorHandle) {
        MergeStatus status = RPSMergeService.getInstance().getMergeStatus(d2duuid);
        if (status != null) {
            MergeJobMonitor jobMonitor = new MergeJobMonitor();
            jobMonitor = RPSCommonService.getInstance().getRPSNativeFacade()
                    .getMergeJobMonitor(jobMonitor, jobMonitorHandle);
            if (jobMonitor != null) {
                status.setJobId(jobID);
                status.setJobPhase(jobMonitor.getDwMergePhase());
                status.setJobStatus(jobMonitor.getJobStatus());
                // Progress, elapsed and remaining time are copied into the status before
                // updateProgress runs, so the status holds the native values. Only the monitor
                // attached two lines later carries the rescaled fraction and the recomputed times.
                status.setProgress(jobMonitor.getfMergePercentage());
                status.setStartTime(jobMonitor.getUllStartTime());
                status.setElapsedTime(jobMonitor.getUllElapsedTime());
                status.setRemainTime(jobMonitor.getTimeRemain());
                updateProgress(jobMonitor);
                status.setJobMonitor(jobMonitor);
            }
            status.setPlanUUID(planID);
            status.setStatus(Status.RUNNING);
            status.setFinished(false);
            status.setJobUUID(jobIdentity);
            // An existing agent node name is kept; this job's server name fills it only when it is
            // empty.
            if (StringUtil.isEmptyOrNull(status.getAgentNodeName())) {
                status.setAgentNodeName(d2dServerName);
            }
            status.setServerNodeName(rpsServerName);
            RPSMergeService.getInstance().updateMergeStatus(d2duuid, status);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Merge status is " + status);
        }

        return status;
    }

    @Override
    protected long getJobMonitorHandle(long id) {
        return RPSCommonService.getInstance().getRPSNativeFacade().createMergeJobMonitor(id);
    }

    /**
     * Resetting the handle to 0 makes a second call a no-op, so the native monitor is released
     * only once.
     */
    @Override
    protected void releaseJobMonitor() {
        if (jobMonitorHandle > 0) {
            RPSCommonService.getInstance().getRPSNativeFacade().releaseMergeJobMonitor(jobMonitorHandle);
            jobMonitorHandle = 0;
        }
    }

    /**
     * The job counts as done only at the end-of-job or process-exit phase, compared by enum
     * ordinal. jobStatus is only logged and has no effect on the result.
     */
    @Override
    protected boolean isJobDone(long jobPhase, long jobStatus) {

        if (logger.isDebugEnabled()) {
            logger.debug("Current job phase is " + jobPhase + " jobStatus is " + jobStatus + " the end phase should be "
                    + MergeJobPhase.EJP_PROC_EXIT);
        }
        if (jobPhase == MergeJobPhase.EJP_END_OF_JOB.ordinal() ||
                jobPhase == MergeJobPhase.EJP_PROC_EXIT.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * Read-modify-write of the shared status: fetches the node's MergeStatus, changes only its
     * Status, and stores it back. A status must already exist for the node, because the fetched
     * object is used directly.
     */
    private void updateMergeStatus(Status jobStatus) {
        MergeStatus status = RPSMergeService.getInstance().getMergeStatus(d2duuid);
        status.setStatus(jobStatus);
        RPSMergeService.getInstance().updateMergeStatus(d2duuid, status);
    }

    /**
     * Picks the final status from the native job status and pauseSource. Stopped and paused
     * manually gives PAUSED_MANUALLY. Stopped any other way gives PAUSED but not resumable.
     * Anything else, including a null monitor, gives NOTRUNNING. In both non-manual cases the
     * status is marked finished and its monitor cleared.
     */
    @Override
    public void cleanup(FlashJobMonitor jJM) {
        super.cleanup(jJM);
        MergeStatus status = RPSMergeService.getInstance().getMergeStatus(d2duuid);
        if (jJM != null && jJM.getJobStatus() == MergeJobStatus.EJS_JOB_STOPPED.getValue()) {
            if (pauseSource == MergeAPISource.MANUALLY) {
                status.setStatus(Status.PAUSED_MANUALLY);
                status.setCanResume(true);
                status.setFinished(false);
                status.setJobMonitor(null);
                // The RPS uuid is stored so that getServerUUIDFromDisk can read it back from the
                // saved status file.
                status.setRpsuuid(rpsuuid);
                RPSMergeService.getInstance().updateMergeStatus(d2duuid, status);
                flushManualPausedJobToDisk();
                // The early return keeps the finished and not-resumable writes below from
                // overriding the manual pause state.
                return;
            }
            status.setStatus(Status.PAUSED);
        } else {
            status.setStatus(Status.NOTRUNNING);
        }
        status.setCanResume(false);
        status.setFinished(true);
        status.setJobMonitor(null);
        RPSMergeService.getInstance().updateMergeStatus(d2duuid, status);
    }

    /**
     * launchJob calls this builder only for manual jobs. Retention values come from the manual
     * item when the job is manual and the item does not use the policy configuration; otherwise
     * they come from the policy, and a missing policy returns null. The replication flag and
     * archive-to-tape config come from the policy whenever one exists, even when the retention
     * values come from the manual item.
     */
    private MergeJobScript generateMergeJobScript(RPSD2DServerInfo server,
            DataStoreSettingInfo datastore,
            RPSPolicy policy) {

        logger.info(String.format("Generating job script for MergeJob.[isManually=%s,policy=%s]",
                String.valueOf(isManual), policy == null ? "null" : policy.toString()));
        if (manualMergeParameter != null && isManual) {
            logger.info(String
                    .format("Generating job script for Manully MergeJob.[usepolicy=%s,RetentionCount=%d,dailyCount=%d,weeklyCount=%d,monthlyCount=%d,isPeriodEnabled=%s]",
                            String.valueOf(manualMergeParameter.isUsingpolicyconfig()),
                            manualMergeParameter.getRetentionCount(), manualMergeParameter.getDailyCount(),
                            manualMergeParameter.getWeeklyCount(), manualMergeParameter.getMonthlyCount(),
                            String.valueOf(manualMergeParameter.isPeriodEnabled())));
        }
        //instead of using the whole policy,we can have the manual menu to customerize some of the retention policies.
        java.lang.String destination = "";
        java.lang.String username = "";
        java.lang.String password = "";
        int flag = EMF_NO_FLAGS;
        int RetentionCount = 0;
        int dailyCount = 0;
        int weeklyCount = 0;
        int monthlyCount = 0;
        boolean isPeriodEnabled = false;
        ArchiveConfig archiveTotape = null;
        archiveTotape = policy == null ? null : policy.getArchiveTotape();
        if (policy != null) {
            if (policy.getRpsSettings().getRpsReplicationSettings() != null) {
                if (policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication()) {
                    flag |= EMF_ONLY_MERGE_REPLICATED_SESS;
                }
            }
        }

        if (isManual && manualMergeParameter != null && !manualMergeParameter.isUsingpolicyconfig()) {
            //get the customized one
            RetentionCount = manualMergeParameter.getRetentionCount();
            dailyCount = manualMergeParameter.getDailyCount();
            weeklyCount = manualMergeParameter.getWeeklyCount();
            monthlyCount = manualMergeParameter.getMonthlyCount();
            isPeriodEnabled = manualMergeParameter.isPeriodEnabled();
            // The manual branch takes its destination, user name and password from the manual
            // item. The policy branch uses the server's backup destination and the data store's
            // communication credentials.
            destination = RPSCommonUtil.getFullBackupDestinationPath(
                    manualMergeParameter.getDestinationFullPath(), datastore);
            username = manualMergeParameter.getDestinationUserName();
            password = manualMergeParameter.getDestinationPassWord();
        } else {
            if (policy == null) {
                logger.info("Failed to generate JobScript for Merge job.The policy is null.");
                return null;
            }
            //use the policy from plan.
            destination = RPSCommonUtil.getFullBackupDestinationPath(server.getBackupDestination(), datastore);
            RetentionCount = policy.getRpsSettings().getRpsRetentionSettings().getRetentionCount();
            // A disabled period schedule contributes 0. For example, a day schedule enabled with
            // retention 7 and a disabled week schedule give dailyCount 7 and weeklyCount 0.
            dailyCount = policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().isEnabled() ?
                    policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().getRetentionCount() : 0;
            weeklyCount = policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().isEnabled() ?
                    policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().getRetentionCount() : 0;
            monthlyCount = policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().isEnabled() ?
                    policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().getRetentionCount() : 0;
            isPeriodEnabled = policy.getAdvanceSchedule().isPeriodEnabled();
            username = datastore.getDSCommSetting().getUser();
            password = datastore.getDSCommSetting().getPassword();

        }

        return generateMergeJobScript(destination, username, password, RetentionCount,
                dailyCount, weeklyCount, monthlyCount, isPeriodEnabled, flag,
                archiveTotape);
    }

    /**
     * Fills a MergeJobScript from explicit values plus this job's ids, the local RPS server's
     * client name, and the data store name and id. The merge option is written only when option is
     * non-null; otherwise the script keeps its default.
     */
    private MergeJobScript generateMergeJobScript(String destination, String userName,
            String password, int retentionCount,
            int dailyCount, int weeklyCount, int monthlyCount,
            boolean isPeriodEnabled, int flag, ArchiveConfig cfg) {

        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getLocalServerInfo();
        MergeJobScript jobScript = new MergeJobScript();
        jobScript.setDwJobID(jobID);
        jobScript.setWsDomainName("");
        jobScript.setWsFolderPath(destination);
        jobScript.setWsUserName(userName);
        jobScript.setWsUserPWD(password);
        jobScript.setRpsSvrName(serverInfo.getClientName());
        jobScript.setRpsSvrGUID(rpsuuid);
        jobScript.setDsDisplayName(dataStoreName);
        jobScript.setDsGUID(dataStoreID);
        if (this.option != null) {
            jobScript.setDwMergeOpt(this.option.getValue());
        }
        jobScript.setDwMergeMethod(MergeMethod.EMM_INC_2_FUL.getValue());
        jobScript.setDwMergeMethod(MergeMethod.EMM_SESS_RANGES.getValue());
        jobScript.setDwRetentionCnt(retentionCount);
        jobScript.setDwDailyCnt(dailyCount);
        jobScript.setDwWeeklyCnt(weeklyCount);
        jobScript.setDwMonthlyCnt(monthlyCount);
        // A VM node gets the vSphere session type, with its uuid as VM GUID. Any other node gets
        // its uuid as agent id with the agent session type. When the lookup returns null, neither
        // a session type nor a node id is set.
        RPSD2DServerInfo info = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(rpsuuid, d2duuid);
        if (info != null) {
            if (info.isVM()) {
                jobScript.setDwSessionType(SESSIONTYPE_VSPHERE);
                jobScript.setWsVMGUID(d2duuid);
            } else {
                jobScript.setD2dID(d2duuid);
                jobScript.setDwSessionType(SESSIONTYPE_D2D);
            }
        }

        // Index 0 of the pair is the archive config time; index 1 is the daily, weekly and monthly
        // selection bits.
        if (cfg != null) {
            long[] archivToTapeForMerge = getArchivToTapeForMerge(cfg);
            jobScript.setArchiveConfigTime(archivToTapeForMerge[0]);
            jobScript.setArchiveSourceSelection(archivToTapeForMerge[1]);
        }

        jobScript.setWsD2DAgentName(d2dServerName);
        jobScript.setMergeFlag(flag);
        jobScript.setProductType(3);
        return jobScript;
    }

    /**
     * Uses only the first source item, and returns {0, 0} when the config, source or item list is
     * null or empty. For example, daily and monthly enabled with weekly disabled give a selection
     * of 1 | 4 = 5.
     */
    private long[] getArchivToTapeForMerge(ArchiveConfig config) {
        long archiveConfigTime = 0;
        long archiveSourceSelection = 0;

        if (config != null) {
            if (config.getSource() != null
                    && config.getSource().getSourceItems() != null
                    && config.getSource().getSourceItems().size() > 0) {
                ArchiveSourceItem item = config.getSource().getSourceItems().get(0);
                archiveConfigTime = item.getConfigTime();
                // bit flags: 1 = daily, 2 = weekly, 4 = monthly
                if (item.getDailyItem() != null && item.getDailyItem().isEnabled()) {
                    archiveSourceSelection |= 1L;
                }
                if (item.getWeeklyItem() != null && item.getWeeklyItem().isEnabled()) {
                    archiveSourceSelection |= 2L;
                }
                if (item.getMonthlyItem() != null && item.getMonthlyItem().isEnabled()) {
                    archiveSourceSelection |= 4L;
                }
            }
        }

        return new long[] { archiveConfigTime, archiveSourceSelection };
    }

    /**
     * The lock is keyed by node uuid and this job's uuid through RPSSimpleJobLock. A second merge
     * for the same node is refused while another job holds it.
     */
    @Override
    protected boolean getJobLock() {

        logger.info("Try get Merge job lock!");
        boolean canGetKey = RPSSimpleJobLock.requestMergeJobLock(d2duuid, jobUUID);
        if (!canGetKey) {
            logger.warn("Merge job is running for " + d2duuid + " will launch again");
        }

        return canGetKey;
    }

    @Override
    protected void releaseJobLock() {
        // Logs only when the release call reports success.
        if (RPSSimpleJobLock.releaseMergeJobLock(d2duuid, jobUUID)) {
            logger.info("Release Merge job Lock!");
        }
    }

    /**
     * Only records the source. cleanup reads it later, when the native job reports a stopped
     * status.
     */
    public void pauseMergeJob(MergeAPISource source) {
        this.pauseSource = source;
    }

    /**
     * Returns the merge service's launch result on success. It returns -998 when the read-write
     * lock against DN jobs is not obtained, and -1 for a missing server, policy, manual item, data
     * store or script. It returns -2 when stopJob is set, -3 when other jobs run for the node, and
     * -4 when a plan job is outside its merge window. afterLaunchFailed gives -2, -3 and -4 their
     * own messages.
     */
    @Override
    public long launchJob() {

        if (!tryRWLockBetweenDNJobAndOtherJobs()) {
            return -998L;
        }

        MergeJobScript jobScript = null;
        RPSD2DServerInfo server = null;
        RPSPolicy policy = null;

        // Job type 32 matches getJobType. The record is written to the native layer below, before
        // the other-jobs check, so a launch refused with -3 or a later code already has a history
        // entry.
        JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobID, 32L, RPSConfiguration
                .getRPSNodeID(), d2duuid,
                d2dServerName, null, null, dataStoreID, getDataStoreVersion(dataStoreID), null, 0, "", null);

        // Plan based merge job
        if (!isManual) {
            // Plan-based jobs need both the server info and its policy. A ServiceException from
            // the policy lookup is printed and then treated like a missing policy.
            server = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(rpsuuid, d2duuid);
            if (server == null) {
                logger.error("Failed to get server info, cannot launch merge job");
                return -1L;
            }
            try {
                policy = RPSPolicyManager.getInstance().getRPSPolicy(server.GetPolicyUUID());
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            if (policy == null) {
                logger.error("No rps policy for this server, cannot launch merge job");
                return -1L;
            }
            jobHistory.setPlanUUID(policy.getPlanUUID());
        }
        // Manually merge job
        else {
            if (manualMergeParameter == null) {
                logger.error("Failed to get ManualMerge parameters,cannot launch Manually merge job.");
                return -1L;
            }
            // For manual jobs, the server is looked up only when the item uses the policy
            // configuration, and a missing server is only logged. The policy is looked up by the
            // item's policy uuid, or by an empty string when that is null. The policy is required
            // only under the policy configuration.
            try {
                if (manualMergeParameter.isUsingpolicyconfig() == true) {
                    server = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(rpsuuid, d2duuid);
                }
                if (server == null) {
                    logger.error("Failed to get server info");
                }
                policy = RPSPolicyManager.getInstance().getRPSPolicy(
                        manualMergeParameter.getPolicyuuid() == null ? "" : manualMergeParameter.getPolicyuuid());
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            if (manualMergeParameter.isUsingpolicyconfig() == true && policy == null) {
                logger.error("Failed to get Policy infomation, cannot launch merge job");
                return -1L;
            }
            // The plan UUID is recorded only when the manual job runs under the policy
            // configuration; otherwise it is an empty string.
            jobHistory
                    .setPlanUUID((policy != null && manualMergeParameter.isUsingpolicyconfig() == true) ? policy.getPlanUUID() : "");
        }

        RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);

        // Checked after the history record is written, so a refused launch still leaves that
        // record.
        if (RPSMergeService.getInstance().isOtherJobsRunning(d2duuid, false)) {
            logger.error("There is other job running, merge job cannot run");
            return -3L;
        }
        if (isManual) {
            if (manualMergeParameter != null) {
                if (manualMergeParameter.isResumeJob()) {
                    RPSActivityLogUtil.writeWarnALog(jobID, WebServiceMessages.getResource(
                            "resumePreviousMergeJob", getD2dServerName()));
                } else {
                    RPSActivityLogUtil.writeInfoALog(jobID, WebServiceMessages.getResource("manualMerge"));
                }
            }

            // The monitor handle is created before the data store is resolved. Any Throwable in
            // the steps below is logged and leaves jobScript null, which ends in -1 at the bottom.
            jobMonitorHandle = getJobMonitorHandle(jobID);

            try {
                String datatorename = "";
                DataStoreSettingInfo datastore = null;

                /*
                 * The data store comes from the manual settings, or from the plan's policy
                 * when the policy configuration is used.
                 */
                if (manualMergeParameter.isUsingpolicyconfig() == false) {
                    // The manual item's data store uuid is used when the item does not follow the
                    // policy; otherwise the data store name comes from the policy. An empty value
                    // returns -1.
                    datatorename = manualMergeParameter == null ? "" : manualMergeParameter.getDatastoreuuid();
                } else {
                    datatorename = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
                }
                if (datatorename.length() == 0) {
                    logger.error("No available datastore for this server, cannot launch merge job");
                    return -1L;
                }
                DataStoreSettingInfo[] datastores = RPSDataStoreManager.getInstance().getDataStoreInstance(
                        datatorename);
                if (datastores == null || datastores.length == 0) {
                    logger.error("No available datastore for this server, cannot launch merge job");
                    return -1L;
                }
                // Only the first data store instance returned for the name is used.
                datastore = datastores[0];
                if (datastore == null) {
                    logger.error("No available datastore for this server, cannot launch merge job");
                    return -1L;
                }
                jobScript = generateMergeJobScript(server, datastore, policy);
            } catch (Throwable t) {
                logger.error("Failed to get datastore information, cannot launch merge job", t);
            }
        } else {
            // Plan jobs check the merge window before the monitor handle is created, and return -4
            // when outside it.
            if (!RPSMergeService.getInstance().isInMergeTimeRange(policy.getAdvanceSchedule())) {
                logger.info("Merge job is not allowed to start now");
                return -4L;
            }
            jobMonitorHandle = getJobMonitorHandle(jobID);

            try {
                // Builds the script inline with the same rules as the three-argument builder:
                // disabled period schedules give 0, replication sets the flag, and the
                // archive-to-tape config comes from the policy. Any Throwable leaves jobScript
                // null and the launch returns -1.
                DataStoreSettingInfo datastore = RPSPolicyManager
                        .getDataStoreSettingInfo(policy.getRpsSettings()
                                .getRpsDataStoreSettings().getDataStoreName());
                String destination = RPSCommonUtil.getFullBackupDestinationPath(server.getBackupDestination(),
                        datastore);
                int flag = EMF_NO_FLAGS;

                if (policy.getRpsSettings().getRpsReplicationSettings() != null) {
                    if (policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication()) {
                        flag |= EMF_ONLY_MERGE_REPLICATED_SESS;
                    }
                }
                jobScript = generateMergeJobScript(destination,
                        datastore.getDSCommSetting().getUser(),
                        datastore.getDSCommSetting().getPassword(),
                        policy.getRpsSettings().getRpsRetentionSettings().getRetentionCount(),
                        policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().isEnabled() ?
                                policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().getRetentionCount() : 0,
                        policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().isEnabled() ?
                                policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().getRetentionCount() : 0,
                        policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().isEnabled() ?
                                policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().getRetentionCount() : 0,
                        policy.getAdvanceSchedule().isPeriodEnabled(), flag, policy.getArchiveTotape());
            } catch (Throwable t) {
                logger.error("Failed to get datastore information, cannot launch merge job", t);
            }
        }
        // A null script from either branch falls through to -1. A set stopJob returns -2 without
        // launching.
        if (jobScript != null) {
            logger.info("Launch merge job for " + getD2dServerName());
            if (!stopJob) {
                return RPSMergeService.getInstance().launchMergeJob(d2duuid, jobScript, resumeSource);
            } else {
                logger.warn("Job is stopped, will not launch for " + getD2dServerName());
                return -2L;
            }
        } else {
            logger.info("No job script, will not launch merge job for " + getD2dServerName());
        }
        return -1L;
    }

    /**
     * Codes -2, -3 and -4 write warnings with the node name to the activity log under shrmemid;
     * other codes go to the base class. In every case an email is sent with a null monitor and
     * missed set to true, and enableEmailAlert does not read the monitor on that path.
     */
    @Override
    public void afterLaunchFailed(long errorCode) {
        if (errorCode == -2L) {
            String msg = WebServiceMessages.getResource("actMergeJobOtherJobWillRun",
                    getD2dServerName());
            RPSActivityLogUtil.writeWarnALog(shrmemid, msg);
        } else if (errorCode == -3L) {
            String msg = WebServiceMessages.getResource("actMergeJobOtherJobRunning", getD2dServerName());
            RPSActivityLogUtil.writeWarnALog(shrmemid, msg);
        } else if (errorCode == -4L) {
            String msg = WebServiceMessages.getResource("mergeJobNotInTimeRange", getD2dServerName());
            RPSActivityLogUtil.writeWarnALog(shrmemid, msg);
        } else {
            super.afterLaunchFailed(errorCode);
        }
        // the merge job send email notification after failure of launching
        sendEmail(null, true);
    }

    /**
     * A failure to release the lock is only logged. The finally block sends the completion email
     * with the monitor either way.
     */
    @Override
    protected void afterComplete(FlashJobMonitor monitor) {

        try {
            releaseJobLock();
        } catch (Exception e) {
            logger.error(e);
        } finally {
            sendEmail(monitor, false);
        }
    }

    /**
     * Sets mergeDone before the base jobExit, so a waitEnd caller that wakes after this point
     * finds the flag set.
     */
    @Override
    protected void jobExit() {
        mergeDone = true;
        super.jobExit();
    }

    @Override
    protected Observer[] getObservers() {

        return observers;
    }

    /**
     * Mutates the monitor in place. When the start time is positive, elapsed becomes current epoch
     * milliseconds minus the start time, and a positive percentage becomes a fraction. Remaining
     * time is (1 - f) * elapsed / f, computed only when bytes merged, elapsed and f are all
     * positive; the f > 0 guard avoids division by zero. For example, 25 becomes 0.25 and an
     * elapsed time of 60000 gives 0.75 * 60000 / 0.25 = 180000.
     */
    private void updateProgress(MergeJobMonitor jJM) {
        if (jJM.getUllStartTime() > 0) {
            jJM.setUllElapsedTime(new Date().getTime() - jJM.getUllStartTime());
            // convert a positive percentage into a fraction
            if (jJM.getfMergePercentage() > 0f) {
                jJM.setfMergePercentage(jJM.getfMergePercentage() / 100f);
            }
        }

        if (jJM.getUllTotalBytesMerged() > 0 && jJM.getUllElapsedTime() > 0
                && jJM.getfMergePercentage() > 0) {
            long reMainTime = (long) ((1.0f - jJM.getfMergePercentage()) * jJM.getUllElapsedTime() / jJM
                    .getfMergePercentage());
            jJM.setTimeRemain(reMainTime);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(jJM);
        }
    }

    /**
     * The same type 32 is recorded in the job history by launchJob and used by addToWaitingQueue's
     * duplicate check.
     */
    @Override
    public long getJobType() {

        return 32L;
    }

    /**
     * Blocks the caller on jobLock until mergeDone is true. The loop re-checks the flag after
     * every wakeup, and an interrupt is only logged before waiting resumes, so the flag is the
     * only way out.
     */
    public void waitEnd() {

        synchronized (jobLock) {
            while (!mergeDone) {
                try {
                    logger.info("Wait for merge job end of " + d2dServerName);
                    jobLock.wait();
                } catch (InterruptedException e) {
                    logger.error("Interrupt merge job wait", e);
                }
            }
        }
        logger.info("Merge job end");
    }

    /**
     * Refuses to queue a second waiting merge for the same node. It returns jobQueueDuplicate when
     * a job of type 32 is already waiting for this node uuid.
     */
    @Override
    protected int addToWaitingQueue() {
        if (RPSJobQueue.isJobWaiting(this.getD2duuid(), this.getJobType())) {
            return RPSJobQueueErrorCode.jobQueueDuplicate;
        }
        return super.addToWaitingQueue();
    }

    /**
     * Because && binds tighter than ||, a non-missed job sends when failure alerts are on and the
     * status is not FINISH, or when success alerts are on and the status is FINISH. A missed job
     * depends only on the missed-job setting and never reads the monitor, which matters because
     * afterLaunchFailed passes null.
     */
    @Override
    protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor, boolean missed) {

        boolean send = false;
        if (missed) {
            if (emailAlertSetting.isEnableEmailOnMissedJob()) {
                send = true;
            }
        } else if (emailAlertSetting.isEnableEmailOnMergeFailure()
                && monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue() || emailAlertSetting
                    .isEnableEmailOnMergeSuccess()
                && monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue()) {
            send = true;
        }

        return send;
    }

    
    /**
     * Saves the job context and the merge status of a manually paused job to disk,
     * so that they can be restored after a restart of the web service.
     */
    private  void flushManualPausedJobToDisk(){
      // Writes two files named from the node uuid: the job context through RPSContext, including
      // the manual merge item from getRPSJobContext, and a Java-serialized MergeStatus in the same
      // name plus "_mergeStatus". Each write has its own catch, so one failure does not skip the
      // other.
      String path=RPSConfiguration.getRPSInstallPath() + RPSMergeJob.folder4PausedJob;
      //flush jobContext to disk
      try {
		RPSContext context=RPSContext.newInstance(RPSJobContext.class);
		context.serializedToDisk(getRPSJobContext(), path+d2duuid);
      } catch (Throwable t) {
    	logger.error("Failed to serialize the job context to disk");
      }
      
      //flush merge status to disk
      
      try{
   	      FileOutputStream fos = new FileOutputStream(path+d2duuid+"_mergeStatus");
	      ObjectOutputStream oos = new ObjectOutputStream(fos);  
	      MergeStatus status = RPSMergeService.getInstance().getMergeStatus(d2duuid);
	      oos.writeObject(status);
	      oos.close();
       }catch(Throwable t){
      	   t.printStackTrace();
       }
    }

    /**
     * Removes both files for a node. Missing files are ignored, and a failed delete is only
     * logged.
     */
    public static void deleteManualPausedJobOnDisk(String uuid) {
        String path = RPSConfiguration.getRPSInstallPath() + RPSMergeJob.folder4PausedJob;
        File file = new File(path + uuid);
        if (file.exists()) {
            if (!file.delete()) {
                logger.error("Failed to remove file " + path + uuid);
            }
        }
        File mergeStatusfile = new File(path + uuid + "_mergeStatus");
        if (mergeStatusfile.exists()) {
            if (!mergeStatusfile.delete()) {
                logger.error("Failed to remove file " + path + uuid + "_mergeStatus");
            }
        }
    }

    /**
     * Treats every file in the folder whose path does not end in "_mergeStatus" as a context file
     * and restores it. A missing folder makes listFiles return null, and nothing is restored.
     */
    public static void initAllManualPausedJobFromDisk() {
        File path = new File(RPSConfiguration.getRPSInstallPath() + RPSMergeJob.folder4PausedJob);
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getAbsolutePath().endsWith("_mergeStatus")) {
                    initManualPausedJobFromDisk(file.getAbsolutePath());
                }
            }
        }
    }

    
    /**
     * Reads the RPS server uuid from the merge status saved on disk for a manually paused job.
     * @param clientUUID
     * @return the server uuid, or an empty string if none is found
     */
    public static String getServerUUIDFromDisk(String clientUUID) {
        String result = "";
        String path = RPSConfiguration.getRPSInstallPath() + RPSMergeJob.folder4PausedJob;
        File mergeStatusfile = new File(path + clientUUID + "_mergeStatus");
        // A read or cast failure is logged and the result stays an empty string.
        if (mergeStatusfile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(path + clientUUID + "_mergeStatus");
                ObjectInputStream ois = new ObjectInputStream(fis);
                MergeStatus status = (MergeStatus) ois.readObject();
                result = status.getRpsuuid();

                ois.close();
            } catch (Exception e) {
                logger.error("Failed to get server uuid from disk", e);
            }
        }
        return result;
    }

    /**
     * Returns the context as stored, without the uuid decryption that initManualPausedJobFromDisk
     * applies. Returns null when the file is missing or deserialization fails.
     */
    public static RPSJobContext getPausedMergeJobContextFromDisk(String clientUUID) {
        RPSJobContext jobContext = null;
        String path = RPSConfiguration.getRPSInstallPath() + RPSMergeJob.folder4PausedJob;
        File file = new File(path + clientUUID);
        if (file.exists()) {
            try {
			    RPSContext context=RPSContext.newInstance(RPSJobContext.class);
			    return (RPSJobContext)context.deserializedFromDisk(path + clientUUID);
            } catch (Exception e) {
                logger.error("Failed to get paused merge job context from disk", e);
            }
        }
        return jobContext;
    }

    /**
       * Restores the merge status of a manually paused job saved on disk.
       * @param fileName
       */
    private static void initManualPausedJobFromDisk(String fileName){
 	  RPSContext context;
 	  FileInputStream fis;
          ObjectInputStream ois;
 	  try{
 	      //1.reading the job context
 	   	  context = RPSContext.newInstance(RPSJobContext.class);
	   	  RPSJobContext jobContext=(RPSJobContext)context.deserializedFromDisk(fileName);
		  // The node uuid is decrypted before the status is registered, because the decrypted
		  // value is the key under which RPSMergeService stores it. The login uuid is decrypted
		  // only when it is present.
		  jobContext.setD2duuid(RPSCommonUtil.decryptStr(jobContext.getD2duuid()));
		  if(  jobContext.getJobSource()!=null && !StringUtil.isEmptyOrNull(jobContext.getJobSource().getD2dLoginUUID())){
 		      jobContext.getJobSource().setD2dLoginUUID(RPSCommonUtil.decryptStr(jobContext.getJobSource().getD2dLoginUUID()));
 		  }
 		 //2.initializing Merge Status 
 		  fis = new FileInputStream(fileName+"_mergeStatus");
 		  ois = new ObjectInputStream(fis);
 		  MergeStatus status = (MergeStatus) ois.readObject();
          ois.close();
 		  RPSMergeService rpsMergeService = RPSMergeService.getInstance();
          rpsMergeService.updateMergeStatus(jobContext.getD2duuid(), status);
 	   }catch(Exception e){
 		    logger.error("Failed to get job from disk",e);
 	   }
    }
    
    @Override
    public long cancelJob(int reason) {
        // A positive reason marks the source as a data store request, with the reason as its minor
        // difference; zero or a negative reason gives UNKNOWN. Cancelling pauses the merge through
        // the service, and the method returns the pause result, or -1 on ServiceException.
        MergeAPISource source = (reason > 0 ? MergeAPISource.DATA_STORE : MergeAPISource.UNKNOWN);
        source.setMinorDiff(reason);
          long ret = -1;
        try {
            ret = RPSMergeService.getInstance().pauseMerge(source,d2duuid);
            printLogForCancelReason(reason);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
          return ret;
    }

    /**
     * Looks up the policy by policyID. A missing policy, including a failed lookup, counts as
     * outside the merge window.
     */
    private boolean isInMergeTimeRange() {
        RPSPolicy policy = null;
        try {
            policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        if (policy == null) {
            logger.error("No rps policy for this server, cannot launch merge job");
            return false;
        }
        if (!RPSMergeService.getInstance().isInMergeTimeRange(policy.getAdvanceSchedule())) {
            return false;
        }
        return true;
    }

    /**
     * For manual jobs the manual merge item is added to the context, so flushManualPausedJobToDisk
     * saves the custom retention settings with a paused job.
     */
    @Override
    protected RPSJobContext getRPSJobContext() {
        RPSJobContext context=super.getRPSJobContext();
        if(isManual){
            context.setManualMergeItem(manualMergeParameter);
        }
        return context;
    }
}
