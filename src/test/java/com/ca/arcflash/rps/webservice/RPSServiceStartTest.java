package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the web application in an embedded container, as the start command does, and calls the
 * agents' endpoint through SOAP.
 */
public class RPSServiceStartTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		WebAppContext context = new WebAppContext();
		context.setResourceBase("src/main/webapp");
		context.setContextPath("/");
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static IRPSService4D2D client() throws Exception {
		Service service = Service.create(new URL(base + "/RPSService4D2D?wsdl"),
				new QName("http://webservice.rps.arcflash.ca.com/", "RPSService4D2DImplService"));
		IRPSService4D2D port = service.getPort(IRPSService4D2D.class);
		((BindingProvider) port).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
		return port;
	}

	@Test
	public void logInThenMakeACheckedCall() throws Exception {
		IRPSService4D2D port = client();
		String uuid = port.validateUser("administrator", "rps-password", "");
		assertEquals(RPSConfiguration.getRPSLoginUUID(), uuid);
		assertNotNull(port.getRPSJobs());
	}

	@Test
	public void checkedCallWithoutLogInIsRefused() throws Exception {
		try {
			client().getRPSJobs();
			fail("a call without a log-in went through");
		} catch (SOAPFaultException e) {
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			client().validateUser("administrator", "wrong", "");
			fail("a wrong password went through");
		} catch (SOAPFaultException e) {
			assertFalse(e.getFault().getFaultString().isEmpty());
		}
	}
}
