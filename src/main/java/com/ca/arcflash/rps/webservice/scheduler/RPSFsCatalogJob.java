/*
 * Runs a file system catalog job for one node, with an optional delayed makeup start. execute
 * remaps the job type for VM nodes and takes the per-node catalog lock. It then reads the queue
 * type, full backup destination and makeup wait from the Quartz data map, may block until
 * startMakeup or a timeout, and calls run, which reaches launchJob. When the job ends,
 * canStartMergeAfterDone checks the replication dependency and the node's client jobs before a
 * merge may start. The queue type and backup destination also travel in RPSJobContext, so they are
 * saved to disk and restored on resume.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.io.File;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSFsCatalogJob  extends AbstractRPSJob {
	private static final Logger logger = Logger.getLogger(RPSFsCatalogJob.class);
	
	/**
	 * Shared by every instance; getObservers returns this same array.
	 */
	private static final Observer[] observers = 
			new Observer[]{ RPSFsCatalogService.getInstance(), RPSReplicationService.getInstance() } ;
	/**
	 * Each dependency is asked needRun before a merge is allowed after this job.
	 */
	protected static final IJobDependency[] jobDependencies = 
			new IJobDependency[] { RPSReplicationService.getInstance() } ;
	private long queueType;
	private CatalogJobArg jobArg = new CatalogJobArg();
	private String fullBackupDestination;
	/**
	 * Monitor used only for the makeup wait in execute and the notify in startMakeup.
	 */
	private Object makeupLock = new Object();
	public boolean keepWait = true;
	public RPSFsCatalogJob() {
		super();
		jobType = 11L;

	}
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			super.execute(context);
			// VM nodes use the VM variants of the catalog job types
			if (isVM) {
				if (jobType == 11L) {
					jobType = 15L;
				} else if (jobType == 16L) {
					jobType = 20L;
				}
			}
			// The lock is taken before the data map is read; when it is refused the job returns
			// without running or sending email.
			if (!getJobLock()) {
				logger.info("FS catalog skipped because job lock can't get");
				return;
			}
			JobDataMap dataMap = context.getJobDetail().getJobDataMap();
			queueType = dataMap.getLong("queueType");
			fullBackupDestination = dataMap.getString("FullBackupDestination");
			// makeupWait is optional; when it is absent the job starts at once.
			Object waitTime = dataMap.get("makeupWait");
			long wait = 0;
			if (waitTime != null) {
				wait = (Long)waitTime;
			}
			
			// The check is needed because Object.wait(0) would block with no timeout. While it
			// waits, the job is registered with the catalog service under d2duuid so that
			// startMakeup can end the wait early. It is unregistered after either a notify or the
			// timeout.
			if (wait != 0) {
				RPSFsCatalogService.getInstance().setMakeupJob(d2duuid, this);
				synchronized(makeupLock) {
					makeupLock.wait(wait);		
				}
				RPSFsCatalogService.getInstance().removeMakeupJob(d2duuid);
			}
			
			jobPhase = 0L;
			
			run();
		} catch (Throwable e) {
			releaseJobLock();
		}
	}
	
	/**
	 * Wakes a thread waiting in execute on makeupLock; if no thread is waiting, the notify has no
	 * effect.
	 */
	public void startMakeup() {
		synchronized (makeupLock) {
			makeupLock.notify();
		}
	}
	
	@Override
	protected void setJobContext(JJobContext jobContext) {
		super.setJobContext(jobContext);
		// The queue type from the native job context replaces the one read from the data map.
		queueType = jobContext.getDwQueueType();
	}

	@Override
	protected boolean getJobLock() {
		logger.info("Get rpsfscatalog job lock for client: " + d2dServerName);
		return RPSSimpleJobLock.requestCatalogJobLock(d2duuid, jobUUID);
	}
	
	@Override
	protected void releaseJobLock() {
		logger.info("Release RpsFsCatalogJob job lock for client: " + d2dServerName);
		RPSSimpleJobLock.releaseCatalogJobLock(d2duuid, jobUUID);
	}

	@Override
	public long launchJob() {
		// Returns -998 without launching when the read/write lock check fails.
		if(!tryRWLockBetweenDNJobAndOtherJobs())
			return -998L;
		
		super.launchJob();
		if (logger.isDebugEnabled()) {
			logger.debug("Launch catalog job for " + d2dServerName);
		}
		// The job type passed here is the VM-adjusted one set in execute.
		long ret = RPSFsCatalogService.getInstance().launchCatalogJob(
					jobID, jobType, queueType, d2dServerName, d2duuid, dataStoreID, 
					policyID, rpsuuid, fullBackupDestination);
		
		return ret;
	}
	
	@Override
	protected void afterComplete(FlashJobMonitor monitor) {
		sendEmail(monitor, false);
	}
	
	@Override
	public void afterLaunchFailed(long errorCode) {
		super.afterLaunchFailed(errorCode);
		// A failed launch is reported as a missed job with no monitor.
		sendEmail(null, true);
	}

	
	
	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	@Override
	public long getJobType() {
		return jobType;
	}
	
	@Override
	public boolean canStartMergeAfterDone() {
		// Merge is refused if any job dependency still needs to run for this node, type and
		// status; otherwise the D2D check decides, using the default client dependency names.
		JobDependencySource source = new JobDependencySource(d2duuid, getJobType(), jobStatus);
		for (IJobDependency jobDep : jobDependencies) {
			if (jobDep.needRun(source))
				return false;
		}
		
		return canRunMerge4D2D(getDefaultClientJobDependency(), source);
	}
	
	protected boolean canRunMerge4D2D(String[] dependencies, JobDependencySource source) {
		BaseJobArg jobArg = new BaseJobArg();
		jobArg.setD2dServerName(d2dServerName);
		jobArg.setD2dServerUUID(d2duuid);	
		return RPSJobService4D2D.getInstance().canRunMerge4D2D(jobArg, dependencies, source);
	}
	
	private String[] getDefaultClientJobDependency(){
		// Type 11 maps to three client job names, types 16 and 13 to CatalogJob, and types 15 and
		// 20 to VSphereCatalogJob; any other type yields null.
		if(jobType == 11L){
			return new String[]{ 
					"CatalogJob",
					"FileCopyJob",
					"CopyJob"
			};
		}else if(jobType == 16L
				|| jobType == 13L){
			return new String[]{ 
					"CatalogJob"
			};
		}else if(jobType == 15L
				|| jobType == 20L){
			return new String[]{ 
					"VSphereCatalogJob"
			};
		}
		
		return null;
	}

	public CatalogJobArg getJobArg() {
		return jobArg;
	}
	
	public String getFullBackupDestination() {
		return fullBackupDestination;
	}

	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor, boolean missed) {
		// A missed job sends only when missed-job email is enabled. Otherwise a status equal to
		// EJS_JOB_FINISH needs success email, and any other status needs general email.
		boolean send = false;
		if (missed) {
			if (emailAlertSetting.isEnableEmailOnMissedJob()) {
				send = true;
			}
		} else {
			if ((emailAlertSetting.isEnableEmail() && monitor.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH.getValue()) 
					|| (emailAlertSetting.isEnableEmailOnSuccess() && monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue()) ) {
				send = true;
			}
		}
		return send;
	}
	
	@Override
	public void flushJobToDisk(String fileName){
		// Serialization failures are logged and swallowed, so callers get no signal that the file
		// was not written.
		try{
			RPSContext context = RPSContext.newInstance(RPSJobContext.class);
			context.serializedToDisk(getRPSJobContext(), fileName);
		}catch (Throwable t) {
			logger.error("Failed to serialize the job to disk");
		}
	}
	
	@Override
	public String getJobIdentity() {
		return jobIdentity;
	}
	
	@Override
	public void removeJobFromDisk(String fileName) {
		// Deletes only a regular file, and the delete result is ignored.
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
	
	@Override
	protected RPSJobContext getRPSJobContext() {
		// Adds the catalog queue type and full backup destination to the base context, so a
		// resumed job keeps them.
		RPSJobContext context = super.getRPSJobContext();
		context.setCatalogQueueType(queueType);
		context.setBackupDestination(fullBackupDestination);
		return context;
	}
	
	@Override
	protected void setJobValueByContext(RPSJobContext context) {
		// With a null context nothing is restored, not even the base fields.
		if (context == null) {
			logger.error("resume RPSFsCatalogJob context is null");
			return;
		}
		super.setJobValueByContext(context);
		queueType = context.getCatalogQueueType();
		fullBackupDestination = context.getBackupDestination();
	}
}
