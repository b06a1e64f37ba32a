/*
 * Tracks RPS jobs in two registries. Waiting jobs sit as RPSJobQueueTask entries in executor
 * queues held in rpsJobPool, keyed by pool UUID and then by normalized job type. Running jobs sit
 * in allJobs, keyed by RPSJobInfo. A job enters through addToWaitingQueue, which rejects a
 * same-type job already running for the node, picks or builds a pool, writes the job context to an
 * XML file under WaitingJobs and submits a task; addToRunningQueue, updateJobStatus and
 * removeFromRunningQueue then track it until it finishes. Job types exempt from count control go
 * to an unbounded cached pool and start at once. On web service start,
 * resumeRPSJobsAfterRestartWebService reloads saved contexts from disk, while a daemon thread
 * started in the static initializer reports every queued job's monitor every three seconds.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.Utils;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.job.RPSPendingJobThread;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.FlashSyncher;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConvertJobMonitor;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;
import com.ca.arcflash.webservice.data.merge.MergeStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * All state is static and shared by every caller and by the monitor daemon thread. allJobs is
 * guarded by synchronizing on itself; pool creation and resizing in addToWaitingQueue,
 * stopSchedule and updateJobQueueSize synchronize on rpsJobPool.
 */
public class RPSJobQueue {
	private static final Logger logger = Logger.getLogger(RPSJobQueue.class);

	/**
	 * Idle timeout for the pools built in getThreadPool; because those pools also allow core
	 * threads to time out, even core threads exit after 60 idle seconds, so a quiet pool holds no
	 * threads.
	 */
	private static long defaultCorePoolTimeoutInSeconds = 60;

	/**
	 * Outer key is the pool UUID, which is the data store UUID for regular jobs or the UUID from
	 * the job's own pool context for types 43 and 22. Inner key is the job type after
	 * fixJobType4VMJob. Each executor's queue holds the waiting tasks that the getWaitingJobs
	 * methods list.
	 */
	private static Map<String, Map<Long, ThreadPoolExecutor>> rpsJobPool = new HashMap<String, Map<Long, ThreadPoolExecutor>>();
	/**
	 * Zero core threads, no thread limit and a SynchronousQueue that holds nothing, so every
	 * submitted task gets a thread at once and never waits. Jobs sent here therefore never appear
	 * in getWaitingJobs, which reads only rpsJobPool.
	 */
	private static ThreadPoolExecutor cachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
	        new SynchronousQueue<Runnable>());
	/**
	 * Data store names are added by pauseSchedule and checkStoppedDataStore and removed by
	 * resumeSchedule.
	 */
	private static Set<String> pausedDatastore = new HashSet<String>();

	/**
	 * Uses the platform's path separator, as getJobQueueFileName also does.
	 */
	private static final String waitingQueuePath = RPSCommonUtil.getRPSJobQueuePath() + "WaitingJobs" + File.separator;

	// queue health monitor
	static {
		// create a daemon thread to report the waiting job's monitor
		Thread syncThread = new Thread(new ReportWaitingJobMonitorThread());
		// Daemon, so this endless reporting loop does not keep the JVM alive at shutdown.
		syncThread.setDaemon(true);
		// The thread starts at class load; it reads only rpsJobPool, which is assigned above this
		// block, whereas allJobs is assigned after it in textual order.
		syncThread.start();
	}

	/**
	 * Running jobs keyed by RPSJobInfo, so every lookup and removal depends on RPSJobInfo
	 * equality. removeFromRunningQueue and getRunningJob rebuild a key from the job's fields and
	 * find the entry only if it equals the key stored by addToRunningQueue.
	 */
	private static Map<RPSJobInfo, AbstractRPSJob> allJobs = new HashMap<RPSJobInfo, AbstractRPSJob>();

	/**
	 * Set as the phase on every monitor that getJobMonitor builds for a queued job.
	 */
	public final static int PHASE_BACKUP_PHASE_WAITING = 0x200A;

	/**
	 *
	 * @param job
	 *            The job need to add ot job queue
	 * @return the job wait count if the job will run
	 */
	public static int addToWaitingQueue(AbstractRPSJob job) {
		// A null job is logged and reported as jobQueueSuccess; nothing is queued or written to
		// disk.
		if (job == null) {
			logger.debug("Invalid parameter, job is null");
			return RPSJobQueueErrorCode.jobQueueSuccess;
		}

		// validate whether this job can be run
		if (isJobRunning(job.getD2duuid(), job.getJobType())) {
			String msg = WebServiceMessages.getResource("jobAlreadyRunning", RPSCommonUtil.jobType2String(job
					.getJobType()), job.getD2dServerName());
			RPSActivityLogUtil.writeWarnALog(msg, job.getD2duuid(), job.getJobType());
			logger.warn("There is already " + job.getJobType() + " running for " + job.getD2dServerName());
			return RPSJobQueueErrorCode.jobQueueDuplicate;
		}

		// Holding the rpsJobPool lock makes pool lookup or creation and the submit one step,
		// against stopSchedule and updateJobQueueSize, which take the same lock.
		synchronized (rpsJobPool) {
			// Count-controlled types get a per-data-store pool sized from the data store; other
			// types get cachedPool.
			ThreadPoolExecutor pool = getThreadPool(job);
			if (pool == null) {
				return RPSJobQueueErrorCode.jobQueueFailed;
			}

			// The file is written before submission, so a job still waiting when the service stops
			// is found on disk and re-queued by resumeWaitingJob.
			saveJobToWaitingQueue(job);
			// In a controlled pool whose threads are all busy, the task waits in the pool's
			// LinkedBlockingQueue until a thread frees up.
			pool.execute(new RPSJobQueueTask(job));

			if (pool instanceof ThreadPoolExecutor) {
				// The count includes the new task. For example, a two-thread pool with both
				// threads busy and one task already queued returns 2. For cachedPool the
				// SynchronousQueue size is always 0.
				return pool.getQueue().size();
			}
			logger.debug("No job queue for job type " + job.getJobType());
			return RPSJobQueueErrorCode.jobQueueSuccess;
		}
	}

	/**
	 * Add the job to running queue
	 *
	 * @param job
	 *            The job to add the running queue
	 * @return success or not
	 */
	public static int addToRunningQueue(AbstractRPSJob job) {
		// job2JobInfo builds the key with status ToRun; the lock keeps the put atomic against the
		// readers and updateJobStatus.
		synchronized (allJobs) {
			RPSJobInfo context = job2JobInfo(job);
			logger.info("Add " + RPSCommonUtil.jobType2String(job.getJobType()) + " job to running queue for "
			        + job.getD2dServerName());
			// An entry with an equal key is replaced, so only one job per equal RPSJobInfo is
			// tracked.
			allJobs.put(context, job);
		}
		// Always returns 0.
		return 0;
	}

	/**
	 * Save the job to a XML file on disk, so that it can be resumed after the web service restarts.
	 */
	public static void saveJobToWaitingQueue(AbstractRPSJob job) {

		// Jobs flagged isJobResume are not written again; resumeClientJob sets this flag before
		// re-running jobs loaded from disk.
		if (job.isJobResume)
			return;

		String jobQueueFile = getJobQueueFileName(job);
		logger.debug("Searialize job to file " + jobQueueFile);
		try {
			// A serialization failure is only logged. addToWaitingQueue still submits the job, but
			// no file exists to restore it after a restart.
			RPSContext.newInstance(RPSJobContext.class).serializedToDisk(job.getRPSJobContext(), jobQueueFile);
		} catch (Exception e) {
			logger.error("Failed to save job to waiting queue file", e);
		}
	}

	/**
	 * Delete the waiting job file from disk.
	 */
	public static void removeWaitingJobFromDisk(AbstractRPSJob job) {
		// The path is rebuilt from data store UUID, job identity and job type, so these must match
		// the values used in saveJobToWaitingQueue. File.delete also returns false when no file
		// exists, so a job that was never saved logs an error here.
		String jobQueueFile = getJobQueueFileName(job);
		logger.debug("Remove job queue file" + jobQueueFile);
		File file = new File(jobQueueFile);
		if (!file.delete()) {
			logger.error("Failed to delete job queue file " + jobQueueFile);
		}
	}

	/**
	 * Convert the AbstractRPSJob object to RPSJobInfo.
	 */
	private static RPSJobInfo job2JobInfo(AbstractRPSJob job) {
		// Builds the key shape used by allJobs and by the waiting-job listings. The status is
		// always ToRun, so waiting jobs listed through getJobsFromQueue also show ToRun.
		RPSJobInfo context = new RPSJobInfo(job.d2dServerName, job.rpsServerName, job.d2duuid, job.rpsuuid,
		        job.policyID, job.dataStoreID, job.getJobType());
		context.setJobStatus(RPSJobInfo.RPSJobStatus.ToRun);
		context.setJobId(job.getJobID());
		context.setJobMethod(job.getJobMethod());
		context.setDataStoreName(job.getDataStoreName());
		context.setPlanUUID(job.getPlanID());
		context.setTargetPlanUUID(job.getTargetPlanUUID());
		context.setJobIdentity(job.getJobIdentity());
		return context;
	}

	/**
	 * Convert the RPSJobContext object to AbstractRPSJob.
	 *
	 * @param context
	 * @return the job, or null if the job type is unknown
	 */
	protected static AbstractRPSJob getRPSJobByContext(RPSJobContext context) {
		AbstractRPSJob rpsJob = null;
		// Types 0 and 3 both become a backup job, the Linux variant when the saved source says
		// Linux; fixJobType4VMJob also folds 3 into 0 when choosing a pool.
		if (context.getJobType() == 0L || context.getJobType() == 3L) {
			if (context.getJobSource() != null && context.getJobSource().isLinux()) {
				rpsJob = new RPSLinuxBackupJob();
			} else {
				rpsJob = new RPSBackupJob();
			}
		} else if (context.getJobType() == 11L || context.getJobType() == 16L || context.getJobType() == 15L
		        || context.getJobType() == 20L) {
			// Types 11, 15, 16 and 20 all become RPSFsCatalogJob; the same set is folded into 11
			// by fixJobType4VMJob.
			rpsJob = new RPSFsCatalogJob();
		} else if (context.getJobType() == 13L) {
			rpsJob = new RPSCatalogJob();
		} else if (context.getJobType() == 1L) {
			// a Linux source gets a Linux restore job
			if (context.getJobSource() != null && context.getJobSource().isLinux()) {
				rpsJob = new RPSLinuxRestoreJob();
			} else {
				rpsJob = new RPSRestoreJob();
			}
		} else if (context.getJobType() == 2L) {
			rpsJob = new RPSCopyJob();
		} else if (context.getJobType() == 14L || context.getJobType() == 10L) {
			rpsJob = new RPSArchiveJob();
		} else if (context.getJobType() == 8L) {
			rpsJob = new RPSFileCopyJob();
		} else if (context.getJobType() == 9L) {
			rpsJob = new RPSFileCopyPurgeJob();
		} else if (context.getJobType() == 70L) {
			rpsJob = new RPSFileArchiveJob();
		} else if (context.getJobType() == 32L) {
			rpsJob = new RPSMergeJob();
		} else if (context.getJobType() == 22L) {
			rpsJob = new RPSReplicationJob();
		} else if (context.getJobType() == 41L) {
			rpsJob = new RPSConversionJob();
		} else if (context.getJobType() == 24L) {
			rpsJob = new RPSReplicationInBoundJob();
		} else if (context.getJobType() == 43L) {
			rpsJob = new RPSSeedingOutBoundJob();
		} else if (context.getJobType() == 44L) {
			rpsJob = new RPSSeedingInBoundJob();
		} else {
			// An unknown type gives null. loadJobQueue then drops the job but leaves its file on
			// disk, so the file is skipped again on each restart.
			logger.error("Invalid job type " + context.getJobType());
			return null;
		}
		// The new job takes its fields from the saved context before it is returned.
		rpsJob.loadFromContext(context);
		return rpsJob;
	}

	public static RPSJobInfo[] getRunningJobs() {
		synchronized (allJobs) {
			// Returns a snapshot array built under the lock, so callers can iterate it without
			// locking; the elements are the live keys.
			return allJobs.keySet().toArray(new RPSJobInfo[0]);
		}
	}

	/**
	 * whether there has job that is running for the D2D server
	 *
	 * @param clientUUID
	 * @param includeMerge
	 *            whether a running merge job counts
	 * @return
	 */
	public static boolean isJobRunning(String clientUUID, boolean includeMerge) {
		// With includeMerge false, type-32 (merge) entries are ignored. For example, if only a
		// merge runs for the client, the result is true with includeMerge true and false with
		// includeMerge false.
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				// UUIDs are compared ignoring case; a null clientUUID throws NullPointerException.
				if (clientUUID.equalsIgnoreCase(jobInfo.getD2duuid())) {
					if (includeMerge) {
						logger.info("There is job is running for this client");
						return true;
					}
					if (jobInfo.getJobType() != 32L) {
						logger.info("There is job is running for this client");
						return true;
					}
				}
			}
			logger.info("NO job is running for this client");
			return false;
		}
	}

	/**
	 * whether there has the same type job running
	 * 
	 * @param clientUUID
	 * @param jobType
	 * @return
	 */
	public static boolean isJobRunning(String clientUUID, long jobType) {
		// An empty UUID counts as not running, so addToWaitingQueue lets such a job through.
		if (StringUtil.isEmptyOrNull(clientUUID)) {
			logger.error("Invalid uuid");
			return false;
		}

		// Types allowed to run several times for one node always report not running, which lets
		// duplicates be queued.
		if (Utils.canMultipleJobRun4SameNode(jobType)) {
			logger.info("current job " + jobType + " can submit mutiple jobs for the same node");
			return false;
		}

		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				// The type must match exactly, without fixJobType4VMJob; a running type 3 does not
				// block a new type 0.
				if (clientUUID.equalsIgnoreCase(jobInfo.getD2duuid()) && jobType == jobInfo.getJobType()) {
					return true;
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("NO job is running for this client, type is " + jobType);
			}
			return false;
		}
	}

	public static RPSJobInfo getWaitingJobByUUIDType(String clientUUID, long jobType) {
		// Scans the waiting queues of every data store and returns the first task whose node UUID
		// matches, ignoring case, and whose type matches exactly. Its jobQueueIdentity names the
		// pool key it came from.
		RPSJobInfo[] jobInfos = getWaitingJobs(null);
		if (jobInfos == null) {
			return null;
		}

		for (RPSJobInfo info : jobInfos) {
			if (info.getD2duuid().equalsIgnoreCase(clientUUID) && info.getJobType() == jobType) {
				return info;
			}
		}
		return null;
	}

	public static boolean isJobWaiting(String clientUUID, long jobType) {
		RPSJobInfo jobInfos = getWaitingJobByUUIDType(clientUUID, jobType);
		if (jobInfos == null) {
			return false;
		}
		return true;
	}

	private static String getRpsJobPoolUUIDByRPSPolicyID(String policyUuid, long jobType) throws ServiceException {
		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyUuid);
		if (jobType == 22L) {
			return RPSReplicationUtil.getRPSThreadPoolUUID(policy);
		} else {
			return policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		}
	}

	/**
	 * An empty UUID falls back to all running jobs; otherwise the data store UUID must match
	 * exactly and case-sensitively.
	 */
	public static RPSJobInfo[] getRunningJobs(String dataStoreUUID) {
		logger.debug("Get rps running jobs for data store " + dataStoreUUID);
		if (StringUtil.isEmptyOrNull(dataStoreUUID)) {
			return getRunningJobs();
		}
		List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
		synchronized (allJobs) {
			for (RPSJobInfo jobInfo : allJobs.keySet()) {
				if (dataStoreUUID.equals(jobInfo.getDataStoreUUID())) {
					jobs.add(jobInfo);
				}
			}
		}
		return jobs.toArray(new RPSJobInfo[0]);
	}

	/**
	 * With a null or empty UUID, lists the queues of every data store. Each entry is tagged with
	 * its pool key as jobQueueIdentity, which cancelWaitingJobs later uses to find the pool.
	 */
	public static RPSJobInfo[] getWaitingJobs(String dataStoreUUID) {
		logger.debug("Get waiting jobs for data store " + dataStoreUUID);
		List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
		if (StringUtil.isEmptyOrNull(dataStoreUUID)) {
			Set<String> keySet = rpsJobPool.keySet();
			for (String key : keySet) {
				Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(key);
				for (ExecutorService pool : pools.values()) {
					ThreadPoolExecutor tp = (ThreadPoolExecutor) pool;
					getJobsFromQueue(jobs, tp.getQueue(), null, key);
				}
			}
		} else {
			Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(dataStoreUUID);
			if (pools != null) {
				for (ThreadPoolExecutor pool : pools.values()) {
					getJobsFromQueue(jobs, pool.getQueue(), null, dataStoreUUID);
				}
			}
		}
		return jobs.toArray(new RPSJobInfo[0]);
	}

	/**
	 * Only RPSJobQueueTask entries are reported, each as a new RPSJobInfo carrying the task's
	 * start time. A null or empty clientUUID means no filter; otherwise the match is exact and
	 * case-sensitive. Iterating a LinkedBlockingQueue is weakly consistent, so tasks taken by a
	 * worker mid-scan may or may not appear.
	 */
	private static void getJobsFromQueue(List<RPSJobInfo> jobs, BlockingQueue<Runnable> queue, String clientUUID,
	        String jobQueueIdentity) {
		if (queue == null) {
			return;
		}
		for (Runnable job : queue) {
			if (job instanceof RPSJobQueueTask) {
				RPSJobQueueTask task = (RPSJobQueueTask) job;
				if (StringUtil.isEmptyOrNull(clientUUID)) {
					RPSJobInfo jobInfo = job2JobInfo(task.getJob());
					jobInfo.setStartTime(task.getStartTime());
					jobInfo.setJobQueueIdentity(jobQueueIdentity);
					jobs.add(jobInfo);
				} else {
					if (clientUUID.equals(task.getJob().getD2duuid())) {
						RPSJobInfo jobInfo = job2JobInfo(task.getJob());
						jobInfo.setStartTime(task.getStartTime());
						jobInfo.setJobQueueIdentity(jobQueueIdentity);
						jobs.add(jobInfo);
					}
				}
			}
		}
	}

	/**
	 * An empty UUID matches every data store. The type is compared exactly, unlike
	 * getWaitingJobs(String, long), which normalizes it.
	 */
	public static RPSJobInfo[] getRunningJobs(String dataStoreUUID, long jobType) {
		if (logger.isDebugEnabled()) {
			logger.debug("Get rps running jobs for data store " + dataStoreUUID + ", job type is " + jobType);
		}
		List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
		synchronized (allJobs) {
			for (RPSJobInfo jobInfo : allJobs.keySet()) {
				if (((!StringUtil.isEmptyOrNull(dataStoreUUID) && dataStoreUUID.equals(jobInfo.getDataStoreUUID())) || StringUtil
				        .isEmptyOrNull(dataStoreUUID))
				        && jobType == jobInfo.getJobType()) {
					jobs.add(jobInfo);
				}
			}
		}
		return jobs.toArray(new RPSJobInfo[0]);
	}

	/**
	 * Returns null for an empty UUID, where the one-argument overload lists all data stores
	 * instead.
	 */
	public static RPSJobInfo[] getWaitingJobs(String dataStoreUUID, long jobType) {
		if (StringUtil.isEmptyOrNull(dataStoreUUID)) {
			logger.error("Invalid uuid");
			return null;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Get waiting jobs for data store " + dataStoreUUID + ", type is " + jobType);
		}

		// Normalized because pools are keyed by normalized type; for example, asking for type 16
		// reads the type-11 pool.
		jobType = fixJobType4VMJob(jobType);
		List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
		Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(dataStoreUUID);
		if (pools != null) {
			ThreadPoolExecutor pool = pools.get(new Long(jobType));
			if (pool != null) {
				getJobsFromQueue(jobs, pool.getQueue(), null, dataStoreUUID);
			}
		}
		return jobs.toArray(new RPSJobInfo[0]);
	}

	/**
	 * Cancel the waiting job of the given type for a client.
	 *
	 * @param clientUUID
	 * @param jobType
	 */
	public static void cancelWaitingJobs(String clientUUID, long jobType) {
		if (StringUtil.isEmptyOrNull(clientUUID)) {
			logger.error("Invalid uuid");
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get waiting jobs for d2d " + clientUUID + ", type is " + jobType);
		}

		// Finds the pool holding the job. When nothing matches, jobInfo is null, the next line
		// throws NullPointerException, and the catch below logs it and returns.
		RPSJobInfo jobInfo = getWaitingJobByUUIDType(clientUUID, jobType);

		try {
			String uuid_pool = jobInfo.getJobQueueIdentity();

			Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(uuid_pool);
			if (pools == null) {
				return;
			}

			for (ExecutorService pool : pools.values()) {
				ThreadPoolExecutor tp = (ThreadPoolExecutor) pool;
				for (Runnable job : tp.getQueue()) {
					AbstractRPSJob rpsJob = ((RPSJobQueueTask) job).getJob();
					if (clientUUID.equalsIgnoreCase(rpsJob.getD2duuid()) && rpsJob.getJobType() == jobType) {
						String msg = WebServiceMessages.getResource("cancelWaitingJob", RPSCommonUtil
						        .jobType2String(rpsJob.getJobType()), rpsJob.getD2dServerName());
						RPSActivityLogUtil.writeWarnALog(msg, clientUUID, rpsJob.getJobType());

						// first: remove the waiting job file from disk
						removeWaitingJobFromDisk(rpsJob);

						// clean up the waiting job queue task
						((RPSJobQueueTask) job).cleanupWaitingJob();

						((RPSJobQueueTask) job).interrupt();
						// remove returns false when a worker has already taken the task from the
						// queue; the canceled message is then not logged, but the monitor reports
						// below still run.
						boolean bRet = tp.getQueue().remove(job);

						if (bRet) {
							msg = WebServiceMessages.getResource("canceledWaitingJob", RPSCommonUtil.jobType2String(rpsJob
							        .getJobType()), rpsJob.getD2dServerName());
							RPSActivityLogUtil.writeWarnALog(msg, clientUUID, rpsJob.getJobType());
							logger.info(msg + " jobID " + rpsJob.jobID);
						}

						// Start time comes from the task, because the RPSJobInfo from
						// getWaitingJobByUUIDType is a separate copy.
						jobInfo.setStartTime(((RPSJobQueueTask) job).getStartTime());

						RPSPendingJobThread.getInstance().reportJobMonitor(jobInfo, true);
						RPSPendingJobThread.getInstance().reportPendingJobMonitor();
						// Only the first matching task is canceled per call;
						// cancelWaitingJobsByDataStoreID calls once for each waiting entry.
						return;
					}
				}
			}
		} catch (Exception e) {
			logger.error("Cancel waiting job got exception :" + e.getMessage());
			return;
		}
	}

	/**
	 * The reason is only logged.
	 */
	public static void cancelWaitingJobsByDataStoreID(String dataStoreUUID, int reason) {
		if (StringUtil.isEmptyOrNull(dataStoreUUID)) {
			logger.error("Invalid dataStoreUUID");
			return;
		}
		logger.info("begin call cancelWaitingJobs for data store:" + dataStoreUUID + " Reason:" + reason);

		// Takes a snapshot of this data store's waiting jobs and cancels each by node UUID and
		// type.
		RPSJobInfo[] rpsjobs = RPSJobQueue.getWaitingJobs(dataStoreUUID);
		if (rpsjobs != null && rpsjobs.length > 0) {
			logger.info("there are " + rpsjobs.length + " waiting jobs for data store:" + dataStoreUUID + " to cancel");
			for (RPSJobInfo rpsJobInfo : rpsjobs) {
				RPSJobQueue.cancelWaitingJobs(rpsJobInfo.getD2duuid(), rpsJobInfo.getJobType());
			}
			logger.info("All the waiting jobs for data store:" + dataStoreUUID + " have been cancelled");
		} else {
			logger.info("there is not waiting jobs for data store:" + dataStoreUUID + " to cancel");
		}
	}

	/**
	 * Returns the live queue of the normalized-type pool, or null when no pool exists yet for the
	 * data store or type.
	 */
	static BlockingQueue<Runnable> getWaitingJobQueue(String dataStoreUUID, long jobType) {
		Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(dataStoreUUID);
		if (pools != null) {
			jobType = fixJobType4VMJob(jobType);
			ThreadPoolExecutor pool = pools.get(new Long(jobType));
			if (pool != null) {
				return pool.getQueue();
			}
		}
		return null;
	}

	/**
	 * Folds related types so they share one pool: 3 becomes 0, and 15, 16 and 20 become 11; for
	 * example, 16 returns 11. Other types are returned unchanged.
	 */
	private static long fixJobType4VMJob(long jobType) {
		if (jobType == 3L) {
			jobType = 0L;
		} else if (jobType == 15L || jobType == 16L || jobType == 20L) {
			jobType = 11L;
		}
		return jobType;
	}

	/**
	 * Matches the node UUID exactly and case-sensitively, unlike isJobRunning, which ignores case;
	 * returns null for an empty UUID.
	 */
	public static RPSJobInfo[] getClientRunningJobs(String clientUUID) {
		logger.debug("Get rps running jobs for client");
		if (StringUtil.isEmptyOrNull(clientUUID)) {
			logger.error("Invalid uuid");
			return null;
		}
		List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
		synchronized (allJobs) {
			for (RPSJobInfo jobInfo : allJobs.keySet()) {
				if (clientUUID.equals(jobInfo.getD2duuid())) {
					jobs.add(jobInfo);
				}
			}
		}
		return jobs.toArray(new RPSJobInfo[0]);
	}

	/**
	 * Get client waiting jobs.
	 *
	 * @param clientUUID
	 * @return null if failed or there is no queue, and empty array if there is no job
	 */
	public static RPSJobInfo[] getClientWaitingJobs(String clientUUID) {
		if (StringUtil.isEmptyOrNull(clientUUID)) {
			logger.error("Invalid uuid");
			return null;
		}

		// The node's policy gives the data store name that serves as the pool key, so only that
		// data store's queues are searched. Null is returned when the node, the pool map or the
		// policy cannot be found.
		RPSD2DServerInfo d2d = RPSCommonFunction.getInstance().GetRPSRole().getD2D(clientUUID);
		if (d2d == null) {
			logger.error("Failed to get d2d server information with the give uuid");
			return null;
		}

		RPSPolicy policy;
		try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(d2d.GetPolicyUUID());
			List<RPSJobInfo> jobs = new ArrayList<RPSJobInfo>();
			String poolKey = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
			Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(poolKey);
			if (pools == null) {
				return null;
			}
			for (ThreadPoolExecutor pool : pools.values()) {
				// Filters by the UUID stored on the node record.
				getJobsFromQueue(jobs, pool.getQueue(), d2d.getClientUUID(), poolKey);
			}
			return jobs.toArray(new RPSJobInfo[0]);
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy with uuid " + d2d.GetPolicyUUID());
		}
		return null;
	}

	/**
	 * Returns the first running type-32 entry for the node, cast to RPSMergeJob.
	 */
	public static RPSMergeJob getRunningMergeJob(String clientUUID) {
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				if (clientUUID.equalsIgnoreCase(jobInfo.getD2duuid()) && jobInfo.getJobType() == 32L) {
					return (RPSMergeJob) allJobs.get(jobInfo);
				}
			}
			return null;
		}
	}

	/**
	 * Returns the first running type-41 entry for the node, cast to RPSConversionJob.
	 */
	public static RPSConversionJob getRunningConversionJob(String clientUUID) {
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				if (clientUUID.equalsIgnoreCase(jobInfo.getD2duuid()) && jobInfo.getJobType() == 41L) {
					return (RPSConversionJob) allJobs.get(jobInfo);
				}
			}
			return null;
		}
	}

	/**
	 * Unlike the merge and conversion lookups, also requires the job id to match.
	 */
	public static RPSBMRJob getRunningBMRJob(String clientUUID, long jobID) {
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				if (clientUUID.equalsIgnoreCase(jobInfo.getD2duuid()) && jobInfo.getJobType() == 42L
				        && jobInfo.getJobId() == jobID) {
					return (RPSBMRJob) allJobs.get(jobInfo);
				}
			}
			return null;
		}
	}

	/**
	 * The stored key, not the caller's copy, is found by iterating and then changed, because the
	 * map keeps its own instance. The status is always copied; the job id is copied only when
	 * positive. A Completed status removes the entry and deletes the job's queue file.
	 */
	public static void updateJobStatus(RPSJobInfo context) {
		synchronized (allJobs) {
			if (!allJobs.containsKey(context)) {
				logger.warn("No this job in running jobs:" + context);
				return;
			}
			Iterator<RPSJobInfo> iter = allJobs.keySet().iterator();
			RPSJobInfo currentOne = null;
			AbstractRPSJob job = null;
			while (iter.hasNext()) {
				RPSJobInfo next = iter.next();
				if (next.equals(context)) {
					currentOne = next;
					job = allJobs.get(currentOne);
					break;
				}
			}
			currentOne.setJobStatus(context.getJobStatus());
			if (context.getJobId() > 0) {
				currentOne.setJobId(context.getJobId());
			}
			// Completed is the only status that ends tracking here; other statuses leave the entry
			// in place.
			if (context.getJobStatus() == RPSJobInfo.RPSJobStatus.Completed) {
				AbstractRPSJob result = allJobs.remove(currentOne);
				if (result != null) {
					logger.info("remove " + RPSCommonUtil.jobType2String(result.getJobType())
					        + " job from running queue for " + result.getD2dServerName());
				} else {
					logger.error("fail to remove the job: " + job.toString());
				}

				job.removeJobFromDisk(RPSCommonUtil.getRPSJobQueueFile(job));
			}
		}
	}

	/**
	 * Remove the finished job and job context from job queue
	 *
	 * @param rpsJob
	 */
	public static synchronized int removeFromRunningQueue(AbstractRPSJob rpsJob) {
		// The key is rebuilt from the job's fields; the job id is set only when positive. Removal
		// succeeds only if RPSJobInfo equality matches this key to the stored one.
		RPSJobInfo context = new RPSJobInfo(rpsJob.d2dServerName, rpsJob.rpsServerName, rpsJob.d2duuid, rpsJob.rpsuuid,
		        rpsJob.policyID, rpsJob.dataStoreID, rpsJob.jobType);
		context.setJobIdentity(rpsJob.getJobIdentity());
		if (rpsJob.getJobID() > 0) {
			context.setJobId(rpsJob.getJobID());
		}
		synchronized (allJobs) {
			AbstractRPSJob result = allJobs.remove(context);
			if (result != null) {
				logger.info("remove " + RPSCommonUtil.jobType2String(result.getJobType())
				        + " job from running queue for " + result.getD2dServerName());
			} else {
				logger.error("fail to remove the job: " + rpsJob.toString());
			}
		}

		// Remove the job queue file
		rpsJob.removeJobFromDisk(RPSCommonUtil.getRPSJobQueueFile(rpsJob));

		return 0;
	}

	/**
	 * Get the thread pool to run the given job.
	 */
	private static ThreadPoolExecutor getThreadPool(AbstractRPSJob rpsJob) {
		// Job types outside count control run at once on cachedPool, with no limit per data store.
		logger.debug("Get thread pool for job " + rpsJob.getJobType());
		if (!needControlCount(rpsJob.getJobType())) {
			return cachedPool;
		}

		RPSThreadPoolContext context = getThreadPoolContext(rpsJob);
		logger.info(context.toString());
		return getThreadPool(context);
	}

	/**
	 * Get job queue thread pool
	 *
	 * @param context
	 *            the information for the job queue pool
	 * @return the thread pool to run the job, will create one if it does not exists
	 */
	private static ThreadPoolExecutor getThreadPool(RPSThreadPoolContext context) {
		if (context == null) {
			logger.error("RPSThreadPoolContext is null, use cachePool.");
			return cachedPool;
		}

		// Builds the per-data-store map on first use; callers hold the rpsJobPool lock, as
		// addToWaitingQueue does.
		Map<Long, ThreadPoolExecutor> jqPool = rpsJobPool.get(context.getUuid());
		if (jqPool == null) {
			jqPool = new HashMap<Long, ThreadPoolExecutor>();
			rpsJobPool.put(context.getUuid(), jqPool);
		}
		ThreadPoolExecutor pool = jqPool.get(context.getJobType());
		if (pool == null) {
			// Core and maximum come from the context. For regular jobs both equal the data store's
			// max node count, so at most that many jobs run and the rest queue. A count of -1 from
			// a failed lookup makes this constructor throw IllegalArgumentException, which reaches
			// the caller of addToWaitingQueue.
			pool = new ThreadPoolExecutor(context.getCorePoolSize(), context.getMaximumPoolSize(),
			        defaultCorePoolTimeoutInSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			// Lets idle core threads exit after the 60-second timeout, so pools with no work hold
			// no threads.
			pool.allowCoreThreadTimeOut(true);
			jqPool.put(context.getJobType(), pool);
		} else {
			// An existing pool is resized only when the new maximum is positive, so a -1 from a
			// failed data store lookup keeps the old size.
			if (context.getMaximumPoolSize() > 0) {
				pool.setCorePoolSize(context.getCorePoolSize());
				pool.setMaximumPoolSize(context.getMaximumPoolSize());
				// Starts threads up to the new core size so queued tasks are picked up at once
				// after a size increase.
				pool.prestartAllCoreThreads();
			}
		}
		return pool;
	}

	/**
	 * Types 43 and 22 bring their own pool context; all others are keyed by data store UUID and
	 * normalized type, and sized by the data store's max node count.
	 */
	private static RPSThreadPoolContext getThreadPoolContext(AbstractRPSJob rpsJob) {
		// seeding job for outbound
		if (rpsJob.getJobType() == 43L) {
			return ((RPSSeedingOutBoundJob) rpsJob).getPoolContext();
		}

		// outbound replication provides its own pool context
		if (rpsJob.getJobType() == 22L) {
			return ((RPSReplicationJob) rpsJob).getPoolContext();
		}

		RPSThreadPoolContext context = new RPSThreadPoolContext();
		context.setUuid(rpsJob.getDataStoreUUID());
		context.setJobType(fixJobType4VMJob(rpsJob.getJobType()));

		// For example, a data store allowing 4 nodes gives a pool with 4 core and 4 maximum
		// threads.
		int allowedCount = getAllowedJobCount(rpsJob.getDataStoreUUID());
		context.setCorePoolSize(allowedCount);
		context.setMaximumPoolSize(allowedCount);

		return context;
	}

	/**
	 * Returns false only for types 1, 5, 10, 42, 24, 44, 60, 61 and 80, which then bypass
	 * per-data-store pools.
	 */
	private static boolean needControlCount(long jobType) {
		if (jobType != 1L && jobType != 5L && jobType != 10L && jobType != 42L && jobType != 24L && jobType != 44L
		        && jobType != 60L && jobType != 61L && jobType != 80L) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the first setting's max node count. Returns -1 when no setting is found or on
	 * SOAPFaultException; other exceptions propagate.
	 */
	private static int getAllowedJobCount(String dataStoreUUID) {
		try {
			DataStoreSettingInfo[] datastore = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
			if (datastore != null && datastore.length > 0) {
				return datastore[0].getMaxNodeCount();
			} else {
				return -1;
			}
		} catch (SOAPFaultException sf) {
			logger.error("Failed to get data store instance for " + dataStoreUUID, sf);
			return -1;
		}
	}

	/**
	 * Pause the job schedule for a data store.
	 *
	 * @param datastoreUUID
	 */
	public static void pauseSchedule(String datastoreUUID) {
		logger.debug("Pause all the job schedule for datastore " + datastoreUUID);
		// The set is locked here and in resumeSchedule, so concurrent pause and resume calls do
		// not corrupt it.
		synchronized (pausedDatastore) {
			pausedDatastore.add(datastoreUUID);
		}
		logger.debug("Pause all the job schedule for datastore " + datastoreUUID + " end");
	}

	/**
	 * Resume the paused job schedule for a data store.
	 *
	 * @param datastoreUUID
	 */
	public static void resumeSchedule(String datastoreUUID) {
		logger.debug("Resume all the job schedule for policy " + datastoreUUID);
		synchronized (pausedDatastore) {
			pausedDatastore.remove(datastoreUUID);
		}
		logger.debug("Resume all the job schedule for datastore " + datastoreUUID + " end");
	}

	/**
	 * Applies the new max node count to every pool of the data store, whatever its job type. A
	 * non-positive count is logged and ignored.
	 */
	public static void dataStoreChanged(String dataStoreUUID, DataStoreSettingInfo dataStore) {
		logger.info("Data store " + dataStoreUUID + " changed, need to reset job queue count");
		if (StringUtil.isEmptyOrNull(dataStoreUUID) || dataStore == null) {
			return;
		}
		if (dataStore.getMaxNodeCount() <= 0) {
			logger.error("Invalid data store max job count " + dataStore.getMaxNodeCount());
			return;
		}

		Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(dataStoreUUID);
		if (pools != null) {
			for (ThreadPoolExecutor pool : pools.values()) {
				pool.setCorePoolSize(dataStore.getMaxNodeCount());
				pool.setMaximumPoolSize(dataStore.getMaxNodeCount());
				pool.prestartAllCoreThreads();
			}
		}
	}

	/**
	 * Never returns true. It returns false, or throws ServiceException with
	 * RPS_SEEDING_ANOTHER_JOB_IS_RUNNING when any matching data store name already has a type-43
	 * pool, so callers treat the exception as the busy signal.
	 */
	public static boolean isSeedingRunning(String dataStoreUUID) throws ServiceException {
		logger.debug("Query seeding status for ds :" + dataStoreUUID);

		DataStoreSettingInfo[] settingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
		if (settingInfos == null) {
			logger.error("Can't get datastore by uuid : " + dataStoreUUID);
			return false;
		}
		Map<Long, ThreadPoolExecutor> pools;
		for (DataStoreSettingInfo info : settingInfos) {
			String dsid = info.getDatastore_name();
			pools = rpsJobPool.get(dsid);
			if (pools == null) {
				logger.debug("pools is null, seeding is not running");
				continue;
			}
			ThreadPoolExecutor pool;
			pool = pools.get(43L);
			if (pool != null) {
				throw new ServiceException(FlashServiceErrorCode.RPS_SEEDING_ANOTHER_JOB_IS_RUNNING);
			}
		}
		logger.debug("Check everything passed, seeding is running");
		return false;
	}

	/**
	 * Drops the type-43 pool entry only when no seeding job is running or waiting. The executor is
	 * not shut down here; its idle threads exit after the pool timeout.
	 */
	public static void removeSeedingJobQueue(String dataStoreUUID) {
		logger.debug("Remove seeding job queue for ds: " + dataStoreUUID);
		if (!isAllSeedingDone(dataStoreUUID)) {
			return;
		}

		logger.info("All seeding job is done, remove queue for seeding");
		Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(dataStoreUUID);
		if (pools != null) {
			ThreadPoolExecutor pool = pools.get(43L);
			if (pool != null) {
				pools.remove(43L);
			}
		}
	}

	/**
	 * Checks running jobs of exact type 43 first, then waiting jobs of type 43, which
	 * normalization leaves unchanged.
	 */
	public static boolean isAllSeedingDone(String dataStoreUUID) {
		RPSJobInfo[] jobInfo = getRunningJobs(dataStoreUUID, 43L);
		if (jobInfo != null && jobInfo.length != 0) {
			return false;
		}

		jobInfo = getWaitingJobs(dataStoreUUID, 43L);
		if (jobInfo != null && jobInfo.length != 0) {
			return false;
		}
		logger.info("All seeding job is done for ds : " + dataStoreUUID);
		return true;
	}

	/**
	 * Stop all the jobs for a data store.
	 *
	 * @param datastoreUUID
	 */
	public static synchronized void stopSchedule(String datastoreUUID) {
		logger.info("Remove the thread pool for data store " + datastoreUUID);
		synchronized (rpsJobPool) {
			Map<Long, ThreadPoolExecutor> pools = rpsJobPool.get(datastoreUUID);
			if (pools != null) {
				for (ThreadPoolExecutor pool : pools.values()) {
					pool.getQueue().clear();
					pool.shutdown();
				}
			}
			rpsJobPool.remove(datastoreUUID);
		}
	}

	/**
	 * whether the job can run , if return true, it means this job need to be skip
	 * 
	 * @param job
	 * @param dataStoreUUID
	 * @param jobType
	 * @return
	 */
	static boolean checkDataStoreStatus(AbstractRPSJob job, String dataStoreUUID, String jobType) {
		// check data store status first before really running the job
		// if the status does not allow the job to run, skip the job without any exception
		DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(dataStoreUUID);
		// No status entry means the data store no longer exists; the job is logged as skipped and
		// true is returned.
		if (status == null || status.length <= 0) {
			String message = WebServiceMessages.getResource("jobNotRunRemoveDataStore", job.getDataStoreName(), jobType,
			        job.getD2dServerName());
			RPSActivityLogUtil.writeWarnALog(job.jobID, message);
			return true;
		}

		// Only the first status entry is checked.
		DataStoreStatusListElem s = status[0];
		long overAllStatus = s.getDataStoreStatus().getOverallStatus();
		// RPSCommonUtil decides from the overall status and the job type whether the job may run;
		// a true return here means skip.
		if (!RPSCommonUtil.isJobCanRunByDataStoreStatus(overAllStatus, job.getJobType())) {
			String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore", job.getDataStoreName(),
			        RPSCommonUtil.getLocalServername(), RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
			        jobType, job.getD2dServerName());
			RPSActivityLogUtil.writeWarnALog(job.jobID, message);
			if (logger.isDebugEnabled()) {
				logger.warn("datastore :" + dataStoreUUID + "is stopped skip job for current node :"
				        + job.d2dServerName + "type :" + job.jobType);
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds every data store whose overall status is not RUNNING to pausedDatastore; nothing is
	 * removed here, only by resumeSchedule. Any Throwable is logged.
	 */
	public static void checkStoppedDataStore() {
		try {
			DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(null);
			if (status == null) {
				return;
			}

			for (DataStoreStatusListElem s : status) {
				if (s.getDataStoreStatus().getOverallStatus() != DataStoreRunningState.RUNNING.getValue()) {
					pausedDatastore.add(s.getDataStoreSetting().getDatastore_name());
				}
			}
		} catch (Throwable t) {
			logger.error("Failed to get data store status", t);
		}
	}

	/**
	 * Requires an exact job id and type, and a node UUID match that ignores case.
	 */
	public static AbstractRPSJob getJobByJobId(String d2duuid, long type, long jobid) {
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				if (jobInfo.getJobId() == jobid && jobInfo.getD2duuid().equalsIgnoreCase(d2duuid)
				        && jobInfo.getJobType() == type) {
					return allJobs.get(jobInfo);
				}
			}
			return null;
		}
	}

	/**
	 * Matches the job identity ignoring case; an empty UUID returns null.
	 */
	public static AbstractRPSJob getJobByJobUUID(String jobUUID) {
		if (StringUtil.isEmptyOrNull(jobUUID)) {
			return null;
		}
		synchronized (allJobs) {
			Iterator<RPSJobInfo> it = allJobs.keySet().iterator();
			RPSJobInfo jobInfo;
			while (it.hasNext()) {
				jobInfo = it.next();
				if (jobUUID.equalsIgnoreCase(jobInfo.getJobIdentity())) {
					return allJobs.get(jobInfo);
				}
			}
			return null;
		}
	}

	/**
	 * shutdownNow interrupts running workers and drops queued tasks. The dropped tasks keep their
	 * WaitingJobs files, so resumeWaitingJob can queue them again on the next start.
	 */
	public static void shutDownThreadPool() {
		logger.info("Shutdown job queue thread pools");
		for (Map<Long, ThreadPoolExecutor> pools : rpsJobPool.values()) {
			for (ExecutorService pool : pools.values()) {
				pool.shutdownNow();
			}
		}
		cachedPool.shutdownNow();
	}

	/**
	 * Pause the merge job of the client and wait for it to end before running the given job.
	 */
	static void pauseMerge(AbstractRPSJob currentJob) {
		// A merge job never pauses merge for itself.
		if (currentJob == null || currentJob.getJobType() == 32L) {
			logger.debug("Current job is null or current job is merge");
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Pause merge job for job " + currentJob.getJobType() + ", client is "
			        + currentJob.getD2dServerName());
		}
		String jobType = RPSCommonUtil.jobType2String(currentJob.getJobType());
		try {
			// Pauses the client's merge, then blocks in waitMergeEnd until it ends. A
			// ServiceException from either call is only logged and the job goes on; the success
			// message below is logged in both cases.
			RPSMergeService.getInstance().pauseMerge(MergeAPISource.D2D_JOBS, currentJob.getD2duuid(), jobType);
			logger.info("Wait for merge job complete");
			RPSMergeService.getInstance().waitMergeEnd(currentJob.getD2duuid());
		} catch (ServiceException se) {
			logger.error("Failed to pause merge job", se);
		}
		logger.info("Pause merge job for job " + currentJob.getJobType() + ", client is "
		        + currentJob.getD2dServerName() + " successfully");
	}

	/**
	 * Resume the merge job of the client after the given job is done.
	 */
	static void resumeMerge(AbstractRPSJob currentJob) {
		try {
			// Merge is resumed after any non-merge job that permits it, and after a merge job only
			// when that merge reached EJS_JOB_FINISH.
			if (currentJob == null
			        || (currentJob.getJobType() == 32L && currentJob.getJobStatus() != MergeJobStatus.EJS_JOB_FINISH
			                .getValue())) {
				logger.debug("Current job is null or merge job failed");
				return;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Check to resume merge job after job " + currentJob.getJobType() + ", client is "
				        + currentJob.getD2dServerName());
			}
			String jobType = RPSCommonUtil.jobType2String(currentJob.getJobType());
			if (currentJob.canStartMergeAfterDone()) {
				try {
					logger.debug("d2duuid : " + currentJob.getD2duuid() + " serveruuid : " + currentJob.getRpsuuid());
					RPSMergeService.getInstance().resumeMerge(MergeAPISource.D2D_JOBS, currentJob.getD2duuid(),
					        currentJob.getRpsuuid(), jobType, true);
				} catch (ServiceException e) {
					logger.error("Failed to resume merge job");
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Check to resume merge job after job " + currentJob.getJobType() + " client is "
					        + currentJob.getD2dServerName() + " successfully");
				}
			} else if (logger.isDebugEnabled()) {
				logger.debug("Cannot resume merge job after job " + currentJob.getJobType() + " client is "
				        + currentJob.getD2dServerName());
			}
		} catch (Throwable t) {
			logger.error("Failed to resume merge job.", t);
		}
	}

	/**
	 * Runs forever on the daemon thread, reporting a waiting-status monitor for each task queued
	 * in rpsJobPool.
	 */
	private static class ReportWaitingJobMonitorThread implements Runnable {

		@Override
		public void run() {
			// The outer loop restarts the scan after any exception, including interruption, so the
			// thread never exits.
			while (true) {
				try {
					while (true) {
						// cachedPool is not scanned; its SynchronousQueue never holds tasks.
						for (Map<Long, ThreadPoolExecutor> pools : rpsJobPool.values()) {
							for (ThreadPoolExecutor pool : pools.values()) {
								// tracks jobs
								for (Runnable job : pool.getQueue()) {
									if (job instanceof RPSJobQueueTask) {

										AbstractRPSJob rpsJob = ((RPSJobQueueTask) job).getJob();
										FlashJobMonitor jobMonitor = getJobMonitor(rpsJob);

										// when this is a virtual machine rps job, convert the d2d id to vm instance
										// id.
										String vmInstanceUUID = rpsJob.isVM ? rpsJob.getD2duuid() : null;

										// For VM jobs the node UUID is also passed as the VM
										// instance UUID.
										FlashSyncher.getInstance().reportRPSJobMonitor(
										        jobMonitor,
										        vmInstanceUUID,
										        rpsJob.getRPSPolicyUUID(),
										        rpsJob.getD2duuid(),
										        rpsJob.getRpsuuid(),
										        RPSCommonUtil.isJobRunningOnServer(jobMonitor.getJobType()));

									}
								}
							}
						}
						// Rescans every 3 seconds.
						Thread.sleep(3000);
					}
				} catch (InterruptedException ie) {
					logger.error("Interrupted");
				} catch (Throwable t) {
					logger.error("Error in sync waiting job monitor thread", t);
				}
			}
		}

		/**
		 * The monitor class follows the job type: 32 gives MergeStatus, 40 and 41 give
		 * ConvertJobMonitor, and all others give JobMonitor. Status 6 and the waiting phase are
		 * fixed for every queued job.
		 */
		private FlashJobMonitor getJobMonitor(AbstractRPSJob job) {
			FlashJobMonitor jobMonitor = null;

			if (job.getJobType() == 32L) {
				jobMonitor = new MergeStatus();
			} else if (job.getJobType() == 40L || job.getJobType() == 41L) {

				jobMonitor = new ConvertJobMonitor();
			} else {
				jobMonitor = new JobMonitor();
			}
			jobMonitor.setJobStatus(6L);

			jobMonitor.setD2dServerName(job.getD2dServerName());
			jobMonitor.setD2dUuid(job.getD2duuid());
			jobMonitor.setDataStoreUUID(job.getDataStoreUUID());
			jobMonitor.setJobType(job.getJobType());
			jobMonitor.setJobMethod(job.getJobMethod());
			jobMonitor.setRpsPolicyUUID(job.getRPSPolicyUUID());
			jobMonitor.setJobPhase(PHASE_BACKUP_PHASE_WAITING);
			if (job.isVM) {
				jobMonitor.setVmInstanceUUID(job.getD2duuid());
			}
			return jobMonitor;
		}
	}

	/**
	 * Do resume operation when start RPS web service: client jobs first, then server jobs, then waiting jobs.
	 *
	 */
	public static void resumeRPSJobsAfterRestartWebService() {
		// Each step sits in its own try block, so a failure in one still lets the later steps run.
		try {
			resumeClientJob();
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			resumeServerJob();
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			resumeWaitingJob();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Loads recursively, because files sit in one subfolder per data store, then queues each job
	 * through addToWaitingQueue, where the running-duplicate check applies again.
	 */
	private static void resumeWaitingJob() {
		logger.info("Resume waiting jobs from queue.");
		List<AbstractRPSJob> list = loadJobQueue(waitingQueuePath, true);
		for (AbstractRPSJob job : list) {
			logger.debug("Resume waiting job: " + job);
			try {
				job.addToWaitingQueue();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	private static void resumeServerJob() {
		logger.info("Resume server jobs from queue.");
		AbstractRPSJob.resumeActiveJobs();
	}

	/**
	 * The non-recursive load reads only files directly in the job queue folder, so the WaitingJobs
	 * subfolder is skipped here.
	 */
	private static void resumeClientJob() {
		logger.info("Resume client jobs from queue.");
		String jobQueuePath = RPSCommonUtil.getRPSJobQueuePath();
		List<AbstractRPSJob> list = loadJobQueue(jobQueuePath, false);
		for (AbstractRPSJob rpsJob : list) {
			logger.debug("Resume client job: " + rpsJob);
			// Only RPSBaseClientJob instances are resumed, and each runs synchronously on this
			// thread; other loaded jobs are ignored.
			if (rpsJob instanceof RPSBaseClientJob) {
				// Set before run so saveJobToWaitingQueue does not write the file again.
				rpsJob.isJobResume = true;
				try {
					rpsJob.run();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
	}

	public static AbstractRPSJob getRunningJob(AbstractRPSJob rpsJob) {
		// A fresh key built with status ToRun finds the entry only if RPSJobInfo equality matches
		// it to the stored key.
		RPSJobInfo context = job2JobInfo(rpsJob);
		synchronized (allJobs) {
			return allJobs.get(context);
		}
	}

	public static void updateJobQueueSize(RPSThreadPoolContext context) {
		// Only regular contexts of count-controlled types are applied, and only to a pool that
		// already exists; no pool is created here.
		if (context == null || !context.isRegular() || !needControlCount(context.getJobType())) {
			return;
		}

		long jobType = fixJobType4VMJob(context.getJobType());
		synchronized (rpsJobPool) {
			Map<Long, ThreadPoolExecutor> jqPool = rpsJobPool.get(context.getUuid());
			if (jqPool == null) {
				return;
			}

			ThreadPoolExecutor pool = jqPool.get(jobType);
			if (pool == null) {
				return;
			}

			logger.info("update pool size : coreSize : " + context.getCorePoolSize() + " maxPoolSize: "
					+ context.getMaximumPoolSize());

			pool.setCorePoolSize(context.getCorePoolSize());
			pool.setMaximumPoolSize(context.getMaximumPoolSize());
			pool.prestartAllCoreThreads();
		}
	}

	/**
	 * load rps job queue file from disk
	 *
	 * @return list of RPSJob
	 */
	public static List<AbstractRPSJob> loadJobQueue(String path, boolean recursive) {
		// A missing folder gives an empty list; files that fail to load are skipped.
		List<AbstractRPSJob> result = new ArrayList<AbstractRPSJob>();

		File directory = new File(path);
		if (!directory.exists()) {
			return result;
		}

		// listFiles returns null on an I/O error or when the path is not a directory.
		File[] files = directory.listFiles();
		if (files == null) {
			return result;
		}

		for (File file : files) {
			if (file.isFile()) {
				AbstractRPSJob rpsJob = loadRPSJobFromFile(file.getAbsolutePath());
				if (rpsJob != null) {
					result.add(rpsJob);
				}
			} else if (recursive) {
				List<AbstractRPSJob> list = loadJobQueue(file.getAbsolutePath(), recursive);
				result.addAll(list);
			}
		}
		return result;
	}

	/**
	 * Returns null on any failure, including an unknown job type.
	 */
	private static AbstractRPSJob loadRPSJobFromFile(String file) {
		AbstractRPSJob rpsJob = null;
		try {
			RPSContext context = RPSContext.newInstance(RPSJobContext.class);
			RPSJobContext jobContext = (RPSJobContext) context.deserializedFromDisk(file);
			rpsJob = getRPSJobByContext(jobContext);
			logger.debug("load Job: " + rpsJob);
		} catch (Exception e) {
			logger.error("Failed to load job from " + file, e);
		}
		return rpsJob;
	}

	/**
	 * saveJobToWaitingQueue and removeWaitingJobFromDisk both build their path here, so both
	 * address the same file for a given job.
	 */
	private static String getJobQueueFileName(AbstractRPSJob job) {
		// Files sit in one subfolder per data store, named "<identity>_<type>.xml". For example,
		// data store "A", identity "J1" and type 0 give WaitingJobs/A/J1_0.xml on Linux. Two jobs with the
		// same identity and type overwrite each other's file.
		return waitingQueuePath + job.getDataStoreUUID() + File.separator + job.jobIdentity + "_" + job.getJobType() + ".xml";
	}
}
