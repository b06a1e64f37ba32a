/*
 * Keeps an in-memory two-level concurrent map from node UUID to that node's job monitors, keyed by
 * job type and id; updateJobMonitor fills it and the query methods read it. An agent's monitors
 * are found under the node itself or, for a VM behind a proxy node, under the proxy and filtered
 * by VM UUID. Native monitors are read and freed through handles. Cancel requests try, in order,
 * the job queue, the waiting jobs, the engine for server-side types, and finally the owning agent.
 * Schedule pause, resume and stop go to the job queue by data store.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.jni.model.JRPSJobMonitor;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBaseClientJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


import org.apache.log4j.Logger;

/**
 * The monitors of the running jobs, per node, as the jobs and the agents report them, and the
 * actions on those jobs.
 */
public class RPSJobMonitorService {
	private static final Logger logger = Logger.getLogger(RPSJobMonitorService.class);
	private static final RPSJobMonitorService instance = new RPSJobMonitorService();
	/**
	 * The reason cancelJobs passes when the caller gives none.
	 */
	private static final int CANCEL_BY_USER = -1;

	/** node UUID -> (job type and id -> entry) */
	private final Map<String, Map<String, Entry>> monitors = new ConcurrentHashMap<String, Map<String, Entry>>();

	/**
	 * Stores a monitor with its arrival time. Both fields are final, so an update replaces the
	 * whole entry rather than changing it.
	 */
	private static class Entry {
		private final FlashJobMonitor monitor;
		private final long updateTime;

		Entry(FlashJobMonitor monitor) {
			this.monitor = monitor;
			this.updateTime = System.currentTimeMillis();
		}
	}

	public static RPSJobMonitorService getInstance() {
		return instance;
	}

	/**
	 * Type 3 with id 17 gives "3:17". A newer monitor of the same job overwrites the old one,
	 * while the same id under another type is kept apart.
	 */
	private static String key(FlashJobMonitor monitor) {
		return monitor.getJobType() + ":" + monitor.getJobId();
	}

	private Map<String, Entry> nodeMonitors(String d2dUUID) {
		Map<String, Entry> node = monitors.get(d2dUUID);
		if (node == null) {
			// Calling putIfAbsent and then get means two threads racing to add a new node end up
			// sharing one inner map; a plain put could drop one thread's monitors.
			monitors.putIfAbsent(d2dUUID, new ConcurrentHashMap<String, Entry>());
			node = monitors.get(d2dUUID);
		}
		return node;
	}

	/**
	 * Keeps the newest monitor of the node's job, replacing the one it had.
	 */
	public void updateJobMonitor(String policyUUID, String d2dUUID, FlashJobMonitor monitor, boolean isRunningOnServer) {
		if (d2dUUID == null || monitor == null) {
			return;
		}
		// Fills in the policy and the node only where the monitor lacks them, so values it already
		// carries win. This changes the caller's object.
		if (monitor.getRpsPolicyUUID() == null) {
			monitor.setRpsPolicyUUID(policyUUID);
		}
		if (monitor.getD2dUuid() == null) {
			monitor.setD2dUuid(d2dUUID);
		}
		// The entry's time is taken here, and getJobMonitorUpdateTime returns it later.
		nodeMonitors(d2dUUID).put(key(monitor), new Entry(monitor));
		logger.debug("Monitor of job " + monitor.getJobId() + " (type " + monitor.getJobType() + ") of " + d2dUUID
				+ (isRunningOnServer ? " from this server" : " from the agent"));
	}

	public void removeJobMonitor(String d2dUUID, FlashJobMonitor monitor) {
		if (d2dUUID == null || monitor == null) {
			return;
		}
		// The inner map stays in place even when it becomes empty.
		Map<String, Entry> node = monitors.get(d2dUUID);
		if (node != null) {
			node.remove(key(monitor));
		}
	}

	/**
	 * When the kept monitor of that job was last updated (ms), or 0 when none is kept.
	 */
	public long getJobMonitorUpdateTime(String d2dUUID, FlashJobMonitor monitor) {
		// A null node or monitor reads as nothing kept and gives 0 rather than an exception.
		Map<String, Entry> node = d2dUUID == null || monitor == null ? null : monitors.get(d2dUUID);
		Entry entry = node == null ? null : node.get(key(monitor));
		return entry == null ? 0 : entry.updateTime;
	}

	public FlashJobMonitor[] getJobMonitorsByType(String d2dUUID, long jobType) {
		List<FlashJobMonitor> result = new ArrayList<FlashJobMonitor>();
		Map<String, Entry> node = d2dUUID == null ? null : monitors.get(d2dUUID);
		if (node != null) {
			for (Entry entry : node.values()) {
				// Compares by type only, across all of the node's jobs. An unknown node gives an
				// empty array, never null.
				if (entry.monitor.getJobType() == jobType) {
					result.add(entry.monitor);
				}
			}
		}
		return result.toArray(new FlashJobMonitor[0]);
	}

	public FlashJobMonitor[] getJobMonitorByDataStoreID(String dataStoreUUID) {
		List<FlashJobMonitor> result = new ArrayList<FlashJobMonitor>();
		for (Map<String, Entry> node : monitors.values()) {
			for (Entry entry : node.values()) {
				// Scans every node; matching ignores case, and a null UUID matches nothing.
				if (dataStoreUUID != null && dataStoreUUID.equalsIgnoreCase(entry.monitor.getDataStoreUUID())) {
					result.add(entry.monitor);
				}
			}
		}
		return result.toArray(new FlashJobMonitor[0]);
	}

	/**
	 * Reads the native monitor behind the handle; null when it cannot be read.
	 */
	public FlashJobMonitor getJobMonitor(long jobMonitorHandle) {
		// Handles of zero or less are treated as no monitor and never reach the native call.
		if (jobMonitorHandle <= 0) {
			return null;
		}
		JRPSJobMonitor nativeMonitor = new JRPSJobMonitor();
		long ret = RPSWSJNI.GetRPSJobMonitor(jobMonitorHandle, nativeMonitor);
		if (ret != 0) {
			logger.debug("Job monitor " + jobMonitorHandle + " cannot be read, ret " + ret);
			return null;
		}
		// Only id, type, phase and status are copied; the other monitor fields stay at their
		// defaults.
		JobMonitor monitor = new JobMonitor();
		monitor.setJobId(nativeMonitor.getJobId());
		monitor.setJobType(nativeMonitor.getJobType());
		monitor.setJobPhase(nativeMonitor.getJobPhase());
		monitor.setJobStatus(nativeMonitor.getJobStatus());
		return monitor;
	}

	/**
	 * Frees the native monitor; the handle to keep afterwards (0).
	 */
	public long releaseJobMonitorHandle(long jobMonitorHandle) {
		if (jobMonitorHandle > 0) {
			RPSWSJNI.ReleaseRPSJobMonitor(jobMonitorHandle);
		}
		// Always 0, so a caller can write handle = releaseJobMonitorHandle(handle), and a repeat
		// call on the result does nothing.
		return 0;
	}

	public FlashJobMonitor[] getJobMonitorFromD2D(RPSBaseClientJob job, long jobType) {
		return getJobMonitorFromD2D(RPSCommonUtil.getD2DFromJob(job), jobType);
	}

	/**
	 * The monitors of the agent's running jobs of the type, as the agent reported them in its job
	 * events; null when the agent is unknown.
	 */
	public FlashJobMonitor[] getJobMonitorFromD2D(RPSD2DServerInfo d2d, long jobType) {
		if (d2d == null) {
			return null;
		}
		// Physical nodes, and VMs without a proxy node, are looked up under their own UUID.
		if (!d2d.isVM() || d2d.getProxyClientUUID() == null) {
			return getJobMonitorsByType(d2d.getClientUUID(), jobType);
		}
		// A VM's monitors come in the events of its proxy node, marked with the VM's UUID.
		List<FlashJobMonitor> result = new ArrayList<FlashJobMonitor>();
		for (FlashJobMonitor monitor : getJobMonitorsByType(d2d.getProxyClientUUID(), jobType)) {
			// getClientUUID is called on the VM side, so it must be non-null here.
			if (d2d.getClientUUID().equals(monitor.getVmInstanceUUID())) {
				result.add(monitor);
			}
		}
		return result.toArray(new FlashJobMonitor[0]);
	}

	/**
	 * The monitor the agent reported for the instant VM job, or null.
	 */
	public FlashJobMonitor getInstantVMJobMonitorFromD2d(RPSBaseClientJob job) {
		RPSD2DServerInfo d2d = RPSCommonUtil.getD2DFromJob(job);
		Map<String, Entry> node = d2d == null ? null : monitors.get(d2d.getClientUUID());
		if (node != null) {
			for (Entry entry : node.values()) {
				// Matches the job's identity against each monitor's job UUID, and the first hit
				// wins; the type is not checked. A null d2d or a null identity gives null.
				if (job.getJobIdentity() != null && job.getJobIdentity().equals(entry.monitor.getJobUUID())) {
					return entry.monitor;
				}
			}
		}
		return null;
	}

	/**
	 * The monitors of the node's conversion jobs, as the converter reported them.
	 */
	public FlashJobMonitor[] getJobMonitorFromConverter(RPSD2DServerInfo converter, String d2dUUID) {
		if (converter == null) {
			return null;
		}
		// The converter is only checked for null. The monitors come from the node's own map under
		// job type 40.
		return getJobMonitorsByType(d2dUUID, 40L);
	}

	public long cancelJobs(long jobId, long jobType, String d2dUUID) {
		return cancelJobs(jobId, jobType, d2dUUID, CANCEL_BY_USER);
	}

	/**
	 * Cancels the job: a running job of the queue through the job itself, a job waiting in the
	 * queue by taking it out, another job of this server through the engine, an agent's job
	 * through the agent.
	 */
	public long cancelJobs(long jobId, long jobType, String d2dUUID, int reason) {
		// The order matters: a job the queue holds is cancelled through the job itself first, so
		// the engine or agent is asked only about jobs the queue does not know.
		AbstractRPSJob job = RPSJobQueue.getJobByJobId(d2dUUID, jobType, jobId);
		if (job != null) {
			return job.cancelJob(reason);
		}
		if (RPSJobQueue.isJobWaiting(d2dUUID, jobType)) {
			// Cancels every waiting job of that node and type, not only jobId, and reports 0.
			RPSJobQueue.cancelWaitingJobs(d2dUUID, jobType);
			return 0;
		}
		if (RPSCommonUtil.isJobRunningOnServer(jobType)) {
			try {
				return RPSCommonService.getInstance().getRPSNativeFacade().rpsCancelJob(jobId);
			} catch (Throwable e) {
				logger.error("Failed to cancel job " + jobId, e);
				// Any throwable, Error included, is logged and becomes -1.
				return -1;
			}
		}
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getD2D(d2dUUID);
		if (server == null) {
			logger.error("Cannot cancel job " + jobId + ": node " + d2dUUID + " is not registered");
			return -1;
		}
		// A VM passes its own UUID as the last argument; any other node passes null.
		return RPSJobService4D2D.getInstance().cancelJobs(server, jobId, reason, server.isVM() ? server.getClientUUID() : null);
	}

	public void cancelInstantVMJob(FlashJobMonitor monitor, int reason) {
		// A VM instance UUID, when present, picks the node in place of the monitor's own node
		// UUID.
		String d2dUUID = monitor.getVmInstanceUUID() == null ? monitor.getD2dUuid() : monitor.getVmInstanceUUID();
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getD2D(d2dUUID);
		RPSJobService4D2D.getInstance().cancelInstantVMJob(server, reason, monitor.getJobUUID());
	}

	public void cancelWaitingJobsByDataStoreID(String dataStoreUUID, int reason) {
		RPSJobQueue.cancelWaitingJobsByDataStoreID(dataStoreUUID, reason);
	}

	public void pauseJobScheduleByDataStoreID(String dataStoreUUID) {
		RPSJobQueue.pauseSchedule(dataStoreUUID);
	}

	public void resumeJobScheduleByDataStoreID(String dataStoreUUID) {
		RPSJobQueue.resumeSchedule(dataStoreUUID);
	}

	public void stopJobScheduleByDataStoreID(String dataStoreUUID) {
		RPSJobQueue.pauseSchedule(dataStoreUUID);
		RPSJobQueue.stopSchedule(dataStoreUUID);
	}
}
