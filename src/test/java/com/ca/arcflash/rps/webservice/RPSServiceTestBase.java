package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the web application in an embedded container, as the start command does, on a fresh
 * install path of the test class's own (the pom gives each test class its own JVM), and hands out
 * SOAP clients of the three endpoints.
 */
public abstract class RPSServiceTestBase {

	public static final String USER = "administrator";
	public static final String PASSWORD = "rps-password";

	private static Server server;
	protected static String base;
	protected static File installPath;

	@BeforeClass
	public static void startServer() throws Exception {
		installPath = Files.createTempDirectory("rps-home-").toFile().getAbsoluteFile();
		File configuration = new File(installPath, "Configuration");
		configuration.mkdirs();
		for (File file : new File("src/main/config").listFiles()) {
			Files.copy(file.toPath(), new File(configuration, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("rps.installPath", installPath.getPath());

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
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static <T> T client(Class<T> sei, String path, String implName) throws Exception {
		Service service = Service.create(new URL(base + "/" + path + "?wsdl"),
				new QName("http://webservice.rps.arcflash.ca.com/", implName + "Service"));
		T port = service.getPort(sei);
		((BindingProvider) port).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
		return port;
	}

	/** A client of the agents' endpoint, not logged in. */
	protected static IRPSService4D2D newD2DClient() throws Exception {
		return client(IRPSService4D2D.class, "RPSService4D2D", "RPSService4D2DImpl");
	}

	/** A client of the servers' endpoint, not logged in. */
	protected static IRPSService4RPS newRPSClient() throws Exception {
		return client(IRPSService4RPS.class, "RPSService4RPS", "RPSService4RPSImpl");
	}

	/** A client of the console's endpoint, not logged in. */
	protected static IRPSService newConsoleClient() throws Exception {
		return client(IRPSService.class, "RPSService", "RPSServiceImpl");
	}

	/** A client of the agents' endpoint, logged in with the stand-in account. */
	protected static IRPSService4D2D d2d() throws Exception {
		IRPSService4D2D port = newD2DClient();
		port.validateUser(USER, PASSWORD, "");
		return port;
	}

	/** A client of the servers' endpoint, logged in with the stand-in account. */
	protected static IRPSService4RPS rps() throws Exception {
		IRPSService4RPS port = newRPSClient();
		port.validateUser(USER, PASSWORD, "");
		return port;
	}
}
