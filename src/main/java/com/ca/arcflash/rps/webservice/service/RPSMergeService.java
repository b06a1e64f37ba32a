/*
 * Coordinates merge jobs for client nodes. A singleton owns its own in-memory Quartz scheduler,
 * turns policy merge windows or immediate requests into RPSMergeJob runs, and starts or stops the
 * native merge through the RPSNativeFacade. Per-client state lives in two shared tables.
 * mergeStatus holds one MergeStatus per client uuid, which pause, resume, launch and a background
 * thread read and change. otherJobs counts pause requests from other job sources, and
 * isOtherJobsRunning consults it before a resume may go ahead. A pause stops the native job and
 * marks the status PAUSING; a resume either resubmits a manual merge item or schedules a new merge
 * for the server and client pair.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRemoteRole;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsRetentionSetting;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ManualMergeItem;
import com.ca.arcflash.rps.webservice.scheduler.DSTWeeklyTrigger;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobContext;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.scheduler.RPSMergeJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.FlashSwitch;
import com.ca.arcflash.service.common.FlashSwitchDefine;
import com.ca.arcflash.service.common.FlashSyncher;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JMergeData;
import com.ca.arcflash.service.jni.model.MergeJobScript;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.MergeDetailItem;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.data.merge.MergeMethod;
import com.ca.arcflash.webservice.data.merge.MergeOption;
import com.ca.arcflash.webservice.data.merge.MergeStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Singleton: the private constructor runs once, when the static instance is created, and starts
 * the scheduler and the sync thread; every caller shares them through getInstance.
 */
public class RPSMergeService extends RPSBaseJobService {
    private static final Logger logger = Logger.getLogger(RPSMergeService.class);
    /**
     * Created eagerly during class initialization, so the scheduler and sync thread start on the
     * first use of the class.
     */
    private static final RPSMergeService instance = new RPSMergeService();

    /**
     * Built from getProperties in the constructor and added there to the inherited schedulerList;
     * if getScheduler throws, the field is left unset.
     */
    private Scheduler scheduler;
    /**
     * Daemon thread running SyncPausedMergeThread; only shutDownSyncThread interrupts it.
     */
    private Thread syncThread;

    public static final long RPS_Merge_FLAG_MAKEUP = 0x1;
    /**
     * Bit values OR-ed into the archive source selection in isMergeJobAvaiable: daily 1, weekly 2,
     * monthly 4, so enabled daily and monthly items give 5.
     */
    public static final long SESSION_RETENTION_DAILY = 0x1;
    public static final long SESSION_RETENTION_WEEKLY = 0x2;
    public static final long SESSION_RETENTION_MONTHLY = 0x4;

    /**
     * Group shared by every merge job and trigger this service creates, so keys within it differ
     * only by name.
     */
    public static final String MERGE_JOB_GROUP = "MergeJobGroup";
    /**
     * Four placeholders filled by getMergeJobName in argument order; for example the values a, b,
     * c and d give MergeJob_a_b@c_d, and a suffix is then appended.
     */
    public static final String MERGE_JOB_NAME_PREFIX = "MergeJob_%s_%s@%s_%s";
    public static final String MERGE_JOB_NAME_SUFFIX_ONCE = "_Once";

    // For merge status
    private Map<String, MergeStatus> mergeStatus = new Hashtable<String, MergeStatus>();
    /**
     * Keyed by client uuid; each entry counts pause requests from D2D_JOBS or ASBU_BACKUP sources
     * and holds the time of the latest one. Updates lock the map itself rather than the service.
     */
    private Map<String, MergePasuItem> otherJobs  = new Hashtable<String, MergePasuItem>();

    /**
     * Default number of minutes after which an otherJobs entry expires, unless the native ASBU
     * lock still exists; the ASBULockTimeOut switch can override it.
     */
    public static final int ASBU_LOCK_TIME_OUT = 30;

    /**
     * Counter plus timestamp for one client in otherJobs. increaseJobCount raises the count on
     * each pause from those sources, and decreaseJobCount lowers it on each matching resume.
     */
    private class MergePasuItem {
        private Long count;
        private Long timeInMillis;
        /**
         * @return the count
         */
        public Long getCount() {
            return count;
        }
        /**
         * @param count the count to set
         */
        public void setCount(Long count) {
            this.count = count;
        }
        /**
         * @return the timeInMillis
         */
        public Long getTimeInMillis() {
            return timeInMillis;
        }
        /**
         * @param timeInMillis the timeInMillis to set
         */
        public void setTimeInMillis(Long timeInMillis) {
            this.timeInMillis = timeInMillis;
        }
    }

    /**
     * Private, so only the static instance exists. A SchedulerException is logged and swallowed.
     * The sync thread is created after the scheduler inside the same try, so it is not started
     * when the scheduler fails.
     */
    private RPSMergeService() {
        try {
            scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
            scheduler.start();
            schedulerList.add(scheduler);

            syncThread = new Thread(new SyncPausedMergeThread());
            // Daemon, so this thread does not keep the JVM alive on shutdown.
            syncThread.setDaemon(true);
            syncThread.start();
        } catch (SchedulerException e) {
            logger.error("Failed to start quartz scheduler");
        }
    }

    /**
     * The interrupt makes the sleep in SyncPausedMergeThread throw InterruptedException, which
     * ends its loop; if the thread was never created, nothing happens.
     */
    public void shutDownSyncThread() {

        if (syncThread != null) {
            syncThread.interrupt();
        }
    }

    /**
     * Quartz settings: a named scheduler without RMI, ten worker threads, a misfire threshold of
     * 60000 ms (one minute) and RAMJobStore, so jobs and triggers live only in memory and are lost
     * when the process ends.
     */
    private Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty("org.quartz.scheduler.instanceName", "QuartzScheduler-RPSMerge");
        properties.setProperty("org.quartz.scheduler.rmi.export", "false");
        properties.setProperty("org.quartz.scheduler.rmi.proxy", "false");
        properties.setProperty("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
        properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        properties.setProperty("org.quartz.threadPool.threadCount", "10");
        properties.setProperty("org.quartz.threadPool.threadPriority", "5");
        properties.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
        properties.setProperty("org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread", "true");
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        return properties;
    }

    public static RPSMergeService getInstance(){
        return instance;
    }

    /**
     * Adds the default merge method EMM_INC_2_FUL and option EMO_START to the base job detail. A
     * null from the base returns null, which createMergeSchedule and createAdvanceSchedule treat
     * as "do not schedule".
     */
    @Override
    protected JobDetailImpl createJobDetail(String jobName, String jobGroup, RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo, long jobFlag, Class<?> jobClass) {
        JobDetailImpl jobDetail = super.createJobDetail(jobName, jobGroup, serverInfo, clientInfo, jobFlag, jobClass);
        if (jobDetail == null) {
            return null;
        }

        JobDataMap dataMap = jobDetail.getJobDataMap();

        // add for auto/manually
        MergeMethod method = MergeMethod.EMM_INC_2_FUL;
        MergeOption option = MergeOption.EMO_START;
        // JobDataMap entries are looked up by their string key, so these key spellings must match
        // whatever reads them.
        dataMap.put("mergetMethod", method);
        dataMap.put("mergetOption", option);

        return jobDetail;
    }

    /**
     * Builds the detail directly, without the base class, for manual merges. JobId starts at -1,
     * and the same method and option defaults as createJobDetail are added; serverInfo and
     * clientInfo are not stored in it.
     */
    protected JobDetailImpl createManuallyJobDetail(String jobName,
            String jobGroup,
            RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo){
        JobDetailImpl jobDetail = new JobDetailImpl(jobName, jobGroup, RPSMergeJob.class);

        JobDataMap dataMap = jobDetail.getJobDataMap();
        long jobId = -1;
        jobDetail.getJobDataMap().put("JobId", jobId);
        MergeMethod method = MergeMethod.EMM_INC_2_FUL;
        MergeOption option = MergeOption.EMO_START;
        dataMap.put("mergetMethod", method);
        dataMap.put("mergetOption", option);
        return jobDetail;
    }

    /**
     * Synchronized entry point for pause requests. For D2D_JOBS and ASBU_BACKUP sources it first
     * raises the otherJobs counter, even when no merge is running. That raised count then blocks
     * job-triggered resumes until a matching resumeMerge lowers it or the lock timeout passes.
     */
    public synchronized int pauseMerge(MergeAPISource source, String uuid) throws ServiceException{

        if (source == MergeAPISource.D2D_JOBS ||
                source == MergeAPISource.ASBU_BACKUP) {
            increaseJobCount(uuid);
        }

        return pauseMerge(source, uuid, null);
    }

    /**
     * Pauses the running merge for a client. It returns 0 without doing anything for an empty
     * uuid, when no merge job is running, when the job ID is below zero, or when the status is
     * already PAUSING; otherwise it returns the stopMerge result.
     */
    public int pauseMerge(MergeAPISource source, String uuid, String reason) throws ServiceException{
        logger.info("PauseMerge, source is " + source);
        if(StringUtil.isEmptyOrNull(uuid)){
            logger.error("Invalid uuid, return");
            return 0;
        }

        RPSMergeJob job = RPSJobQueue.getRunningMergeJob(uuid);
        if (job == null) {
            logger.info("No merge job running, no need to stop");
            return 0;
        }

        MergeStatus status = getMergeStatus(uuid);

        long jobId = job.getJobID();
        // A negative job ID means the job has no launched native merge, so there is nothing to
        // stop.
        if (jobId < 0) {
            logger.info("Merge job has not been launched, no need to pause");
            return 0;
        }

        if (status != null && status.getStatus() == MergeStatus.Status.PAUSING) {
            logger.info("Merge job is being paused, no need to pause again");
            return 0;
        }

        // The job records the pause source before the native stop. The status and the activity log
        // change only when stopMerge returns 0.
        job.pauseMergeJob(source);
        int ret = stopMerge(jobId);
        if (ret == 0) {
            logPauseActivity(jobId, source, uuid, reason);
            status.setStatus(MergeStatus.Status.PAUSING);
            // manualPause records whether this pause came from the MANUALLY source; any other
            // source clears it.
            if (source == MergeAPISource.MANUALLY) {
                status.setManualPause(true);
            } else {
                status.setManualPause(false);
            }
        }

        return ret;
    }

    /**
     * Picks a localized message by source and writes it as a warning to the job's activity log.
     * For DATA_STORE, getMinorDiff chooses the message: 1 remove, 2 modify, 3 stop, and anything
     * else a generic one. Each of those cases writes and returns at once. Other sources fall
     * through to the single write at the end, which uses the generic web-service-call message.
     */
    private void logPauseActivity(long jobId, MergeAPISource source, String uuid, String reason) {
        String message = WebServiceMessages.getResource("pauseMergeWSCall");

        switch (source) {
        case MANUALLY:
            message = WebServiceMessages.getResource("pauseMergeManually");
            break;
        case D2D_JOBS:
            // Only this message takes the reason, which is null when the call comes through the
            // two-argument pauseMerge.
            message = WebServiceMessages.getResource("pauseMergeOtherJobRun", reason);
            break;
        case DATA_STORE:
            switch(source.getMinorDiff()) {
            case 1:
                message = WebServiceMessages.getResource("pauseMergeDataStoreRemove");
                RPSActivityLogUtil.writeWarnALog(jobId, message);
                return;
            case 2:
                message = WebServiceMessages.getResource("pauseMergeDataStoreModify");
                RPSActivityLogUtil.writeWarnALog(jobId, message);
                return;
            case 3:
                message = WebServiceMessages.getResource("pauseMergeDataStoreStop");
                RPSActivityLogUtil.writeWarnALog(jobId, message);
                return;
            default:
                message = WebServiceMessages.getResource("pauseMergeDataStore");
                RPSActivityLogUtil.writeWarnALog(jobId, message);
                return;
            }
        default:
            break;
        }

        RPSActivityLogUtil.writeWarnALog(jobId, message);
    }

    /**
     * Writes a resume warning tied to the client uuid with job type 32, the same type number
     * resumeManuallyMerge uses. A null or other source keeps the generic start message.
     */
    private void logResumeActivity(MergeAPISource source, String uuid) {
        String msg = WebServiceMessages.getResource("startMergeJob");

        if(source != null){
            switch(source){
            case MANUALLY:
                msg = WebServiceMessages.getResource("resumeMergeManully");
                break;
            case D2D_JOBS:
                msg = WebServiceMessages.getResource("resumeMergeOtherJob");
                break;
            default:
                break;
            }
        }

        RPSActivityLogUtil.writeWarnALog(msg, uuid,
                32L);
    }

    /**
     * Counterpart of the synchronized pauseMerge: D2D_JOBS and ASBU_BACKUP sources lower the
     * otherJobs counter before resuming, so pauses and resumes from those sources are expected to
     * come in pairs.
     */
    public synchronized int resumeMerge(MergeAPISource source, String uuid, String serveruuid, boolean triggerByJob) throws ServiceException{
        if (source == MergeAPISource.D2D_JOBS ||
                source == MergeAPISource.ASBU_BACKUP) {
            decreaseJobCount(uuid);
        }
        return resumeMerge(source, uuid, serveruuid, null, triggerByJob);
    }

    /**
     * Starts or resumes a manual merge described by item. It fills a missing client uuid, checks
     * that the data store lets type 32 jobs run, rejects the request if other jobs run, clears the
     * on-disk paused record, finds the owning server and schedules an immediate manual job. Data
     * store and other-job failures throw ServiceException. A scheduling failure is only logged,
     * and the method still returns 0.
     */
    public synchronized int resumeManuallyMerge(ManualMergeItem item) throws ServiceException{
        if(StringUtil.isEmptyOrNull(item.getD2duuid())){
            logger.info("client uuid is null or empty,will generate a temporary UUID for this manually merge job");
            // From here on, the uuid derived from the destination path is used as the client key
            // in status, queue and log lookups.
            item.setD2duuid(RPSCommonUtil.getUUIDfromString(item.getDestinationFullPath()));
        }

        //status check
        DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(item.getDatastoreuuid());

        // Only the first element is checked below; a null or empty array means the data store
        // instance does not exist.
        if (status == null || status.length <= 0) {
            logger.info("Can not get Datastore [" + item.getDatastoreuuid() + "] status");
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
        }

        DataStoreStatusListElem s = status[0];
        long overAllStatus = s.getDataStoreStatus().getOverallStatus();
        // 32L is the job type this method uses for every data store check, activity log entry and
        // message.
        if (!RPSCommonUtil.isJobCanRunByDataStoreStatus(overAllStatus, 32L)) {
            String message = WebServiceMessages.getResource(
                "jobNotRunStoppedDataStore",
                item.getDatastorename(),
                RPSCommonUtil.getLocalServername(),
                RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
                RPSCommonUtil.jobType2String(32L),
                item.getD2dname());
            RPSActivityLogUtil.writeWarnALog(
                message,
                item.getD2duuid(),
                32L);
            // The warning goes to the log only when debug logging is enabled.
            if (logger.isDebugEnabled()) {
                logger.warn("datastore :" + item.getDatastoreuuid()
                    + "is stopped, skip manually merge job for current node :"
                    + item.getD2duuid() + "type :"
                    + 32L);
            }
            throw new ServiceException(message,
                FlashServiceErrorCode.RPS_DATASTORE_STOPPED);
        }

        // other job running check
        if(isOtherJobsRunning(item.getD2duuid(), false)){
            logger.error("There is other job running, merge job cannot run");
            // Passes includeMerge false, unlike the job-triggered resume path in resumeMerge,
            // which passes true.
            String msg = WebServiceMessages.getResource("actMergeJobOtherJobRunning", item.getD2dname());
            RPSActivityLogUtil.writeWarnALog(msg, item.getD2duuid(), 32L);
            throw new ServiceException(msg, FlashServiceErrorCode.Common_OtherJobIsRunning);
        }

        // resume logic
        String clientuuid = item.getD2duuid();

        // delete the disk keep data for adding into merge queue.
        RPSMergeJob.deleteManualPausedJobOnDisk(clientuuid);

        // query RPS server information like RPS name, RPS UUID, policy name, policy UUID.
        RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
        // Searches every remote server's node list for an entry that matches both the policy uuid
        // and the client uuid. The break leaves only the inner loop, so the outer loop continues
        // and the last matching server is kept.
        List<RPSD2DServerInfo> rpslist = role.getRemoteRPSList();
        RPSD2DServerInfo serverInfo = null;
        for(RPSD2DServerInfo rps : rpslist){
            for(RPSD2DServerInfo clientinfo : role.getD2DListForRPS(rps.getClientUUID())){
                if(clientinfo.GetPolicyUUID().equalsIgnoreCase(item.getPolicyuuid())
                        && clientinfo.getClientUUID().equalsIgnoreCase(item.getD2duuid())){
                    serverInfo = rps;
                    break;
                }
            }
        }
        // When no remote server matches, the local server info is used.
        if(serverInfo == null){
            // get local RPS server
            serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
        }

        RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
        clientInfo.setClientUUID(clientuuid);
        clientInfo.setClientName(item.getD2dname());

        // createMergeSchedule merges these entries into the job detail's data map.
        // RPS_MERGE_CUSTOMIZE carries the whole item, isManual marks the run as manual, and
        // resumeSource is set to UNKNOWN.
        JobDataMap jobData = new JobDataMap();
        jobData.put("resumeSource", MergeAPISource.UNKNOWN);
        jobData.put("isManual", true);
        jobData.put("RPS_MERGE_CUSTOMIZE", item);
        jobData.put("RPSPolicyId", "");
        jobData.put("D2DName", clientInfo.getClientName());
        jobData.put("RPSName", serverInfo.getClientName());
        jobData.put("ClientUUID", clientInfo.getClientUUID());
        jobData.put("ServerUUID", serverInfo.getClientUUID());
        jobData.put("RPSDataStoreName", item.getDatastorename());
        jobData.put("RPSDataStoreUUID", item.getDatastoreuuid());

        // to set resume flag if current manually merge job is resumable.
        MergeStatus mergestatus = getMergeStatus(clientInfo.getClientUUID());
        // When a paused job exists, the item is flagged as a resume, so this submission continues
        // the earlier job instead of starting the requested one, as the log message tells the
        // user.
        if(mergestatus!= null && (mergestatus.getStatus() == MergeStatus.Status.PAUSED_MANUALLY ||
                mergestatus.getStatus() == MergeStatus.Status.PAUSED)){
            // if this job is paused then indicate that this job will be resume
            item.setResumeJob(true);
            logger.info("There is a paused merge job for node " + item.getD2dname() + ". "
                    + "The previous job will be resumed preferentially. "
                    + "Please submit the manually merge job again after the previous job finishing.");
        }

        // add merge job to job queue.
        try{
            logger.info("begin to schedule job. Server =: " + serverInfo.GetD2DName()
                    + " client =:" + clientInfo.getClientName()
                    + "job : " + this.getClass().getCanonicalName());

            SimpleTriggerImpl trigger = ScheduleUtils.makeImmediateTrigger(0, 0L);
            // Goes through createManuallySchedule to createMergeSchedule with isManually true,
            // which uses createManuallyJobDetail.
            createManuallySchedule(serverInfo, clientInfo,
                    trigger ,
                    jobData);
        }catch (Exception e){
            logger.error(e);
        }
        return 0;
    }

    /**
     * An unknown uuid is ignored, and a count of 1 removes the entry, so extra resumes never drive
     * the count below one. Example: a count of 3 becomes 2, and a count of 1 removes the entry.
     */
    private void decreaseJobCount(String uuid) {
        logger.info("decrease job count : " + uuid);
        synchronized (otherJobs) {
            MergePasuItem item = otherJobs.get(uuid);
            if (item == null) {
                return;
            }

            // The timestamp is left unchanged, so the timeout in isOtherJobsRunning still counts
            // from the most recent increase.
            Long jobCount = item.getCount();
            if (jobCount == 1) {
                otherJobs.remove(uuid);
            } else {
                jobCount--;
                item.setCount(jobCount);
                otherJobs.put(uuid, item);
            }
        }
    }

    /**
     * The first pause creates an entry with count 1, and each later pause adds one. In both cases
     * the timestamp is reset to now, which restarts the timeout window.
     */
    private void increaseJobCount(String uuid) {
        logger.info("increase job count : " + uuid);
        synchronized (otherJobs) {
            MergePasuItem item = otherJobs.get(uuid);
            if (item == null) {
                item = new MergePasuItem();
                item.setCount(1L);
                item.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
            } else {
                item.setCount(item.getCount() + 1);
                item.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
            }

            otherJobs.put(uuid, item);
        }
    }

    /**
     * Looks up the node through the local role, builds its full destination, and asks the native
     * facade whether an ASBU job exists there.
     */
    private boolean isASBULockExist(String uuid) {
        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(uuid);
        ConnectionInfo connectInfo = RPSCommonUtil.getRPSBaseFullDestinationByNode(serverInfo);
        boolean bIsAvaliable = RPSCommonService.getInstance().getRPSNativeFacade().isASBUJobExisted(connectInfo);
        return bIsAvaliable;
    }

    /**
     * Reads the ASBULockTimeOut minutes from the merge module switch, defaulting to 30, and
     * reports whether at least that long has passed since timeInMillis. Example: with 30, an entry
     * recorded 1,800,000 ms or more ago has timed out.
     */
    private boolean isMergePauseLockTimeout(long timeInMillis) {
        int asbuTimeout = (int)FlashSwitch.getSwitchIntFromReg("ASBULockTimeOut",
            ASBU_LOCK_TIME_OUT,
            FlashSwitchDefine.RPSMergeModule.SWT_RPS_MERGE_MODULE) ;

        if (Calendar.getInstance().getTimeInMillis() - timeInMillis >= asbuTimeout * 60 * 1000) {
            return true;
        }

        return false;
    }
    /**
     * Reports whether something blocks a merge for this client. A counted otherJobs entry blocks
     * until its timeout passes, and after that for as long as the native ASBU lock exists; once
     * both checks pass, the entry is dropped. The job queue is asked next, and includeMerge
     * decides whether a running merge also counts.
     */
    public boolean isOtherJobsRunning(String uuid, boolean includeMerge) {
        synchronized(otherJobs) {
            MergePasuItem item = otherJobs.get(uuid);
            if (item != null && item.getCount() > 0) {
                if (isMergePauseLockTimeout(item.getTimeInMillis()) == false) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(" ASBU lock for : " + uuid + " still doesn't timeout : " + item.getTimeInMillis());
                    }
                    return true;
                }

                if (isASBULockExist(uuid)) {
                    logger.info("ASBU Lock exist : " + uuid);
                    return true;
                }

                // After this removal, decreaseJobCount ignores the uuid, so a late resume from
                // those sources has no effect on the count.
                otherJobs.remove(uuid);
            }
        }

        if (RPSJobQueue.isJobRunning(uuid, includeMerge)) {
            if (logger.isDebugEnabled()) {
                logger.debug("other job is running for client : " + uuid);
            }
            return true;
        }

        return false;
    }

    /**
     * Main resume path; empty uuids return 0. When triggerByJob is set, other running jobs (merges
     * included) raise MERGE_SUBMIT_FAIL_OTHER_JOB, and a PAUSED_MANUALLY status refuses every
     * source except MANUALLY. A manual job saved on disk is resumed as a manual merge. Otherwise a
     * merge is scheduled for the server and client, falling back to the server uuid saved on disk.
     */
    public synchronized int resumeMerge(MergeAPISource source, String clientuuid, String serveruuid, String reason, boolean triggerByJob) throws ServiceException{
        if (StringUtil.isEmptyOrNull(clientuuid) || StringUtil.isEmptyOrNull(serveruuid)) {
            logger.error("Invalid client or server uuid, null");
            return 0;
        }

        // if by jobs or others, pre-check others
        if (triggerByJob) {
            if (isOtherJobsRunning(clientuuid, true)) {
                logger.warn("There is other job running, merge will not run");
                throw new ServiceException(WebServiceMessages.getResource("submitMergeFailOtherJob"),
                        FlashServiceErrorCode.MERGE_SUBMIT_FAIL_OTHER_JOB);
            } else { // check merge status
                MergeStatus status = getMergeStatus(clientuuid);
                if(status != null && status.getStatus() == MergeStatus.Status.PAUSED_MANUALLY &&
                        source != MergeAPISource.MANUALLY) {
                    logger.warn("Merge job is paused manully, cannot be start by " + source);
                    throw new ServiceException(WebServiceMessages.getResource("submitMergeFailManuallyPaused"),
                            FlashServiceErrorCode.MERGE_SUBMIT_FAIL_MANUALLY_ONLY);
                }
            }
        }

        // The on-disk context and server uuid are both read before the delete below. The manual
        // branch returns before that delete, and resumeManuallyMerge removes the record itself.
        RPSJobContext context = RPSMergeJob.getPausedMergeJobContextFromDisk(clientuuid);
        if (context != null && context.isManual()) {
            logger.info("Resume manual merge for " + context.getD2dServerName());
            return resumeManuallyMerge(context.getManualMergeItem());
        }

        String serveruuidFromDisk = RPSMergeJob.getServerUUIDFromDisk(clientuuid);

        RPSMergeJob.deleteManualPausedJobOnDisk(clientuuid);

        JobDataMap jobData = new JobDataMap();
        // Stored under the same key as the RESUME_SOURCE constant.
        jobData.put("resumeSource", source);

        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuid);
        if(serverInfo == null){
            serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuidFromDisk);
        }

        // If the client is not found under the given server, both the client and the server are
        // looked up again under the saved server uuid, replacing the server found above.
        RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuid, clientuuid);
        if(clientInfo == null){
            clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuidFromDisk, clientuuid);
            serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuidFromDisk);
        }

        // This is the four-argument overload, which takes jobData, not the three-argument override
        // in this class that calls back into resumeMerge.
        scheduleJobByServerClient(serverInfo, clientInfo, triggerByJob ,jobData);

        return 0;
    }

    /**
     * Key under which the resume source is stored in job data; it matches the literal used in the
     * resume methods.
     */
    public static final String RESUME_SOURCE = "resumeSource";

    /**
     * Returns the stored status for uuid, creating and storing an empty MergeStatus carrying that
     * uuid on the first request; an empty uuid gives null. The inner lock on the map keeps the
     * re-check and the put together against removeMergeStatus, which locks only the map.
     */
    public synchronized MergeStatus getMergeStatus(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            logger.error("Invalid uuid, null");
            return null;
        }

        MergeStatus status = mergeStatus.get(uuid);
        if(status==null) {
            synchronized (mergeStatus) {
                // Check it again, double check
                if(mergeStatus.get(uuid)==null) {
                    status = new MergeStatus();
                    status.setUUID(uuid);
                    mergeStatus.put(uuid, status);
                }
            }
        }

        return status;
    }

    /**
     * Not synchronized on the service. The first check skips locking when nothing is stored, and
     * the re-check under the map lock keeps the removal consistent with the insert in
     * getMergeStatus.
     */
    public void removeMergeStatus(String uuid) {
        if(mergeStatus.get(uuid)!=null) {
            synchronized (mergeStatus) {
                if(mergeStatus.get(uuid)!=null) {
                    mergeStatus.remove(uuid);
                }
            }
        }
    }
    /**
     * Replaces the stored object, so later getMergeStatus calls return this instance and no longer
     * the earlier one.
     */
    public synchronized void updateMergeStatus(String uuid, MergeStatus status) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            logger.error("Invalid uuid, null");
            return;
        }

        synchronized (mergeStatus) {
            mergeStatus.put(uuid, status);
        }
    }

    /**
     * Builds a JMergeData from the client's policy and data store and returns the native facade's
     * verdict on whether a merge can run. It returns false for an empty uuid, an unknown client, a
     * missing policy, or any throwable raised while building the data.
     */
    public boolean isMergeJobAvaiable(String serveruuid, String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            logger.error("Invalid uuid");
            return false;
        }

        RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuid, uuid);
        if (server == null) {
            logger.error("Failed to get server info, cannot launch merge job");
            return false;
        }

        try {
            RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(server.GetPolicyUUID());
            if (policy == null) {
                logger.error("No rps policy for this server, cannot launch merge job");
                return false;
            }

            // The data store settings are looked up by the data store name kept in the policy's
            // RPS settings.
            DataStoreSettingInfo datastore = RPSPolicyManager.getDataStoreSettingInfo(
                    policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());

            // When the node has no destination or the data store has no user,
            // appendHostNameToDestination rebuilds the destination from the data store path and
            // the node destination.
            String destination = server.getBackupDestination();
            if (StringUtil.isEmptyOrNull(destination) ||
                    StringUtil.isEmptyOrNull(datastore.getDSCommSetting().getUser()))
                destination = RPSCommonUtil.appendHostNameToDestination(datastore.getDSCommSetting().getStorePath(),
                        server.getBackupDestination());

            // Only VM nodes pass their uuid as the VM GUID; other nodes pass null.
            String vmUUID = server.isVM() ? server.getClientUUID(): null;

            String dataStoreUUID = null;
            // The data store name value goes to the native side for replication only when the
            // policy enables replication; otherwise it stays null.
            if (policy.getRpsSettings().getRpsReplicationSettings() != null
                    && policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication()) {
                dataStoreUUID = datastore.getDatastore_name();
            }

            RpsRetentionSetting rpsSetting = policy.getRpsSettings().getRpsRetentionSettings();
            int dailyCount = 0;
            int weeklyCount = 0;
            int monthlyCount = 0;
            // Each period adds its retention count only when its schedule exists and is enabled;
            // otherwise it stays 0. Example: daily enabled with 7, weekly disabled and no monthly
            // schedule give 7, 0 and 0.
            if (policy.getAdvanceSchedule() != null &&
                    policy.getAdvanceSchedule().getPeriodSchedule() != null) {
                if (policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule() != null)
                dailyCount = policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().isEnabled() ?
                        policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().getRetentionCount() : 0;
                if (policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule() != null)
                weeklyCount = policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().isEnabled() ?
                        policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().getRetentionCount() : 0;
                if (policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule() != null)
                monthlyCount = policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().isEnabled() ?
                        policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().getRetentionCount() : 0;
            }

            // Only the first archive source item is read. Its config time is copied, and its
            // enabled daily, weekly and monthly items are OR-ed into the selection; without items
            // both stay 0.
            ArchiveConfig config = policy.getArchiveTotape();
            long archiveConfigTime = 0;
            long archiveSourceSelection = 0;
            if (config != null && config.getSource() != null &&
                    config.getSource().getSourceItems() != null &&
                    config.getSource().getSourceItems().size() > 0) {

                ArchiveSourceItem item = (ArchiveSourceItem) config.getSource().getSourceItems().get(0);
                archiveConfigTime = item.getConfigTime();

                if (item.getDailyItem() != null && item.getDailyItem().isEnabled()) {
                    archiveSourceSelection |= SESSION_RETENTION_DAILY;
                }

                if (item.getWeeklyItem() != null && item.getWeeklyItem().isEnabled()) {
                    archiveSourceSelection |= SESSION_RETENTION_WEEKLY;
                }

                if (item.getMonthlyItem() != null && item.getMonthlyItem().isEnabled()) {
                    archiveSourceSelection |= SESSION_RETENTION_MONTHLY;
                }
            }

            JMergeData mergeInfo = new JMergeData();
            mergeInfo.setArchiveConfigTime(archiveConfigTime);
            mergeInfo.setArchiveSourceSelection(archiveSourceSelection);
            mergeInfo.setBackupDest(destination);
            mergeInfo.setBackupUser(datastore.getDSCommSetting().getUser());
            mergeInfo.setBackupPassword(datastore.getDSCommSetting().getPassword());
            mergeInfo.setCustomRetentionCnt(rpsSetting.getRetentionCount());
            mergeInfo.setDailyCnt(dailyCount);
            mergeInfo.setWeeklyCnt(weeklyCount);
            mergeInfo.setMonthlyCnt(monthlyCount);
            mergeInfo.setVmGUID(vmUUID);
            mergeInfo.setDataStore4Replication(dataStoreUUID);
            // The native result is returned directly; an exception from any step above lands in
            // the catch, and the method returns false.
            return RPSCommonService.getInstance().getRPSNativeFacade().isMergeJobAvailableEx(mergeInfo);
        } catch (Throwable t) {
            logger.error("Failed to get datastore information, cannot launch merge job", t);
        }

        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * The first four arguments fill the pattern in order, and the suffix is appended. Single runs
     * use "immediateTrigger" and the durable schedule job uses "", so both can exist in
     * MERGE_JOB_GROUP for one pair.
     */
    private String getMergeJobName(String serveruuid, String servername, String clientuuid, String clientName, String suffix) {

        return String.format(MERGE_JOB_NAME_PREFIX, serveruuid, servername, clientuuid, clientName) + suffix;
    }


    /**
     * Launch merge job in native side.
     * If the merge job was paused, write a resume activity log.
     *
     * @param clientUUID
     * @param jobScript
     * @param source
     * @return the result returned from native API, 0 on success.
     */
    public synchronized long launchMergeJob(String clientUUID,
            MergeJobScript jobScript, MergeAPISource source) {

        // Stays -1 when a ServiceException is raised before the native call returns.
        long ret = -1;
        logger.info("Launch merge job.");

        try {
            // add Merge Activity Log
            MergeStatus status = getMergeStatus(clientUUID);
            // The resume log is written before the start, only for a PAUSED or PAUSED_MANUALLY
            // status, and whatever the start result turns out to be.
            if (status != null && (status.getStatus() == MergeStatus.Status.PAUSED ||
                    status.getStatus() == MergeStatus.Status.PAUSED_MANUALLY)) {
                logResumeActivity(source, clientUUID);
            }

            ret = RPSCommonService.getInstance().getRPSNativeFacade().startMerge(jobScript);

            if (ret != 0)
                logger.error("Failed to start merge with error code " + ret);
        } catch (ServiceException se) {
            logger.error("Failed to start merge", se);
        }

        return ret;
    }

    /**
     * Stop the merge job in native side.
     *
     * @param jobId
     * @return 0 on success, otherwise the error code.
     */
    public synchronized int stopMerge(long jobId) {
        // Stays -1 when the facade throws; the native long result is narrowed to int.
        int ret = -1;
        logger.info("Stop merge job " + jobId);

        try {
            ret = (int) RPSCommonService.getInstance().getRPSNativeFacade().stopMerge(jobId);

            if (ret != 0)
                logger.error("Failed to stop merge with error code " + ret);
        } catch (ServiceException se) {
            logger.error("Failed to stop merge", se);
        }

        // Logged whether or not the stop succeeded.
        logger.info("Merge job canceled, id: " + jobId);
        return ret;
    }

    /**
     * Null when the policy has no RPS settings.
     */
    private RPSBasicSettings getBasicSettings(RPSPolicy policy) {
        if (policy.getRpsSettings() != null) {
            return policy.getRpsSettings().getRpsBasicSettings();
        }
        return null;
    }

    /**
     * Copies the merge start type, day of week and start time from the policy's basic settings
     * into the schedule setting.
     */
    @Override
    protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
        RPSBasicSettings basicSettings = getBasicSettings(policy);

        RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
        scheduleSetting.setScheduleType(basicSettings.getMergeStartType());
        scheduleSetting.setStartDayofWeek(basicSettings.getMergeStartDayOfWeek());
        scheduleSetting.setStartTime(basicSettings.getMergeStartTime());
        return scheduleSetting;
    }

    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        // it is always enabled
        return true;
    }

    @Override
    protected void createSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, Trigger trigger)
            throws SchedulerException {
        createSchedule(serverInfo, clientInfo, trigger, null);
    }

    /**
     * Regular schedules call createMergeSchedule with isManually false, which selects the
     * createJobDetail path with its base-class checks.
     */
    @Override
    protected void createSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, Trigger atrigger,
            JobDataMap jobData) throws SchedulerException {
        createMergeSchedule(serverInfo, clientInfo, atrigger, jobData, false);
    }

    /**
     * Names the trigger and job with the immediateTrigger suffix, picks the manual or regular job
     * detail, lays the extra jobData over the defaults, and schedules both. A null trigger or null
     * detail is logged and nothing is scheduled; a SchedulerException from scheduleJob propagates.
     * Quartz stores one job per key, so only one immediate job per server and client pair can be
     * held at a time.
     */
    protected void createMergeSchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo, Trigger atrigger,
            JobDataMap jobData, boolean isManually)
                    throws SchedulerException {
        // The cast needs a trigger type derived from AbstractTrigger, such as the
        // SimpleTriggerImpl and CronTriggerImpl used in this class.
        AbstractTrigger trigger = (AbstractTrigger) atrigger;
        if (trigger != null) {
            String jobName = getMergeJobName(serverInfo.GetD2DName(), serverInfo.getClientUUID(), clientInfo.getClientName(), clientInfo.getClientUUID(), "immediateTrigger");
            trigger.setGroup(MERGE_JOB_GROUP);
            trigger.setName(jobName);
            JobDetail jobDetail = null;
            if(!isManually){
                jobDetail = createJobDetail(
                        jobName, MERGE_JOB_GROUP,
                        serverInfo, clientInfo,
                        0L,
                        RPSMergeJob.class);
            }else{
                jobDetail = createManuallyJobDetail(jobName, MERGE_JOB_GROUP,
                        serverInfo, clientInfo);
            }

            if (jobDetail == null) {

                logger
                .info("Merge job will not scheduled. Because job detail is null. server Name: = "
                        + serverInfo.GetD2DName()
                        + "\r\n client Name: = "
                        + clientInfo.getClientName());
                return;
            }
            // putAll runs after the defaults are set, so jobData entries with the same key replace
            // them.
            if(jobData!=null){
                jobDetail.getJobDataMap().putAll(
                        jobData);
            }

            scheduler.scheduleJob(jobDetail, trigger);
            logger.info("Merge job scheduled. server Name: = "
                    + serverInfo.GetD2DName() + "\r\n client Name: = "
                    + clientInfo.getClientName() + "\r\nNext fire time = "
                    + trigger.getNextFireTime());
        } else {
            logger.error("Trigger is null, will not scheudle job");
        }
    }

    /**
     * Deletes the pair's durable schedule job, named with the empty suffix; in Quartz this also
     * removes its triggers. It then drops the client's merge status. Null infos log an error, and
     * an empty client name or uuid returns without action.
     */
    @Override
    protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo) {
        if(serverInfo == null || clientInfo == null){
            logger.error("removeJob with error parameters");
            return;
        }
        String serverName = serverInfo.GetD2DName();
        String serveruuid = serverInfo.getClientUUID();
        String clientName = clientInfo.getClientName();
        String clientuuid = clientInfo.getClientUUID();
        if (StringUtil.isEmptyOrNull(clientuuid)
                || StringUtil.isEmptyOrNull(clientName)) {
            return;
        }
        try {
            scheduler.deleteJob(new JobKey(getMergeJobName(serverName, serveruuid, clientName, clientuuid, ""), MERGE_JOB_GROUP));

            removeMergeStatus(clientuuid);
        } catch (SchedulerException e) {
            logger.error("Error occurs when removing replication jobs from scheduler" + e.getMessage());
        }
    }

    /**
     * Blocks until the client's running merge job ends, and returns at once when none is
     * registered as running.
     */
    public void waitMergeEnd(String d2duuid) {


        RPSMergeJob job = RPSJobQueue.getRunningMergeJob(d2duuid);
        if(job == null){
            return;
        }

        job.waitEnd();
    }


    /**
     * Every pair scheduled through this path becomes a resume with source UNKNOWN; a
     * ServiceException from its checks is logged and not rethrown.
     */
    @Override
    public void scheduleJobByServerClient(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, boolean triggerByJob){
        try{
            resumeMerge(MergeAPISource.UNKNOWN, clientInfo.getClientUUID(), serverInfo.getClientUUID(), triggerByJob);
        }catch(ServiceException e){
            logger.error("Failed to schedule merge jobs." + e.getMessage());
            logger.debug(e);
        }
    }

    public void saveManuallyPausedStatus() {

        for (Map.Entry<String, MergeStatus> status: mergeStatus.entrySet()) {
            if(status.getValue().getStatus() != MergeStatus.Status.PAUSED_MANUALLY
                    && status.getValue().getStatus() == MergeStatus.Status.PAUSING
                    && status.getValue().isManualPause()) {
                continue;
            }
        }
    }

    /**
     * Periodically reports the manually paused merge jobs through FlashSyncher.
     */
    private class SyncPausedMergeThread implements Runnable {

        @Override
        public void run() {
            // Loops until interrupted. Every 2000 ms it copies the status entries, so puts and
            // removes made meanwhile do not disturb the iteration, and it reports each
            // PAUSED_MANUALLY status through FlashSyncher.
            while(true){
                try {
                    Thread.sleep(2000);
                    for (Map.Entry<String, MergeStatus> status: new ArrayList<Map.Entry<String, MergeStatus>>(mergeStatus.entrySet())) {
                        if(status.getValue().getStatus() == MergeStatus.Status.PAUSED_MANUALLY){
                            // The client is looked up on the local role first, then on remote
                            // servers under the status's RPS uuid; an unknown client is skipped
                            // this round.
                            RPSD2DServerInfo d2d = RPSCommonFunction.getInstance()
                                    .GetRPSRole().getD2D(status.getKey());
                            if(d2d==null){
                                d2d = RPSCommonFunction.getInstance().
                                        GetRemoteRPSRole().
                                        getD2D(status.getValue().getRpsuuid(), status.getKey());
                            }
                            if(d2d==null){
                                continue;
                            }
                            // Same rule as in isMergeJobAvaiable: only VM nodes send their uuid as
                            // the VM instance uuid.
                            String vmInstanceUUID = d2d.isVM()? d2d.getClientUUID(): null;
                            FlashSyncher.getInstance().reportRPSJobMonitor(status.getValue(), vmInstanceUUID, d2d.GetPolicyUUID(),
                                    d2d.getClientUUID(), RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientUUID(), true);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt, such as the one from shutDownSyncThread, ends the thread.
                    logger.error("Exeption in syn paused merge thread", e);
                    return;
                }
            }
        }

    }

    /**
     * True when no day has merge windows. Otherwise it is true only if the current time falls in a
     * window for today, compared against Calendar.DAY_OF_WEEK with Sunday as 1. The start is
     * inclusive and the end exclusive, and an end of BEGINNING_OF_DAY means END_OF_DAY. Example: a
     * 22:00 to 00:00 window today matches at 23:15.
     */
    public boolean isInMergeTimeRange(AdvanceSchedule advSchedule) {
        List<DailyScheduleDetailItem> dailySchedules = advSchedule.getDailyScheduleDetailItems();
        if (dailySchedules == null || dailySchedules.size() == 0) {
            return true;
        }
        boolean hasSchedule = false;
        for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
            ArrayList<MergeDetailItem> mergeDetailItems = dailySchedule.getMergeDetailItems();
            if ((mergeDetailItems == null) || (mergeDetailItems.size() <= 0)) {
                continue;
            }
            // Set before the day check, so windows on other days still make the result false when
            // no window covers now.
            hasSchedule = true;
            Calendar now = Calendar.getInstance();
            int day = now.get(Calendar.DAY_OF_WEEK);
            if (day != dailySchedule.getDayofWeek()) {
                continue;
            }
            for (MergeDetailItem mergeDetailItem : mergeDetailItems) {
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                DayTime dayTime = new DayTime(hour, minute);
                DayTime endTime = mergeDetailItem.getEndTime();
                if (endTime.equals(DayTime.BEGINNING_OF_DAY)) {
                    endTime = DayTime.END_OF_DAY;
                }
                if (dayTime.equals(mergeDetailItem.getStartTime()) ||
                        (dayTime.after(mergeDetailItem.getStartTime()) && dayTime.before(endTime))) {
                    return true;
                }
            }
        }
        if (hasSchedule) {
            return false;
        }
        return true;
    }

    /**
     * Ignores advanceSchedule and schedules an immediate manual merge with the given job data.
     */
    @Override
    protected void createManuallyAdvanceSchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            AdvanceSchedule advanceSchedule, JobDataMap jobDetail) throws SchedulerException {
        Trigger trigger = createImmediateTrigger(true);
        createMergeSchedule(serverInfo, clientInfo, trigger, jobDetail, true);
    }

    @Override
    protected void createManuallySchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            Trigger trigger, JobDataMap jobDetail) throws SchedulerException {
        // isManually true makes createMergeSchedule use createManuallyJobDetail.
        createMergeSchedule(serverInfo, clientInfo, trigger, jobDetail, true);
    }

    /**
     * Replaces the pair's schedule. It removes the old durable job, adds a durable job with no
     * trigger, then attaches one DSTWeeklyTrigger per merge window, each numbered in turn. If the
     * current time already lies inside a window, an extra immediate merge is scheduled as well.
     */
    @Override
    protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo,
            AdvanceSchedule advanceSchedule, JobDataMap jobDetail) throws SchedulerException {
        // Removing first lets addJob below use replace false without a name clash. It also drops
        // the client's merge status through removeMergeStatus.
        removeJobSchedule(serverInfo, clientInfo);
        List<DailyScheduleDetailItem> dailySchedules = advanceSchedule.getDailyScheduleDetailItems();
        // if there is no schedule item, no need to create job schedules
        if (dailySchedules == null || dailySchedules.size() == 0) {
            logger.warn("No merge time range, no need to schedule merge job");
            return;
        }

        String jobName = getMergeJobName(serverInfo.GetD2DName(), serverInfo.getClientUUID(), clientInfo.getClientName(), clientInfo.getClientUUID(), "");
        JobDetailImpl jd = createJobDetail(jobName, MERGE_JOB_GROUP,
                serverInfo, clientInfo,
                0L,
                RPSMergeJob.class);
        if (jd == null) {
            logger.info("Merge job will not scheduled. Because job detail is null. server Name: = "
                    + serverInfo.GetD2DName()
                    + "\r\n client Name: = "
                    + clientInfo.getClientName());
            return;
        }
        // Durable, so Quartz keeps the job stored while it has no triggers, which addJob requires
        // before any trigger is attached.
        jd.setDurability(true);
        try {
            this.scheduler.addJob(jd, false);
            int triggerNumber = 1;
            for (DailyScheduleDetailItem dailySchedule : dailySchedules) {
                ArrayList<MergeDetailItem> mergeDetailItems = dailySchedule.getMergeDetailItems();
                if (null == mergeDetailItems) {
                    continue;
                }
                for (MergeDetailItem mergeDetailItem : mergeDetailItems) {
                    CronTriggerImpl trigger = new DSTWeeklyTrigger(
                            mergeDetailItem.getStartTime().getHour(), mergeDetailItem.getStartTime().getMinute(),
                            mergeDetailItem.getEndTime().getHour(), mergeDetailItem.getEndTime().getMinute(),
                            dailySchedule.getDayofWeek());
                    // The counter runs across all days, so the third window overall gets the
                    // suffix trigger3, and trigger keys stay unique within the group.
                    trigger.setName(jd.getName() + "trigger" + triggerNumber);
                    triggerNumber++;
                    trigger.setGroup(MERGE_JOB_GROUP);
                    trigger.setJobName(jd.getName());
                    trigger.setJobGroup(MERGE_JOB_GROUP);

                    this.scheduler.scheduleJob(trigger);
                }
            }
        } catch (SchedulerException se) {
            // Scheduling errors are only logged; the immediate-run check below still runs.
            logger.error("Failed to schedule merge job for quartz error"
                    + se.getMessage());
        } catch (Exception e) {
            logger.error("Failed to schedule merge job" + e.getMessage());
        }
        // The immediate run goes through createSchedule with the caller's job data, as a separate
        // job named with the immediateTrigger suffix.
        if (isInMergeTimeRange(advanceSchedule)) {
            Trigger trigger = createImmediateTrigger(true);
            createSchedule(serverInfo, clientInfo, trigger, jobDetail);
        }
    }

    /**
     * True only when at least one day holds a non-empty list of merge windows.
     */
    @Override
    protected boolean hasAdvanceSchedule(RPSPolicy policy) {
        AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
        if (advanceSchedule == null) {
            return false;
        }
        List<DailyScheduleDetailItem> dailySchedule = advanceSchedule.getDailyScheduleDetailItems();
        if (dailySchedule == null || dailySchedule.size() == 0) {
            return false;
        }
        for (DailyScheduleDetailItem dailyScheduleDetailItem : dailySchedule) {
            ArrayList<MergeDetailItem> mergeSchedules = dailyScheduleDetailItem.getMergeDetailItems();
            if (mergeSchedules != null && mergeSchedules.size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only MERGE_SUBMIT_FAIL_OTHER_JOB writes to the activity log, as an error with job id 0;
     * every other throwable is ignored.
     */
    public void logResumeFailByManual(Throwable ex) {
        if (ex instanceof ServiceException) {
            ServiceException serviceException = (ServiceException)ex;
            if(serviceException.getErrorCode() == FlashServiceErrorCode.MERGE_SUBMIT_FAIL_OTHER_JOB) {
                String message = WebServiceMessages.getResource("submitMergeFailOtherJob");
                RPSActivityLogUtil.writeErrALog(0L, message);
            }
        }
    }

    /**
     * Delegates to the inherited disabled-schedule check for this policy and node.
     */
    public boolean isPlanPaused(String policyId, String d2duuid) {
        return super.isScheduleDisabled(policyId, d2duuid);
    }


    /**
     * Collects the PAUSED_MANUALLY statuses. MergeStatus is itself a FlashJobMonitor, so the
     * stored objects are returned without conversion.
     */
    public FlashJobMonitor[] getAllPauseMergeJobMonitors() {
        List<FlashJobMonitor> pauseList = new ArrayList<FlashJobMonitor>();
        for (MergeStatus status : mergeStatus.values()) {
            if (status.getStatus() == MergeStatus.Status.PAUSED_MANUALLY) {
                pauseList.add(status);
            }
        }
        return pauseList.toArray(new FlashJobMonitor[]{});
    }

}
