/*
 * Checks jobs that leave the usual agent path: conversion reaches a separately registered
 * converter, bare metal recovery is tracked through canBMRJobRun until its monitor reports it
 * finished, and Linux backup and restore reach the Linux backup server under the agent's name and
 * port. It also checks how a store's state decides whether a job may run, and that an on-demand
 * catalog job is queued on this server. Agents, the plan and the stores come from
 * JobSubmitTestBase, and every test registers a fresh agent.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.catalog.CatalogJobPara;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.ConversionJobArg;
import com.ca.arcserve.linuximaging.webservice.client.LinuxBackupServer;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

/**
 * Conversion, bare metal recovery, Linux and on-demand catalog jobs: each reaches the host that is
 * to run it or runs on the server, and the rules they rest on.
 */
public class JobSubmitBmrLinuxTest extends JobSubmitTestBase {

	@Test
	public void conversionReachesTheConverter() throws Exception {
		Agent agent = agent();
		// The converter is another Agent, with its own name, port and UUID, so its requests are
		// recorded apart from the node's.
		Agent converter = new Agent();
		assertTrue(port.addConverterToRPS(converter.node(false), agent.uuid, true));
		assertEquals(0, port.RPSSubmitConversion(agent.uuid));
		// The convertNow request must carry the UUID of the node being converted, not the
		// converter's.
		assertEquals(agent.uuid, ((ConversionJobArg) converter.awaited("convertNow")).getD2duuid());
	}

	@Test
	public void conversionOfAnUnknownNodeIsRefused() throws Exception {
		// A node that was never registered gives 1.
		assertEquals(1, port.RPSSubmitConversion(UUID.randomUUID().toString()));
	}

	@Test
	public void bmrJobRunsUntilItsMonitorReportsItFinished() throws Exception {
		Agent agent = agent();
		BaseJobArg arg = agent.arg(new BaseJobArg(), 42);
		// The submit returns the new job id, which must be positive.
		long id = port.RPSSubmitBMRJob(arg);
		assertTrue(id > 0);
		// canBMRJobRun identifies the job by this id, so it is copied into the argument.
		arg.setJobId(id);
		// Polls while the server answers 1 and expects 0, the job allowed to run.
		assertEquals(0, canBMRJobRun(arg, 1));
		JobMonitor monitor = new JobMonitor();
		monitor.setJobId(id);
		monitor.setJobType(42);
		monitor.setJobPhase(1);
		monitor.setD2dUuid(agent.uuid);
		monitor.setRpsPolicyUUID(plan);
		monitor.setFinished(true);
		// A finished monitor with the same id, type, node and plan ends the job on the server.
		port.reportBMRJobMonitor(monitor);
		// 4: no running BMR job of this node and id
		assertEquals(4, canBMRJobRun(arg, 0));
	}

	@Test
	public void bmrOnAStoppedStoreCannotRunAndEnds() throws Exception {
		Agent agent = agent();
		BaseJobArg arg = agent.arg(new BaseJobArg(), 42);
		arg.setDataStoreUUID(stoppedStoreId);
		arg.setJobId(port.RPSSubmitBMRJob(arg));
		// On the stopped store the answer moves from 1 to 2, the job unable to run.
		assertEquals(2, canBMRJobRun(arg, 1));
		// Polling past 2 then yields 4, so the job was ended after being refused.
		assertEquals(4, canBMRJobRun(arg, 2));
	}

	@Test
	public void aRestoreOnlyStoreRunsOnlyTheJobsThatReadFromIt() {
		// A running store allows 0; a restore-only store allows 1 but not 0; a stopped store
		// allows not even 1.
		assertTrue(RPSCommonUtil.isJobCanRunByDataStoreStatus(DataStoreRunningState.RUNNING.getValue(), 0));
		assertTrue(RPSCommonUtil.isJobCanRunByDataStoreStatus(DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue(), 1));
		assertFalse(RPSCommonUtil.isJobCanRunByDataStoreStatus(DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue(), 0));
		assertFalse(RPSCommonUtil.isJobCanRunByDataStoreStatus(DataStoreRunningState.STOPPED.getValue(), 1));
	}

	private static String awaitLinuxJob(Agent agent) throws InterruptedException {
		// The Linux server is looked up by the agent's name and port, which are unique per agent,
		// so only this test's job is listed.
		LinuxBackupServer server = LinuxBackupServer.of(agent.name, agent.agentPort);
		// Polls up to 50 times at 100 ms until a running job shows up.
		for (int i = 0; i < 50 && server.getRunningJobStatusList().length == 0; i++) {
			Thread.sleep(100);
		}
		// Exactly one running job is expected, and its UUID is returned so it can be matched to
		// the submitted job.
		assertEquals(1, server.getRunningJobStatusList().length);
		return server.getRunningJobStatusList()[0].getUuid();
	}

	@Test
	public void linuxBackupReachesTheLinuxServer() throws Exception {
		Agent agent = linuxAgent();
		LinuxBackupJobArg arg = agent.arg(new LinuxBackupJobArg(), 3);
		arg.setJobuuid(UUID.randomUUID().toString());
		// The Linux backup submit takes a list; a single job is wrapped in one.
		assertEquals(0, port.rpsSubmitLinuxBackupJob(Arrays.asList(arg)));
		assertEquals(arg.getJobuuid(), awaitLinuxJob(agent));
		// a full backup of a Linux node is a backup (type 0) on this server
		assertTrue(queued(agent, 0, true));
	}

	@Test
	public void linuxRestoreReachesTheLinuxServer() throws Exception {
		Agent agent = linuxAgent();
		LinuxBaseJobArg arg = agent.arg(new LinuxBaseJobArg(), 23);
		arg.setJobuuid(UUID.randomUUID().toString());
		assertEquals(0, port.rpsSubmitLinuxBaseJob(arg));
		assertEquals(arg.getJobuuid(), awaitLinuxJob(agent));
		// a Linux restore (23) is a restore (type 1) on this server
		assertTrue(queued(agent, 1, true));
	}

	@Test
	public void onDemandCatalogRunsACatalogJobOnTheServer() throws Exception {
		Agent agent = agent();
		CatalogJobPara para = new CatalogJobPara();
		para.setAgentName(agent.name);
		// The agent's UUID is passed encrypted in this parameter.
		para.setAgentUUID(RPSCommonUtil.encryptStr(agent.uuid));
		para.setDataStoreUUID(storeId);
		para.setSessionNumber(1);
		assertEquals(0, port.submitFSOndemandCatalogJob(para));
		// The job is queued on this server as type 11 instead of being sent to the agent.
		assertTrue(queued(agent, 11, true));
	}
}
