/*
 * Every 15 minutes, recomputes the thread-pool size for each local policy with replication enabled
 * and pushes it to RPSJobQueue. getInstance creates the single daemon thread without starting it,
 * so the caller must call start once. run refreshes immediately, then sleeps, and repeats until
 * the thread is interrupted.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoteRPSPolicyRefreshThread extends Thread {
	private static final Logger logger = Logger
			.getLogger(RemoteRPSPolicyRefreshThread.class);

	private static final int interval = 1000 * 60 * 15; // 15 mins

	private static RemoteRPSPolicyRefreshThread instance = null;

	public synchronized static RemoteRPSPolicyRefreshThread getInstance() {
		if (instance == null) {
			instance = new RemoteRPSPolicyRefreshThread();
			instance.setDaemon(true);
		}

		return instance;
	}

	@Override
	public void run() {

		while (true) {
			refreshRemoteRPSPolicy();
			try {
				// An interrupt during the sleep is the only way out of the loop.
				sleep(interval);
			} catch (InterruptedException e) {
				logger.error(e);
				return;
			}
		}
	}

	private void refreshRemoteRPSPolicy() {
		try {
			List<RPSPolicy> localList = getRPSPolicyWithReplication();
			logger.debug("There are "
					+ localList.size()
					+ " local replication policies which need to sync job queue size from remote.");
			for (RPSPolicy policy : localList) {
				RPSThreadPoolContext context = RPSReplicationUtil
						.getRPSThreadPoolContext(policy);
				logger.debug("RPSPolicy " + policy.getId()
						+ " update Job queue size: " + context);
				// The context is built from the local data store's node limit. An exception
				// anywhere in this loop ends the pass for the remaining policies until the next
				// cycle.
				RPSJobQueue.updateJobQueueSize(context);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private List<RPSPolicy> getRPSPolicyWithReplication() {
		List<RPSPolicy> result = new ArrayList<RPSPolicy>();
		try {
			List<RPSPolicy> localList = RPSPolicyManager.getInstance()
					.getRPSPolicySummaries();

			// A policy service failure is logged and also yields an empty list, so that pass does
			// nothing.
			if (localList == null) {
				return result;
			}

			for (RPSPolicy policy : localList) {
				if (isEnableReplication(policy)) {
					result.add(policy);
				}
			}
		} catch (ServiceException e) {
			logger.error(e);
		}

		return result;
	}

	private boolean isEnableReplication(RPSPolicy policy) {
		// Policies without RPS or replication settings are left out rather than failing the pass.
		if (policy == null || policy.getRpsSettings() == null
				|| policy.getRpsSettings().getRpsReplicationSettings() == null) {
			return false;
		}

		return policy.getRpsSettings().getRpsReplicationSettings()
				.isEnableReplication();
	}
}
