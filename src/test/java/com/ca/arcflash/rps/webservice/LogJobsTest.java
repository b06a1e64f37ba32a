/*
 * Writes activity log entries and job history entries in process, through the same utilities and
 * native facade the server's own jobs use, then reads them back over the agents' SOAP endpoint.
 * All tests share one client logged in once for the class. Each message carries a random UUID, so
 * a test can find its own entries among those other tests wrote to the same server. The history
 * helper returns the random node UUID it wrote under, which the filter tests select on. Paged
 * reads take a zero-based start index and a count.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.webservice.data.activitylog.ActivityLogResult;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistory;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryResult;

import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The activity log and the job history the server writes, read back through SOAP.
 */
public class LogJobsTest extends RPSServiceTestBase {

	/**
	 * Logged in once in logIn and shared by every test; the maintained HTTP session keeps the
	 * log-in between calls.
	 */
	private static IRPSService4D2D port;

	@BeforeClass
	public static void logIn() throws Exception {
		// Runs after the base class's setup, so the server is already up when the client logs in.
		port = d2d();
	}

	private static String unique(String text) {
		// A random UUID keeps equal texts distinct, both across tests and twice in one test, so
		// indexOf finds exactly this entry.
		return text + " " + UUID.randomUUID();
	}

	@Test
	public void activityLogsAreReadNewestFirst() throws Exception {
		String first = unique("first");
		String second = unique("second");
		// The warning is written before the info entry, so reading newest first must put second at
		// a lower index than first.
		RPSActivityLogUtil.writeWarnALog(first, UUID.randomUUID().toString(), 0L);
		RPSActivityLogUtil.writeInfoALog(0L, second);
		// A count of 1000 reads every entry the class writes, which is why the list size must
		// equal the total count.
		ActivityLogResult result = port.getActivityLogs(0, 1000);
		List<String> messages = messages(result);
		assertTrue(messages.indexOf(second) >= 0);
		assertTrue(messages.indexOf(second) < messages.indexOf(first));
		// The warning entry reads back with level 1; the error entry in
		// jobActivityLogsHoldOnlyThatJob reads back with level 2.
		assertEquals(1, result.getLogs()[messages.indexOf(first)].getLevel());
		assertEquals(messages.size(), result.getTotalCount());
	}

	@Test
	public void activityLogsArePagedFromStart() throws Exception {
		RPSActivityLogUtil.writeInfoALog(0L, unique("page"));
		RPSActivityLogUtil.writeInfoALog(0L, unique("page"));
		ActivityLogResult all = port.getActivityLogs(0, 1000);
		// Start 1 with count 1 returns the second entry of the full list, which shows the start is
		// a zero-based index. The total count stays that of the whole log.
		ActivityLogResult page = port.getActivityLogs(1, 1);
		assertEquals(1, page.getLogs().length);
		assertEquals(all.getLogs()[1].getMessage(), page.getLogs()[0].getMessage());
		assertEquals(all.getTotalCount(), page.getTotalCount());
	}

	@Test
	public void jobActivityLogsHoldOnlyThatJob() throws Exception {
		String mine = unique("job 701 failed");
		RPSActivityLogUtil.writeErrALog(701L, mine);
		RPSActivityLogUtil.writeInfoALog(702L, unique("job 702"));
		// Only job 701's entry is counted, even though job 702's was written just before the read.
		ActivityLogResult result = port.getJobActivityLogs(701L, 0, 100);
		assertEquals(1, result.getTotalCount());
		assertEquals(mine, result.getLogs()[0].getMessage());
		assertEquals(2, result.getLogs()[0].getLevel());
		assertEquals(701L, result.getLogs()[0].getJobNo());
	}

	/** A job's history entry, written as the server's jobs write theirs. */
	private static String history(long jobId, long jobType, String sourceStore, String targetStore) {
		// A fresh node UUID per entry lets a filter on the node alone select exactly this entry.
		String node = UUID.randomUUID().toString();
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		// The node name is "node" plus the job id, which jobHistoryOfANode checks as "node801".
		// The source and target store go into the entry that the store filter reads back.
		facade.updateRPSJobHistory(RPSCommonUtil.generateJobHistory(jobId, jobType, RPSConfiguration.getRPSNodeID(), node,
				"node" + jobId, null, null, sourceStore, 1, targetStore, 1, "plan", null));
		return node;
	}

	private static FlashJobHistory[] read(FlashJobHistoryFilter filter) throws Exception {
		// Reads up to 100 matching entries from index 0 and returns them as an array for indexing.
		return port.getJobHistory(0, 100, filter).getJobHistories().toArray(new FlashJobHistory[0]);
	}

	@Test
	public void jobHistoryOfANode() throws Exception {
		String node = history(801, 11, "storeA", null);
		// Starts from the server's default filter, which selects every entry (see
		// defaultFilterSelectsEveryEntry), and narrows it to this node.
		FlashJobHistoryFilter filter = port.getDefaultJobHistoryFilter();
		filter.setD2dUUID(node);
		FlashJobHistory[] found = read(filter);
		assertEquals(1, found.length);
		assertEquals(801, found[0].getJobId());
		assertEquals(11, found[0].getJobType());
		assertEquals("node801", found[0].getD2dName());
		assertEquals("storeA", found[0].getSourceDataStoreUUID());
	}

	@Test
	public void defaultFilterSelectsEveryEntry() throws Exception {
		FlashJobHistoryFilter filter = port.getDefaultJobHistoryFilter();
		// A type and status of -1, with a null node and store, put no restriction on the entries.
		assertEquals(-1, filter.getJobType());
		assertEquals(-1, filter.getJobStatus());
		assertNull(filter.getD2dUUID());
		assertNull(filter.getDataStoreUUID());
		history(811, 0, "storeB", null);
		history(812, 22, "storeB", "storeC");
		FlashJobHistoryResult result = port.getJobHistory(0, 100, filter);
		// Other tests in the class write history to the same server, so only a lower bound of two
		// holds here.
		assertTrue(result.getTotalCount() >= 2);
		assertEquals(result.getTotalCount(), result.getJobHistories().size());
	}

	@Test
	public void filterSelectsByStoreTypeAndStatus() throws Exception {
		history(821, 22, "storeD", "storeE");
		history(822, 0, "storeE", null);
		history(823, 0, "storeD", null);
		FlashJobHistoryFilter filter = new FlashJobHistoryFilter();
		// The store filter matches either side of a job: 821 has storeE as its target, 822 as its
		// source, and 823, on storeD only, is left out.
		filter.setDataStoreUUID("storeE");
		FlashJobHistory[] found = read(filter);
		assertEquals(2, found.length);
		// newest job first
		assertEquals(822, found[0].getJobId());
		assertEquals(821, found[1].getJobId());

		// Narrowing further to type 22 leaves only 821, the job with a target store.
		filter.setJobType(22);
		assertEquals(1, read(filter).length);

		// Ends job 821 with status 1, after which a status filter of 1 finds it and a status
		// filter of 3 finds nothing.
		RPSCommonService.getInstance().getRPSNativeFacade().markRPSJobEnd(821, 1);
		filter.setJobStatus(1);
		assertEquals(821, read(filter)[0].getJobId());
		filter.setJobStatus(3);
		assertEquals(0, read(filter).length);
	}
}
