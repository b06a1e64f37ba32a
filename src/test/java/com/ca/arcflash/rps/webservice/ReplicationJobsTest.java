/*
 * Drives the calls a source server makes on the servers' endpoint of a replication target. These
 * are start and finish notices that register a node under the source server, registry-backed port
 * and proxy settings, and the maximum replication job count. It also covers the client that
 * connects to another server using a plan's replication settings. Each test makes its own data
 * store and plan with random names, so the tests share only the registry values and the remote
 * role's records. The remote role, reached through RPSCommonFunction, holds what the notices
 * registered and is read back to check them.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRemoteRole;
import com.ca.arcflash.rps.webservice.data.ReplicationRemoteProxySetting;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationInfo;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

public class ReplicationJobsTest extends RPSServiceTestBase {

	/** Creates a data store under the install path and a plan on it, as the console does. */
	static RPSPolicy newPlan(int concurrentReplicationJobs) throws Exception {
		// Uses an empty archive-to-tape setting, as the base class's newPlan does.
		return newPlan(concurrentReplicationJobs, new ArchiveConfig());
	}

	static RPSPolicy newPlan(int concurrentReplicationJobs, ArchiveConfig archiveToTape) throws Exception {
		// A random store name lets many stores and plans coexist under the class's single install
		// path.
		String name = "ds-" + UUID.randomUUID();
		// The node limit of 4 is the value getReplicationMaxJobCount falls back to when the plan's
		// own count is 0.
		DataStoreSettingInfo store = newDataStore(name, 4);
		// Set before the add, so the store the manager keeps carries the shared name.
		store.getDSCommSetting().setStoreSharedName("\\\\rps\\" + name);
		store = RPSDataStoreManager.getInstance().addDataStoreInstance(store);

		RPSPolicy plan = newPlan("plan-" + name, store.getDatastore_name());
		plan.getRpsSettings().setConcurrentReplicationJobCount(concurrentReplicationJobs);
		plan.setPlanUUID(UUID.randomUUID().toString());
		plan.setArchiveTotape(archiveToTape);
		// The tests then read plan.getId() from this same object.
		RPSPolicyManager.getInstance().saveRPSPolicy(plan);
		return plan;
	}

	/**
	 * Builds a source server's notice naming the source server and node by UUID; the backup
	 * destination ends in "\node-" plus the node UUID, which the first test checks.
	 */
	static RPSReplicationInfo replicationOf(RPSPolicy plan, String sourceServer, String node) {
		RPSReplicationInfo info = new RPSReplicationInfo();
		info.setRpsName("source-" + sourceServer);
		info.setRpsuuid(sourceServer);
		info.setD2dName("node-" + node);
		info.setD2duuid(node);
		info.setPolicyuuid(plan.getId());
		info.setBackupDestination("D:\\backup\\node-" + node);
		return info;
	}

	/**
	 * Writes a string value under the server's registry root and closes the key handle again.
	 */
	private static void setRegistryValue(String name, String value) throws Exception {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = registry.openKey(RPSConfiguration.getRegRoot());
		registry.setValue(handle, name, value);
		registry.closeKey(handle);
	}

	/**
	 * Only the client UUID is set, which is all a node-list entry needs for the drop test.
	 */
	private static RegisterNodeInfo node(String uuid) {
		RegisterNodeInfo info = new RegisterNodeInfo();
		info.setClientUUID(uuid);
		return info;
	}

	@Test
	public void sourceReplicationStartedRegistersTheNodeUnderTheSourceServer() throws Exception {
		RPSPolicy plan = newPlan(0);
		String server = UUID.randomUUID().toString();
		String node = UUID.randomUUID().toString();
		// Registering also sets the plan id and backup destination on the record; the lookup below
		// is keyed by source server and node.
		rps().sourceReplicationStarted(replicationOf(plan, server, node));
		RPSD2DServerInfo client = remoteRole().getRemoteD2D(server, node);
		assertNotNull(client);
		assertEquals(plan.getId(), client.GetPolicyUUID());
		assertTrue(client.getBackupDestination().endsWith("\\node-" + node));
	}

	@Test
	public void sourceReplicationStartedDropsThePlansNodesTheSourceNoLongerLists() throws Exception {
		RPSPolicy plan = newPlan(0);
		String server = UUID.randomUUID().toString();
		String dropped = UUID.randomUUID().toString();
		String kept = UUID.randomUUID().toString();
		IRPSService4RPS port = rps();
		port.sourceReplicationStarted(replicationOf(plan, server, dropped));
		RPSReplicationInfo info = replicationOf(plan, server, kept);
		// The second notice for the same plan and source lists only kept, so dropped, registered
		// by the first notice, is removed.
		info.setNodeList(Arrays.asList(node(kept)));
		port.sourceReplicationStarted(info);
		assertNull(remoteRole().getRemoteD2D(server, dropped));
		assertNotNull(remoteRole().getRemoteD2D(server, kept));
	}

	@Test
	public void sourceReplicationFinishedRegistersTheNode() throws Exception {
		RPSPolicy plan = newPlan(0);
		String server = UUID.randomUUID().toString();
		String node = UUID.randomUUID().toString();
		// A finish notice with result 0 registers the node just as the start notice does.
		rps().sourceReplicationFinished(replicationOf(plan, server, node), 0);
		assertEquals(plan.getId(), remoteRole().getRemoteD2D(server, node).GetPolicyUUID());
	}

	@Test
	public void transportPortComesFromTheRegistryAndIsZeroWhenUnreadable() throws Exception {
		IRPSService4RPS port = rps();
		setRegistryValue("ReplicationSvcPort", "8015");
		// The port is parsed from the registry string; a value that does not parse reads as 0.
		assertEquals(8015, port.getRpelicationTransportPort());
		setRegistryValue("ReplicationSvcPort", "not-a-port");
		assertEquals(0, port.getRpelicationTransportPort());
	}

	@Test
	public void remoteProxySettingIsOnOnlyForOneAndOffWhenUnreadable() throws Exception {
		IRPSService4RPS port = rps();
		// UsePortSharing "1" turns the proxy on while IsSharedSocket "2" leaves sharing off. Then
		// UsePortSharing "yes" cannot be read and turns the proxy off, and sharing stays off even
		// with IsSharedSocket "1".
		setRegistryValue("UsePortSharing", "1");
		setRegistryValue("IsSharedSocket", "2");
		ReplicationRemoteProxySetting setting = port.getReplicationRemoteProxySetting();
		assertTrue(setting.getEnableProxy());
		assertFalse(setting.getShareSocket());
		setRegistryValue("UsePortSharing", "yes");
		setRegistryValue("IsSharedSocket", "1");
		setting = port.getReplicationRemoteProxySetting();
		assertFalse(setting.getEnableProxy());
		assertFalse(setting.getShareSocket());
	}

	@Test
	public void maxJobCountIsThePlansCountElseTheStoresNodeCount() throws Exception {
		IRPSService4RPS service = rps();
		// A plan count of 3 gives 3, a count of 0 falls back to the store's node limit of 4, and
		// an unknown plan gives -1.
		assertEquals(3, service.getReplicationMaxJobCount(newPlan(3).getId()));
		assertEquals(4, service.getReplicationMaxJobCount(newPlan(0).getId()));
		assertEquals(-1, service.getReplicationMaxJobCount(UUID.randomUUID().toString()));
	}

	/** The settings of a plan that replicates to this server under the given host name. */
	private static RPSReplicationSettings target(String host, String password) throws Exception {
		RPSReplicationSettings settings = new RPSReplicationSettings();
		settings.setEnableReplication(true);
		settings.setHostName(host);
		// The port comes from base so the client reaches this same server under whatever host name
		// is given.
		settings.setPort(new URL(base).getPort());
		settings.setUserName(USER);
		settings.setPassword(password);
		return settings;
	}

	@Test
	public void clientReachesAnotherServerAndLogsInThroughIt() throws Exception {
		// Connecting by "localhost" also records this server's login UUID as the remote server's
		// UUID for that host name.
		RPSWebServiceClientProxy client = RPSCommonUtil.connectToRemoteRPSBySetting(target("localhost", PASSWORD));
		assertEquals(RPSConfiguration.getRPSLoginUUID(), remoteRole().getRemoteServerUUID("localhost"));
		assertNotNull(client.getServiceForRPS().getVersionInfo());
		// A wrong password makes the connect return null rather than throw.
		assertNull(RPSCommonUtil.connectToRemoteRPSBySetting(target("127.0.0.2", "wrong")));
	}

	@Test
	public void clientGoesThroughThePlansProxyWhileItIsEnabled() throws Exception {
		// Opening and closing a socket yields a port with no listener, so a proxy at that port
		// cannot be reached.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		RPSReplicationSettings settings = target("127.0.0.1", PASSWORD);
		settings.setEnableProxy(true);
		settings.setProxyHostname("127.0.0.1");
		settings.setProxyPort(closed.getLocalPort());
		// While the proxy is enabled the unreachable proxy makes the connection fail; once it is
		// disabled the same settings connect directly.
		assertNull(RPSCommonUtil.connectToRemoteRPSBySetting(settings));
		settings.setEnableProxy(false);
		assertNotNull(RPSCommonUtil.connectToRemoteRPSBySetting(settings));
	}

	private static RPSRemoteRole remoteRole() {
		// The remote role is a process-wide record shared by all tests in the class.
		return RPSCommonFunction.getInstance().GetRemoteRPSRole();
	}
}
