/*
 * Checks how the server judges backup destinations and mapped drives, and how it reports its
 * version and server id from registry values. The tests write values under the server's registry
 * root through setRegistryValue and then call the agent-facing SOAP port from d2d(). The server-id
 * test changes a shared registry switch and puts it back in a finally block, so the tests that
 * follow see the node id again.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.NetworkPath;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Test;

/**
 * The destination check (validateDest, mapped network paths) and the server's version and id, as
 * the registry an install writes gives them.
 */
public class DestinationJobsTest extends RPSServiceTestBase {

	/**
	 * Creates or opens the key under the server's registry root and writes one string value to it.
	 * The key is appended to the root as is, so callers pass it with a leading backslash. The
	 * handle is closed in finally, so a failing setValue still releases it.
	 */
	private static void setRegistryValue(String key, String name, String value) throws Exception {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = registry.createKey(CommonRegistryKey.getRPSRegistryRoot() + key);
		try {
			registry.setValue(handle, name, value);
		} finally {
			registry.closeKey(handle);
		}
	}

	@Test
	public void validateDestAcceptsAFolderItCanWriteTo() throws Exception {
		// A local folder needs no domain, user or password, so all three are empty; 0 means the
		// destination is accepted.
		assertEquals(0, d2d().validateDest(installPath.getPath(), "", "", ""));
	}

	@Test
	public void validateDestRefusesAShareThatCannotBeOpened() throws Exception {
		try {
			// The host in this share path does not resolve, so the folder cannot be opened with
			// any credentials.
			d2d().validateDest("\\\\no-such-server\\share\\backups", "domain", "user", "password");
			fail("an unreachable share was accepted");
		} catch (SOAPFaultException e) {
			// The refusal comes back as a SOAP fault whose fault code is the browse error, not as
			// a return value.
			assertEquals(FlashServiceErrorCode.Browser_GetFolderFailed, e.getFault().getFaultCode());
		}
	}

	@Test
	public void thisServerMapsNoNetworkDrives() throws Exception {
		NetworkPath[] paths = d2d().getMappedNetworkPath(USER);
		// Both null and an empty array count as no mapped drives.
		assertTrue(paths == null || paths.length == 0);
	}

	@Test
	public void versionInfoIsTheVersionTheRegistryHolds() throws Exception {
		// The build number is written before the call, so the version returned must be read after
		// this write.
		setRegistryValue("\\Version", "Build", "4321");
		RPSVersionInfo version = d2d().getVersionInfo();
		assertEquals("1", version.getMajorVersion());
		assertEquals("4321", version.getBuildNumber());
	}

	@Test
	public void serverIdIsTheNodeIdUnlessTheSwitchTurnsItOff() throws Exception {
		IRPSService4D2D agent = d2d();
		String nodeId = agent.getRPSServerID();
		// With the switch on, the id differs from the login UUID, and the second call shows it is
		// the same on every call.
		assertNotEquals(RPSConfiguration.getRPSLoginUUID(), nodeId);
		assertEquals(nodeId, agent.getRPSServerID());
		// A value of "0" makes the server hand out the login UUID instead.
		setRegistryValue("\\WebService", "EnableNodeID", "0");
		try {
			assertEquals(RPSConfiguration.getRPSLoginUUID(), agent.getRPSServerID());
		} finally {
			// Putting the switch back to "1" keeps later tests from inheriting the login-UUID
			// behaviour.
			setRegistryValue("\\WebService", "EnableNodeID", "1");
		}
	}
}
