/*
 * Seeds the state an earlier run would leave, then starts the web application once for the whole
 * class: a data store added and started through the native engine, a backup job file for agent
 * NODE with a not-finished job monitor, and a file copy job file. The tests run in name order. a_
 * checks the threads and Quartz schedulers the start created, and b_ and c_ check what the start
 * did with the two seeded files. z_ stops the server and waits for the started threads to end. The
 * tests share static state that startServer sets: the server, a snapshot of the threads taken
 * before the start, and the two job files.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacadeImpl;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreStatusMonitor;
import com.ca.arcflash.rps.webservice.job.RPSPendingJobThread;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationQueueMonitor;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileCopyJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

/**
 * What RPSContextListener starts with the web application and what it stops with it. The server
 * is started here rather than by RPSServiceTestBase, so that a job can be left in the job queue
 * folder before the start and the stop can be watched; the stop test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerLifecycleTest {

	/**
	 * Agent UUID shared by the seeded job argument, every job monitor update and runningJob's
	 * lookup, so all three must agree for b_ to find the resumed job.
	 */
	private static final String NODE = "5b0c7a2e-0000-4000-8000-00000000a001";
	private static final long JOB_ID = 4711;
	private static final long JOB_TYPE = 0;

	private static Server server;
	/**
	 * Threads alive before any seeding; z_ treats every thread missing from this set as started by
	 * the test or the server.
	 */
	private static Set<Thread> threadsBeforeStart;
	private static File jobFile;
	private static File staleFile;

	@BeforeClass
	public static void startServer() throws Exception {
		File installPath = RPSServiceTestBase.newInstallPath();
		// The snapshot is taken before loadLibrary and the engine calls, so threads they start
		// also count as new in z_.
		threadsBeforeStart = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

		// As an earlier run left them: a data store the engine keeps, a backup job to it that was
		// running on an agent when the server stopped (its file in the job queue folder, as the
		// job queue writes it), and the agent's report that the job still runs.
		System.loadLibrary("RPSNativeFacade");
		DataStoreSettingInfo store = new DataStoreSettingInfo();
		store.setDatastore_name("store1");
		store.setDisplayName("store");
		store.setMaxNodeCount(1);
		DataStoreCommonInfo common = new DataStoreCommonInfo();
		common.setStorePath(new File(installPath, "store").getPath());
		common.setStoreSharedName("store");
		store.setDSCommSetting(common);
		RPSNativeFacadeImpl engine = new RPSNativeFacadeImpl();
		// The engine calls return 0 on success, and the backup job below names this store through
		// its datastore_name.
		assertEquals(0, engine.DataStoreAddInstance(store));
		assertEquals(0, engine.DataStoreStartInstance(store.getDatastore_name()));
		BackupJobArg arg = new BackupJobArg();
		arg.setD2dServerName("agent1");
		arg.setD2dServerUUID(NODE);
		arg.setLocalD2DName("agent1");
		arg.setDataStoreUUID(store.getDatastore_name());
		arg.setJobId(JOB_ID);
		RPSBackupJob job = new RPSBackupJob(arg);
		// Kept so b_ can check that the file stays while the job runs and is removed once the
		// agent reports it finished.
		jobFile = new File(RPSCommonUtil.getRPSJobQueueFile(job));
		job.flushJobToDisk(jobFile.getPath());
		assertTrue(jobFile.isFile());
		RPSJobMonitorService.getInstance().updateJobMonitor(null, NODE, monitor(false), false);
		// and a file copy job of that run that the engine no longer runs
		RPSFileCopyJob fileCopy = new RPSFileCopyJob();
		// A file copy job with no arguments set; c_ expects the start to have deleted this file.
		staleFile = new File(RPSCommonUtil.getRPSJobQueueFile(fileCopy));
		fileCopy.flushJobToDisk(staleFile.getPath());
		assertTrue(staleFile.isFile());

		// Started only after every file and monitor is in place, so the start sees them.
		server = RPSServiceTestBase.startWebApp();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// z_ normally stops the server already, and this guard skips a second stop.
		if (server.isStarted()) {
			server.stop();
		}
	}

	/**
	 * The finished flag is the only thing that differs between the "still running" report and the
	 * "finished" report.
	 */
	private static JobMonitor monitor(boolean finished) {
		JobMonitor monitor = new JobMonitor();
		monitor.setJobId(JOB_ID);
		monitor.setJobType(JOB_TYPE);
		monitor.setFinished(finished);
		return monitor;
	}

	/**
	 * Scans every live thread's stack for a frame of the given class and method. A thread is added
	 * once for each matching frame, so the size counts frames, not distinct threads.
	 */
	private static List<Thread> threads(String className, String methodName) {
		List<Thread> found = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().equals(className) && frame.getMethodName().equals(methodName)) {
					found.add(e.getKey());
				}
			}
		}
		return found;
	}

	/**
	 * Exact, case-sensitive name match; one alive thread with that name is enough.
	 */
	private static boolean namedThreadAlive(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(name) && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * First running job whose d2duuid is NODE, or null when the queue has none.
	 */
	private static RPSJobInfo runningJob() {
		for (RPSJobInfo info : RPSJobQueue.getRunningJobs()) {
			if (NODE.equals(info.getD2duuid())) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void a_startRunsEveryPart() throws Exception {
		assertTrue("pending job thread", RPSPendingJobThread.getInstance().isAlive());
		boolean monitorRuns = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// OR-accumulated, so one alive replication queue monitor anywhere is enough.
			monitorRuns |= t instanceof RPSReplicationQueueMonitor && t.isAlive();
		}
		assertTrue("replication queue monitor", monitorRuns);
		// Exactly one matching run frame, so a data store status monitor started twice fails here.
		assertEquals("data store status monitor", 1, threads(RPSDataStoreStatusMonitor.class.getName(), "run").size());
		assertTrue("polling service", namedThreadAlive("PollingService"));
		assertTrue("activity log syncher", namedThreadAlive("ActivityLogSyncher"));
		assertTrue("log level monitor", namedThreadAlive("LogLevelMonitor"));

		Set<String> names = new HashSet<String>();
		// Every registered scheduler must be started and not shut down, not only the five named
		// below; containsAll allows extra schedulers.
		for (Scheduler s : SchedulerRepository.getInstance().lookupAll()) {
			assertTrue(s.getSchedulerName(), s.isStarted() && !s.isShutdown());
			names.add(s.getSchedulerName());
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("QuartzScheduler-RPSMerge",
				"RPSFileCopyQuartzScheduler", "RPSFileCopyPurgeQuartzScheduler", "RPSReplicationQuartzScheduler",
				"RPSFileArchiveQuartzScheduler")));
	}

	@Test
	public void b_aJobLeftInTheQueueIsResumedUntilTheAgentReportsItFinished() throws Exception {
		RPSJobInfo info = runningJob();
		// Polls at most 50 times, 100 ms apart (about 5 seconds), before failing.
		for (int i = 0; i < 50 && info == null; i++) {
			Thread.sleep(100);
			info = runningJob();
		}
		assertNotNull("the job was not resumed", info);
		assertEquals(JOB_ID, info.getJobId());
		// The queue file must still exist while the agent reports the job as running.
		assertTrue(jobFile.isFile());

		// The finished report; the job should then leave the running list and its file should be
		// removed, again waited for up to about 5 seconds.
		RPSJobMonitorService.getInstance().updateJobMonitor(null, NODE, monitor(true), false);
		for (int i = 0; i < 50 && (runningJob() != null || jobFile.exists()); i++) {
			Thread.sleep(100);
		}
		assertNull(runningJob());
		assertFalse(jobFile.exists());
	}

	@Test
	public void c_aServerJobTheEngineNoLongerRunsIsDroppedAtStart() {
		// No polling here; by name order this runs after a_ and b_, well after the start.
		assertFalse(staleFile.exists());
	}

	@Test
	public void z_stopEndsWhatTheStartStarted() throws Exception {
		// Stopped inside the test so the stop can be checked; the after-class stop then skips it.
		server.stop();

		// A Quartz scheduler leaves SchedulerRepository when it is shut down, so an empty
		// repository means the stop shut down every scheduler.
		assertTrue(SchedulerRepository.getInstance().lookupAll().isEmpty());
		List<String> left = new ArrayList<String>();
		// Threads may still be ending after stop returns. This retries up to 50 times, 100 ms
		// apart, and clears the list on each pass so only the last pass's leftovers are reported.
		for (int i = 0; i < 50; i++) {
			left.clear();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Counts only threads new since the snapshot and still alive that are either
				// non-daemon, which keep the JVM running, or one of the server's own parts even if
				// they are daemons.
				if (!threadsBeforeStart.contains(t) && t.isAlive()
						&& (!t.isDaemon() || t == RPSPendingJobThread.getInstance() || t instanceof RPSReplicationQueueMonitor
								|| Arrays.asList("PollingService", "ActivityLogSyncher", "LogLevelMonitor").contains(t.getName()))) {
					// The stack trace shows where each leftover thread is blocked in the failure
					// message.
					left.add(t.getName() + Arrays.toString(t.getStackTrace()));
				}
			}
			if (left.isEmpty()) {
				break;
			}
			Thread.sleep(100);
		}
		assertTrue(left.toString(), left.isEmpty());
	}
}
