/*
 * Gives each test class one embedded Jetty server running the web application from src/main/webapp
 * on a free port. Before the server starts, a temporary install path is filled with the files from
 * src/main/config and published in the rps.installPath system property. Subclasses get SOAP
 * clients of the three endpoints, either fresh or already logged in. Helpers create data stores,
 * plans, node registrations and job events in process, the way the application's own entry points
 * do. JUnit runs this class's BeforeClass before a subclass's, so subclass setup can already use
 * installPath and base.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsRetentionSetting;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.activitylog.ActivityLog;
import com.ca.arcflash.webservice.data.activitylog.ActivityLogResult;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

	/**
	 * The account that log-in tests and the logged-in clients use; any other password is refused.
	 */
	public static final String USER = "administrator";
	public static final String PASSWORD = "rps-password";

	/**
	 * server is kept for stopServer; base is the server's address with no trailing slash;
	 * installPath is the temporary home set for the application.
	 */
	private static Server server;
	protected static String base;
	protected static File installPath;

	@BeforeClass
	public static void startServer() throws Exception {
		// The install path is published before the server starts, so the application finds its
		// configuration there.
		installPath = newInstallPath();
		server = startWebApp();
		// The port was left to the system, so the real one is read from the first connector once
		// the server has started.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** A fresh install path with the shipped configuration, set as the server's. */
	static File newInstallPath() throws Exception {
		// Absolute, so the property holds a full path whatever the working directory.
		File home = Files.createTempDirectory("rps-home-").toFile().getAbsoluteFile();
		File configuration = new File(home, "Configuration");
		configuration.mkdirs();
		// Relative to the working directory; listFiles returns null when the folder is missing,
		// which makes this loop throw.
		for (File file : new File("src/main/config").listFiles()) {
			Files.copy(file.toPath(), new File(configuration, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// A system property is global to the JVM, so only one install path can be in use per JVM.
		System.setProperty("rps.installPath", home.getPath());
		return home;
	}

	/** Starts the web application on a free port, as the start command does. */
	static Server startWebApp() throws Exception {
		// Port 0 lets the system pick a free port, so several test JVMs can run at once.
		Server server = new Server(0);
		WebAppContext context = new WebAppContext();
		context.setResourceBase("src/main/webapp");
		context.setContextPath("/");
		// Classes load from the test class path first, so the web application and the tests use
		// the same classes and share the same singletons, such as RPSDataStoreManager.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		return server;
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Builds the client from the live WSDL; the service QName must match the one the WSDL
	 * declares, which is the implementation name plus "Service".
	 */
	private static <T> T client(Class<T> sei, String path, String implName) throws Exception {
		Service service = Service.create(new URL(base + "/" + path + "?wsdl"),
				new QName("http://webservice.rps.arcflash.ca.com/", implName + "Service"));
		// Keeping the HTTP session sends the session cookie from the log-in with later calls;
		// without it every later call would arrive logged out.
		T port = service.getPort(sei);
		((BindingProvider) port).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
		return port;
	}

	/** A client of the agents' endpoint, not logged in. */
	protected static IRPSService4D2D newD2DClient() throws Exception {
		// Each call builds a new client with its own session, so clients never share a log-in.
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
		// The result is ignored: a refused log-in throws a SOAPFaultException, so any returned
		// client is logged in.
		port.validateUser(USER, PASSWORD, "");
		return port;
	}

	/** A client of the servers' endpoint, logged in with the stand-in account. */
	protected static IRPSService4RPS rps() throws Exception {
		IRPSService4RPS port = newRPSClient();
		port.validateUser(USER, PASSWORD, "");
		return port;
	}

	/** The messages of the activity log entries, in the order read. */
	protected static List<String> messages(ActivityLogResult result) {
		List<String> messages = new ArrayList<String>();
		for (ActivityLog log : result.getLogs()) {
			messages.add(log.getMessage());
		}
		return messages;
	}

	/** A data store of this name with its folder under the install path, not added yet. */
	protected static DataStoreSettingInfo newDataStore(String name, int maxNodeCount) {
		// Only the display name, the node limit and the store path are set; everything else keeps
		// the defaults of DataStoreSettingInfo.
		DataStoreSettingInfo store = new DataStoreSettingInfo();
		store.setDisplayName(name);
		store.setMaxNodeCount(maxNodeCount);
		DataStoreCommonInfo common = new DataStoreCommonInfo();
		// The folder is named after the store and lies under the class's install path; it is not
		// created here.
		common.setStorePath(new File(installPath, name).getPath());
		store.setDSCommSetting(common);
		return store;
	}

	/** Adds a data store in process, as the console's create reaches the manager; the add starts it. */
	protected static DataStoreSettingInfo addDataStore(String name, int maxNodeCount) {
		// The returned settings carry the store's datastore name, which the other calls use as its
		// id.
		return RPSDataStoreManager.getInstance().addDataStoreInstance(newDataStore(name, maxNodeCount));
	}

	/**
	 * Waits up to ten seconds for the store's state, which settles once the status monitor has
	 * seen the engine's; tells whether it did.
	 */
	protected static boolean awaitDataStore(String id, DataStoreRunningState state) throws InterruptedException {
		// Up to 100 polls 100 ms apart, about ten seconds in all; the check after the loop lets a
		// state reached during the last sleep still count.
		for (int i = 0; i < 100 && !inState(id, state); i++) {
			Thread.sleep(100);
		}
		return inState(id, state);
	}

	private static boolean inState(String id, DataStoreRunningState state) {
		// Reads only the first status entry returned for the id.
		return RPSDataStoreManager.getInstance().getDataStoreStatus(id)[0].getDataStoreStatus().getOverallStatus() == state.getValue();
	}

	/** Stops the data store through the manager and waits until it is stopped; tells whether it was. */
	protected static boolean stopDataStore(String id) throws InterruptedException {
		// Only the store's UUID is set on the stop request.
		DataStoreOperationElement stop = new DataStoreOperationElement();
		stop.setDataStoreUUID(id);
		RPSDataStoreManager.getInstance().stopDataStore(stop);
		return awaitDataStore(id, DataStoreRunningState.STOPPED);
	}

	/**
	 * A plan on the data store, not saved yet: one incremental and one full session, five
	 * recovery points, no replication, no archive to tape.
	 */
	protected static RPSPolicy newPlan(String name, String dataStoreUUID) {
		// At most one incremental and one synthetic or full session are kept.
		RPSBasicSettings basic = new RPSBasicSettings();
		basic.setMaxIncrementalSessions(1);
		basic.setMaxSyntheticalAndFullSessions(1);
		RPSDataStoreSettings dataStore = new RPSDataStoreSettings();
		// The plan names its store by the store's id, which is the datastore name that
		// addDataStore returns.
		dataStore.setDataStoreName(dataStoreUUID);
		RpsRetentionSetting retention = new RpsRetentionSetting();
		retention.setRetentionCount(5);
		RPSSettings settings = new RPSSettings();
		settings.setRpsBasicSettings(basic);
		settings.setRpsDataStoreSettings(dataStore);
		// Empty replication settings rather than null, so callers can set fields on them, as the
		// password test in PlanJobsTest does.
		settings.setRpsReplicationSettings(new RPSReplicationSettings());
		settings.setRpsRetentionSettings(retention);
		RPSPolicy plan = new RPSPolicy();
		plan.setName(name);
		plan.setRpsSettings(settings);
		plan.setArchiveTotape(new ArchiveConfig());
		return plan;
	}

	/** An agent's registration as the agent sends it: its login UUID encrypted the early way. */
	protected static RegisterNodeInfo newNode(String name) {
		RegisterNodeInfo info = new RegisterNodeInfo();
		info.setNodeName(name);
		info.setProtocol("http:");
		info.setPort(8014);
		info.setClientUUID(UUID.randomUUID().toString());
		// The client and login UUIDs are random, so every node built here is distinct.
		info.setLoginUUID(RPSCommonService.getInstance().getRPSNativeFacade().encryptWithEarlyVersion(UUID.randomUUID().toString()));
		return info;
	}

	/** A job event carrying the monitor of one job of the agent under the plan. */
	protected static JobEvent jobEvent(FlashEvent.Source source, String agentUUID, String planId, FlashJobMonitor monitor) {
		// Each event carries exactly one monitor, tied to the plan; the source and the agent's
		// UUID tell who sent it.
		JobEventArg arg = new JobEventArg();
		arg.setJobMonitor(monitor);
		arg.setPolicyId(planId);
		JobEvent event = new JobEvent();
		event.setSource(source);
		event.setServerUuid(agentUUID);
		event.getJobMonitors().add(arg);
		return event;
	}
}
