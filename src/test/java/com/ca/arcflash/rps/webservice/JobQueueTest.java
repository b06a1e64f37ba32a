/*
 * Drives the server's job queue the way backup agents do and checks what it lists, starts, cancels
 * and reports. A class-wide setup creates one data store that runs one job at a time and one plan
 * on it; each test then registers its own agent under a unique name, so jobs are told apart by
 * client UUID. Backups go in through RPSSubmitBackup, the job start is seen as a recorded
 * backupNow request on the agent, and the job leaves the queue only when the agent reports a
 * finished monitor through handleJobEvent. Because the queue works on its own threads, every check
 * that follows a submit or report polls through await.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogStatusItem;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.stub.engine.BackupSessions;
import com.ca.arcflash.webservice.D2DAgent;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;
import com.ca.arcflash.webservice.toedge.EdgeConsole;

import java.io.File;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job queue as agents fill it: backups submitted through SOAP, listed running and waiting,
 * their monitors, cancel, pause and resume of merge, catalog status.
 */
public class JobQueueTest extends RPSServiceTestBase {

	/**
	 * Set once by storeAndPlan and shared by every test in the class.
	 */
	private static DataStoreSettingInfo store;
	private static String plan;
	private static IRPSService4D2D port;

	@BeforeClass
	public static void storeAndPlan() throws Exception {
		// the store runs one job of a type at a time
		store = addStore("queue");
		// saveRPSPolicy returns the id that agents and job arguments refer to the plan by.
		plan = RPSPolicyManager.getInstance().saveRPSPolicy(newPlan("plan", store.getDatastore_name()));
		port = d2d();
	}

	private static DataStoreSettingInfo addStore(String name) throws Exception {
		// A limit of 1 is what makes a second backup wait while another one runs.
		DataStoreSettingInfo added = addDataStore(name, 1);
		// Tests must not start before the store accepts jobs, so setup fails here if it never
		// reaches RUNNING.
		assertTrue("store running", awaitDataStore(added.getDatastore_name(), DataStoreRunningState.RUNNING));
		return added;
	}

	/** Registers an agent with the plan, as the agent does, and returns its registration. */
	private static RegisterNodeInfo agent(String name) throws Exception {
		RegisterNodeInfo info = newNode(name);
		// Each agent gets its own folder under the store path, named after the agent.
		info.setBackupDestination(store.getDSCommSetting().getStorePath() + "\\" + name);
		assertEquals(0, port.RegisterD2DToRPS(info));
		// Both registration and plan assignment must return 0, or later submits would be for an
		// unknown node.
		assertEquals(0, port.assignPolicyToD2D(info.getClientUUID(), plan));
		return info;
	}

	/**
	 * The caller picks the job id, so the same id can later be used in reports, cancels and
	 * finish. The agent's port is stored as a long and narrowed to int here.
	 */
	private static BackupJobArg backup(RegisterNodeInfo agent, long jobId) {
		BackupJobArg arg = new BackupJobArg();
		arg.setD2dServerName(agent.getNodeName());
		arg.setD2dServerUUID(agent.getClientUUID());
		arg.setDataStoreUUID(store.getDatastore_name());
		arg.setDataStoreName(store.getDisplayName());
		arg.setPolicyUUID(plan);
		arg.setJobId(jobId);
		arg.setD2dLoginUUID(agent.getLoginUUID());
		arg.setLocalD2DName(agent.getNodeName());
		arg.setLocalD2DPort((int) agent.getPort());
		arg.setLocalD2DProtocol(agent.getProtocol());
		return arg;
	}

	/** The agent's job event with the monitor of its backup. */
	private static void report(RegisterNodeInfo agent, long jobId, boolean finished) throws Exception {
		FlashJobMonitor monitor = new FlashJobMonitor();
		monitor.setJobId(jobId);
		// Type 0 is the type the running-job queries filter on, so the monitor matches the backups
		// queued here.
		monitor.setJobType(0);
		monitor.setFinished(finished);
		assertEquals(0, port.handleJobEvent(jobEvent(FlashEvent.Source.D2D, agent.getClientUUID(), plan, monitor)));
	}

	private static boolean received(RegisterNodeInfo agent, String method) {
		// The requests are recorded per agent name and port; the first request with a matching
		// method name is enough.
		for (D2DAgent.Request r : D2DAgent.of(agent.getNodeName(), (int) agent.getPort()).getRequests()) {
			if (method.equals(r.getMethod())) {
				return true;
			}
		}
		return false;
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds, and returns at once if the condition
		// already holds.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		// The final check runs the condition once more, so a timeout fails with the given message.
		assertTrue(what, condition.call());
	}

	private static boolean has(RPSJobInfo[] jobs, RegisterNodeInfo agent) {
		// A null array is treated as empty. Jobs are matched by client UUID only, not by job id or
		// type.
		for (RPSJobInfo job : jobs == null ? new RPSJobInfo[0] : jobs) {
			if (agent.getClientUUID().equals(job.getD2duuid())) {
				return true;
			}
		}
		return false;
	}

	/** Submits the agent's backup through SOAP and waits until it runs. */
	private static void running(final RegisterNodeInfo agent, long jobId) throws Exception {
		assertEquals(0, port.RPSSubmitBackup(backup(agent, jobId)));
		// Running means both listed by getRPSJobs and sent to the agent as backupNow; either alone
		// could be seen before the other.
		await("backup running", () -> has(port.getRPSJobs(), agent) && received(agent, "backupNow"));
	}

	/** The agent reports its backup finished; the job leaves the queue. */
	private static void finish(final RegisterNodeInfo agent, long jobId) throws Exception {
		report(agent, jobId, true);
		// A finished report alone is not enough; the test waits until no job of the agent is
		// listed.
		await("backup finished", () -> !has(port.getRPSJobs(), agent));
	}

	/** Whether the console took the monitor of the agent's job in the waiting phase. */
	private static boolean reportedWaiting(String console, RegisterNodeInfo agent) {
		EdgeConsole edge = EdgeConsole.get(console);
		// A console that received nothing yet yields no messages, so the check is false rather
		// than failing.
		for (NotifyMessage message : edge == null ? Collections.<NotifyMessage>emptyList() : edge.getMessages()) {
			// All three must match: a jobMonitor message, this node's UUID, and the waiting phase
			// written as a string.
			if ("jobMonitor".equals(message.getType()) && agent.getClientUUID().equals(message.getParameter("nodeUUID"))
					&& String.valueOf(RPSJobQueue.PHASE_BACKUP_PHASE_WAITING).equals(message.getParameter("jobPhase"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void runningAndWaitingJobsAreListed() throws Exception {
		final RegisterNodeInfo a = agent("list1");
		final RegisterNodeInfo b = agent("list2");
		String ds = store.getDatastore_name();
		final String console = "http://console-host:8015/management/MspService?wsdl";
		// Registering the console makes the server send it job monitors, which is how the waiting
		// phase is seen below.
		assertEquals(0, RPSRegistration.getInstance().SaveRPSRegInfo2XML(UUID.randomUUID().toString(), "console-host",
				console, "en", "rps", "http://console-host:8015", false, null));
		running(a, 11);
		// Agent a holds the store's only slot, so b's backup is accepted but has to wait.
		assertEquals(0, port.RPSSubmitBackup(backup(b, 12)));
		// The waiting state reaches the console asynchronously, so the test waits for it before
		// checking the lists.
		await("waiting job reported to the console", () -> reportedWaiting(console, b));
		assertTrue(has(port.getRPSRunningJobs(ds), a));
		assertTrue(has(port.getRPSRunningJobsByType(ds, 0), a));
		assertTrue(has(port.getClientRunningJobs(a.getClientUUID()), a));
		// getRPSJobs lists only running jobs, so the waiting b is absent.
		assertFalse(has(port.getRPSJobs(), b));
		assertTrue(has(port.getRPSWaitingJobs(ds), b));
		// a VM backup (type 3) waits in the backup queue (type 0)
		assertTrue(has(port.getRPSWaitingJobsByType(ds, 3), b));
		assertTrue(has(port.getClientWaitingJobs(b.getClientUUID()), b));
		// A query for type 13 does not list b, so waiting jobs are not returned for every type.
		assertFalse(has(port.getRPSWaitingJobsByType(ds, 13), b));

		// the store runs one job at a time: the waiting backup starts when the running one ends
		finish(a, 11);
		await("waiting backup started", () -> has(port.getRPSJobs(), b));
		// Once started, b is no longer in the waiting list, so a job is never in both.
		assertFalse(has(port.getRPSWaitingJobs(ds), b));
		finish(b, 12);
	}

	@Test
	public void secondBackupOfARunningNodeIsNotQueued() throws Exception {
		RegisterNodeInfo a = agent("dup");
		running(a, 21);
		// The second submit still returns 0, yet it is neither queued as waiting nor run beside
		// the first.
		assertEquals(0, port.RPSSubmitBackup(backup(a, 22)));
		assertFalse(has(port.getRPSWaitingJobs(store.getDatastore_name()), a));
		assertEquals(1, port.getClientRunningJobs(a.getClientUUID()).length);
		finish(a, 21);
	}

	@Test
	public void jobMonitorsAreKeptByNodeAndType() throws Exception {
		RegisterNodeInfo a = agent("monitor");
		// An unfinished report is enough for the server to keep the monitor, stored under the node
		// and type 0.
		report(a, 31, false);
		FlashJobMonitor[] monitors = port.getJobMonitorsByD2DUuidAndType(a.getClientUUID(), 0);
		assertEquals(1, monitors.length);
		assertEquals(31, monitors[0].getJobId());
		// A different type gives an empty array, not null, since length is read directly.
		assertEquals(0, port.getJobMonitorsByD2DUuidAndType(a.getClientUUID(), 13).length);
	}

	@Test
	public void cancelJobReachesTheAgentOfAQueuedJob() throws Exception {
		RegisterNodeInfo a = agent("cancel");
		running(a, 41);
		// The running report gives the server a monitor for job 41, so the cancel below finds a
		// queued job.
		report(a, 41, false);
		assertEquals(0, port.cancelJob(a.getClientUUID(), 41, 0));
		// A cancel of a queued job is passed to the agent as cancelAllJobs4Reason.
		assertTrue(received(a, "cancelAllJobs4Reason"));
		finish(a, 41);
	}

	@Test
	public void cancelJobNotQueuedHereGoesToTheAgentOrFails() throws Exception {
		RegisterNodeInfo a = agent("cancel2");
		// For a registered node with no queued job the cancel still returns 0 and is forwarded as
		// cancelJob4Reason.
		assertEquals(0, port.cancelJob(a.getClientUUID(), 42, 0));
		assertTrue(received(a, "cancelJob4Reason"));
		// An unknown node gives -1.
		assertEquals(-1, port.cancelJob(UUID.randomUUID().toString(), 43, 0));
	}

	@Test
	public void cancelJobTakesAWaitingJobOutOfTheQueue() throws Exception {
		final RegisterNodeInfo a = agent("wait1");
		final RegisterNodeInfo b = agent("wait2");
		String ds = store.getDatastore_name();
		running(a, 61);
		assertEquals(0, port.RPSSubmitBackup(backup(b, 62)));
		assertTrue(has(port.getRPSWaitingJobs(ds), b));
		// Cancelling the waiting job removes it from both the store's and the node's waiting lists
		// and writes an activity log entry.
		assertEquals(0, port.cancelJob(b.getClientUUID(), 62, 0));
		assertFalse(has(port.getRPSWaitingJobs(ds), b));
		assertFalse(has(port.getClientWaitingJobs(b.getClientUUID()), b));
		assertTrue("cancel logged", messages(port.getActivityLogs(0, 1000)).contains("The waiting Backup job for wait2 was canceled."));
		finish(a, 61);
		// The second's pause gives the queue time to start a waiting job when a's slot frees, so
		// the check below shows the canceled one is not started.
		Thread.sleep(1000);
		assertFalse(received(b, "backupNow"));
	}

	@Test
	public void finishedBackupCopiesEachFinishedSessionOnceThenNothingIsLeftToCopy() throws Exception {
		// A separate plan with file copy after backup; the shared plan has none, so this node is
		// registered by hand.
		RPSPolicy copyPlan = newPlan("filecopy", store.getDatastore_name());
		copyPlan.setFileCopyConfiguration(new ArchiveConfiguration());
		copyPlan.getFileCopyConfiguration().setbArchiveAfterBackup(true);
		String copyPlanId = RPSPolicyManager.getInstance().saveRPSPolicy(copyPlan);
		final RegisterNodeInfo a = newNode("copy");
		a.setBackupDestination(store.getDSCommSetting().getStorePath() + "\\copy");
		assertEquals(0, port.RegisterD2DToRPS(a));
		assertEquals(0, port.assignPolicyToD2D(a.getClientUUID(), copyPlanId));
		File destination = new File(store.getDSCommSetting().getStorePath(), "copy");
		long now = System.currentTimeMillis();
		// Sessions 1, 3 and 4 are recorded alike; session 2 differs in its fourth value, and the
		// copies expected below leave it out.
		BackupSessions.record(destination, 1, now, 1, 1);
		BackupSessions.record(destination, 2, now, 3, 1);
		BackupSessions.record(destination, 3, now, 1, 1);
		BackupSessions.record(destination, 4, now, 1, 1);
		BackupJobArg arg = backup(a, 71);
		arg.setPolicyUUID(copyPlanId);
		assertEquals(0, port.RPSSubmitBackup(arg));
		// Only the backupNow request is awaited here, since the job is finished by the report on
		// the next line.
		await("backup running", () -> received(a, "backupNow"));
		// The finished backup report is what starts the file copy jobs.
		report(a, 71, true);

		// one file copy job a finished session (1, 3, 4), each started when the one before ends
		final FlashJobHistoryFilter copies = port.getDefaultJobHistoryFilter();
		copies.setD2dUUID(a.getClientUUID());
		// History is narrowed to this node and job type 8, the entries counted as copies below.
		copies.setJobType(8);
		for (int n = 1; n <= 3; n++) {
			// The lambda needs an effectively final value, so the loop counter is copied each
			// round.
			final int copied = n;
			// Waiting for one, then two, then three entries follows the copies as each starts
			// after the one before ends.
			await("file copy " + n, () -> port.getJobHistory(0, 100, copies).getTotalCount() >= copied);
		}
		// When the last copy ends, no job of the node is left in the running list.
		await("file copies ended", () -> !has(port.getRPSJobs(), a));

		// a file copy job started with nothing left to copy says so
		RPSFileCopyService.getInstance().scheduleJobByServerClient(
				RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo(),
				RPSCommonFunction.getInstance().GetRPSRole().getD2D(a.getClientUUID()), true);
		await("nothing to copy", () -> messages(port.getActivityLogs(0, 1000))
				.contains("There is nothing to copy, so the file copy job did not run."));
		// The count is still 3, so the run with nothing to copy added no history entry of this
		// type.
		assertEquals(3, port.getJobHistory(0, 100, copies).getTotalCount());
	}

	@Test
	public void cancelAndResumeByFilter() throws Exception {
		ControlJobFilter filter = new ControlJobFilter();
		filter.setDataStoreUUID(store.getDatastore_name());
		// A filter naming only the store is accepted by both cancel and resume.
		assertEquals(0, port.RPSCancelJob(filter));
		assertEquals(0, port.RPSResumeJob(filter));
	}

	@Test
	public void mergeStaysPausedUntilEveryPauseIsResumed() throws Exception {
		RegisterNodeInfo a = agent("merge");
		// The same source pauses the node twice.
		assertEquals(0, port.pauseMerge(MergeAPISource.D2D_JOBS, a.getClientUUID()));
		assertEquals(0, port.pauseMerge(MergeAPISource.D2D_JOBS, a.getClientUUID()));
		try {
			// With two pauses held, this resume is reported as a fault with a non-empty message.
			port.resumeMerge(MergeAPISource.D2D_JOBS, a.getClientUUID());
			fail("merge resumed while a pause was still held");
		} catch (SOAPFaultException e) {
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
		// The following resume returns 0.
		assertEquals(0, port.resumeMerge(MergeAPISource.D2D_JOBS, a.getClientUUID()));
	}

	@Test
	public void mergeDoesNotResumeWhileABackupRuns() throws Exception {
		RegisterNodeInfo a = agent("merge2");
		running(a, 51);
		try {
			// Even a manual resume is refused with a fault while the node's backup is running.
			port.resumeMerge(MergeAPISource.MANUALLY, a.getClientUUID());
			fail("merge resumed while a backup ran");
		} catch (SOAPFaultException e) {
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
		finish(a, 51);
	}

	/**
	 * Builds a query for a random client in a catalog folder under the store path, asking about
	 * sessions 3 and 5 in that order.
	 */
	private static RpsCatalogJobQueryItem catalogQuery(String dataStoreUUID) {
		RpsCatalogJobQueryItem query = new RpsCatalogJobQueryItem();
		query.setBackupDest(new File(store.getDSCommSetting().getStorePath(), "catalog").getPath());
		query.setClientuuid(UUID.randomUUID().toString());
		query.setDataStoreUUID(dataStoreUUID);
		RpsCatalogStatusItem[] items = new RpsCatalogStatusItem[] { new RpsCatalogStatusItem(), new RpsCatalogStatusItem() };
		items[0].setSessnum(3);
		items[1].setSessnum(5);
		query.setStatusItem(items);
		return query;
	}

	@Test
	public void catalogStatusOfSessions() throws Exception {
		RpsCatalogStatusItem[] items = port.queryCatalogStatus(catalogQuery(store.getDatastore_name()));
		// One item comes back for each item asked about, in the same order.
		assertEquals(2, items.length);
		assertEquals(3, items[0].getSessnum());
		// Status 0 is what a running store reports for session 3 here.
		assertEquals(0, items[0].getCatalogStatus());
	}

	@Test
	public void catalogStatusWithoutARunningStoreIsFour() throws Exception {
		String id = addStore("stopped").getDatastore_name();
		// The store is started by addStore and then stopped, so the query meets a store that
		// exists but does not run.
		assertTrue("store stopped", stopDataStore(id));

		RpsCatalogStatusItem[] items = port.queryCatalogStatus(catalogQuery(id));
		assertEquals(4, items[0].getCatalogStatus());
		assertEquals(4, items[1].getCatalogStatus());
		// An unknown store id also gives status 4, for the first item at least.
		assertEquals(4, port.queryCatalogStatus(catalogQuery("no-such-store"))[0].getCatalogStatus());
		RpsCatalogJobQueryItem none = catalogQuery(store.getDatastore_name());
		none.setStatusItem(null);
		// A query with no status items gives an empty array rather than null or a fault.
		assertEquals(0, port.queryCatalogStatus(none).length);
	}
}
