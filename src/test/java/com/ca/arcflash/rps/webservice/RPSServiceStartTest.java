/*
 * Smoke tests of the embedded server. Each of the three endpoints serves a non-empty WSDL, and a
 * log-in lets a checked call through. A call made without a log-in, or with a wrong password, is
 * refused with a SOAP fault that has a non-empty fault string.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;

import java.io.InputStream;
import java.net.URL;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Test;

public class RPSServiceStartTest extends RPSServiceTestBase {

	@Test
	public void theThreeEndpointsServeTheirWsdl() throws Exception {
		for (String path : new String[] { "RPSService", "RPSService4D2D", "RPSService4RPS" }) {
			// base already holds the port chosen at start, so only the endpoint path is appended.
			InputStream in = new URL(base + "/" + path + "?wsdl").openStream();
			try {
				assertFalse(new String(in.readAllBytes(), "UTF-8").isEmpty());
			} finally {
				in.close();
			}
		}
	}

	@Test
	public void logInThenMakeACheckedCall() throws Exception {
		IRPSService4D2D port = newD2DClient();
		// On success validateUser returns the server's login UUID.
		String uuid = port.validateUser(USER, PASSWORD, "");
		assertEquals(RPSConfiguration.getRPSLoginUUID(), uuid);
		assertNotNull(port.getVersionInfo());
	}

	@Test
	public void checkedCallWithoutLogInIsRefused() throws Exception {
		try {
			newD2DClient().getVersionInfo();
			fail("a call without a log-in went through");
		} catch (SOAPFaultException e) {
			// Only the presence of a fault message is checked, not a particular error code.
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			newD2DClient().validateUser(USER, "wrong", "");
			fail("a wrong password went through");
		} catch (SOAPFaultException e) {
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
	}
}
