/*
 * Tracks a job that runs on a client agent node: it copies the identifiers from a job argument
 * into inherited fields, then polls for that job's monitor until the monitor reports the job
 * finished. Control goes from initializeClientJob to startRunning, which calls getJobMonitor once
 * a second. For nodes this RPS manages, getJobMonitor reads the RPS monitor service; for other
 * nodes it asks the agent directly through getJobMonitorFromD2D. Both lookups may switch jobType
 * from 11 to 16 and pick an entry by jobID. getRPSJobContext and loadFromContext save and restore
 * the job state, and subclasses supply the argument (de)serialization for both.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.job.rps.JobSourceInfo;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import java.io.File;
import java.util.Observer;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class RPSBaseClientJob extends AbstractRPSJob {
	
	private static final Logger logger = Logger.getLogger(RPSBaseClientJob.class);

	/**
	 * Argument the job was built from; a subclass can keep its own typed copy beside it, as
	 * RPSCatalogJob does.
	 */
	protected BaseJobArg jobArg;
	
	/**
	 * Selects the monitor source in getJobMonitor: true reads the RPS monitor service, false
	 * queries the agent. It is rechecked when a cached monitor goes stale.
	 */
	protected boolean isManagedD2D = true;
	
	public RPSBaseClientJob(BaseJobArg jobArg) {
		initializeClientJob(jobArg);
	}
	
	/**
	 * Used for jobs rebuilt from a saved context; the fields stay unset until loadFromContext
	 * calls initializeClientJob.
	 */
	protected RPSBaseClientJob() {
		
	}
	
	/**
	 * Copies a positive jobID into shrmemid for resumption; a non-positive ID is only logged, and
	 * the method returns true either way.
	 */
	@Override
	protected boolean isJobIdAvailable() {
		if(jobID >0) {
			this.shrmemid = jobID;
			logger.info("resume jobid(shrmemid):"+this.shrmemid);
		}
		else
			logger.error("jobID<=0 jobArg:"+StringUtil.convertObject2String(jobArg));
		
		return true;
	}
	
	protected void initializeClientJob(BaseJobArg jobArg) {
		
		RPSD2DServerInfo rpsServerInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		this.rpsuuid = rpsServerInfo.getClientUUID();
		this.rpsServerName = rpsServerInfo.GetD2DName();

		// The login UUID is decrypted in place on the argument, except for Linux arguments;
		// getRPSJobContext encrypts it again when the job is saved.
		if (jobArg instanceof BaseJobArgWithSourceInfo
				&& !(jobArg instanceof LinuxBaseJobArg)) {
			BaseJobArgWithSourceInfo baseSourceArg = (BaseJobArgWithSourceInfo) jobArg;
			baseSourceArg.setD2dLoginUUID(RPSCommonUtil
					.decryptStrWithEarlyVersion(baseSourceArg.getD2dLoginUUID()));
		}
		
		this.jobArg = jobArg;
		this.d2dServerName = jobArg.getD2dServerName();
		this.d2duuid = jobArg.getD2dServerUUID();
		this.policyID = jobArg.getPolicyUUID();
		this.dataStoreID = jobArg.getDataStoreUUID();
		this.dataStoreName = jobArg.getDataStoreName();
		this.isVM = jobArg.isVM();
		this.jobType = jobArg.getJobType();
		this.jobID = jobArg.getJobId();
		// shrmemid starts equal to the job ID, so a saved context can restore the ID from it.
		this.shrmemid = jobArg.getJobId();
		this.isManual = jobArg.isManual();
		// Must come after the jobArg assignment, because isManagedByRPS reads jobArg.
		this.isManagedD2D = isManagedByRPS();
	}
	
	/**
	 * The node counts as managed only when the local RPS role returns a server entry for its UUID.
	 */
	private boolean isManagedByRPS() {
		RPSD2DServerInfo d2d = RPSCommonFunction.getInstance().GetRPSRole()
				.getD2D(jobArg.getD2dServerUUID());
		if (d2d == null) {
			return false;
		}
		return true;
	}

	@Override
	public long launchJob() {
		return 0;
	}

	@Override
	public String getRPSPolicyUUID() {
		return jobArg.getPolicyUUID();
	}

	/**
	 * On resume, the agent is asked directly for the monitor. A null result means the job is
	 * treated as over: the status is recorded with no monitor, and startRunning leaves its loop.
	 * On success the start time is reset.
	 */
	protected FlashJobMonitor getResumedJobMonitor(
			FlashJobMonitor jobMonitor) {
		jobMonitor = getJobMonitorFromD2D();
		if (jobMonitor == null) {

			logger.info("Resume job but can't get job monitor from d2d web service, jobType :"
					+ RPSCommonUtil.jobType2String(jobType)
					+ " for client : "
					+ jobArg.getD2dServerName()
					+ " may have already finished");
			updateJobStatus(null);
			return null;
		} else {
			this.startTime = System.currentTimeMillis();
			logger.info("Resume job for client : "
					+ jobArg.getD2dServerName()
					+ " jobType : "
					+ RPSCommonUtil.jobType2String(jobType)
					+ " success");
		}
		return jobMonitor;
	}
	
	/**
	 * Returns true only when the monitor reports finished, after the final status has been
	 * recorded; startRunning stops polling on true.
	 */
	protected boolean updateJobMonitor(FlashJobMonitor jobMonitor) {
		if (logger.isDebugEnabled()) {
			logger.debug(jobMonitor);
		}
		if (jobMonitor.isFinished()) {
			logger.info("Job "
					+ RPSCommonUtil.jobType2String(jobType)
					+ " finished, id is "
					+ jobMonitor.getJobId()
					+ " status is " + jobMonitor.getJobStatus());
			updateJobStatus(jobMonitor);
			return true;
		}
		return false;
	}

	@Override
	public void startRunning() throws InterruptedException {
		// Time a monitor was last seen, used for the three-minute fallback; it is separate from
		// the startTime field.
		long startTime = System.currentTimeMillis();
		RPSJobInfo.RPSJobStatus status = RPSJobInfo.RPSJobStatus.ToRun;
		FlashJobMonitor jobMonitor = null;
		while(true) {
			try {
				while (true) {
					// A resumed job queries the agent only while no monitor has been obtained yet,
					// so this happens once per run.
					if (isJobResume && jobMonitor == null) {
						jobMonitor = getResumedJobMonitor(jobMonitor);
						if (jobMonitor == null)
							break;
						
					}
					jobMonitor = getJobMonitor();
					// no local monitor for 3 minutes: ask the D2D side directly
					if (jobMonitor == null	&& (System.currentTimeMillis() - startTime > 180000L)) {
						// Example: if the last monitor was seen at time t and it is now t+180001
						// ms, the agent is queried; a null reply ends the job with no monitor.
						jobMonitor = getJobMonitorFromD2D();
						if (jobMonitor == null) {
							logger.warn("The job may have ended in D2D side.");
							updateJobStatus(null);
							break;
						}
						startTime = System.currentTimeMillis();
						if (updateJobMonitor(jobMonitor))
							break;
	
					} else if (jobMonitor != null) {
						// Seeing a monitor restarts the three-minute window.
						startTime = System.currentTimeMillis();
						if (updateJobMonitor(jobMonitor))
							break;
					}
	
					// Running is reported once, on the first pass that has a monitor; the status
					// variable prevents repeats.
					if (jobMonitor != null
							&& status == RPSJobInfo.RPSJobStatus.ToRun) {
						status = RPSJobInfo.RPSJobStatus.Running;
						updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Running, jobMonitor.getJobId());
					}
	
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				logger.info("interrupt job thread : jobid : " + this.jobID + " jobType : " + jobType);
				// Rethrowing exits before the Completed update and cleanup, so an interrupted job
				// is not marked completed.
				throw e;
			} catch (Throwable t) {
				logger.error("RPS "
						+ RPSCommonUtil.jobType2String(jobType)
						+ " job running error", t);
				Thread.sleep(1000);
				continue;
			}
			break;
		}
		// Reached after every normal exit from polling, including when no monitor was ever found,
		// in which case cleanup gets null.
		updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Completed, -1L);
		cleanup(jobMonitor);
	}

	protected FlashJobMonitor getJobMonitor() {
		FlashJobMonitor[] jobMonitors = null;
		FlashJobMonitor jobMonitor = null;
		if (isManagedD2D) {
			jobMonitors = RPSJobMonitorService.getInstance()
					.getJobMonitorsByType(jobArg.getD2dServerUUID(),
							this.jobType);
			// no monitor for job type 11: fall back to job type 16
			if ((jobMonitors == null || jobMonitors.length == 0)
					&& this.jobType == 11L) {
				jobMonitors = RPSJobMonitorService.getInstance()
						.getJobMonitorsByType(jobArg.getD2dServerUUID(),
								16L);
				// The switch to 16 sticks, so later lookups, log lines and the reported job type
				// use it.
				if (jobMonitors != null && jobMonitors.length != 0)
					this.jobType = 16L;
			}
			jobMonitor = getJobMonitor(jobMonitors);
			if (jobMonitor != null) {
				long time = RPSJobMonitorService.getInstance().getJobMonitorUpdateTime(
						this.d2duuid, jobMonitor);
				// Staleness check: a last update older than 20000 ms (60*1000/3) makes this call
				// return null and recomputes isManagedD2D; a time of 0 or less skips the check.
				if (time > 0
						&& System.currentTimeMillis() - time > 60 * 1000 / 3) {
					logger.info("job monitor is not null, but exceed 60*1000 timeout");
					isManagedD2D = isManagedByRPS();
					return null;
				}
			}
		} else {
			// For unmanaged nodes, the monitor fetched from the agent is stored in the monitor
			// service, so the service stays current for this node.
			jobMonitor = getJobMonitorFromD2D();
			if (jobMonitor != null) {
				RPSJobMonitorService.getInstance().updateJobMonitor(policyID,
						d2duuid, jobMonitor, false);
			}
		}
		if (jobMonitor != null) {
			// Blank node names fall back to the agent server name; non-Linux monitors are stamped
			// with this job's identity as their UUID.
			if (StringUtil.isEmptyOrNull(jobMonitor.getAgentNodeName()))
				jobMonitor.setAgentNodeName(d2dServerName);
			if (StringUtil.isEmptyOrNull(jobMonitor.getServerNodeName()))
				jobMonitor.setServerNodeName(d2dServerName);
			if (!jobMonitor.isLinuxNode())
				jobMonitor.setJobUUID(jobIdentity);
		}
		return jobMonitor;
	}
	
	/**
	 * With a positive jobID only an exact ID match counts; otherwise the first entry is taken.
	 * Example: IDs [7, 9] with jobID 9 give the second entry, with jobID 0 the first, and with
	 * jobID 5 null.
	 */
	protected FlashJobMonitor getJobMonitor(FlashJobMonitor[] jobMonitors) {
		if (jobMonitors != null && jobMonitors.length > 0) {
			if (this.jobID > 0) {
				for (FlashJobMonitor jobMonitor : jobMonitors) {
					if (jobMonitor.getJobId() == jobID) {
						return jobMonitor;
					}
				}
				return null;
			} else {
				return jobMonitors[0];
			}
		}
		return null;
	}
	
	protected FlashJobMonitor getJobMonitorFromD2D() {
		FlashJobMonitor[] jobMonitors = null;
		// Instant VM jobs use a dedicated lookup that returns one monitor and has no job-type
		// fallback.
		if (this instanceof InstantVMJob) {
			FlashJobMonitor monitor = RPSJobMonitorService.getInstance()
					.getInstantVMJobMonitorFromD2d(this);
			return monitor;
		} else {
			jobMonitors = RPSJobMonitorService.getInstance()
					.getJobMonitorFromD2D(this, this.jobType);
			// no monitor for job type 11: fall back to job type 16
			if ((jobMonitors == null || jobMonitors.length == 0)
					&& this.jobType == 11L) {
				jobMonitors = RPSJobMonitorService.getInstance()
						.getJobMonitorFromD2D(this,
								16L);
				if (jobMonitors != null && jobMonitors.length != 0)
					this.jobType = 16L;
			}
			return getJobMonitor(jobMonitors);
		}
	}

	@Override
	public String getJobIdentity() {
		return jobIdentity;
	}

	@Override
	public void flushJobToDisk(String fileName) {
		try {
			RPSContext context = RPSContext
					.newInstance(RPSJobContext.class);
			context.serializedToDisk(getRPSJobContext(), fileName);
		} catch (Throwable t) {
			logger.error("Failed to serialize the job to disk");
		}
	}

	@Override
	public void removeJobFromDisk(String fileName) {
		// Deletes only an existing regular file; the result of delete is ignored.
		File file = new File(fileName);
		if (file.exists() && file.isFile())
			file.delete();
		return;
	}

	@Deprecated
	public static AbstractRPSJob getJobFromDisk(String fileName) {
		try {
			RPSContext context = RPSContext
					.newInstance(RPSJobContext.class);
			RPSJobContext jobContext = (RPSJobContext) context
					.deserializedFromDisk(fileName);
			return getRPSJobByContext(jobContext);
		} catch (Exception e) {
			logger.error("Failed to get job from disk", e);
			return null;
		}
	}

	@Override
	protected void loadFromContext(RPSJobContext context) {
		// The superclass restores the common fields first; the subclass then rebuilds the
		// argument. Linux sources go to the Linux resume path, and all others go through
		// initializeClientJob, which decrypts the login UUID again.
		super.loadFromContext(context);
		BaseJobArg jobArg = deserializeJobArgByContext(context);
		if (context.getJobSource() != null && context.getJobSource().isLinux()) {
			((RPSLinuxBaseJob) this).initResumeJob(context, 
					(LinuxBaseJobArg)jobArg);
		} else {
			initializeClientJob(jobArg);
		}
	}

	/**
	 * The base versions return null; subclasses override this pair to turn the argument into and
	 * back from the string stored in the context.
	 */
	protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
		return null;
	}
	
	protected String serializedJobArg() {
		return null;
	}

	@Deprecated
	protected static void getJobArgByJobContext(RPSJobContext rpsJobContext,
			BaseJobArg baseJobArg) {
		baseJobArg.setD2dServerName(rpsJobContext.getD2dServerName());
		baseJobArg.setD2dServerUUID(rpsJobContext.getD2duuid());
		baseJobArg.setDataStoreUUID(rpsJobContext.getDataStoreID());
		baseJobArg.setDataStoreName(rpsJobContext.getDataStoreName());
		baseJobArg.setJobDetailGroup("");
		baseJobArg.setJobDetailName("");
		baseJobArg.setJobName("");
		baseJobArg.setJobType(rpsJobContext.getJobType());
		baseJobArg.setPolicyUUID(rpsJobContext.getPolicyID());
		baseJobArg.setJobId(rpsJobContext.getShrmemid());
		JobSourceInfo sourceInfo = rpsJobContext.getJobSource();
		if (sourceInfo != null) {
			baseJobArg.setVM(sourceInfo.isVM());
			if (baseJobArg instanceof BaseJobArgWithSourceInfo) {
				((BaseJobArgWithSourceInfo) baseJobArg)
						.setVM(sourceInfo.isVM());
				((BaseJobArgWithSourceInfo) baseJobArg)
						.setLocalD2DName(sourceInfo.getLocalD2DName());
				((BaseJobArgWithSourceInfo) baseJobArg)
						.setLocalD2DPort(sourceInfo.getLocalD2DPort());
				((BaseJobArgWithSourceInfo) baseJobArg)
						.setLocalD2DProtocol(sourceInfo.getLocalD2DProtocol());
				((BaseJobArgWithSourceInfo) baseJobArg)
						.setD2dLoginUUID(sourceInfo.getD2dLoginUUID());
			}
		}
		baseJobArg.setJobDependencies(rpsJobContext.getDependencies());
	}

	@Override
	protected RPSJobContext getRPSJobContext() {
		// The login UUID is stored encrypted with the early-version routine, matching the
		// decryption in initializeClientJob. The serialized argument is encrypted separately with
		// encryptStr.
		RPSJobContext context = super.getRPSJobContext();
		JobSourceInfo sourceInfo = context.getJobSource();
		sourceInfo.setVM(isVM);
		sourceInfo.setLinux(isLinux);
		if (this.jobArg instanceof BaseJobArgWithSourceInfo) {
			BaseJobArgWithSourceInfo srcArg = (BaseJobArgWithSourceInfo) this.jobArg;
			sourceInfo.setD2dLoginUUID(RPSCommonUtil
					.encryptStrWithEarlyVersion(srcArg.getD2dLoginUUID()));
			sourceInfo.setLocalD2DName(srcArg.getLocalD2DName());
			sourceInfo.setLocalD2DPort(srcArg.getLocalD2DPort());
			sourceInfo.setLocalD2DProtocol(srcArg.getLocalD2DProtocol());
		}
		context.setJobSource(sourceInfo);
		context.setDependencies(this.jobArg.getJobDependencies());
		context.setClientJobArg(RPSCommonUtil.encryptStr(this.serializedJobArg()));
		return context;
	}
	
	@Deprecated
	protected static AbstractRPSJob getRPSJobByContext(RPSJobContext context) {
		AbstractRPSJob rpsJob = null;
		if (context.getJobType() == 0L
				|| context.getJobType() == 3L) {
			BackupJobArg jobArg = new BackupJobArg();
			BaseJobArg baseJobArg = jobArg;
			getJobArgByJobContext(context, baseJobArg);
			rpsJob = new RPSBackupJob(jobArg);
		} else if (context.getJobType() == 11L
				|| context.getJobType() == 16L
				|| context.getJobType() == 15L
				|| context.getJobType() == 20L
				|| context.getJobType() == 13L) {
			CatalogJobArg jobArg = new CatalogJobArg();
			BaseJobArg baseJobArg = jobArg;
			getJobArgByJobContext(context, baseJobArg);
			rpsJob = new RPSCatalogJob(jobArg);
		} else if (context.getJobType() == 1L) {
			RestoreJobArg jobArg = new RestoreJobArg();
			BaseJobArg baseJobArg = jobArg;
			getJobArgByJobContext(context, baseJobArg);
			rpsJob = new RPSRestoreJob(jobArg);
		} else if (context.getJobType() == 2L) {
			CopyJobArg jobArg = new CopyJobArg();
			BaseJobArg baseJobArg = jobArg;
			getJobArgByJobContext(context, baseJobArg);
			rpsJob = new RPSCopyJob(jobArg);
		} else if (context.getJobType() == 8L
				|| context.getJobType() == 14L
				|| context.getJobType() == 9L
				|| context.getJobType() == 10L) {
			ArchiveJobArg jobArg = new ArchiveJobArg();
			BaseJobArg baseJobArg = jobArg;
			getJobArgByJobContext(context, baseJobArg);
			rpsJob = new RPSArchiveJob(jobArg);
		} else {
			return rpsJob;
		}
		// Marking the job as resumed makes startRunning ask the agent for the monitor first.
		rpsJob.isJobResume = true;
		rpsJob.setJobValueByContext(context);
		return rpsJob;
	}

	public BaseJobArg getJobArg() {
		return jobArg;
	}

	@Override
	protected void afterComplete(FlashJobMonitor jobMonitor) {

	}

	@Override
	protected Observer[] getObservers() {
		return null;
	}
	
	protected boolean canRunMerge4D2D(String[] dependencies, JobDependencySource source) {
		return RPSJobService4D2D.getInstance().canRunMerge4D2D(
				jobArg, dependencies, source);
	}
	
	@Override
	protected long getJobMonitorHandle(long id) {
		return 0;
	}
	
	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings settings, FlashJobMonitor jobMonitor, boolean isMissedOrFailedLogin) {
		return false;
	}

	@Override
	public long cancelJob(int processedBy) {
		try {
			RPSD2DServerInfo d2d = RPSCommonUtil.getD2DFromJob(this);
			RPSJobService4D2D.getInstance().cancelAllJobs(d2d, processedBy);
		} catch (Exception e) {
			logger.error(e.getMessage());
			return -1;
		}
		return 0;
	}
}
