// Stand-in for the native engine RPSNativeFacade: job ids, the jobs it launched and their
// monitors, and the shared queue that in-bound replication jobs arrive on.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.service.jni.model.JJobContext;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JMergeActiveJob;
import com.ca.arcflash.webservice.data.merge.MergeJobMonitor;
import com.ca.arcflash.webservice.data.merge.MergeJobPhase;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

class JobTable {
	private static final Logger logger = Logger.getLogger(JobTable.class);

	static final long STATUS_ACTIVE = 0;
	static final long STATUS_FINISHED = 1;
	static final long STATUS_CANCELLED = 2;
	static final long STATUS_FAILED = 3;
	/** The phase a job monitor shows once the job has ended. */
	static final long PHASE_END = 32;

	static class Job {
		final long id;
		final long type;
		final boolean merge;
		final long startTime = System.currentTimeMillis();
		long phase;
		long status = STATUS_ACTIVE;
		String nodeId;
		String dataStoreId;

		Job(long id, long type, boolean merge) {
			this.id = id;
			this.type = type;
			this.merge = merge;
		}

		void end(long endStatus) {
			status = endStatus;
			phase = PHASE_END;
		}
	}

	private static final Map<Long, Job> jobs = new HashMap<Long, Job>();
	private static final Map<Long, Long> monitors = new HashMap<Long, Long>();
	private static final Map<Long, ControlJobFilter> controls = new HashMap<Long, ControlJobFilter>();
	private static final Map<Long, LinkedBlockingQueue<JRPSJobInfo>> queues = new HashMap<Long, LinkedBlockingQueue<JRPSJobInfo>>();
	private static final Map<Long, JRPSJobInfo> arrived = new HashMap<Long, JRPSJobInfo>();
	/** The job type each arrived job runs as here, from its script's target job type. */
	private static final Map<Long, Long> arrivedTypes = new HashMap<Long, Long>();
	private static final AtomicLong handles = new AtomicLong();
	/** Put on a queue when it is destroyed, to wake its waiters. */
	private static final JRPSJobInfo DESTROYED = new JRPSJobInfo();

	/**
	 * Job ids come from a counter kept in the engine folder, so they do not repeat after a restart.
	 */
	static synchronized long nextJobId() {
		File counter = new File(EngineHome.folder(), "jobid");
		try {
			long id = counter.exists() ? Long.parseLong(EngineHome.readText(counter).trim()) + 1 : 1;
			EngineHome.writeText(counter, Long.toString(id));
			return id;
		} catch (IOException e) {
			throw new IllegalStateException("The job id counter cannot be kept", e);
		}
	}

	/**
	 * The stand-in holds no backup data, so a job launched through it has nothing to process and
	 * ends as soon as it is launched.
	 */
	static synchronized void launched(long jobId, long jobType, boolean merge) {
		launched(jobId, jobType, merge, null, null);
	}

	/** The node and the data store the job works for, where its script names them. */
	static synchronized void launched(long jobId, long jobType, boolean merge, String nodeId, String dataStoreId) {
		Job job = new Job(jobId, jobType, merge);
		job.nodeId = nodeId;
		job.dataStoreId = dataStoreId;
		job.end(STATUS_FINISHED);
		jobs.put(jobId, job);
		logger.info("Job " + jobId + " of type " + jobType + " launched; nothing to process, so it has ended");
	}

	static long newHandle() {
		return handles.incrementAndGet();
	}

	static synchronized long createMonitor(long jobId) {
		long handle = newHandle();
		monitors.put(handle, jobId);
		return handle;
	}

	static synchronized void releaseMonitor(long handle) {
		monitors.remove(handle);
	}

	private static Job monitored(long handle) {
		Long jobId = monitors.get(handle);
		return jobId == null ? null : jobs.get(jobId);
	}

	static synchronized long readMonitor(long handle, JJobMonitor monitor) {
		Long jobId = monitors.get(handle);
		if (jobId == null) {
			return EngineHome.ERROR_INVALID_HANDLE;
		}
		Job job = jobs.get(jobId);
		monitor.setJobId(jobId);
		if (job != null) {
			monitor.setJobType(job.type);
			monitor.setJobPhase(job.phase);
			monitor.setJobStatus(job.status);
		}
		return EngineHome.OK;
	}

	static synchronized long readMergeMonitor(long handle, MergeJobMonitor monitor) {
		Job job = monitored(handle);
		if (job == null || !job.merge) {
			return EngineHome.ERROR_INVALID_HANDLE;
		}
		monitor.setJobStatus(job.status);
		monitor.setDwMergePhase((job.status == STATUS_ACTIVE ? MergeJobPhase.EJP_MERGING : MergeJobPhase.EJP_PROC_EXIT).ordinal());
		monitor.setUllStartTime(job.startTime);
		monitor.setUllElapsedTime(System.currentTimeMillis() - job.startTime);
		monitor.setfMergePercentage(job.status == MergeJobStatus.EJS_JOB_FINISH.getValue() ? 100 : 0);
		return EngineHome.OK;
	}

	static synchronized long end(long jobId, long status) {
		Job job = jobs.get(jobId);
		if (job == null) {
			return EngineHome.ERROR_INVALID_PARAMETER;
		}
		if (job.status == STATUS_ACTIVE) {
			job.end(status);
		}
		return EngineHome.OK;
	}

	/** A control handle that keeps the filter of the jobs it acts on. */
	static synchronized long createControl(ControlJobFilter filter) {
		long handle = newHandle();
		controls.put(handle, filter == null ? new ControlJobFilter() : filter);
		return handle;
	}

	static synchronized void releaseControl(long handle) {
		controls.remove(handle);
	}

	/**
	 * Cancels the active jobs the handle's filter selects: an empty data store or node and a
	 * negative job type match any.
	 */
	static synchronized long cancelMatching(long handle) {
		ControlJobFilter filter = controls.get(handle);
		if (filter == null) {
			return EngineHome.ERROR_INVALID_HANDLE;
		}
		for (Job job : jobs.values()) {
			if (job.status == STATUS_ACTIVE && (filter.getJobType() < 0 || filter.getJobType() == job.type)
					&& selects(filter.getClientUUID(), job.nodeId) && selects(filter.getDataStoreUUID(), job.dataStoreId)) {
				job.end(STATUS_CANCELLED);
				logger.info("Job " + job.id + " cancelled by filter");
			}
		}
		return EngineHome.OK;
	}

	private static boolean selects(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
	}

	static synchronized long activeJobs(List<JJobContext> list) {
		for (Job job : jobs.values()) {
			if (job.status == STATUS_ACTIVE && !job.merge) {
				JJobContext context = new JJobContext();
				context.setDwJobId(job.id);
				context.setDwJobType(job.type);
				context.setD2dUUID(job.nodeId);
				list.add(context);
			}
		}
		return EngineHome.OK;
	}

	static synchronized long activeMerges(List<JMergeActiveJob> list) {
		for (Job job : jobs.values()) {
			if (job.status == STATUS_ACTIVE && job.merge) {
				JMergeActiveJob merge = new JMergeActiveJob();
				merge.setJobId(job.id);
				merge.setD2dID(job.nodeId);
				list.add(merge);
			}
		}
		return EngineHome.OK;
	}

	static synchronized long createQueue() {
		long handle = newHandle();
		queues.put(handle, new LinkedBlockingQueue<JRPSJobInfo>());
		return handle;
	}

	static void destroyQueue(long handle) {
		LinkedBlockingQueue<JRPSJobInfo> queue;
		synchronized (JobTable.class) {
			queue = queues.remove(handle);
		}
		if (queue != null) {
			queue.add(DESTROYED);
		}
	}

	/**
	 * Blocks until a job arrives (true, the job copied into jobInfo) or the queue is destroyed
	 * (false).
	 */
	static boolean waitForJob(long handle, JRPSJobInfo jobInfo) throws InterruptedException {
		LinkedBlockingQueue<JRPSJobInfo> queue;
		synchronized (JobTable.class) {
			queue = queues.get(handle);
		}
		if (queue == null) {
			return false;
		}
		JRPSJobInfo job = queue.take();
		if (job == DESTROYED) {
			queue.add(DESTROYED);
			return false;
		}
		jobInfo.setJobId(job.getJobId());
		jobInfo.setD2duuid(job.getD2duuid());
		jobInfo.setD2dNodeName(job.getD2dNodeName());
		jobInfo.setSourceRpsUUID(job.getSourceRpsUUID());
		jobInfo.setSrcPlanUUID(job.getSrcPlanUUID());
		jobInfo.setTargetPlanUUID(job.getTargetPlanUUID());
		jobInfo.setMspUser(job.isMspUser());
		jobInfo.setUserName(job.getUserName());
		jobInfo.setPassword(job.getPassword());
		jobInfo.setDomain(job.getDomain());
		jobInfo.setExtendsInfo(job.getExtendsInfo());
		return true;
	}

	/**
	 * Hands an in-bound job to every open shared queue; its in-bound run is then accepted or
	 * stopped by the run and stop commands.
	 */
	static synchronized void arrive(JRPSJobInfo job, long jobType) {
		arrived.put(job.getJobId(), job);
		arrivedTypes.put(job.getJobId(), jobType);
		for (LinkedBlockingQueue<JRPSJobInfo> queue : queues.values()) {
			queue.add(job);
		}
	}

	static synchronized boolean runArrived(JRPSJobInfo jobInfo) {
		JRPSJobInfo job = arrived.remove(jobInfo.getJobId());
		if (job == null) {
			return false;
		}
		launched(job.getJobId(), arrivedTypes.remove(job.getJobId()), false);
		jobs.get(job.getJobId()).nodeId = job.getD2duuid();
		return true;
	}

	static synchronized boolean stopArrived(JRPSJobInfo jobInfo, int stopJobType) {
		logger.info("In-bound job " + jobInfo.getJobId() + " stopped, reason " + stopJobType);
		arrivedTypes.remove(jobInfo.getJobId());
		return arrived.remove(jobInfo.getJobId()) != null;
	}
}
