/*
 * Saves one plan on a data store once per class through the plan manager, then reads it back
 * through the agents' and the servers' endpoints. The reads cover the plan summaries, the enabled
 * state, the full plan, the agents' plan list, a single plan with its data store state, and the
 * restore list. A second, empty store is added so the lists show that only the store carrying the
 * plan, or backed-up agents, is returned. The "agent-host" folder under the plan's store path is
 * the one agent the restore list is expected to report. Tests that change shared state either put
 * it back or rewrite it with the same content.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.EveryDaySchedule;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.backup.RpsPolicy4D2D;
import com.ca.arcflash.webservice.data.restore.RpsPolicy4D2DRestore;

import java.io.File;
import java.nio.file.Files;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plans saved in process the way the program saves them (RPSPolicyManager, RPSPolicy_<id>.xml),
 * read back through the agents' and the servers' endpoints.
 */
public class PlanJobsTest extends RPSServiceTestBase {

	/**
	 * Both fields are set once in saveAPlanOnADataStore and only read by the tests.
	 */
	private static DataStoreSettingInfo store;
	private static String planId;

	@BeforeClass
	public static void saveAPlanOnADataStore() throws Exception {
		// Runs after the base class's setup, so installPath already points at this class's fresh
		// install path.
		store = addDataStore("plan-store", 10);
		addDataStore("empty-store", 10);
		// mkdirs returns false for a folder that already exists, so this also asserts that the
		// install path started empty.
		assertTrue(new File(store.getDSCommSetting().getStorePath(), "agent-host").mkdirs());
		RPSPolicy plan = newPlan("Daily plan", store.getDatastore_name());
		EveryDaySchedule day = new EveryDaySchedule();
		// Seven daily recovery points, read back as the agents' daily count; the plan's own
		// retention count of 5 comes from newPlan.
		day.setRetentionCount(7);
		plan.setAdvanceSchedule(new AdvanceSchedule());
		plan.getAdvanceSchedule().setPeriodSchedule(new PeriodSchedule());
		plan.getAdvanceSchedule().getPeriodSchedule().setDaySchedule(day);
		// The returned id is the one every test looks the plan up by.
		planId = RPSPolicyManager.getInstance().saveRPSPolicy(plan);
		// The wait's result is not asserted here; a store that is still not running fails
		// onePlanForAnAgentWithItsDataStoreState instead.
		awaitDataStore(store.getDatastore_name(), DataStoreRunningState.RUNNING);
	}

	/**
	 * Overwrites the disabled-plans file in the install path's Configuration folder, then makes
	 * DisabledPlan reload it so the next call sees the new content.
	 */
	private static void disablePlans(String line) throws Exception {
		File file = new File(installPath, "Configuration/DisabledPlans.properties");
		Files.write(file.toPath(), line.getBytes("ISO-8859-1"));
		DisabledPlan.getInstance().recoverFromDisk();
	}

	@Test
	public void planSummariesListEveryPlan() throws Exception {
		RPSPolicy[] all = d2d().getRPSPolicySummaries(null);
		assertEquals(1, all.length);
		assertEquals(planId, all[0].getId());
		assertEquals("Daily plan", all[0].getName());
	}

	@Test
	public void anUnknownPlanIsRefused() throws Exception {
		try {
			d2d().getRPSPolicySummaries("no-such-plan");
			fail("an unknown plan was read");
		} catch (SOAPFaultException e) {
			assertEquals(FlashServiceErrorCode.RPS_POLICY_PolicyFileDoesNotExist, e.getFault().getFaultCodeAsQName().getLocalPart());
		}
	}

	@Test
	public void aPlanIsEnabledUnlessTheWholePlanIsDisabled() throws Exception {
		assertTrue(d2d().isRPSPolicyEnabled(planId));
		try {
			// Disabling the plan for listed nodes still reports the plan as enabled; only "*"
			// disables the whole plan.
			disablePlans(planId + "=node-1,node-2\n");
			assertTrue(rps().isRPSPolicyEnabled(planId));
			disablePlans(planId + "=*\n");
			assertFalse(rps().isRPSPolicyEnabled(planId));
		} finally {
			// An empty file re-enables everything for the other tests, even when an assertion
			// failed.
			disablePlans("");
		}
	}

	@Test
	public void thePlanForAnAgentFromAnotherServer() throws Exception {
		RPSPolicy[] plan = rps().getRPSPolicy(planId);
		assertEquals(1, plan.length);
		assertEquals("Daily plan", plan[0].getName());
		assertEquals(store.getDatastore_name(), plan[0].getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
		// This is the plan's retention count of 5 set by newPlan, not the daily count of 7.
		assertEquals(5, plan[0].getRpsSettings().getRpsRetentionSettings().getRetentionCount());
	}

	@Test
	public void aReplicationPasswordIsEncryptedOnceHoweverOftenThePlanIsSaved() throws Exception {
		RPSPolicy plan = RPSPolicyManager.getInstance().getRPSPolicy(planId);
		// Sets an encrypted password, saves the plan, then saves it again as read back from the
		// manager. Decrypting the value served over SOAP once gives "secret", so the second save
		// did not encrypt it again.
		plan.getRpsSettings().getRpsReplicationSettings().setPassword(CommonNativeInstance.getICommonNative().encrypt("secret"));
		RPSPolicyManager.getInstance().saveRPSPolicy(plan);
		RPSPolicyManager.getInstance().saveRPSPolicy(RPSPolicyManager.getInstance().getRPSPolicy(planId));
		String saved = rps().getRPSPolicy(planId)[0].getRpsSettings().getRpsReplicationSettings().getPassword();
		assertEquals("secret", CommonNativeInstance.getICommonNative().decrypt(saved));
	}

	@Test
	public void thePlanListForAgentsCarriesRetentionAndDataStore() throws Exception {
		RpsPolicy4D2D[] plans = d2d().getRPSPolicyList();
		assertEquals(1, plans.length);
		assertEquals(planId, plans[0].getPolicyUUID());
		assertEquals("Daily plan", plans[0].getPolicyName());
		assertEquals(5, plans[0].getRetentionCount());
		assertEquals(7, plans[0].getDailyCount());
		assertEquals(store.getDatastore_name(), plans[0].getDataStoreName());
		assertEquals(store.getDSCommSetting().getStorePath(), plans[0].getStorePath());
	}

	@Test
	public void onePlanForAnAgentWithItsDataStoreState() throws Exception {
		IRPSService4D2D agent = d2d();
		RpsPolicy4D2D plan = agent.getRPSPolicy4D2D(planId, true);
		assertEquals("Daily plan", plan.getPolicyName());
		assertEquals(store.getDSCommSetting().getStorePath(), plan.getStorePath());
		assertEquals(DataStoreRunningState.RUNNING.getValue(), plan.getDataStoreOverallStatus());
		// An unknown plan gives null here, whereas getRPSPolicySummaries refuses one with a fault.
		assertNull(agent.getRPSPolicy4D2D("no-such-plan", true));
	}

	@Test
	public void theRestoreListHoldsTheDataStoresWithBackedUpAgents() throws Exception {
		RpsPolicy4D2DRestore[] stores = d2d().getRPSPolicyList4Restore();
		// Only the plan's store is listed; the empty store has no agent folder.
		assertEquals(1, stores.length);
		assertEquals(store.getDatastore_name(), stores[0].getDataStoreName());
		assertEquals(1, stores[0].getD2dList().size());
		assertEquals("agent-host", stores[0].getD2dList().get(0).getHostname());
	}
}
