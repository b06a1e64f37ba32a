/*
 * Brings the RPS web service up and down with the web application. contextInitialized loads the
 * native library and configures logging first. It then starts the data store, event synchers,
 * listener manager, job recovery, policy-based scheduling, monitors and background threads, with
 * most steps in their own try blocks so a failure is logged and startup continues.
 * contextDestroyed shuts schedulers down before stopping monitors, threads, synchers and the
 * native data store. prepareEnvironment sets logFilePath, which configLog4J writes into the log4j
 * properties, so they must run in that order.
 */
package com.ca.arcflash.rps.webservice.servlet;

import com.ca.arcflash.common.MessageFormatEx;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.manager.IListenerDao;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.RPSNativeFacadeImpl;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.ReDoSerializedDataStoreOperationManager;
import com.ca.arcflash.rps.webservice.edge.sync.RpsSynchronization;
import com.ca.arcflash.rps.webservice.edge.sync.RpsVersionSyncTask;
import com.ca.arcflash.rps.webservice.job.RPSPendingJobThread;
import com.ca.arcflash.rps.webservice.registration.EdgeRPSRegConfigImpl;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationQueueMonitor;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.scheduler.RPSMergeJob;
import com.ca.arcflash.rps.webservice.service.RPSBaseJobService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.EdgeServiceProxyManager;
import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.ActivityLogSyncher;
import com.ca.arcflash.service.common.JobHistorySyncher;
import com.ca.arcflash.service.common.PollingService;
import com.ca.arcflash.service.common.ReplicationSyncher;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.jni.CommonJNIProxy;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.util.ListenerDaoImpl;
import com.ca.arcflash.service.util.LogLevelMonitor;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class RPSContextListener implements ServletContextListener {

	Logger logger = Logger.getLogger(RPSContextListener.class);

	/**
	 * Static native facade handed to BaseService.initialNativeFacade during startup.
	 */
	private static RPSNativeFacade nativeFacade = new RPSNativeFacadeImpl();

	/**
	 * Stays empty until prepareEnvironment finds an install path; configLog4J writes it as the
	 * appender file either way.
	 */
	private String logFilePath = "";

	public RPSContextListener() {
	}

	public void contextInitialized(ServletContextEvent sce) {
		logger.info("Start RPS webservice");
		try {
			logger.info("Load RPSNativeFacade ...");
			// A load failure is only logged, and startup continues.
			System.loadLibrary("RPSNativeFacade");
		} catch (Throwable e) {
			logger.error("RPSContextListener load Nativefacade failed"
					+ e.getMessage());
		}

		// These run outside the logging try block, so they happen even if environment or logging
		// setup fails.
		CommonNativeInstance
				.initialize(CommonJNIProxy.JNIType.RPSWSJNI);
		WebServiceFactory.setEdgeD2DRegConfig(new EdgeRPSRegConfigImpl());

		// should set the log folder in the first place!!!
		try {
			// Must precede configLog4J, which reads the logFilePath set here.
			prepareEnvironment(sce);
			configLog4J(sce);

			MessageFormatEx
					.init(RPSCommonUtil.getConfigurationFolder());
			
			// Results are discarded; the node ID is fetched again for each syncher below.
			RPSConfiguration.getRPSLoginUUID();
			RPSConfiguration.getRPSNodeID();

		} catch (Throwable t) {
			logger.error("RPSContextListener configLog4J failed"
					+ t.getMessage());
		}

		try {
			logger.info("Start data store service ...");
			// Both calls share one try, so if starting the service throws, data store
			// initialization is skipped.
			RPSWSJNI.startService("CASDatastoreSvc");
			logger.info("Initialize data store ...");
			RPSWSJNI.DataStoreInitialize();
		} catch (Throwable t) {
			logger.error("RPSContextListener DataStoreInitialize failed"
					+ t.getMessage());
		}

		try {
			logger.info("Initialize activity log syncher ...");
			// The activity log syncher is initialized directly, while the job history and
			// replication synchers are enrolled with PollingService, which is initialized only
			// after both are enrolled.
			ActivityLogSyncher.getInstance().initialize(
					RPSConfiguration.getRPSNodeID(), FlashEvent.Source.RPS,
					CommonNativeInstance.getICommonNative());
			logger.info("Initialize activity log syncher finish");
		} catch (Exception e) {
			logger.error("Initialize activity log syncher failed."
					+ e.getMessage());
		}

		try {
			logger.info("Initialize job history syncher ...");
			JobHistorySyncher jhSyncher = new JobHistorySyncher(
					RPSConfiguration.getRPSNodeID(), FlashEvent.Source.RPS,
					CommonNativeInstance.getICommonNative());
			PollingService.getInstance().enroll(jhSyncher);

			ReplicationSyncher rSyncher = new ReplicationSyncher(
					RPSConfiguration.getRPSNodeID(), FlashEvent.Source.RPS,
					CommonNativeInstance.getICommonNative(), false);
			PollingService.getInstance().enroll(rSyncher);

			PollingService.getInstance().initialize();
			logger.info("Initialize job history syncher finish");
		} catch (Exception e) {
			logger.error("Initialize job history syncher failed. "
					+ e.getMessage());
		}

		try {
			ServiceContext.getInstance().setLocalMachineName(
					InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			logger.error("get local host error, set it to localhost", e);
			// Falls back to "localhost" when the host name can't be resolved.
			ServiceContext.getInstance().setLocalMachineName("localhost");
		}

		try {
			logger.info("Initialize listener manager...");
			IListenerDao dao = new ListenerDaoImpl("Listeners-RPS.xml",
					CommonNativeInstance.getICommonNative());
			ListenerManager.getInstance().initialize(dao);

		} catch (Exception e) {
			logger.error("rps schedule job failed" + e.getMessage());
		}

		// The path must be set before recoverFromDisk reads the saved state from it.
		DisabledPlan.getInstance().setPath(
				RPSConfiguration.getRPSInstallPath());
		DisabledPlan.getInstance().recoverFromDisk();

		logger.info("Check stopped data store...");
		// Stopped data stores are recorded before jobs are resumed below.
		RPSJobQueue.checkStoppedDataStore();// initial stopped datastore at
											// first

		BaseService.initialNativeFacade(nativeFacade);
		// The native facade and edge proxy are installed before jobs are resumed and scheduled.
		EdgeServiceProxyImpl.setEdgeServiceProxy(EdgeServiceProxyManager.getInstance());

		try {
			logger.info("Resume rps jobs ... ");
			RPSJobQueue.resumeRPSJobsAfterRestartWebService();
		} catch (Throwable t) {
			logger.error("resume rps jobs failed : " + t.getMessage(), t);
		}

		try {
			RPSMergeJob.initAllManualPausedJobFromDisk();
		} catch (Throwable t) {
			logger.error("initAllManualPausedJobFromDisk failed: "
					+ t.getMessage(), t);
		}

		try {
			logger.info("Schedule job by policy...");
			// A null policy ID is passed to each service, and all these calls share one try, so an
			// exception stops the remaining schedules as well as the file copy submission and
			// makeup replication trigger.
			RPSFileCopyService.getInstance().scheduleJobByPolicyId(null);
			RPSFileCopyPurgeService.getInstance().scheduleJobByPolicyId(null);
			RPSReplicationService.getInstance().scheduleJobByPolicyId(null);
			RPSMergeService.getInstance().scheduleJobByPolicyId(null, true);
			RPSFileArchiveService.getInstance().scheduleJobByPolicyId(null);
			RPSFileCopyService.getInstance().trySubmitFileCopyJob();
			RPSReplicationService.getInstance().triggerMakeupReplicationJob();

		} catch (Exception e) {
			logger.error("rps schedule job failed" + e.getMessage());
		}

		try {
			logger.info("Start replication queue monitor ...");
			RPSReplicationQueueMonitor.startReplicationQueueMonitor();
		} catch (Throwable t) {
			logger.error("rps start monitor of replication shared queue failed: "
					+ t.getMessage());
		}

		try {
			logger.info("Start data store status monitor ... ");
			// The status monitor and the redo of serialized operations share one try; if the
			// monitor throws, the redo is skipped.
			RPSDataStoreManager.getInstance().startDataStoreStatusMonitor();
			ReDoSerializedDataStoreOperationManager.getInstance()
					.StartReDoSerializedDataStoreOperation();
		} catch (Throwable t) {
			logger.error("rps redo serialized DataStore Operation failed: "
					+ t.getMessage());
		}

		try {
			logger.info("Start syncrhonizer ... ");
			RpsSynchronization synchronizer = new RpsSynchronization(
					new RpsVersionSyncTask());
			synchronizer.startSynchronize();
		} catch (Throwable t) {
			logger.error("Sync data to CPM failed: " + t.getMessage());
		}

		try {
			logger.info("Start register proxy for policies");
			RPSCommonFunction.getInstance().RegisterProxyForPolicies();
			logger.info("End register proxy for policies");
		} catch (Throwable t) {
			logger.error("Register proxy failed... : " + t.getMessage());
		}
		
		// Network throttling is initialized before the pending job thread starts and uninitialized
		// in contextDestroyed.
		RPSWSJNI.OperateNetworkThrottling("initialize", "", "");
		
		try{
			RPSPendingJobThread.getInstance().start();
		}catch (Throwable t){
			logger.error("Start pending job thread failed:" + t.getMessage());
		}
	}

	/**
	 * Shuts schedulers down first, then stops the status monitor, throttling, queue, threads,
	 * listeners, synchers and the native data store. Message formatting and log level monitoring
	 * end last, so logging works throughout. Only the queue cleanup and data store uninitialize
	 * are wrapped in try blocks.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		logger.info("Destroy RPS webservice ...");

		// shutting down schedule before stopping service
		logger.info("shutting down scheduler......");
		RPSBaseJobService.shutDownScheduler();
		logger.info("all scheduler shut down");
		
		RPSDataStoreManager.getInstance().stopDataStoreStatusMonitor();
		
		RPSWSJNI.OperateNetworkThrottling("uninitialize", "", "");

		try {
			// clean replication shared queue
			RPSReplicationQueueMonitor.cleanReplicationQueue();
		} catch (Throwable t) {
			logger.error("clean replication queue failed. " + t.getMessage());
		}

		RPSCommonService.getInstance().cleanupThreads();

		ListenerManager.getInstance().destroy();

		ActivityLogSyncher.getInstance().stopSync();
		PollingService.getInstance().stopSync();
		
		try{
			RPSWSJNI.DataStoreUninitialize();
		}catch(Throwable e){
			logger.error("RPSContextListener DataStoreUninitialize failed" + e.getMessage());
		}

		logger.info("RPS webservice ends");
		MessageFormatEx.uninit();
		LogLevelMonitor.endMonitorLogLevel();
	}

	/**
	 * Loads log4j-rpswebservice.properties from the configuration folder and overrides the logout
	 * appender's File with logFilePath. It applies the result, then starts LogLevelMonitor on the
	 * same file. Errors are printed, the stream is closed in finally, and close errors are
	 * ignored.
	 */
	private void configLog4J(ServletContextEvent sce) {
		InputStream stream = null;

		try {
			String path = RPSCommonUtil.getConfigurationFolder()
					+ "log4j-rpswebservice.properties";

			stream = new FileInputStream(path);
			Properties properties = new Properties();

			properties.load(stream);

			properties.setProperty("log4j.appender.logout.File", logFilePath);

			PropertyConfigurator.configure(properties);
			LogLevelMonitor.startMonitor(
					RPSCommonUtil.getConfigurationFolder(),
					"log4j-rpswebservice.properties");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Builds logFilePath as the install path plus Logs\RPSWebService.log, with backslashes turned
	 * to forward slashes; for example, "C:\X" gives "C:/X/Logs/RPSWebService.log". A null or empty
	 * install path leaves logFilePath unchanged.
	 */
	private void prepareEnvironment(ServletContextEvent sce) {
		try {
			String homeFolder = RPSConfiguration.getRPSInstallPath();
			if (!StringUtil.isEmptyOrNull(homeFolder)
					&& !homeFolder.endsWith("\\")) {
				// Adds a trailing separator only when one is missing, so "C:\X\" and "C:\X" give
				// the same result.
				homeFolder += "\\";
			}

			if (!StringUtil.isEmptyOrNull(homeFolder)) {
				logFilePath = (homeFolder + "Logs\\RPSWebService.log").replace(
						'\\', '/');
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
