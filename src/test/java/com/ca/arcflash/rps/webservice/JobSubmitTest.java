/*
 * Checks that each kind of job an agent submits is sent on to that agent, and the rules the queue
 * applies on the way. A job is built with Agent.arg, submitted through the matching SOAP call, and
 * checked through the request the agent recorded, fetched with awaited. Some tests also read the
 * running queue through queued, the waiting list, or the activity log. Shared stores, plan and
 * port come from JobSubmitTestBase; every test registers its own agent.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.instantvm.InstantVMConfig;
import com.ca.arcflash.instantvm.InstantVMNode;
import com.ca.arcflash.instantvm.InstantVMSessionInfo;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * Jobs that backup agents submit: each reaches the agent that is to run it, and the rules they
 * rest on.
 */
public class JobSubmitTest extends JobSubmitTestBase {

	@Test
	public void backupRunsOnTheAgentWithThePlansCatalogSettingUntilItReportsItFinished() throws Exception {
		Agent agent = agent();
		// The shared plan turns catalog generation on, so the backup sent to the agent carries
		// catalog enabled.
		assertEquals(0, port.RPSSubmitBackup(agent.arg(new BackupJobArg(), 0)));
		assertTrue(((BackupJobArg) agent.awaited("backupNow")).isEnableCatalog());
		assertTrue(queued(agent, 0, true));
		JobMonitor monitor = new JobMonitor();
		monitor.setJobId(12);
		monitor.setJobType(0);
		monitor.setJobPhase(1);
		monitor.setJobStatus(1);
		monitor.setFinished(true);
		// A finished monitor of type 0 from the node's agent takes its backup out of the running
		// queue.
		assertEquals(0, port.handleJobEvent(jobEvent(FlashEvent.Source.D2D, agent.uuid, plan, monitor)));
		assertFalse(queued(agent, 0, false));
	}

	@Test
	public void dailyBackupGetsNoCatalogWithoutThePlansPeriodSchedule() throws Exception {
		Agent agent = agent();
		BackupJobArg arg = agent.arg(new BackupJobArg(), 0);
		// With a period retention flag of 1, the plan's setting alone no longer enables the
		// catalog.
		arg.setPeriodRetentionFlag(1);
		port.RPSSubmitBackup(arg);
		assertFalse(((BackupJobArg) agent.awaited("backupNow")).isEnableCatalog());
	}

	@Test
	public void secondBackupWhileOneRunsIsRefused() throws Exception {
		Agent agent = agent();
		port.RPSSubmitBackup(agent.arg(new BackupJobArg(), 0));
		agent.awaited("backupNow");
		// The second submit comes after the first reached the agent, so the first is still
		// running.
		port.RPSSubmitBackup(agent.arg(new BackupJobArg(), 0));
		// The pause gives the queue time to send a second backupNow if it were going to.
		Thread.sleep(1000);
		assertEquals(1, agent.received("backupNow").size());
	}

	@Test
	public void backupWaitingForAFreeSlotIsUpgradedByALaterFullBackupOfTheNode() throws Exception {
		// A store with room for one job, so the second agent's backups must wait.
		String single = store("single", 1);
		Agent first = agent();
		Agent second = agent();
		BackupJobArg running = first.arg(new BackupJobArg(), 0);
		running.setDataStoreUUID(single);
		port.RPSSubmitBackup(running);
		first.awaited("backupNow");
		// Method 1 is submitted first, then method 0 for the same node.
		for (int method : new int[] { 1, 0 }) {
			BackupJobArg arg = second.arg(new BackupJobArg(), 0);
			arg.setDataStoreUUID(single);
			arg.setJobMethod(method);
			port.RPSSubmitBackup(arg);
		}
		RPSJobInfo[] waiting = port.getRPSWaitingJobs(single);
		assertEquals(1, waiting.length);
		// One waiting entry remains and it has method 0, so the later submit replaced the earlier
		// one rather than being added.
		assertEquals(0, waiting[0].getJobMethod());
	}

	@Test
	public void instantVMReachesTheAgent() throws Exception {
		Agent agent = agent();
		InstantVMSessionInfo session = new InstantVMSessionInfo();
		session.setHostname(agent.name);
		session.setRpsDatastoreUUID(storeId);
		InstantVMNode node = new InstantVMNode();
		node.setSessionInfo(session);
		InstantVMConfig config = new InstantVMConfig();
		// The config's job type matches the 60 set on the argument below.
		config.setJobType(60);
		config.setJobID(7);
		config.setIVMJobUUID(UUID.randomUUID().toString());
		config.setNodeUUID(agent.uuid);
		config.setInstantVMNodes(Arrays.asList(node));
		IVMJobArg arg = agent.arg(new IVMJobArg(), 60);
		arg.setInstantVMConfig(config);
		assertEquals(0, port.RPSSubmitInstantVM(arg));
		IVMJobArg received = (IVMJobArg) agent.awaited("startInstantVMFromRPS");
		// The job UUID shows the config reached the agent unchanged inside the argument.
		assertEquals(config.getIVMJobUUID(), received.getInstantVMConfig().getIVMJobUUID());
	}

	@Test
	public void catalogReachesTheAgent() throws Exception {
		Agent agent = agent();
		assertEquals(0, port.RPSSubmitCatalog(agent.arg(new CatalogJobArg(), 13)));
		assertEquals(agent.uuid, ((CatalogJobArg) agent.awaited("runCatalogNow")).getD2dServerUUID());
	}

	@Test
	public void catalogOnAStoppedStoreIsSkipped() throws Exception {
		Agent agent = agent();
		CatalogJobArg arg = agent.arg(new CatalogJobArg(), 16);
		// The catalog is aimed at the store that setup stopped.
		arg.setDataStoreUUID(stoppedStoreId);
		port.RPSSubmitCatalog(arg);
		// The pause gives the queue time to send runCatalogNow if it were going to.
		Thread.sleep(1500);
		assertTrue(agent.received("runCatalogNow").isEmpty());
		List<String> messages = messages(port.getActivityLogs(0, 1000));
		// the log names the state word the engine's state number stands for
		assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains(" for " + agent.name + " did not run") && m.endsWith(" is Stopped.")));
	}

	@Test
	public void restoreReachesTheAgent() throws Exception {
		Agent agent = agent();
		assertEquals(0, port.RPSSubmitRestoreJob(agent.arg(new RestoreJobArg(), 1)));
		assertEquals(agent.uuid, ((RestoreJobArg) agent.awaited("restoreNow")).getD2dServerUUID());
	}

	@Test
	public void restoreOfANodeBeingPurgedReachesTheAgentMarkedSkipped() throws Exception {
		Agent agent = agent();
		List<String> nodes = Arrays.asList(agent.uuid);
		// what a delete-nodes job holds while it purges the node from the store
		assertTrue(RPSSimpleJobLock.getRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(storeId, nodes, 51));
		try {
			port.RPSSubmitRestoreJob(agent.arg(new RestoreJobArg(), 1));
			// The restore is still sent to the agent, carrying error code -998 while the lock is
			// held.
			assertEquals(-998, ((RestoreJobArg) agent.awaited("restoreNow")).getErrorCode());
		} finally {
			// Released in finally so a failed assert does not leave the node locked for later
			// tests.
			RPSSimpleJobLock.releaseRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(storeId, nodes, 51);
		}
	}

	@Test
	public void copyReachesTheAgent() throws Exception {
		Agent agent = agent();
		assertEquals(0, port.RPSSubmitCopyJob(agent.arg(new CopyJobArg(), 2)));
		assertEquals(agent.uuid, ((CopyJobArg) agent.awaited("copyNow")).getD2dServerUUID());
	}

	@Test
	public void archiveReachesTheAgent() throws Exception {
		Agent agent = agent();
		assertEquals(0, port.RPSSubmitArchiveJob(agent.arg(new ArchiveJobArg(), 14)));
		assertEquals(agent.uuid, ((ArchiveJobArg) agent.awaited("archiveNow")).getD2dServerUUID());
	}
}
