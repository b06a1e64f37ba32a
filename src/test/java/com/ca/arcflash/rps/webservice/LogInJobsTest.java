/*
 * Checks the log-in paths of the agents' and the servers' SOAP endpoints on the embedded server
 * from the base class: account and password, login UUID, and MSP account. After each log-in a call
 * that needs a logged-in session shows whether the session kept it. A console registration is
 * saved once before the tests because MSP log-in depends on it. The last test removes that
 * registration and restores it in a finally block, so the order the tests run in does not matter.
 * Refusals go through assertRefused, which compares the SOAP fault code's local part with the
 * expected error code.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.util.concurrent.Callable;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log-ins of the agents' and the servers' endpoints: local account, login UUID, MSP account.
 */
public class LogInJobsTest extends RPSServiceTestBase {

	/**
	 * MSP_USER with MSP_PASSWORD logs in while a console is registered; mixing either with the
	 * other account's value is refused.
	 */
	private static final String MSP_USER = "mspadmin";
	private static final String MSP_PASSWORD = "msp-password";
	private static final String CONSOLE_UUID = "5a3c0d0e-1111-4a4a-9b9b-0123456789ab";

	@BeforeClass
	public static void registerWithAConsole() {
		// Runs after the base class has started the server, since JUnit runs a superclass's
		// BeforeClass methods first.
		assertEquals(0, registerWithConsole());
	}

	/**
	 * Saves the console registration to the server's registration XML and returns 0 on success;
	 * used both by the class setup and by the restore in the last test.
	 */
	private static int registerWithConsole() {
		return RPSRegistration.getInstance().SaveRPSRegInfo2XML(CONSOLE_UUID, "console-host",
				"http://console-host:8015/management/MspService?wsdl", "en", "rps", "http://console-host:8015", false, null);
	}

	/**
	 * Passes only if the call throws a SOAPFaultException whose fault code local part equals
	 * errorCode; a normal return fails the test, and any other exception propagates as a test
	 * error.
	 */
	private static void assertRefused(String errorCode, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("the call went through");
		} catch (SOAPFaultException e) {
			assertEquals(errorCode, e.getFault().getFaultCodeAsQName().getLocalPart());
		}
	}

	@Test
	public void loginGivesTheLoginUUIDAndTrustGivesItEncrypted() throws Exception {
		IRPSService4D2D agent = newD2DClient();
		// The agents' login returns the plain login UUID, while establishTrust below returns it
		// encrypted the early way, so it differs but decrypts to the same value.
		assertEquals(RPSConfiguration.getRPSLoginUUID(), agent.login(USER, PASSWORD, ""));
		// getRPSServerID needs a logged-in session, so a non-null answer proves the session kept
		// the log-in between calls.
		assertNotNull(agent.getRPSServerID());

		IRPSService4RPS server = newRPSClient();
		String trust = server.establishTrust(USER, PASSWORD, "");
		assertNotEquals(RPSConfiguration.getRPSLoginUUID(), trust);
		assertEquals(RPSConfiguration.getRPSLoginUUID(), RPSCommonUtil.decryptStrWithEarlyVersion(trust));
		assertNotNull(server.getRPSServerID());
	}

	@Test
	public void logInByTheLoginUUIDOnBothEndpoints() throws Exception {
		String uuid = RPSConfiguration.getRPSLoginUUID();
		IRPSService4RPS server = newRPSClient();
		// Both UUID checks answer 0 when the UUID matches the server's login UUID.
		assertEquals(0, server.validateUserByUUID(uuid));
		assertNotNull(server.getRPSServerID());

		IRPSService4D2D agent = newD2DClient();
		assertEquals(0, agent.checkUserByUUID(uuid));
		assertNotNull(agent.getRPSServerID());
	}

	@Test
	public void aWrongUUIDIsRefusedAndLeavesTheSessionLoggedOut() throws Exception {
		final IRPSService4RPS server = newRPSClient();
		assertRefused(FlashServiceErrorCode.BAD_USERNAME, () -> server.validateUserByUUID("not-the-login-uuid"));
		// The refused UUID check left the session logged out, so a checked call fails with
		// Common_NotLogin rather than a log-in error.
		assertRefused(FlashServiceErrorCode.Common_NotLogin, () -> server.getRPSServerID());

		final IRPSService4D2D agent = newD2DClient();
		// A null UUID is refused with the same code as a wrong one.
		assertRefused(FlashServiceErrorCode.BAD_USERNAME, () -> agent.checkUserByUUID(null));
	}

	@Test
	public void mspLogInWithTheConsoleAccount() throws Exception {
		IRPSService4RPS server = newRPSClient();
		assertEquals(RPSConfiguration.getRPSLoginUUID(), server.loginAsMSPUser(MSP_USER, MSP_PASSWORD));
		assertNotNull(server.getRPSServerID());

		String trust = newRPSClient().establishTrustWithMSPUser(MSP_USER, MSP_PASSWORD);
		assertEquals(RPSConfiguration.getRPSLoginUUID(), RPSCommonUtil.decryptStrWithEarlyVersion(trust));
	}

	@Test
	public void aWrongMspAccountIsRefused() throws Exception {
		final IRPSService4RPS server = newRPSClient();
		// The MSP user with the local password, and the local user with the MSP password, are both
		// refused as a bad user name.
		assertRefused(FlashServiceErrorCode.BAD_USERNAME, () -> server.loginAsMSPUser(MSP_USER, PASSWORD));
		assertRefused(FlashServiceErrorCode.BAD_USERNAME, () -> server.establishTrustWithMSPUser(USER, MSP_PASSWORD));
		assertRefused(FlashServiceErrorCode.Common_NotLogin, () -> server.getRPSServerID());
	}

	@Test
	public void mspLogInIsRefusedWhenNoConsoleIsRegistered() throws Exception {
		final IRPSService4RPS server = newRPSClient();
		// Removing the registration returns 0 on success, leaving the server with no console for
		// the next call.
		assertEquals(0, RPSRegistration.getInstance().RemoveRegInfoFromXML(CONSOLE_UUID, "console-host", false));
		try {
			// Without a registered console the refusal carries the code "EdgeRegInfoNull" instead
			// of BAD_USERNAME.
			assertRefused("EdgeRegInfoNull", () -> server.loginAsMSPUser(MSP_USER, MSP_PASSWORD));
		} finally {
			// Re-registers even when the assertion above failed, so later tests still find a
			// console.
			assertEquals(0, registerWithConsole());
		}
	}
}
