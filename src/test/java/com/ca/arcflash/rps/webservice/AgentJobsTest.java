/*
 * Drives agent registration through the agent-facing SOAP port and verifies the outcome both in
 * the port's client lists and directly in the in-process RPS role. One data store and one plan are
 * created once for the class and shared, and every test registers its own uniquely named agent,
 * because all tests run against one server whose registry keeps their agents. Helpers build an
 * agent's registration, register it under the shared plan, and find it in a list by client UUID.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSBandWidthThrottlingSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.ReplicationPolicySettings;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.DataStoreInfo;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Agents joining the server: registration, plan assignment, IP change, converter, and the lists
 * of registered agents.
 */
public class AgentJobsTest extends RPSServiceTestBase {

	/**
	 * Shared by every test and set once in storeAndPlan; no test changes them, so test order does
	 * not matter for them.
	 */
	private static DataStoreSettingInfo store;
	private static String plan;
	private static IRPSService4D2D port;

	@BeforeClass
	public static void storeAndPlan() throws Exception {
		store = addDataStore("store1", 10);
		plan = plan("plan1", new RPSReplicationSettings());
		port = d2d();
	}

	/**
	 * Builds a plan on the shared store with the given replication settings and saves it; the
	 * returned string is the id that assignPolicyToD2D and the listings use.
	 */
	private static String plan(String name, RPSReplicationSettings replication) throws Exception {
		RPSPolicy policy = newPlan(name, store.getDatastore_name());
		policy.getRpsSettings().setRpsReplicationSettings(replication);
		return RPSPolicyManager.getInstance().saveRPSPolicy(policy);
	}

	/** An agent's registration as the agent sends it, backing up to its folder in the store. */
	private static RegisterNodeInfo node(String name) {
		RegisterNodeInfo info = newNode(name);
		// The destination is the store's shared name, a backslash and the agent name, e.g. shared
		// name S and agent1 give S\agent1; later tests compare the server's reported destination
		// against it.
		info.setBackupDestination(store.getDSCommSetting().getStoreSharedName() + "\\" + name);
		return info;
	}

	/**
	 * Linear search by client UUID, returning null when absent, which the tests use to prove an
	 * agent is not listed; calling equals on the argument tolerates entries with a null UUID.
	 */
	private static BackupD2D listed(List<BackupD2D> list, String clientUUID) {
		for (BackupD2D d : list) {
			if (clientUUID.equals(d.getClientUUID())) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Registers and assigns the shared plan, asserting both return 0, so the calling test starts
	 * from a listed agent.
	 */
	private static RegisterNodeInfo registered(String name) throws Exception {
		RegisterNodeInfo agent = node(name);
		assertEquals(0, port.RegisterD2DToRPS(agent));
		assertEquals(0, port.assignPolicyToD2D(agent.getClientUUID(), plan));
		return agent;
	}

	@Test
	public void registerThenAssignPlanListsTheAgent() throws Exception {
		RegisterNodeInfo agent = node("agent1");
		assertEquals(0, port.RegisterD2DToRPS(agent));
		assertNull("an agent without a plan is not listed", listed(port.getRegistedClientList(), agent.getClientUUID()));
		assertEquals(0, port.assignPolicyToD2D(agent.getClientUUID(), plan));
		BackupD2D d = listed(port.getRegistedClientList(), agent.getClientUUID());
		assertEquals(plan, d.getPolicyUUID());
		assertEquals(store.getDatastore_name(), d.getDatastoreUUID());
		assertEquals("agent1", d.getHostname());
		// The agent registered directly, so the listing must not mark it as a replicated client.
		assertFalse(d.isReplicatedClient());
	}

	@Test
	public void registrationWithoutAValidAddressOrLogInIsRefused() throws Exception {
		RegisterNodeInfo ftp = node("bad1");
		ftp.setProtocol("ftp:");
		RegisterNodeInfo noPort = node("bad2");
		noPort.setPort(0);
		RegisterNodeInfo plainLogin = node("bad3");
		plainLogin.setLoginUUID(UUID.randomUUID().toString());
		// Each registration, one with an ftp: protocol, one with port 0 and one with a login UUID
		// set, must return -1 and leave nothing in the RPS role.
		for (RegisterNodeInfo agent : new RegisterNodeInfo[] { ftp, noPort, plainLogin }) {
			assertEquals(agent.getNodeName(), -1, port.RegisterD2DToRPS(agent));
			assertNull(RPSCommonFunction.getInstance().GetRPSRole().getD2D(agent.getClientUUID()));
		}
	}

	@Test
	public void assigningAnUnknownPlanOrToAnUnknownAgentFails() throws Exception {
		RegisterNodeInfo agent = registered("agent6");
		// Both failed assignments, to an unknown plan and for an unknown agent, must leave the
		// agent's earlier plan in place.
		assertEquals(-1, port.assignPolicyToD2D(agent.getClientUUID(), UUID.randomUUID().toString()));
		assertEquals(-1, port.assignPolicyToD2D(UUID.randomUUID().toString(), plan));
		assertEquals(plan, listed(port.getRegistedClientList(), agent.getClientUUID()).getPolicyUUID());
	}

	@Test
	public void registeringAgainKeepsThePlan() throws Exception {
		RegisterNodeInfo agent = registered("agent7");
		agent.setNodeName("agent7-renamed");
		// Registering the same client UUID again updates the host name but keeps the plan
		// assignment.
		assertEquals(0, port.RegisterD2DToRPS(agent));
		BackupD2D d = listed(port.getRegistedClientList(), agent.getClientUUID());
		assertEquals("agent7-renamed", d.getHostname());
		assertEquals(plan, d.getPolicyUUID());
	}

	@Test
	public void aVirtualMachineIsKeptUnderItsInstanceUUID() throws Exception {
		RegisterNodeInfo vm = node("proxy1");
		vm.setVmInstanceUUID(UUID.randomUUID().toString());
		vm.setVmName("vm1@esx1");
		assertEquals(0, port.RegisterD2DToRPS(vm));
		// A VM is assigned and listed by its VM instance UUID, not by its client UUID; its host
		// name is the VM name, and getVmHostName keeps the "vm1" part while dropping "esx1".
		assertEquals(0, port.assignPolicyToD2D(vm.getVmInstanceUUID(), plan));
		BackupD2D d = listed(port.getRegistedClientList(), vm.getVmInstanceUUID());
		assertTrue(d.isVm());
		assertEquals("vm1@esx1", d.getHostname());
		assertTrue(d.getVmHostName(), d.getVmHostName().contains("vm1") && !d.getVmHostName().contains("esx1"));
		assertEquals(0, port.UnRegisterD2DFromRPS(vm));
		assertNull(listed(port.getRegistedClientList(), vm.getVmInstanceUUID()));
	}

	@Test
	public void unregisterRemovesTheAgent() throws Exception {
		RegisterNodeInfo agent = registered("agent2");
		assertEquals(0, port.UnRegisterD2DFromRPS(agent));
		assertNull(listed(port.getRegistedClientList(), agent.getClientUUID()));
		// A second unregister of the same agent returns -1, as the server no longer knows it.
		assertEquals(-1, port.UnRegisterD2DFromRPS(agent));
	}

	@Test
	public void unregisterIsForwardedToThePlansReplicationTarget() throws Exception {
		RPSReplicationSettings replication = new RPSReplicationSettings();
		replication.setEnableReplication(true);
		replication.setHostName("localhost");
		// The replication target is this same server, reached on the port of the base URL with the
		// test user and the natively encrypted password.
		replication.setPort(new URL(base).getPort());
		replication.setUserName(USER);
		replication.setPassword(CommonNativeInstance.getICommonNative().encrypt(PASSWORD));
		replication.setStreamNumber(1);
		ReplicationPolicySettings target = new ReplicationPolicySettings();
		target.setName("plan1");
		target.setUuid(plan);
		replication.setReplicationPolicySettings(target);
		replication.setRpsBandWidthThrottlingSettings(new RPSBandWidthThrottlingSettings());
		String replicated = plan("plan2", replication);
		RegisterNodeInfo agent = node("agent10");
		port.RegisterD2DToRPS(agent);
		assertEquals(0, port.assignPolicyToD2D(agent.getClientUUID(), replicated));
		// the target (this same server) no longer knows the agent once it is removed here
		assertEquals(-1, port.UnRegisterD2DFromRPS(agent));
		// Although the forwarded unregister fails, the agent is still removed from the local RPS
		// role.
		assertNull(RPSCommonFunction.getInstance().GetRPSRole().getD2D(agent.getClientUUID()));
	}

	@Test
	public void anotherServerUnregistersAnAgent() throws Exception {
		RegisterNodeInfo agent = registered("agent8");
		// Goes through the server-to-server port rather than the agent port, yet the agent
		// disappears from the agent port's list.
		assertEquals(0, rps().unRegisterD2DFromRPS(agent));
		assertNull(listed(port.getRegistedClientList(), agent.getClientUUID()));
	}

	@Test
	public void registerListToAPlanStopsAtTheFirstRefusedAgent() throws Exception {
		RegisterNodeInfo first = node("list1");
		RegisterNodeInfo refused = node("list2");
		refused.setProtocol("ftp:");
		RegisterNodeInfo third = node("list3");
		// Registration stops at the refused second entry: the first is registered and assigned,
		// while the third stays unknown until it is sent alone.
		assertEquals(-1, port.RegisterD2DListToPolicy(Arrays.asList(first, refused, third), plan));
		assertEquals(plan, listed(port.getRegistedClientList(), first.getClientUUID()).getPolicyUUID());
		assertNull(RPSCommonFunction.getInstance().GetRPSRole().getD2D(third.getClientUUID()));
		assertEquals(0, port.RegisterD2DListToPolicy(Arrays.asList(third), plan));
		// Unregistering both as one list returns 0 and removes each from the RPS role.
		assertEquals(0, port.UnRegisterD2DListFromRPS(Arrays.asList(first, third)));
		assertNull(RPSCommonFunction.getInstance().GetRPSRole().getD2D(first.getClientUUID()));
		assertNull(RPSCommonFunction.getInstance().GetRPSRole().getD2D(third.getClientUUID()));
	}

	@Test
	public void registerAndAssignAList() throws Exception {
		RegisterNodeInfo a = node("list4");
		RegisterNodeInfo b = node("list5");
		// The return value is not checked; both agents must end up listed under the plan.
		port.RegisterAndAssignD2DListToRPS(Arrays.asList(a, b), plan);
		List<BackupD2D> list = port.getRegistedClientList();
		assertEquals(plan, listed(list, a.getClientUUID()).getPolicyUUID());
		assertEquals(plan, listed(list, b.getClientUUID()).getPolicyUUID());
	}

	@Test
	public void ipChangeIsKept() throws Exception {
		RegisterNodeInfo agent = node("agent4");
		port.RegisterD2DToRPS(agent);
		// The UUID is sent upper-cased while the check uses the original, so the IP change must
		// reach the agent regardless of case.
		port.handleD2DIPChange(agent.getClientUUID().toUpperCase(), Arrays.asList("10.0.0.7"));
		assertEquals(Arrays.asList("10.0.0.7"),
				RPSCommonFunction.getInstance().GetRPSRole().getD2D(agent.getClientUUID()).getD2dIPList());
	}

	@Test
	public void converterIsAddedAndRemoved() throws Exception {
		RegisterNodeInfo converter = node("converter1");
		String agent = UUID.randomUUID().toString();
		// true adds the converter for the agent UUID and false removes it; both calls return true,
		// and the converter role then holds one entry, then none.
		assertTrue(port.addConverterToRPS(converter, agent, true));
		assertEquals(converter.getClientUUID(),
				RPSCommonFunction.getInstance().GetRPSConverterRole().getConverter(agent).iterator().next().getClientUUID());
		assertTrue(port.addConverterToRPS(converter, agent, false));
		assertTrue(RPSCommonFunction.getInstance().GetRPSConverterRole().getConverter(agent).isEmpty());
	}

	@Test
	public void registeredByDataStoreFindsTheAgentsFolder() throws Exception {
		RegisterNodeInfo agent = registered("agent5");
		// A folder named after the agent is created under the store path before the store's agents
		// are listed.
		new File(store.getDSCommSetting().getStorePath(), "agent5").mkdirs();
		BackupD2D d = null;
		for (BackupD2D each : port.getRegistedClientByDatastore(store.getDatastore_name())) {
			// Keeps the last entry whose host name is agent5; it stays null when there is none,
			// failing the next assertion.
			d = "agent5".equals(each.getHostname()) ? each : d;
		}
		assertEquals(plan, d.getPolicyUUID());
		assertEquals(agent.getBackupDestination(), d.getFullBackupDestination());
	}

	@Test
	public void lightIntegrationDataStoreInfo() throws Exception {
		RegisterNodeInfo agent = registered("agent3");
		DataStoreInfo info = port.getDataStoreInfo4Lightintegration(agent.getClientUUID());
		assertEquals(store.getDatastore_name(), info.getDsID());
		assertEquals(store.getDSCommSetting().getStorePath(), info.getDsCommonPath());
		assertEquals(agent.getBackupDestination(), info.getFullBackupDestination());
		// An agent that was never registered yields null rather than a fault.
		assertNull(port.getDataStoreInfo4Lightintegration(UUID.randomUUID().toString()));
	}

	@Test
	public void backupAgentList() throws Exception {
		RegisterNodeInfo agent = registered("agent9");
		// The local server's own client UUID is passed as the server argument of
		// addBackupD2DToList.
		String server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientUUID();
		RPSCommonService.getInstance().addBackupD2DToList(server, agent.getClientUUID());
		List<BackupD2D> list = port.getBackupD2DList();
		// Exactly one entry, as only this test adds to the backup list; the entry reports the
		// agent's UUID as host name, along with the store name and its path.
		assertEquals(1, list.size());
		assertEquals(agent.getClientUUID(), list.get(0).getHostname());
		assertEquals("store1", list.get(0).getDatastoreName());
		assertEquals(store.getDSCommSetting().getStorePath(), list.get(0).getDestination());
	}
}
