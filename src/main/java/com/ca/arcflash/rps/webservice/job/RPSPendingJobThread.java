/*
 * Runs a single daemon thread that every 30 seconds turns each waiting RPS job into a job monitor
 * entry with pending status and pushes it to the job monitor service. Only jobs still in the ToRun
 * state are reported; for others the conversion returns null and they are skipped. For virtual
 * machine nodes the entry is filed under the proxy client UUID, with the VM UUID stored on the
 * monitor. Calling shutDown interrupts the thread, which ends the loop at its next sleep.
 */
package com.ca.arcflash.rps.webservice.job;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class RPSPendingJobThread extends Thread {
	private static final Logger logger = Logger.getLogger(RPSPendingJobThread.class);

	private static final int interval = 30 * 1000;

	private static RPSPendingJobThread instance = null;

	/**
	 * Lazily creates the shared thread and marks it daemon but does not start it; the caller has
	 * to start it.
	 */
	public synchronized static RPSPendingJobThread getInstance() {
		if (instance == null) {
			instance = new RPSPendingJobThread();
			instance.setDaemon(true);
		}

		return instance;
	}

	public void shutDown() {
		if (instance != null) {
			instance.interrupt();
		}
	}

	@Override
	public void run() {
		// An interrupt that arrives during reporting keeps the thread's interrupted status, so the
		// following sleep throws at once and the loop still ends.
		while (true) {

			reportPendingJobMonitor();

			try {
				sleep(interval);
			} catch (InterruptedException e) {
				logger.info(e.getMessage());
				break;
			}
		}
	}

	public void reportPendingJobMonitor() {
		// Any exception is logged and swallowed so one failed pass does not end the polling loop.
		try {
			RPSJobInfo[] infos = RPSJobQueue.getWaitingJobs(null);
			if (infos == null) {
				return;
			}

			if(logger.isDebugEnabled()){
				logger.debug("report pending job monitor -- start : " + infos.length);
			}
			for (RPSJobInfo info : infos) {
				reportJobMonitor(info, false);
			}

			logger.debug("report pending job monitor -- end");

		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void reportJobMonitor(RPSJobInfo info, boolean isFinished) {
		FlashJobMonitor monitor = convertRPSJobInfo2FlashJobMonitor(info);
		if (monitor == null) {
			return;
		}

		RPSD2DServerInfo d2dInfo = null;
		// A failed node lookup is logged at debug level only, and the job is then reported as a
		// non-VM node.
		try {
			d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(info.getD2duuid());
		} catch (Exception e) {
			logger.debug(e);
		}

		String d2duuid = info.getD2duuid();
		if (d2dInfo != null && d2dInfo.isVM()) {
			monitor.setVmInstanceUUID(info.getD2duuid());
			d2duuid = d2dInfo.getProxyClientUUID();
		}

		// The finished flag is only ever set to true here, never cleared.
		if (isFinished) {
			monitor.setFinished(isFinished);
		}

		monitor.setJobUUID(info.getJobIdentity());

		RPSJobMonitorService.getInstance().updateJobMonitor(info.getPolicyUUID(),
				d2duuid, monitor, RPSCommonUtil.isJobRunningOnServer(
						monitor.getJobType()));
	}

	private FlashJobMonitor convertRPSJobInfo2FlashJobMonitor(RPSJobInfo info) {
		if (info.getJobStatus() != RPSJobInfo.RPSJobStatus.ToRun) {
			return null;
		}

		FlashJobMonitor monitor = new JobMonitor();

		monitor.setD2dServerName(info.getD2dServerName());
		monitor.setAgentNodeName(info.getD2dServerName());
		monitor.setServerNodeName(info.getRpsServerName());

		monitor.setD2dUuid(info.getD2duuid());

		monitor.setDataStoreUUID(info.getDataStoreUUID());
		monitor.setJobId(info.getJobId());
		monitor.setJobMethod(info.getJobMethod());
		// pending job status
		monitor.setJobStatus(6L);
		monitor.setJobType(info.getJobType());
		monitor.setRpsPolicyUUID(info.getPolicyUUID());

		// Elapsed time is now minus the job's start time, so a job that started 90 seconds ago
		// shows 90000 ms.
		monitor.setElapsedTime(Calendar.getInstance().getTimeInMillis()
				- info.getStartTime().getTime());
		monitor.setStartTime(info.getStartTime().getTime());

		monitor.setPlanUUID(info.getPlanUUID());
		monitor.setTargetPlanUUID(info.getTargetPlanUUID());

		return monitor;
	}
}
