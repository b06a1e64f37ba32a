/*
 * Base class for jobs that run on the recovery-point server, started by Quartz or rebuilt from
 * disk after a restart. execute copies the parameters from the Quartz JobDataMap into fields. run
 * then gets a job ID, attaches the subclass observers and puts the job on the waiting queue.
 * startRunning polls the native job monitor every 3 seconds until the job finishes or stalls, then
 * calls afterComplete, cleanup and the observers. Job state is saved as an RPSJobContext file, and
 * resumeActiveJobs rebuilds jobs from those files by matching them against the native lists of
 * active jobs.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo.RPSJobStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.ActivityLogSyncher;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.service.util.EmailHelper;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.job.rps.JobSourceInfo;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * This class is the base of regular scheduled rps job/ run-once rps job
 */
public abstract class AbstractRPSJob extends Observable implements Job, Runnable {
	/**
	 * The time rps job be initialized
	 */
	protected Date initTime = Calendar.getInstance().getTime();
	
	/**
	 * Random per instance and sent with every queue status update and job monitor. Resumed jobs
	 * take the identity of the saved job before their queue file is read.
	 */
	protected String jobIdentity = UUID.randomUUID().toString();

    private static final Logger logger = Logger.getLogger(AbstractRPSJob.class);
	
	//in millisecond
	protected static final long DEFAULT_TIMEOUT = 180000L;

	/**
	 * Launch error code that afterLaunchFailed handles apart: it writes a "skipped because another
	 * job is running" message instead of the generic launch-failure message.
	 */
	public static final long ERROR_RWLOCK_BETWEEN_DNJOBS_AND_OTHERJOBS = -998L;
	
	protected RPSSessionGroup sessionGroup;
	
	protected String d2dServerName;
	
	protected String rpsServerName;
	
	protected String d2duuid;
	
	protected String rpsuuid;
	
	/**
	 * Zero means no ID yet; isJobIdAvailable asks the native facade for one when the value is not
	 * positive.
	 */
	protected long jobID = 0;
	
	protected long jobType = 0;
	
	/**
	 * Used to resolve the plan, the email settings and the data store, and as the key for job
	 * monitor updates.
	 */
	protected String policyID;
	
	/**
	 * An empty or null value turns the data-store read/write lock off in both
	 * tryRWLockBetweenDNJobAndOtherJobs and releaseRWLockBetweenDNJobAndOtherJobs.
	 */
	protected String dataStoreID;
	
	protected String planID;
	
	protected String targetPlanUUID;
	
	protected String dataStoreName;

	protected String jobStatusSyncUuid = UUID.randomUUID().toString();

    protected boolean isVM = false;
    protected boolean isLinux = false;

    protected long jobFlag;
    
    protected StringBuffer scriptPath = new StringBuffer();
	
	/**
	 * Copy of jobID set by isJobIdAvailable or setJobValueByContext; it is the ID stamped on the
	 * monitor and used for warning activity logs.
	 */
	protected long shrmemid;
	
	/**
	 * Stays -1 until updateJobStatus copies the final monitor status into it.
	 */
	protected long jobStatus = -1;

	/**
	 * Zero means no native monitor; releaseJobMonitor acts only on a positive handle and stores
	 * whatever the release call returns.
	 */
	protected long jobMonitorHandle = 0;
	
	//Record when the job starts running
	long startTime = 0;
	
	/**
	 * Object that jobExit calls notifyAll on, waking any thread waiting for this job to end.
	 */
	protected Object jobLock = new Object();
	
	protected long jobPhase = 0;
	
	/**
	 * Set only by the resume paths; it makes startRunning call getJobLock before polling.
	 */
	protected boolean isJobResume = false;
	
	protected String jobUUID = UUID.randomUUID().toString();

	protected int jobMethod = 0;

	/**
	 * Only read by isInScheduledTimeRange, which compares it with the current time for job type
	 * 24.
	 */
	protected long timestamp;

	/**
	 * Nodes passed to the data-store read/write lock. tryRWLockBetweenDNJobAndOtherJobs adds
	 * d2duuid for types other than 51, 43 and 44, and a resumed type-51 job loads its purged nodes
	 * here.
	 */
	protected List<String>nodesUUID = new ArrayList<String>();

	/**
	 * Actual Quartz fire time in milliseconds; sendEmail uses it as the start time when a job was
	 * missed.
	 */
	protected long fireTime;
	
	protected boolean isManual = false;

	/**
	 * Default lock that always succeeds; startRunning ignores the result.
	 */
	protected boolean getJobLock(){
		return true;
	}
	
	protected void releaseJobLock(){
		
	}
	
	/**
	 * Perform some operation after a the job is complete
	 * @param jJM
	 */
	protected abstract void afterComplete(FlashJobMonitor jJM);
	
	/**
	 * Final check in sendEmail, reached only after the policy has email settings and they are
	 * enabled.
	 */
	protected abstract boolean enableEmailAlert(RpsEmailAlertSettings settings, FlashJobMonitor jJM, boolean missed);
	
	/**
	 * Job specific observers
	 * 
	 * @return
	 */
	protected abstract Observer[] getObservers();
	
	//this is temp flag of this job to judge if the job has locked read/write lock with others
	private boolean hasLockedRWJobs = false;

	/**
	 * Parts are joined without separators, so the values appear right after their labels.
	 */
	protected void printJobErrorLog(String errorMsg){
		logger.error("RPS job error :" + errorMsg + 
				"Job ID: " + jobID + "Job Type: " + this.getJobType() + 
				"Policy ID :" + this.policyID + "Ds ID: " + this.dataStoreID);
	}

	/**
	 * Read the job parameters from the job context
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// D2DName, RPSName and RPSPolicyId are read with getString and can be null when absent.
		// The keys read through getStringFromDataMap become empty strings instead.
		logger.info("Begin to get parameters of RPS job...");

		JobDetail jobDetail = context.getJobDetail();
		jobID = jobDetail.getJobDataMap().getLong("JobId");
		d2dServerName = jobDetail.getJobDataMap().getString("D2DName");
		rpsServerName = jobDetail.getJobDataMap().getString("RPSName");
		policyID = jobDetail.getJobDataMap().getString("RPSPolicyId");
		d2duuid = getStringFromDataMap(jobDetail.getJobDataMap(), "ClientUUID");
		rpsuuid = getStringFromDataMap(jobDetail.getJobDataMap(), "ServerUUID");
		dataStoreName = getStringFromDataMap(jobDetail.getJobDataMap(), "RPSDataStoreName");
		dataStoreID = getStringFromDataMap(jobDetail.getJobDataMap(), "RPSDataStoreUUID");
		// Plan UUID is looked up from the policy when the job fires; getPlanID looks it up again
		// if it is still empty.
		planID = RPSPolicyManager.getInstance().getPlanUUIDByPolicy(policyID);

		// A missing isManual key counts as a scheduled, non-manual run.
		isManual = !jobDetail.getJobDataMap().containsKey("isManual")?false:jobDetail.getJobDataMap().getBooleanValue("isManual");

		// A failed node lookup is only logged and leaves isVM at false.
		RPSD2DServerInfo nodeInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(rpsuuid,d2duuid);
		if(nodeInfo == null){
			logger.error("Failed to get D2D information");
		}else{
			isVM = nodeInfo.isVM();
		}
		//this actual fire time is used for email settings to refer to.
		fireTime = context.getFireTime().getTime();
		
		// Copies the possibly overridden getJobType into the field, so later code that reads
		// jobType directly sees the subclass value.
		jobType = getJobType();
		logger.info("Executing RPS job for D2D server " + d2dServerName + " jobID = " + 
				jobID + " policyID = " + policyID);
	}

	/**
	 * Absent, null and empty values all come back as "", so callers never get null from this
	 * method.
	 */
	protected String getStringFromDataMap(JobDataMap jobDataMap, String key){
		if(jobDataMap.containsKey(key)){
			if(StringUtil.isEmptyOrNull(jobDataMap.getString(key))) {
				return "";
			}
			return jobDataMap.getString(key);
		}
		
		return "";
	}
	
	/**
	 * For resume job, because jobid has been geneated during create job.So have to treat them separately
	 * @return
	 */
	protected boolean isJobIdAvailable() {
		// A positive ID means the ID already exists, as for a resumed job, so it is reused and a
		// monitor handle is created now. Otherwise a new ID comes from the native facade and
		// shrmemid gets the same value. This version always returns true.
		if (jobID > 0) {
			shrmemid = jobID;
			logger.info("resume jobid(shrmemid):" + shrmemid);
			jobMonitorHandle = getJobMonitorHandle(jobID);
		} else {
			shrmemid = jobID = RPSCommonService.getInstance().getRPSNativeFacade().getJobID();
		}
		return true;
	}
	
	/**
	 * 1. Make sure the job id is available
	 * 2. Add the job to the waiting queue
	 */
	public void run() {
		boolean flag = isJobIdAvailable();
		if (!flag) {
			return;
		}
		//Add all needed observers to this job and use the updateJobStatus as notifier
		addObservers(getObservers());
		
		logger.info("Add job to waiting queue Node: " + d2dServerName + 
				" Type: " + jobType);
		
		// Queue position and the later launch belong to RPSJobQueue; the return value is not used.
		addToWaitingQueue();
		
		return;
	}

	/**
	 * Creates a new monitor handle for the current jobID and reports 0, which isLaunchSuccess
	 * treats as success.
	 */
	public long launchJob() {
		logger.info("launch job for : " + this.getJobType()+" jobid: "+jobID);
		jobMonitorHandle = this.getJobMonitorHandle(jobID);
		return 0;
	}
	
	/**
	 * For the lock-conflict code, a skip message is logged only when the job type runs on the
	 * server, and nothing else happens. Any other code logs "failed to launch": as a warning tied
	 * to shrmemid when an ID exists and the type runs on the server, otherwise as an error tied to
	 * the node.
	 */
	public void afterLaunchFailed(long errorCode){
		if(errorCode == ERROR_RWLOCK_BETWEEN_DNJOBS_AND_OTHERJOBS){
			if(RPSCommonUtil.isJobRunningOnServer(getJobType())){
				// Data store display name is filled in from the first status entry when the job
				// never had one, so the message can name the store.
				if (dataStoreName == null || dataStoreName.equals("")) {
					DataStoreStatusListElem[] dsStatusInfo = RPSDataStoreManager.getInstance().getDataStoreStatus(
							this.dataStoreID);

					if (dsStatusInfo != null && dsStatusInfo.length > 0) {
						dataStoreName = dsStatusInfo[0].getDataStoreSetting().getDisplayName();
					}
				}

				String errorLog = WebServiceMessages.getResource("RPSJobOnDataStoreSkippedBecauseOtherJobRunning", 
						RPSCommonUtil.jobType2String(getJobType()), dataStoreName);
				RPSActivityLogUtil.writeErrALog(errorLog, d2duuid == null ? "" : d2duuid, jobType);
			}
			return;
		}
		String message = WebServiceMessages.getResource("jobFailToLaunch", RPSCommonUtil.jobType2String(getJobType()), getD2dServerName());
			
		if(this.shrmemid > 0 && RPSCommonUtil.isJobRunningOnServer(this.jobType)){
			RPSActivityLogUtil.writeWarnALog(this.shrmemid, message);
		}else {
			RPSActivityLogUtil.writeErrALog(message, d2duuid, jobType);
		}
	}

	/**
	 * Releases the job lock, wakes waiters and releases the read/write lock, in that order. It
	 * then deletes the queue file, after which resumeActiveJobs can no longer rebuild this job.
	 */
	protected void jobExit(){
		this.releaseJobLock();

		synchronized (jobLock) { //Just exit the synchronization block
			jobLock.notifyAll();			
		}

		releaseRWLockBetweenDNJobAndOtherJobs();

		removeJobFromDisk(RPSCommonUtil.getRPSJobQueueFile(this));
		
		logger.info("Release lock and notify");
	}

	/**
	 * Start to process a job. If this returns, job execution is finished.
	 */
	public void startRunning() throws InterruptedException {
		//Run the actual job
		if(this.isJobResume()){
			getJobLock();
		}
		
		// Blocks until the polling loop ends or the thread is interrupted.
		jobRunning(shrmemid);
	}
	
	protected FlashJobMonitor getJobMonitor(long jobMonitorHandle){
		return RPSJobMonitorService.getInstance().getJobMonitor(jobMonitorHandle);
	}

	/**
	 * A server name with "@" after its first character, such as "vm1@host", is cut to "vm1" and
	 * d2duuid is stored as the VM instance UUID. A name without "@", or starting with it, is kept
	 * whole and d2duuid is stored as the D2D UUID.
	 */
	protected void setJobRelevantInfo(FlashJobMonitor jJM){
        if (null != jJM) {
        	jJM.setJobId(shrmemid);
        	if (!StringUtil.isEmptyOrNull(d2dServerName)) {        		       		
        		int indexOfAt = d2dServerName.indexOf("@");
        		if (indexOfAt > 0) {
        			jJM.setD2dServerName(d2dServerName.substring(0, indexOfAt));
        			jJM.setVmInstanceUUID(d2duuid);
        		} else {
        			jJM.setD2dServerName(d2dServerName);
        			jJM.setD2dUuid(d2duuid);
        		}
        	}        	
        	
        	// The agent node name defaults to the D2D server name worked out above.
        	if (StringUtil.isEmptyOrNull(jJM.getAgentNodeName())) {
        		jJM.setAgentNodeName( jJM.getD2dServerName());
        	}       	

    		jJM.setServerNodeName( this.rpsServerName );
        	
        	jJM.setJobType(this.getJobType());
        	jJM.setDataStoreUUID(dataStoreID);
        	jJM.setPlanUUID(planID);
    		jJM.setTargetPlanUUID(this.targetPlanUUID);
        	jJM.setJobUUID(this.jobIdentity);
        }
	}

	/**
	 * Fills in gaps for jobs that started without a policy: policy, data store ID and name come
	 * from a JobMonitor, and the server name comes from any monitor.
	 */
	protected void initRPSInfoFromJobMonitor(FlashJobMonitor jJM) {
		if(StringUtil.isEmptyOrNull(this.policyID) && jJM instanceof JobMonitor) {
			this.policyID = ((JobMonitor)jJM).getRpsPolicyUUID();
			DataStoreSettingInfo dataStore = RPSPolicyManager.getInstance().getDataStore4Policy(this.policyID); 
			if(dataStore != null) {
				this.dataStoreID = dataStore.getDatastore_name();
				this.dataStoreName = dataStore.getDisplayName();
			}
		}
		if(StringUtil.isEmptyOrNull(this.d2dServerName) && jJM != null) {
			this.d2dServerName = jJM.getD2dServerName();
		}
	}
	
	/**
	 * With debug logging on, the full monitor is logged once every five polls: the counter goes 1,
	 * 2, 3, 4, then logs at the fifth call and resets to 0.
	 */
	private int debugCount = 0;
	/**
	 * The jJM argument is ignored and replaced by a fresh read of the native monitor, which is
	 * then filled in and stamped with this job's fields.
	 */
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor jJM,
			long jobMonitorHandle) {
		jJM = getJobMonitor(jobMonitorHandle);
		initRPSInfoFromJobMonitor(jJM);
		this.setJobRelevantInfo(jJM);

		long current = System.currentTimeMillis();
		// Whole minutes since jobRunning started. For example, 11 minutes with no monitor or a
		// phase still at 0 counts as a stall; exactly 10 minutes does not.
		long duration = (current - startTime) / 1000 / 60;
		
		if (logger.isDebugEnabled()) {
			if (debugCount > 3){
				logger.debug(CommonUtil.detailString(jJM));
				debugCount = 0;
			} else {
				debugCount++;
			}
		}
		
		if (duration > 10 && (jJM == null || jJM.getJobPhase() == 0) ) {
			logger.info(duration + " min passed for job:" + shrmemid);
			
			logger.debug("Clean up and notify for timeout job monitor");
			// A stall cleans up here and returns null. jobRunning then ends its loop and passes
			// that null to afterComplete, cleanup and the observers.
			cleanup(jJM);
			
			return null;
		}
		
		// Only monitors that pass isValidJobMonitor are pushed to the monitor service with sync
		// on.
		if (isValidJobMonitor(jJM)) {
			logger.debug(jJM);
			RPSJobMonitorService.getInstance().updateJobMonitor(policyID, d2duuid, jJM, true);
		}
		
		return jJM;
	}
	
	/**
	 * Rejects null monitors and monitors that still hold defaults: no ID, a negative type or phase
	 * 0. It also rejects job type 11 in phases 176 and 177.
	 */
	protected boolean isValidJobMonitor(FlashJobMonitor jobMonitor) {
		if (jobMonitor == null) {
			return false;
		}
		//monitor is just created default values, no need to update and sync
		if(jobMonitor.getJobId() <= 0 || jobMonitor.getJobType() < 0 || jobMonitor.getJobPhase() <= 0){	
			logger.warn("JobMonitor is not valid, no need to update and sync");
			if (logger.isDebugEnabled()) {
				logger.debug("JobMonitor is " + jobMonitor);
			}
			return false;
		}
		
		// job type 11 in phase 176 or 177, no need to update and sync
		if (jobMonitor.getJobType() == 11 &&
				(jobMonitor.getJobPhase() == 176 || jobMonitor.getJobPhase() == 177)) {
			return false;
		}

		return true;
	}
	
	 /**
	  * Removes the monitor from the service and releases the native handle before jobExit. It runs
	  * on the stall path and again at the end of jobRunning.
	  */
	 public void cleanup(FlashJobMonitor jJM ){
		 RPSJobMonitorService.getInstance().removeJobMonitor(d2duuid, jJM);
		 releaseJobMonitor();
		 jobExit();
	 }

	/**
	 * Synchronized so that two calls cannot both release the same positive handle.
	 */
	protected synchronized void releaseJobMonitor(){
		if (jobMonitorHandle > 0) {
			jobMonitorHandle = RPSJobMonitorService.getInstance().releaseJobMonitorHandle(jobMonitorHandle);
		}
	}
	
	protected long getJobMonitorHandle(long jobID) {
		long handle = RPSCommonService.getInstance().getRPSNativeFacade().createJobMonitor(jobID);
		logger.debug("Job monitor handle:" + handle);
		
		return handle;
	}

	/**
	 * This method should be overridden in the subclass
	 */
	public long getJobType() {
		return jobType;
	}

	
	public String getRPSPolicyUUID(){
		return this.policyID;
	}
	
	/**
	 * Update job status to job queue.
	 * 
	 * @param jobStatus
	 */
	protected void updateRPSJobInfo(RPSJobStatus jobStatus,long jobID){
		// Queue entries are identified by node UUID, data store and job type plus the job
		// identity. The ID is added only once it is positive.
		RPSJobInfo jobInfo = new RPSJobInfo(d2duuid, dataStoreID, jobType);
		jobInfo.setJobIdentity(getJobIdentity());
		jobInfo.setJobStatus(jobStatus);
		
		// The job id is only set once it has been generated
		if(jobID > 0) { 
			jobInfo.setJobId(jobID);
		}
		
		RPSJobQueue.updateJobStatus(jobInfo);
	}
	
	/**
	 * keep track of a running job. At the end, if there is some thing need be
	 * done after job completed, it should be done in the subclass's
	 * <code>afterComplete()</code>.
	 * 
	 * @param shrmemid
	 * @throws InterruptedException
	 */
	protected void jobRunning(long shrmemid) throws InterruptedException {
		logger.info("Job running : " + jobID + 
				"Node :" + d2dServerName +
				" Type: " + jobType);
		// Empty placeholder; the first poll replaces it.
		FlashJobMonitor jJM = new FlashJobMonitor();
		
		// Start point for the 10-minute stall check in getJobMonitor.
		startTime = System.currentTimeMillis();
		RPSJobStatus jobStatus = RPSJobStatus.ToRun;
		// The queue status moves from ToRun to Running on the first monitor read, and to Completed
		// after the loop.
		updateRPSJobInfo(jobStatus, jobID);
		
		while (true) {
			try {
				jJM = getJobMonitor(jJM, jobMonitorHandle);
				
				if (jJM == null) {
					break;
				}
				if (jJM != null) {
					if(jobStatus == RPSJobStatus.ToRun) {
						jobStatus = RPSJobStatus.Running;
						updateRPSJobInfo(jobStatus, jobID);
					}
					// Check whether job finished
					if (isJobDone(jJM.getJobPhase(), jJM.getJobStatus())){
						jJM.setFinished(true);
						RPSJobMonitorService.getInstance().updateJobMonitor(policyID, d2duuid, jJM, true);
						
						//If the job is finished, sync once more while not waiting for the activity sync thread to sync it
						ActivityLogSyncher.getInstance().sync(null);
						

						Thread.sleep(5000);
						logger.info("Remove job monitor for " + jJM.getJobType() + " id is " + shrmemid + " JOBPHASE = "
									+ jJM.getJobPhase() + " Job status is: " + jJM.getJobStatus());
						break;
					}
				}
			} catch (Throwable e) {
				logger.error("get job monitor", e);
			}
			try {
				// 3-second poll interval. An interrupt is rethrown, so the Completed status,
				// afterComplete and cleanup are all skipped.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				logger.error("run()", e);
				throw e;
			}
		}
		updateRPSJobInfo(RPSJobStatus.Completed, jobID);
		// Perform afterComplete()
		afterComplete(jJM);
		// Release the job monitor
		cleanup(jJM);
		
		// Notify subscribers about the end of this job
		updateJobStatus(jJM);
		
	}

	/**
	 * Done when the phase is 32 or 191, whatever the status, or when the status is terminal. For
	 * example, phase 5 with status 3 is done, and phase 5 with status 2 is not.
	 */
	protected boolean isJobDone( long jobPhase,long jobStatus ){
		// job has completed when phase reached 32 or 191, or the status is a final one
		if ( jobPhase == 32 ||  
			 jobPhase == 191 || 
			 isJobFinishedWithStatus(new Long(jobStatus).intValue()) ) {
			return true;
		} else{
			return false;
		}
	}

	/**
	 * Terminal status codes are 1, 3, 4 and 7; every other value means still running.
	 */
	protected boolean isJobFinishedWithStatus(int jobStatus){
		switch (jobStatus){
		case 1:
		case 3:
		case 4:
		case 7:
			return true;
		default:
			return false;
		}
	}

	protected void addObservers(Observer[] observers) {
		if (observers != null) {
			for (Observer observer : observers) {
				addObserver(observer);
			}
		}
	}

	/**
	 * Notify the observers about the job status
	 * 
	 * @param jJM
	 */
	protected void updateJobStatus(FlashJobMonitor jJM) {
		try {
			if (jJM != null) {
				logger.info("update job monitor id : " + jJM.getJobId() + " job : "
						+ RPSCommonUtil.jobType2String(jJM.getJobType()));
				jobStatus = jJM.getJobStatus();
			}

			setChanged();
			notifyObservers(jJM);
		} catch (Throwable e) {
			// Catch the throwable to avoid impacting job running when the notify fails
			logger.error("Update job status failed : " +e.getMessage(), e);
		}
	}
	
	/**
	 * Loads the saved queue and matches each non-client job by ID: type 32 against the native
	 * merge jobs, other types against the active jobs. A job with no match has ended, so its file
	 * is deleted. If the active-job query fails, nothing is resumed and every file stays.
	 */
	public static void resumeActiveJobs(){
		List<JJobContext> rpsActiveJobList = new ArrayList<JJobContext>();
		long getActiveJobRet = RPSCommonService.getInstance().getRPSNativeFacade().getRPSActiveJobs(rpsActiveJobList);
		String jobQueuePath = RPSCommonUtil.getRPSJobQueuePath();
		List<AbstractRPSJob> jobList = RPSJobQueue.loadJobQueue(jobQueuePath,false);
		List<JMergeActiveJob> activeMergeJobs = RPSCommonService.getInstance().getRPSNativeFacade().getActiveMergeJobInfo();//only merge job
		boolean isFinished = true;
		
		if(getActiveJobRet != 0){
			logger.error("get rps active jobs failed : "+getActiveJobRet);
		}else{
			for(AbstractRPSJob rpsJob:jobList){
				
				isFinished = true;
				
				// RPSBaseClientJob entries are skipped without touching their files.
				if(rpsJob instanceof RPSBaseClientJob){//didn't process D2D jobs
					continue;
				}
				
				if(rpsJob.getJobType() == 32){
					for(JMergeActiveJob job : activeMergeJobs){
			    		if(job.getJobId() == rpsJob.getJobID()){
			    			resumeRPSMergeJob(job, rpsJob);
			    			isFinished = false;
				    		break;			    			
			    		}
			    	}
				}else{
					for(JJobContext j : rpsActiveJobList){
		    			if(j.getDwJobId() == rpsJob.getJobID()){
		    				resumeActiveJobs(j, rpsJob);
		    				isFinished = false;
		    				break;
		    			}
		    		}
				}
				
				if(isFinished){
					//if could not find corresponding active info from native that means the job has been finished, need to remove file from disk
					rpsJob.removeJobFromDisk(RPSCommonUtil.getRPSJobQueueFile(rpsJob));
				}
		    }
		}
	}

	/**
	 * Builds a new merge job from the native merge record and copies the saved identity fields
	 * onto it. The node name comes from the D2D record for the merge job's D2D ID.
	 */
	private static void resumeRPSMergeJob(JMergeActiveJob j, AbstractRPSJob rpsJob) {
		RPSMergeJob mergeJob = new RPSMergeJob(j);
		
		mergeJob.isJobResume = true;

		mergeJob.jobType = rpsJob.getJobType();
		mergeJob.policyID = rpsJob.getRPSPolicyUUID();
		mergeJob.rpsuuid = rpsJob.getRpsuuid();
		mergeJob.rpsServerName = rpsJob.getRpsServerName();
		mergeJob.dataStoreID = rpsJob.getDataStoreUUID();
		mergeJob.dataStoreName = rpsJob.getDataStoreName();
		mergeJob.d2dServerName = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(j.getD2dID()).GetD2DName();

		
		mergeJob.runAfterRestartWebService();
	}
	
	/**
	 * Maps the native job type to a job subclass. For an unknown type it only logs a warning; the
	 * caller has already marked the job unfinished, so its file stays on disk.
	 */
	private static void resumeActiveJobs(JJobContext j, AbstractRPSJob rpsJob){
		AbstractRPSJob abstractRPSJob = null;
		if (j.getDwJobType() == 22) {
			abstractRPSJob = new RPSReplicationJob();
		} else if (j.getDwJobType() == 24) {
			abstractRPSJob = new RPSReplicationInBoundJob();
		} else if (j.getDwJobType() == 43) {
			abstractRPSJob = new RPSSeedingOutBoundJob();
		} else if (j.getDwJobType() == 44) {
			abstractRPSJob = new RPSSeedingInBoundJob();
		} else if (j.getDwJobType() == 51) {
			abstractRPSJob = new RPSDeleteNodesJob();
		} else if (j.getDwJobType() == 8) {
			abstractRPSJob = new RPSFileCopyJob();
		} else if (j.getDwJobType() == 70) {
			abstractRPSJob = new RPSFileArchiveJob();
		} else if (j.getDwJobType() == 9) {
			abstractRPSJob = new RPSFileCopyPurgeJob();
		} else if (j.getDwJobType() == 11
				|| j.getDwJobType() == 16
				|| j.getDwJobType() == 15
				|| j.getDwJobType() == 20) {
			abstractRPSJob = new RPSFsCatalogJob();
		} else {
			logger.warn("Invalid job type " + j.getDwJobType());
			return;
		}
		// The new object takes the saved job's identity before its queue file is read.
		abstractRPSJob.jobIdentity = rpsJob.getJobIdentity();
		// Set the job values
		resumeActiveJobs(abstractRPSJob, j);		
	}
	
	/**
	 * Native values go in first: ID, decrypted node UUID and type. The saved context then
	 * overwrites them when it loads. If reading fails, the context is null, setJobValueByContext
	 * returns early, and the job runs with native values only.
	 */
	private static void resumeActiveJobs(AbstractRPSJob abstractRPSJob, JJobContext j){
		if (abstractRPSJob != null) {
			abstractRPSJob.setJobContext(j);
			abstractRPSJob.isJobResume = true;
			
			RPSJobContext rpsJobContext = null;
			try {
				RPSContext rpsContext = RPSContext
						.newInstance(RPSJobContext.class);
				
				rpsJobContext = (RPSJobContext) rpsContext
						.deserializedFromDisk(RPSCommonUtil.getRPSJobQueueFile(abstractRPSJob));
				
			} catch (JAXBException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			abstractRPSJob.setJobValueByContext(rpsJobContext);
			
			if(abstractRPSJob.jobType == 51 && rpsJobContext != null){
				abstractRPSJob.nodesUUID = rpsJobContext.getPurgedNodes();
			}
			
			try {
				// run sees a positive jobID, so the native ID is reused, a monitor handle is
				// created and the job goes back on the waiting queue.
				abstractRPSJob.run();
			} catch (Exception e) {
				logger.error(e);
			}
		} else {
			logger.error("Unsupport job id: " + j.getDwJobId()
					+ " Type : " + j.getDwJobType());
		}
	}

	protected void setJobContext(JJobContext jobContext) {
		this.jobID = jobContext.getDwJobId();
		d2duuid = RPSCommonUtil.decryptStr(jobContext.getD2dUUID());
		jobType = jobContext.getDwJobType();
	}

	/**
	 * Writes the result of getRPSJobContext to the file; any failure is only logged.
	 */
	public void flushJobToDisk(String fileName) {
			try {
				RPSContext rpsContext = RPSContext.newInstance(RPSJobContext.class);
				rpsContext.serializedToDisk(this.getRPSJobContext(), fileName);
			} catch (Throwable e) {
				logger.error("Failed to serialize the job to disk");
			}
	}

	/**
	 * Deletes only an existing regular file and ignores the result of the delete.
	 */
	public void removeJobFromDisk(String fileName) {
			File file=new File(fileName);
			if(file.exists()&&file.isFile())    
			{
				file.delete();
			}
	}

	protected void loadFromContext(RPSJobContext jobContext){
		setJobValueByContext(jobContext);
	}

	/**
	 * Only these fields survive a restart; others, such as timestamp and targetPlanUUID, come back
	 * at their defaults.
	 */
	protected RPSJobContext getRPSJobContext(){
		RPSJobContext jobContext = new RPSJobContext();
		jobContext.setInitTime(this.initTime);
		jobContext.setD2dServerName(this.d2dServerName);
		jobContext.setD2duuid(this.d2duuid);
		jobContext.setDataStoreID(this.dataStoreID);
		jobContext.setJobFlag(this.jobFlag);
		jobContext.setJobID(this.jobID);
		jobContext.setJobType(this.jobType);
		jobContext.setPolicyID(this.policyID);
		jobContext.setRpsServerName(this.rpsServerName);
		jobContext.setRpsuuid(this.rpsuuid);
		jobContext.setShrmemid(this.shrmemid);
		jobContext.setJobIdentity(this.jobIdentity);
		jobContext.setDataStoreName(this.dataStoreName);
		JobSourceInfo jobSourceInfo = new JobSourceInfo();
		jobSourceInfo.setVM(isVM);
		jobContext.setJobSource(jobSourceInfo);
		jobContext.setPlanID(this.planID);
		jobContext.setManual(this.isManual);
		return jobContext;
	}
	
	/**
	 * A null context leaves every field as it was. shrmemid is taken from the saved job ID, not
	 * from the saved shrmemid, and isVM changes only when a job source was saved.
	 */
	protected void setJobValueByContext(RPSJobContext jobContext){
		if(jobContext == null){
			logger.error("Resume job rpsjobcontext is null");
			return;
		}
		this.initTime = jobContext.getInitTime();
		this.d2dServerName = jobContext.getD2dServerName();
		this.d2duuid = jobContext.getD2duuid();
		this.dataStoreID = jobContext.getDataStoreID();
		this.jobFlag = jobContext.getJobFlag();
		this.jobID = jobContext.getJobID();
		this.jobType = jobContext.getJobType();
		this.policyID = jobContext.getPolicyID();
		this.rpsServerName = jobContext.getRpsServerName();
		this.rpsuuid = jobContext.getRpsuuid();
		this.shrmemid = jobContext.getJobID();
		this.jobIdentity = jobContext.getJobIdentity();
		this.dataStoreName = jobContext.getDataStoreName();
		if(jobContext.getJobSource() != null) {
			this.isVM = jobContext.getJobSource().isVM();
		}
		this.planID = jobContext.getPlanID();
	}
	protected String getD2DServerUUID4Job(){
		
		return null;
	}
	
	public String getD2duuid(){
		return this.d2duuid;
	}
	
	public String getRpsuuid() {
		return this.rpsuuid;
	}
	
	public long getJobFlag(){
		return this.jobFlag;
	}
	
	public String getDataStoreUUID(){
		return this.dataStoreID;
	}
	
	/**
	 * Version of the first matching data store instance, or 0 when there is none.
	 */
	public long getDataStoreVersion(String dataStoreUUID){
		DataStoreSettingInfo[] listInfo = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
		if (listInfo != null  && listInfo.length >= 1){
			DataStoreSettingInfo dsInfo = listInfo[0];
			return dsInfo.getVersion();
		}else{
			logger.error("Data store information is empty : " + dataStoreUUID);
			return 0;
		}
	}
	
	public String getD2dServerName() {
		return d2dServerName;
	}
	
	public long getJobID() {
		return this.jobID;
	}
	
	public String getJobIdentity(){
		return this.jobIdentity;
	}
	
	public boolean isJobResume(){
		return this.isJobResume;
	}
	
	public String getDataStoreName(){
		return dataStoreName;
	}
	
	public boolean canStartMergeAfterDone() {
		return true;
	}
	
	public long getJobStatus(){
		return this.jobStatus;
	}

	public int getJobMethod(){ return jobMethod; }
	public void setJobMethod(int jobMethod) { this.jobMethod = jobMethod; }
	
	protected int addToWaitingQueue() {
		return RPSJobQueue.addToWaitingQueue(this);
	}
	
	/**
	 * Only job type 24 has a time limit: it is rejected once more than 180000 ms have passed since
	 * timestamp. At 200000 ms it gets false; at exactly 180000 ms it gets true.
	 */
	protected boolean isInScheduledTimeRange(){
		// only job type 24 is limited to 180000 ms after its timestamp
		if(jobType != 24){
			return true;
		}
		if(System.currentTimeMillis() - timestamp > DEFAULT_TIMEOUT){
			return false;
		}
		return true;
	}
	
	public boolean isLaunchSuccess(long errorCode){
		
		if (errorCode == 0) {
			return true;
		}
		
		return false;
	}

	public String getRpsServerName() {
		return rpsServerName;
	}

	/**
	 * Falls back to a policy lookup when no plan ID is stored; the result is not saved.
	 */
	public String getPlanID() {
		if(!StringUtil.isEmptyOrNull(this.planID)){
			return this.planID;
		}
		return RPSPolicyManager.getInstance().getPlanUUIDByPolicy(this.policyID);
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}

	/**
	 * Always returns ""; the value from setTargetPlanUUID is read only by setJobRelevantInfo.
	 */
	public String getTargetPlanUUID() {
		return "";
	}

	public void setTargetPlanUUID(String targetPlanUUID) {
		this.targetPlanUUID = targetPlanUUID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Stops with no email when there is no policy, no settings, disabled settings, or
	 * enableEmailAlert refuses. All exceptions are logged, never thrown.
	 */
	protected void sendEmail(FlashJobMonitor monitor,boolean missed){
		logger.debug("Enter sending mail");
		try {
		    RPSPolicy rpsPolicy = null;
		    rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
		    
		    // cannot send email if no policy existed
		    if(rpsPolicy == null) {
		    	logger.error("No rps policy for the job, cannot send email.");
		    	return;
		    }
		    
		    if(rpsPolicy.getRpsSettings() == null ) 
		    {
				logger.info("No email alert setting.");
				return;
			}
		    
		    RpsEmailAlertSettings emailSettings = rpsPolicy.getRpsSettings().getRpsEmailAlertSettings();
		    
		    if(emailSettings == null || !emailSettings.isEnableSettings()){
		    	return;
		    }
		    
		    boolean enable = enableEmailAlert(emailSettings,monitor,missed);

			if(enable) {
				
				EmailHelper emailHelper = new EmailHelper();
				
				String emailJobStatus = WebServiceMessages.getResource("EmailJobStatus");
				int num_jobStatus = 0;
				// A missed job is reported with code 10000 at normal priority, using fireTime as
				// the start time. Otherwise the monitor's status and start time are used, with
				// high priority for any status other than the merge-finished value.
				if(missed) {
					num_jobStatus = 10000;
				} else {
					num_jobStatus = (int) monitor.getJobStatus(); 
				}
				
				String jobStatus = EmailHelper.jobStatus2String(num_jobStatus);

				
				String hostName = ServiceContext.getInstance().getLocalMachineName();

				String subject = emailSettings.getSubject() + "-" + RPSCommonUtil.jobType2String(getJobType()) + 
						" " + emailJobStatus + jobStatus  + "(" +hostName + ")";
				
				boolean priority = false;
				if(!missed) {
					priority = monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue();
				}
				String serverNameLabel = WebServiceMessages.getResource("ProductNameServer");

				String d2dServerNameLabel = WebServiceMessages.getResource("ProductNameD2D");
				
				String appURL = getAppURL();
				
				String jobTypeString = RPSCommonUtil.jobType2String(getJobType());
				
				//destination
				boolean isLink = true;
				String dest = "";
				if(monitor != null && monitor instanceof JobMonitor) {
					dest = ((JobMonitor)monitor).getWzBKBackupDest();
				} 
				
				// A data store name replaces the backup destination and is shown as plain text,
				// not as a link.
				if(dataStoreID != null && !dataStoreID.equals("")) {
					dest = dataStoreName;
					isLink = false;
				}
				
				// The password is decrypted into the settings object before being handed to the
				// email helper.
				String mailPass = emailSettings.getMailPassword();
				if(!StringUtil.isEmptyOrNull(mailPass)) {
					emailSettings.setMailPassword(RPSCommonService.getInstance().getRPSNativeFacade().decrypt(mailPass));
				}
				List<EmailHelper.Content> contents = new ArrayList<EmailHelper.Content>();
				String content = EmailHelper.getEmailContent(contents, jobStatus, jobTypeString,
						missed?this.fireTime : monitor.getStartTime(),num_jobStatus,jobID,
						emailSettings.isEnableHTMLFormat(),serverNameLabel,appURL,dest,
						isLink,d2dServerNameLabel,d2dServerName);
				
				emailHelper.sendEmail(emailSettings, subject, content, num_jobStatus,
						priority,CommonEmailInformation.PRODUCT_TYPE.ARCFlash.getValue(),this.jobType,d2dServerName );
			}
		} catch (Exception se ) {
			logger.error("Failed to send merge email " + se);
		}
		
		logger.debug("Send mail complete");
	}
	
	/**
	 * Fields follow each other without separators between values.
	 */
	public String toString(){
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("[");
		sbuf.append("jobType: ").append(jobType);
		sbuf.append("d2dServerName: ").append(d2dServerName);
		sbuf.append("d2duuid: ").append(d2duuid);
		sbuf.append("rpsServerName: ").append(rpsServerName);
		sbuf.append("rpsuuid: ").append(rpsuuid);
		sbuf.append("dataStoreID: ").append(dataStoreID);
		sbuf.append("policyID: ").append(policyID);
		sbuf.append("]");
		
		return sbuf.toString();
	}
	
	/**
	 * -1 means the job was not cancelled for a data-store change. Codes 1, 2 and 3 choose the
	 * removed, modified and stopped messages; any other code keeps the stopped message.
	 */
	protected void printLogForCancelReason(int cancelReason){
		if(cancelReason != -1){
			String job = RPSCommonUtil.jobType2String(jobType);
			String errorLog = WebServiceMessages.getResource("cancelJobStopDataStore",job);
			switch(cancelReason){
				case 1:
					errorLog = WebServiceMessages.getResource("cancelJobRemoveDataStore",job);
					break;
				case 2:
					errorLog = WebServiceMessages.getResource("cancelJobModifyDataStore",job);
					break;
				case 3:
					errorLog = WebServiceMessages.getResource("cancelJobStopDataStore",job);
					break;
				default:
					break;
			}
			RPSActivityLogUtil.writeWarnALog(this.jobID, errorLog);
		}
	}
	
	/**
	 * The reason is logged only when the native cancel returns 0. Other return codes pass through,
	 * and a thrown error gives -1.
	 */
	public long cancelJob(int cancelReason){
		try {
			long ret = RPSCommonService.getInstance().getRPSNativeFacade().rpsCancelJob(jobID);
			if(ret == 0){
				printLogForCancelReason(cancelReason);
			}
			return ret;
		} catch (Throwable e) {
			logger.error(e.getMessage());
		}
		return -1;
	}

	private String getAppURL() {
		return RPSRegistration.getInstance().getRPSRegInfo().getConsoleUrl();
	}
	
	public Date getInitTime() {
		return initTime;
	}

	public void setInitTime(Date initTime) {
		this.initTime = initTime;
	}

	/**
	 * Releases only a lock this job actually acquired, using the same data store, node list and
	 * type that were passed when taking it.
	 */
	protected void releaseRWLockBetweenDNJobAndOtherJobs(){
		if(this.dataStoreID == null || this.dataStoreID.equals("")){
			return;
		}
		if(this.hasLockedRWJobs){
			RPSSimpleJobLock.releaseRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(this.dataStoreID,this.nodesUUID,this.jobType);			
		}
	}
	
	/**
	 * With no data store the method succeeds without locking, so hasLockedRWJobs stays false and
	 * the release later does nothing.
	 */
	protected boolean tryRWLockBetweenDNJobAndOtherJobs(){
		if(this.dataStoreID == null || this.dataStoreID.equals("")){
			return true;
		}
		if(this.jobType != 51
				&& this.jobType != 43
				&& this.jobType != 44){
			nodesUUID.add(this.d2duuid);
		}

		this.hasLockedRWJobs = RPSSimpleJobLock.getRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(this.dataStoreID,this.nodesUUID,this.jobType);
		return this.hasLockedRWJobs;
	}
	
	/**
	 * check if it needs to verify data store when staring this job.
	 * @return
	 */
	public boolean needCheckDataStore() {
		// Types 32, 22, 11, 16, 43, 8 and 70 need a data-store check before starting; all others
		// skip it.
		if (jobType == 32 
				|| jobType == 22
				|| jobType == 11
				|| jobType == 16
				|| jobType == 43
				|| jobType == 8
				|| jobType == 70)
			return true;
		
		return false;
	}

	public boolean isManual() {
		return isManual;
	}

}
