/*
 * Listens on a native shared queue for incoming client replication jobs and starts a handler
 * thread for each one. A single daemon monitor thread is started once through
 * startReplicationQueueMonitor; it creates the queue in run and stores its handle.
 * cleanReplicationQueue destroys that handle from another thread, which makes the blocking wait
 * fail and ends the loop. Each arriving job is first checked against DisabledPlan: jobs for a
 * paused plan or node get a stop command, and the rest are parsed into a replication or seeding
 * job and started.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSSeedingInBoundJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;

import org.apache.log4j.Logger;

public class RPSReplicationQueueMonitor extends Thread {
	private static final Logger logger = Logger
			.getLogger(RPSReplicationQueueMonitor.class);
	private static RPSReplicationQueueMonitor instance = null;
	private long handle;
	@Override
	public void run() {
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		// The queue is created on the monitor thread itself, so handle only holds a live queue
		// once run has reached this point.
		handle = facade.rpsCreateClientJobSharedQueue();
		while (true) {
			try {
				JRPSJobInfo jRpsJobInfo = new JRPSJobInfo();
				boolean bResult = facade.rpsWaitForNewClientJobArrival(handle, jRpsJobInfo); 
				// The wait fails once cleanReplicationQueue has destroyed the queue.
				if (!bResult) {
					break;
				}
				if (isPlanPaused(jRpsJobInfo)) {
					logger.info("Replication in bound job failed because of plan is paused "+ jRpsJobInfo.getJobId());
					// The stop command is sent with code 83, and the job is skipped rather than
					// started.
					facade.rpsSendClientJobStopCmdOnJobArrival(jRpsJobInfo, 83);
					continue;
				}
				if (bResult) {
					logger.info("Replication in bound job start ID:"
							+ jRpsJobInfo.getJobId());
					startRPSReplicationInBoundJob(jRpsJobInfo);
				}
			} catch (Throwable t) {
				// Catch everything so the monitor thread keeps running
				logger.error(t);
			}
			
		}
	}
	
	public synchronized static void startReplicationQueueMonitor () {
		// instance is never cleared, not even by cleanReplicationQueue, so later calls only log
		// and a destroyed queue is not recreated.
		if (instance != null) {
			logger.info("RPS Replication job shared queue monitor have already started");
			return;
		}
		
		instance = new RPSReplicationQueueMonitor();
		instance.setDaemon(true);
		instance.start();
		
		logger.info("RPS Replication job shared queue monitor stated");
	}
	
	public synchronized static void cleanReplicationQueue(){
		if(instance != null){
			RPSCommonService.getInstance().getRPSNativeFacade().rpsDestroyClientJobSharedQueue(instance.handle);
		}
	}
	
	private void startRPSReplicationInBoundJob(JRPSJobInfo jRpsJobInfo) {
		RPSReplicationExtendsModel model = JsonUtil.getObjFromString(
				jRpsJobInfo.getExtendsInfo(),RPSReplicationExtendsModel.class);
		RPSReplicationInBoundJob inBoundJob = null;
		// Any parsed job type other than 22 is treated as seeding. A null model, from missing or
		// unparsable extends info, falls through to a plain replication job that is given the null
		// model.
		if(model!=null&&model.getJobType()!=22L){
			inBoundJob  = new RPSSeedingInBoundJob(jRpsJobInfo, model);
		}else{
			inBoundJob = new RPSReplicationInBoundJob(jRpsJobInfo, model);
		}
		// Each job runs on its own thread, so the monitor goes straight back to waiting for the
		// next arrival.
		Thread t = new Thread(inBoundJob);
		t.start();
	}

	private boolean isPlanPaused(JRPSJobInfo jRpsJobInfo) {
		RPSReplicationExtendsModel model = JsonUtil.getObjFromString(jRpsJobInfo.getExtendsInfo(),RPSReplicationExtendsModel.class);
		if (model == null)
			return false;
		// Manual jobs are never treated as paused, even when the plan or the node is disabled.
		if (isPlanPaused(model.getTargetPolicyUUID(), jRpsJobInfo.getD2duuid())&& !model.isManual())
			return true;
		else
			return false;
	}

	private boolean isPlanPaused(String policyID, String clientUUID) {
		// A policy absent from DisabledPlan counts as active. Otherwise the job is paused if the
		// whole plan is disabled or if this client's UUID is in the plan's disabled-node list.
		if (DisabledPlan.getInstance().get(policyID) == null) {
			return false;
		}
		if (DisabledPlan.getInstance().get(policyID).isDisablePlan()) {
			return true;
		}
		if ((DisabledPlan.getInstance().get(policyID).getDisabledNodes() != null)
				&& DisabledPlan.getInstance().get(policyID).getDisabledNodes()
						.contains(clientUUID)) {
			return true;
		}
		return false;
	}
}
