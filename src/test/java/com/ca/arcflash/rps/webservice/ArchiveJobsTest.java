/*
 * Checks the archive paths the server offers: which backup sessions of a node replicated to this
 * server qualify for archive to tape, the per-plan session lists a peer server reads, the backup
 * info file written for a destination, and file copy catalogs browsed by host, volume and folder.
 * Sessions are written straight into destinations with BackupSessions.record, so each test
 * controls their number, time, status and schedule. A last test feeds job monitors to the ASBU
 * report.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.webservice.data.asbu.AgentSession;
import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.stub.engine.BackupSessions;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationVolumeConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchivePeriodItem;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSource;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.catalog.ArchiveCatalogItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class ArchiveJobsTest extends RPSServiceTestBase {
	/**
	 * Schedule and status codes passed to BackupSessions.record and to the service queries; DAILY
	 * | WEEKLY gives 3, asking for both schedules at once.
	 */
	private static final int DAILY = 1, WEEKLY = 2;
	private static final int FINISHED = 1, FAILED = 3, INCOMPLETE = 4;

	/** A plan whose archive to tape takes the daily backups, or none. */
	private static RPSPolicy archiveToTapePlan(boolean daily) throws Exception {
		ArchivePeriodItem dailyItem = new ArchivePeriodItem();
		// Only the daily period item is set, enabled or not, and ReplicationJobsTest.newPlan(0,
		// config) builds the plan around this archive config.
		dailyItem.setEnabled(daily);
		ArchiveSourceItem item = new ArchiveSourceItem();
		item.setDailyItem(dailyItem);
		ArchiveSource source = new ArchiveSource();
		source.setSourceItems(new ArrayList<ArchiveSourceItem>(Arrays.asList(item)));
		ArchiveConfig config = new ArchiveConfig();
		config.setSource(source);
		return ReplicationJobsTest.newPlan(0, config);
	}

	/** A node replicated to this server under the plan; returns its backup destination here. */
	private static File replicatedNode(RPSPolicy plan, String node) {
		// Reports a replication of the node under the plan as started to the remote RPS role
		// before its destination is derived.
		RPSCommonFunction.getInstance().GetRemoteRPSRole().sourceReplicationStarted(
				ReplicationJobsTest.replicationOf(plan, UUID.randomUUID().toString(), node));
		// The destination is the plan's store path plus "node-" and the node UUID, where the tests
		// then write sessions.
		String store = RPSPolicyManager.getInstance().getDataStore4Policy(plan.getId()).getDSCommSetting().getStorePath();
		return new File(store, "node-" + node);
	}

	@Test
	public void archiveSessionsAreTheFinishedSessionsOfTheScheduleAfterTheStartNumber() throws Exception {
		RPSPolicy plan = archiveToTapePlan(true);
		String node = UUID.randomUUID().toString();
		File destination = replicatedNode(plan, node);
		// One second in the future, so sessions dated now are newer than the test's start; session
		// 6 instead carries a time of 1000 ms.
		long now = System.currentTimeMillis() + 1000;
		BackupSessions.record(destination, 1, now, FINISHED, DAILY);
		BackupSessions.record(destination, 2, now, FINISHED, WEEKLY);
		BackupSessions.record(destination, 3, now, FAILED, DAILY);
		BackupSessions.record(destination, 4, now, INCOMPLETE, DAILY);
		BackupSessions.record(destination, 5, now, FINISHED, DAILY);
		BackupSessions.record(destination, 6, 1000, FINISHED, DAILY);
		IRPSService4D2D port = d2d();
		// From start 0 with DAILY, sessions 1, 4 and 5 qualify, while 2 (weekly), 3 (failed) and 6
		// (dated 1000) do not, and incomplete 4 still counts; from start 4 only 5 remains, so the
		// start number itself is excluded.
		assertEquals(Arrays.asList(1L, 4L, 5L), port.getArchiveSessions(node, 0, DAILY));
		assertEquals(Arrays.asList(5L), port.getArchiveSessions(node, 4, DAILY));
	}

	@Test
	public void sessionsForArchiveToTapeListEachAgentsNewSessionsOfThePlansPeriods() throws Exception {
		RPSPolicy plan = archiveToTapePlan(true);
		RPSPolicy noArchive = archiveToTapePlan(false);
		String node = UUID.randomUUID().toString();
		File destination = replicatedNode(plan, node);
		long now = System.currentTimeMillis() + 1000;
		BackupSessions.record(destination, 1, now, FINISHED, DAILY);
		BackupSessions.record(destination, 2, now, FINISHED, WEEKLY);
		// A node under the plan without daily archive also gets a finished daily session, which
		// must not be returned.
		BackupSessions.record(replicatedNode(noArchive, UUID.randomUUID().toString()), 1, now, FINISHED, DAILY);
		RPSSession sessions = rps().getArchiveSessionsMore(Arrays.asList(plan.getId(), noArchive.getId()), DAILY | WEEKLY);
		// Only the archiving plan comes back, with one agent; the plan enables only its daily
		// item, and the weekly session 2 is left out although WEEKLY is requested.
		assertEquals(1, sessions.getPlanSessions().size());
		assertEquals(plan.getPlanUUID(), sessions.getPlanSessions().get(0).getPlanId());
		AgentSession agent = sessions.getPlanSessions().get(0).getAgentSessions().get(0);
		assertEquals(node, agent.getAgentId());
		assertEquals(1, agent.getSessions().size());
		assertEquals(1, agent.getSessions().get(0).getSessionId());
	}

	@Test
	public void backupInfoDBListsTheDestinationsSessions() throws Exception {
		File destination = new File(installPath, "backup-" + UUID.randomUUID());
		BackupSessions.record(destination, 7, 1000, FINISHED, DAILY);
		// Empty user and password strings are passed; the call must report success.
		assertTrue(d2d().generateBackupInfoDB(destination.getPath(), "", ""));
		String info = new String(Files.readAllBytes(new File(destination, BackupSessions.BACKUP_INFO_DB).toPath()), "UTF-8");
		// The file begins with the session number, a tab, its time and another tab, e.g.
		// "7\t1000\t".
		assertTrue(info.startsWith("7\t1000\t"));
	}

	/** A file copy catalog of host "agent": volume C holding docs/a.txt, docs/b.txt, docs/old/. */
	private static String catalog() throws Exception {
		// Each call makes a fresh, uniquely named root under installPath, so tests never see each
		// other's files.
		File root = new File(installPath, "catalog-" + UUID.randomUUID());
		File docs = new File(root, "agent/C/docs");
		new File(docs, "old").mkdirs();
		// a.txt holds five bytes and b.txt one, which the size check reads back.
		Files.write(new File(docs, "a.txt").toPath(), "12345".getBytes("UTF-8"));
		Files.write(new File(docs, "b.txt").toPath(), "1".getBytes("UTF-8"));
		// Volume D exists but is empty, so the host has two volumes.
		new File(root, "agent/D").mkdirs();
		return root.getPath();
	}

	@Test
	public void archiveDestinationItemsAreTheHostsVolumesAndNoneForAnUnknownHost() throws Exception {
		String catalog = catalog();
		IRPSService4D2D service = d2d();
		ArchiveDestinationVolumeConfig[] volumes = service.getArchiveDestinationItems(catalog, "", "", "agent", new ArchiveDestinationConfig());
		// Volumes C and D come back, C first, and C's single child is the docs folder.
		assertEquals(2, volumes.length);
		assertEquals("C", volumes[0].getDisplayName());
		assertEquals(1, volumes[0].getChildrenCount());
		// An unknown host gives an empty array, not null.
		assertEquals(0, service.getArchiveDestinationItems(catalog, "", "", "nobody", new ArchiveDestinationConfig()).length);
	}

	/**
	 * Names in the order the service returned them, for comparison with an expected array.
	 */
	private static String[] names(ArchiveCatalogItem[] items) {
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].getName();
		}
		return names;
	}

	@Test
	public void allArchiveCatalogItemsOfAFolder() throws Exception {
		ArchiveCatalogItem[] items = d2d().getAllArchiveCatalogItems(catalog(), "", "", "agent", new ArchiveDestinationConfig(), "C", "docs");
		// a.txt, b.txt and the old folder, in that order; the full path is the folder, a backslash
		// and the name, and a.txt's first version is 5 bytes.
		assertArrayEquals(new String[] { "a.txt", "b.txt", "old" }, names(items));
		assertEquals("docs\\a.txt", items[0].getFullPath());
		assertEquals(5, items[0].getfileVersionsList()[0].getFileSize());
	}

	@Test
	public void archiveCatalogItemsCountAndPageAndNothingForAnUnknownHost() throws Exception {
		String catalog = catalog();
		ArchiveDestinationConfig dest = new ArchiveDestinationConfig();
		IRPSService4D2D port = d2d();
		assertEquals(3, port.getArchiveCatalogItemsCount(catalog, "", "", "agent", dest, "C", "docs"));
		// The count is 3; paging from index 1 with 2 items skips a.txt and returns b.txt and old.
		assertArrayEquals(new String[] { "b.txt", "old" }, names(port.getArchiveCatalogItems(catalog, "", "", "agent", dest, "C", "docs", 1, 2)));
		assertEquals(0, port.getArchiveCatalogItemsCount(catalog, "", "", "nobody", dest, "C", "docs"));
		assertEquals(0, port.getArchiveCatalogItems(catalog, "", "", "nobody", dest, "C", "docs", 0, 2).length);
	}

	@Test
	public void asbuJobMonitorsGetOneStatusPerDataStore() throws Exception {
		String store = RPSPolicyManager.getInstance().getDataStore4Policy(ReplicationJobsTest.newPlan(0).getId()).getDatastore_name();
		List<FlashJobMonitor> monitors = new ArrayList<FlashJobMonitor>();
		// Two monitors name the same store and one names none; the report must hold a single
		// status, for that store.
		for (String uuid : new String[] { store, store, null }) {
			FlashJobMonitor monitor = new FlashJobMonitor();
			monitor.setDataStoreUUID(uuid);
			monitors.add(monitor);
		}
		DataStoreStatusListElem[] status = d2d().reportASBUJobMonitor(monitors);
		assertEquals(1, status.length);
		assertEquals(store, status[0].getDataStoreSetting().getDatastore_name());
	}
}
