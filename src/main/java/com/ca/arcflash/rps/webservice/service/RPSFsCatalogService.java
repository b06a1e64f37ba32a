/*
 * Drives file-system catalog generation on the recovery point server by listening for backup and
 * catalog job updates, pulling catalog job scripts from the agent into a local queue and
 * scheduling Quartz jobs that run the catalog. Backup job notifications reach update(), which
 * either wakes a registered makeup job for that client or calls startRegularCatalog. That method
 * checks queue type 3 (on-demand) before queue type 1 (regular) and schedules accordingly.
 * On-demand requests from agents enter through submitRpsOnDemandCatalogJob, which moves the
 * session's script into queue 3 and then schedules it. The single eager instance owns its own
 * Quartz scheduler, and scheduleCatalogJob deletes any job under the same name and group before
 * adding a new one.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsOnDemandCatalogJob;
import com.ca.arcflash.rps.webservice.util.D2DServiceProxyManager;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.RemoteFolderConnCache;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.IFlashService_R16_5;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import com.ca.arcflash.webservice.data.catalog.CatalogJobPara;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.locks.Lock;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;


public class RPSFsCatalogService extends RPSBaseJobService implements IJobDependency
{
	/**
	 * Job data map key holding the backup destination that the scheduled catalog job works
	 * against.
	 */
	public static final String FULL_BACKUP_DEST = "FullBackupDestination";
	public static final String QUEUE_TYPE = "queueType";
	/**
	 * Job data map key for the delay in milliseconds; it is set only when a catalog job is not
	 * meant to start immediately.
	 */
	public static final String WAIT_TIME = "makeupWait";
	
	public static final String DESTINATION = "destination";
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String RESUMED = "resumed";
	
	/**
	 * Format arguments are client name, client UUID, server name and server UUID, in that order,
	 * as filled in by getJobName.
	 */
	public static final String FSCatalog_JOB_NAME_PREFIX = "RPSFsCatalog_%s_%s@%s_%s";
	public static final String ON_DEMAND_SUFIX = "_OnDemand";
	public static final String FSCatalogJobGroup = "RPSFsCatalogJobGroup";
	public static final String FSOnDemandCatalogJobGroup = "RPSOnDemandFsCatalogJobGroup";	
	public static final String FSCatalog_JOB_QUEUE_PREFIX = "RPSQueue_";
	
	/**
	 * Quartz scheduler private to this service; it stays null if construction in the constructor
	 * failed, which stopJobScheduler guards against.
	 */
	private Scheduler scheduler;
	private static final Logger logger = Logger.getLogger(RPSFsCatalogService.class);
	/**
	 * Makeup catalog jobs keyed by client UUID, at most one per client; writers synchronize on the
	 * map itself.
	 */
	private Map<String, RPSFsCatalogJob> makeupJob = new HashMap<String, RPSFsCatalogJob>();
	
	/**
	 * Created eagerly at class load, so the Quartz scheduler is built and started as soon as this
	 * class is first used.
	 */
	private static RPSFsCatalogService instance = new RPSFsCatalogService();
	
	public static RPSFsCatalogService getInstance() { return instance; }
	
	/**
	 * Records a job history entry for the job and then starts the catalog through the native
	 * facade, using the data store's first setting for the destination and the decrypted
	 * credentials. Returns -1 when the data store has no settings or anything throws; otherwise it
	 * returns the native result, which is only logged when negative.
	 */
	public long launchCatalogJob(long jobID, long jobType, long catalogType,
			String d2dServerName, String d2dServerUUID, String dataStoreUUID,
			String policyUUID, String rpsIdentity, String fullBackupDestination) 
	{
		try{
			DataStoreSettingInfo[] settings = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
			if(settings == null || settings.length < 1)
			{
				logger.debug("Data store information is empty : " + dataStoreUUID);
				return -1;
			}
			
			DataStoreSettingInfo dsInfo = settings[0];
			// Resolves the full destination path from the supplied value combined with the data
			// store settings.
			String destination = RPSCommonUtil.getFullBackupDestinationPath(fullBackupDestination, dsInfo);
			String userName = dsInfo.getDSCommSetting().getUser();
			String password = CommonNativeInstance.getICommonNative().decrypt(dsInfo.getDSCommSetting().getPassword());
			
			RPSPolicy policy = null;
			// Without a policy UUID the history entry gets an empty plan UUID.
			if(!StringUtil.isEmptyOrNull(policyUUID))
			{
				policy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
			}
			
			JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobID, jobType, RPSConfiguration.getRPSNodeID(), 
					d2dServerUUID, d2dServerName, 
					null, null,	dataStoreUUID, dsInfo.getVersion(), 
					null, 0, policy != null? policy.getPlanUUID(): "", null);
			
			RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
			logger.info("launch catalog job,  JobID: " + jobID 
					+ " CatalogType: " + catalogType
					+ " ClientQUEUE : " + RPSCommonService.getClientQueue(d2dServerUUID) 
					+ " destination : " + destination
					+ " rpsIdentity: " + rpsIdentity);
			
			long ret = facade.launchCatalogJob(jobID, catalogType, RPSCommonService.getClientQueue(d2dServerUUID), 
					destination, userName, password, rpsIdentity);
			
			if(ret < 0)
			{
				logger.error("Failed to start catalog ret: " + ret);
			}
			
			return ret;
		}
		catch(Exception e)
		{
			logger.error(e);
			return -1;
		}
	}

	/**
	 * Observer callback from running RPS jobs; the two type checks are independent, so an object
	 * that is both kinds would be handled twice.
	 */
	@Override
	public void update(Observable o, Object arg) 
	{
		if(o == null || !(o instanceof AbstractRPSJob))
		{
			logger.error("the object is not a AbstractRPSJob instance");
			return;
		}
		
		try
		{
			logger.info("Job status update in catalog service");
			if(o instanceof RPSBackupJob)
			{
				processBackupNotify(o, arg);
			}
			
			if(o instanceof RPSFsCatalogJob)
			{
				processCatalogNotify(o, arg);
			}
		}
		catch(Exception e)
		{
			logger.error("update catalog job exception : " + e.getMessage(), e);
		}
	}
	
	/**
	 * Decides from the node's policy whether a backup with the given retention flags should
	 * produce a catalog; an unreadable or missing policy yields false.
	 */
	public static boolean isEnableCatalog(int periodRetentionFlag, String policyID)
	{
		RPSPolicy policy = null;
		try {
			policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
		} catch (ServiceException e) {
			logger.error(e);
		}
		
		if(policy == null)
			return false;
		
		// bits: 4 = monthly, 2 = weekly, 1 = daily
		if(policy.getRpsSettings().getRpsBasicSettings().isEnableCatalogGenerating()
				&& (periodRetentionFlag & 4) == 0
				&& (periodRetentionFlag & 2) == 0
				&& (periodRetentionFlag & 1) == 0)
			return true;
		
		// Flagged backups are checked monthly, then weekly, then daily, and the first enabled
		// match wins; for example flag 6 (monthly and weekly) returns true if either the month or
		// the week schedule generates a catalog.
		PeriodSchedule periodSchedule = null;
		if(policy.getAdvanceSchedule() != null && policy.getAdvanceSchedule().getPeriodSchedule() != null)
		{
			periodSchedule = policy.getAdvanceSchedule().getPeriodSchedule();
		}
		
		if (periodSchedule != null) {
			if ((periodRetentionFlag & 4) != 0 
					&& periodSchedule.getMonthSchedule() != null
					&& periodSchedule.getMonthSchedule().isGenerateCatalog()) {
				logger.debug("enable monthly catalog");
				return true;
			}

			if ((periodRetentionFlag & 2) != 0
					&& periodSchedule.getWeekSchedule() != null
					&& periodSchedule.getWeekSchedule().isGenerateCatalog()) {
				logger.debug("enable weekly catalog");
				return true;
			}

			if ((periodRetentionFlag & 1) != 0
					&& periodSchedule.getDaySchedule() != null
					&& periodSchedule.getDaySchedule().isGenerateCatalog()) {
				logger.debug("enable daily catalog");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Dependency check: a catalog is wanted only for a backup job whose status is -1, 10 or 1,
	 * whose policy enables the catalog and whose on-demand or regular queue has a script ready.
	 */
	@Override
	public boolean needRun(JobDependencySource source)
	{
		if(source instanceof RPSJobDependencySource)
		{
			RPSJobDependencySource rpsSource = (RPSJobDependencySource)source;
			BackupJobArg arg = null;
			// Any other job kind leaves arg null, and the method returns false.
			if (rpsSource.getRpsJob() instanceof RPSBackupJob)
				arg = ((RPSBackupJob)rpsSource.getRpsJob()).getJobArg();
			
			if(arg == null)
				return false;

			long jobStatus = rpsSource.getJobStatus();
			
			if(jobStatus != -1L
					&& jobStatus != 10L
					&& jobStatus != 1L)
				return false;
			
			// The policy is looked up through the node registered for the source's client UUID.
			RPSD2DServerInfo d2d = RPSCommonFunction.getInstance().GetRPSRole().getD2D(rpsSource.getClientUUID());
			
			boolean bEnable = isEnableCatalog(arg.getPeriodRetentionFlag(), d2d.GetPolicyUUID());
			if(bEnable)
			{
				// The on-demand queue (3) is checked first and the regular queue (1) only if it
				// has nothing.
				bEnable = isCatalogAvaliable(3L, 
						RPSCommonService.getClientQueue(source.getClientUUID()), 
						null);
				if(!bEnable)
				{
					bEnable =isCatalogAvaliable(1L, 
							RPSCommonService.getClientQueue(source.getClientUUID()), 
							null);
				}
			}
			
			return bEnable;
		}	
		
		return false;
	}

	/**
	 * Asks the agent that owns this catalog job to submit its dependent jobs, passing the job's
	 * argument as filled in by processCatalogNotify.
	 */
	public void launchDependenciesJob(RPSFsCatalogJob job)
	{
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getD2D(job.getD2duuid());
		if (server != null) {
			IFlashService_R16_5 client =
					D2DServiceProxyManager.getD2DServiceClient(server);
			client.submitCatalogDependenceJob(job.getJobArg());
		}
		else {
			logger.debug("can't get d2d node for " + job.getD2duuid());
		}
	}

	/**
	 * Catalog jobs have no advance schedule, so there is nothing to build here.
	 */
	@Override
	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule,
			JobDataMap jobDetail) throws SchedulerException {
	}

	/**
	 * Deletes only the regular catalog job for this server and client pair; the name is built with
	 * an empty suffix, so any on-demand job stays scheduled.
	 */
	@Override
	protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) 
	{
		
		if(serverInfo == null || clientInfo == null)
		{
			logger.error("removeJob with error parameters");
			return;
		}
		
		String serverName = serverInfo.GetD2DName();
		String serveruuid = serverInfo.getClientUUID();
		String clientName = clientInfo.getClientName();
		String clientuuid = clientInfo.getClientUUID();
		
		// Without a client UUID and name no job name can be formed, so nothing is removed.
		if(StringUtil.isEmptyOrNull(clientuuid) || StringUtil.isEmptyOrNull(clientName))
		{
			return;
		}
		
		try
		{
			scheduler.deleteJob(
					new JobKey(
							getJobName(serverName, serveruuid, clientName, clientuuid, ""), 
							FSCatalogJobGroup));
		}
		catch(SchedulerException e)
		{
			logger.error("Error occurs when removing replication jobs from scheduler" + e.getMessage());
		}
	}

	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
		RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
		scheduleSetting.setScheduleType(0);
		return scheduleSetting;
	}

	@Override
	protected boolean isJobEnable(RPSPolicy policy) {
		return true;
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy policy) {
		return false;
	}

	/**
	 * Builds a dedicated Quartz scheduler from the catalog property template, starts it and adds
	 * it to the inherited scheduler list; failure is only logged.
	 */
	protected RPSFsCatalogService(){
		try
		{
			scheduler = new StdSchedulerFactory(getProperties()).getScheduler();
			scheduler.start();
			schedulerList.add(scheduler);
		}
		catch(SchedulerException e)
		{
			logger.error("Failed to start quartz scheduler");
		}
	}
	
	protected Properties getProperties()
	{
		Properties p = RPSCommonUtil.getJobPropertiesTemplate("QuartzScheduler-RPSCatalog");
		return p;
	}
	
	/**
	 * Handles a finished or updated catalog job: copies session, destination and credentials from
	 * the monitor into the job argument, triggers dependent jobs on the agent when finished and,
	 * unless canceled, looks for the next catalog to run.
	 */
	private void processCatalogNotify(Observable o, Object arg)
	{
		logger.info("Process catalog notification");
		RPSFsCatalogJob job = (RPSFsCatalogJob)o;
		if(arg != null)
		{
			JobMonitor monitor = (JobMonitor)arg;
			CatalogJobArg catalogArg = job.getJobArg();
			catalogArg.setSessNum(monitor.getDwBKSessNum());
			catalogArg.setDestination(monitor.getWzBKBackupDest());
			catalogArg.setUserName(monitor.getWzBKDestUsrName());
			catalogArg.setPassword(monitor.getWzBKDestPassword());
			catalogArg.setServerIdentity(job.getRpsServerName());
			//initialize job dependency for catalog
			catalogArg.setJobDependencies(getDefaultClientJobDependency(monitor.getJobType()));
			
			try
			{
				if(monitor.isFinished())
				{
					launchDependenciesJob(job);
				}
			}
			catch(Exception e)
			{
				logger.error("can't launch dependency job because node may not found!", e);
			}
			
			// Status 2, which the code logs as canceled, stops the chain so no further catalog is
			// scheduled for this client.
			if(monitor.getJobStatus()==2L)
			{
				logger.info("Catalog job : " + monitor.getJobId() + " canceled, don't launch anymore");
				return;
			}
		}	
		
		// Only these four job types chain into another catalog run; with a null arg the method
		// comes straight here.
		if(job.getJobType() == 11L
				|| job.getJobType() == 16L
				|| job.getJobType() == 15L
				|| job.getJobType() == 20L)
		{
			startRegularCatalog(job);
		}
	}
	
	/**
	 * Maps a job type to the client job names that must follow the catalog; for example type 13
	 * and type 16 both give {"CatalogJob"}, and unlisted types give null.
	 */
	private String[] getDefaultClientJobDependency(long jobType)
	{
		if(jobType == 11L)
		{
			return new String[]{"FileCopyJob", 
					"CopyJob"};
		}
		else if(jobType == 16L
				|| jobType == 13L)
		{
			return new String[]{"CatalogJob"};
		}
		else if(jobType == 15L
				|| jobType == 20L)
		{
			return new String[]{"VSphereCatalogJob"};
		}
		else
			return null;
	}
	
	/**
	 * When a makeup job is registered for the client, the backup wakes it instead of scheduling a
	 * regular catalog.
	 */
	private void processBackupNotify(Observable o, Object arg)
	{
		logger.info("Process backup notification");
		AbstractRPSJob job = (AbstractRPSJob)o;
		//check if we have makeup job
		if(makeupJob.get(job.getD2duuid()) != null)
		{
			//makeup catalog if we need
			synchronized(makeupJob) {
				makeupJob.get(job.getD2duuid()).startMakeup();
			}
		}
		else
		{
			startRegularCatalog(job);
		}		
	}
	
	//make sure we don't run both catalog job at the same time
	private synchronized void startRegularCatalog(AbstractRPSJob job)
	{
		//get latest catalog job scripts from client
		logger.info("Get regular catalog job script from d2d");
		// The result is ignored, so scheduling proceeds on whatever scripts are already in the
		// local queues.
		getCatalogJobScriptFromD2D(job);
		
		//check on demand first
		if(isCatalogAvaliable(3L, 
				RPSCommonService.getClientQueue(job.getD2duuid()), 
				null))
		{
			logger.info("catalog avaliable for d2d on demand: " + job.getD2duuid());
			String fullBackupDest = null;
			
			// Only a catalog job carries its own destination; for a backup job, or an empty value,
			// the agent's registered backup destination is used instead.
			if(job instanceof RPSFsCatalogJob)
			{
				fullBackupDest = ((RPSFsCatalogJob)job).getFullBackupDestination();
			}
			
			if(StringUtil.isEmptyOrNull(fullBackupDest))
			{
				RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(job.getD2duuid());
				if(serverInfo != null)
					fullBackupDest = serverInfo.getBackupDestination();
			}

			//catalog job will not start immediately for these job types
			if(job.getJobType() == 11L
				|| job.getJobType() == 16L
				|| job.getJobType() == 15L
				|| (job.getJobType() == 20L && job.getJobStatus() != 1L))
			{
				scheduleCatalogJob(3L, 
						job.getD2dServerName(), job.getD2duuid(), 
						fullBackupDest, job.getDataStoreName(), 
						job.getDataStoreUUID(), false, true); //schedule on demand catalog
			}
			else
			{
				scheduleCatalogJob(3L, 
						job.getD2dServerName(), job.getD2duuid(), 
						fullBackupDest, job.getDataStoreName(), 
						job.getDataStoreUUID(), true, true); //schedule on demand catalog
			}
		}
		else if(isCatalogAvaliable(1L, 
				RPSCommonService.getClientQueue(job.getD2duuid()), 
				null))//check regular catalog job
		{
			logger.info("catalog avaliable for d2d : " + job.getD2duuid());
			// The regular queue is handed to the inherited scheduleLocalJob for this client.
			scheduleLocalJob(job.getD2duuid());
		}
		else
		{
			logger.info("no catalog job avaliable");
		}
	}
	
	/**
	 * Nonzero from the native check means the queue holds a script that can run; any value other
	 * than zero counts.
	 */
	private boolean isCatalogAvaliable(long queueType, String jobQIdentity, String serverIdentity)
	{
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		long lRet = facade.isCatalogAvailable(queueType, jobQIdentity, serverIdentity);
		if(lRet != 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fetches the regular catalog job scripts from the client, saves them to the local
	 * catalog queue and deletes each saved script on the client.
	 */
	private boolean getCatalogJobScriptFromD2D(AbstractRPSJob job)
	{
		RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2D(job.getD2duuid());
		// The method returns false when the client is unknown or it has no scripts, and true
		// otherwise, even if individual scripts failed.
		if(clientInfo == null)
		{
			logger.info("Can't get client for " + job.getD2duuid());
			return false;
		}
		
		IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(clientInfo);
		RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		List<String> files = client.getRegularCatalogJobScriptFiles(
				serverInfo.getClientName(), 
				serverInfo.getClientUUID(), 
				clientInfo.isVM()?clientInfo.getClientUUID():null);
		if(files!=null && !files.isEmpty())
		{
			for(String file: files)
			{
				logger.debug("get job script : " + file);
				String detail = client.getRegularCatalogJobScript(file);
				
				// The MIME decoder ignores line breaks in the transferred text; a script that
				// fails to decode is skipped and stays on the client.
				Base64.Decoder decoder = Base64.getMimeDecoder();
			    byte[] buffer = null;
			    try {
			      buffer = decoder.decode(detail);
			    } catch (Exception e) {
			      logger.error(e);
			    }
			    
			    if(buffer == null)
			    {
			    	continue;
			    }
			    
			    try
			    {
			    	// A script is deleted on the client only after it has been written locally, so
			    	// a failed write leaves it to be fetched next time.
			    	if(saveRegularJobScript(RPSCommonService.getClientQueue(clientInfo.getClientUUID()), 
			    			file, new String(buffer, "UTF-8")))
			    	{
			    		client.deleteRegularCatalogJobScript(file);
			    	}
			    }
			    catch(UnsupportedEncodingException e)
			    {
			    	logger.error(e);
			    }
			}
		}
		else
		{
			logger.error("don't get any catalog job script");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes a fetched script into the directory the native layer reports for the regular queue
	 * (type 1) of this client.
	 */
	private boolean saveRegularJobScript(String jobQIdentity, String fileName, String detail)
	{
		JCatalogJobScriptInfo jJobScriptList = new JCatalogJobScriptInfo();
		
		CommonNativeInstance.getICommonNative().queryJobQueue(1L, jobQIdentity, jJobScriptList, true, null);
		
		String path = jJobScriptList.getCatalogScriptPath();
		
		// Only the last path element is kept, split on either slash; for example "a\b/c.js"
		// becomes "c.js", and empty, "." or ".." names are rejected so the file lands inside the
		// queue directory.
		String[] temp = fileName.split("[\\\\/]");
		if(temp != null)
		{
			String name = temp[temp.length-1];
			if(name.isEmpty() || ".".equals(name) || "..".equals(name))
			{
				logger.error("invalid catalog job script name : " + fileName);
				return false;
			}
			path = FileSystems.getDefault().getPath(path, name).toString();
		}
		
		return writeCatalogJobScript(path, detail);
	}
	
	/**
	 * Creates or truncates the target file and writes the text as UTF-8; any failure returns false
	 * and close errors are ignored.
	 */
	private boolean writeCatalogJobScript(String fileName, String detail){
		Path p = FileSystems.getDefault().getPath(fileName);
		BufferedWriter writer = null;
		
		try {			
			writer =  Files.newBufferedWriter(p, Charset.forName("UTF-8"));
			if(writer != null)
				writer.write(detail);
			
		} catch (Exception e) {
			logger.error(e);
			return false;
		}
		finally{
			try {
				if(writer != null)
					writer.close();
			} catch (IOException e2) {
			}
		}
		
		return true;
	}
	
	/**
	 * Example: client "n1"/"c1", server "r1"/"s1" and suffix "_OnDemand" give
	 * "RPSFsCatalog_n1_c1@r1_s1_OnDemand".
	 */
	private String getJobName(String serverName, String serveruuid, 
			String clientName, String clientuuid, String suffix)
	{
		String jobName = String.format(FSCatalog_JOB_NAME_PREFIX, 
				clientName, clientuuid, serverName, serveruuid);
		return jobName + suffix;
	}
	
	/**
	 * Extends the inherited job detail for a regular catalog job with queue type 1 and the
	 * client's backup destination.
	 */
	private JobDetail createJobDetail(String jobName, String jobGroup, RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo)
	{
		JobDetail detail = super.createJobDetail(jobName, jobGroup, serverInfo, clientInfo, 
				0L, RPSFsCatalogJob.class);
		if(detail == null)
		{
			return null;
		}
		
		detail.getJobDataMap().put(QUEUE_TYPE, 1L);
		detail.getJobDataMap().put(FULL_BACKUP_DEST, clientInfo.getBackupDestination());
		return detail;
	}
	
	@Override
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger atrigger) throws SchedulerException 
	{
		// The trigger takes the job's name and group so it can be matched with the job detail
		// scheduled below.
		AbstractTrigger trigger = (AbstractTrigger)atrigger;
		if(trigger == null)
		{
			return;
		}
		
		String jobName = getJobName(serverInfo.GetD2DName(), serverInfo.getClientUUID(), 
				clientInfo.getClientName(), clientInfo.getClientUUID(), 
				"");		
		trigger.setGroup(FSCatalogJobGroup);
		trigger.setName(jobName);
		
		JobDetail detail = createJobDetail(jobName, FSCatalogJobGroup, serverInfo, clientInfo);
				
		if(detail == null)
		{
			logger.info("Replication job will not scheduled. Because job detail got null. server Name: = "
					+ serverInfo.GetD2DName() + "\r\n client Name: = " + clientInfo.getClientName());
			return;
		}
		
		scheduler.scheduleJob(detail, trigger);
		
		logger.info("RPS Fs catalog job scheduled. server Name: = "
				+ serverInfo.GetD2DName() + "\r\n client Name: = " + clientInfo.getClientName()
				+ "\r\nNext fire time = " + trigger.getNextFireTime());
		
	}
	
	/**
	 * Entry point for an agent's on-demand catalog request; returns -2 when the data store is
	 * unknown, -3 when no on-demand script is ready after the move, otherwise the scheduling
	 * result (0 or -1).
	 */
	public long submitRpsOnDemandCatalogJob(CatalogJobPara catalogJobPara)
	{
		logger.debug("retrieve " + " - start");
		// The agent UUID arrives encrypted and is decrypted in place before any queue lookup.
		decryptCatalogJobPara(catalogJobPara);
		
		DataStoreSettingInfo[] settingInfo = RPSDataStoreManager.getInstance().getDataStoreInstance(catalogJobPara.getDataStoreUUID());
		if(settingInfo == null ||settingInfo.length == 0)
		{
			logger.error("submitRpsOnDemandCatalogJob -- can't get data store information : " 
					+ catalogJobPara.getDataStoreUUID() + ", " + catalogJobPara.getDataStoreName());
			
			return -2;
		}
		
		String fullBackupDestination = RPSCommonUtil.getFullBackupDestinationPath(catalogJobPara.getBackupDestination(), settingInfo[0]);
		
		//move catalog script to on demand catalog queue
		moveCatalogJobScript(3L, 
				fullBackupDestination, catalogJobPara.getSessionNumber(), 
				RPSCommonService.getClientQueue(catalogJobPara.getCurrentAgentUUID()),
				settingInfo[0].getDSCommSetting().getUser(),
				RPSCommonUtil.decryptStr(settingInfo[0].getDSCommSetting().getPassword()));
		return startOnDemandCatalog(catalogJobPara);
	}
	
	private void decryptCatalogJobPara(CatalogJobPara para)
	{
		//encrypted in client
		para.setAgentUUID(RPSCommonUtil.decryptStr(para.getCurrentAgentUUID()));
	}
	
	/**
	 * Synchronized on the service instance, sharing the monitor with startRegularCatalog.
	 */
	private synchronized long startOnDemandCatalog(CatalogJobPara para)
	{
		logger.debug("schedule on demand catalog");
		if(isCatalogAvaliable(3L, 
				RPSCommonService.getClientQueue(para.getCurrentAgentUUID()), 
				null))
		{
			return scheduleCatalogJobByCatalogJobPara(3L, para);
		}
		
		return -3;
	}
	
	/**
	 * Creates and schedules one catalog job for a client on queue 3 (on-demand group, suffix and
	 * job class) or queue 1 (regular group and class); returns 0 on success and -1 when the data
	 * store is unknown, the detail is null or anything throws.
	 */
	private long scheduleCatalogJob(long queueType, 
			String clientName, String clientUUID,
			String bkDest,  String dsName, 
			String dsUUID, boolean startImmediately, boolean needPolicyId)
	{
		try
		{
			logger.info("begin to schedule catalog job. client = : " + clientName);
			
			String jobSufix = "";
			String jobGroup = "";
			Class jobClass = null;
			
			if(queueType == 3L)
			{
				jobGroup = FSOnDemandCatalogJobGroup;
				jobSufix = ON_DEMAND_SUFIX;
				jobClass = RPSFsOnDemandCatalogJob.class;
			}
			else if(queueType == 1L)
			{
				jobGroup = FSCatalogJobGroup;
				jobClass = RPSFsCatalogJob.class;
			}
			
			RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
			String jobName = getJobName(server.getClientName(), server.getClientUUID(), 
					clientName, clientUUID, jobSufix);		
			
			BackupD2D d2dInfo = null;
			try{
				List<BackupD2D> d2dList = RPSCommonService.getInstance().getRegistedClientList();
				if(d2dList!=null)
				{
					// UUIDs match case-insensitively, and the last matching entry wins.
					for(BackupD2D d: d2dList)
					{
						if(d.getClientUUID().equalsIgnoreCase(clientUUID))
						{
							d2dInfo = d;
						}
					}
				}
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
			}
			
			// Removing any earlier job under the same key first lets the new schedule replace it
			// instead of failing on a duplicate name.
			removeScheduleCatalog(jobName, jobGroup);
			
			SimpleTriggerImpl trigger = createImmediateTrigger(true);
			
			trigger.setGroup(jobGroup);
			trigger.setName(jobName);
			
			DataStoreSettingInfo[] settings = RPSDataStoreManager.getInstance().getDataStoreInstance(dsUUID);
			if(settings == null || settings.length < 1)
			{
				logger.debug("Data store information is empty : " + dsUUID);
				return -1;
			}
			
			DataStoreSettingInfo dsInfo = settings[0];
			String policyId = "";
			// On-demand requests from agents pass needPolicyId false and schedule with an empty
			// policy ID.
			if(needPolicyId)
			{
				if(d2dInfo == null)
				{
					logger.warn("d2dInfo is null");
				}
				else
					policyId = d2dInfo.getPolicyUUID();
			}
			JobDetail detail = createCatalogJobDetail(jobName, jobGroup, 
					clientName, clientUUID, policyId, bkDest, dsUUID, dsName, 
					dsInfo.getVersion(), queueType, jobClass, server, startImmediately);
			
			if(detail == null)
			{
				logger.info("On demand catalog job will not scheduled. Because job detail got null. server Name: = "
						+ server.getClientName() + "\r\n client Name: = " + clientName);
				return -1;
			}
			
			scheduler.scheduleJob(detail, trigger);
			
			logger.info("RPS Fs catalog job scheduled. server Name: = "
					+ server.getClientName() + "\r\n client Name: = " + clientName
					+ "\r\nNext fire time = " + trigger.getNextFireTime());
			
			return 0;
		}
		catch(Exception e)
		{
			logger.error(e);
			return -1;
		}
	}
	
	/**
	 * Despite its name the first parameter is the queue type; the job always starts immediately
	 * and carries no policy ID.
	 */
	private long scheduleCatalogJobByCatalogJobPara(long makeupJob, CatalogJobPara para)
	{
		return scheduleCatalogJob(makeupJob, 
				para.getAgentName(), para.getCurrentAgentUUID(),
				para.getBackupDestination(), para.getDataStoreName(), 
				para.getDataStoreUUID(), true, false);
	}
	
	/**
	 * Fills the job data map with the client, server, policy, destination and data store values
	 * and the queue type; the job ID starts at -1.
	 */
	private JobDetail createCatalogJobDetail(String jobName, String jobGroup, String clientName, 
			String clientUUID, String policyUUID, String bkDest, String dsUUID, 
			String dsName, long dsVersion, long queueType,
			Class jobClass, RPSD2DServerInfo server, boolean startImmediately)
	{
		JobDetail jobDetail = null;
		try
		{
			jobDetail = new JobDetailImpl(jobName, jobGroup, jobClass);
			JobDataMap dataMap = jobDetail.getJobDataMap();
			dataMap.put("RPSPolicyId", "");		
			
			dataMap.put("D2DName", clientName);
			dataMap.put("ClientUUID", clientUUID);
			dataMap.put("RPSName", server.GetD2DName());
			dataMap.put("ServerUUID", server.getClientUUID());
			dataMap.put("RPSPolicyId", policyUUID);
			dataMap.put(FULL_BACKUP_DEST, bkDest);
			dataMap.put("RPSDataStoreUUID", dsUUID);
			dataMap.put("RPSDataStoreName", dsName);
			dataMap.put(QUEUE_TYPE, queueType);
			
			// Delayed jobs get the makeup wait time, for example 900000 ms with the default
			// 15-minute policy.
			if(!startImmediately)
			{
				dataMap.put(WAIT_TIME, getMakeupWaitTime());
			}
			long jobId = -1;
			jobDetail.getJobDataMap().put("JobId", jobId);
		}
		catch(Exception e)
		{
			logger.error(e);
		}
		
		return jobDetail;
	}
	
	public static String RETRY_CATALOG = "Catalog";
	public static String RETRY_CATALOG_MAKEUP_FILE = "RPSRetryPolicy.xml";
	/**
	 * Fallback used when the retry file is absent or unreadable: enabled, 15 minutes, catalog job
	 * type.
	 */
	private RetryPolicy defaultRetryPolicy()
	{
		RetryPolicy policy = new RetryPolicy();
		policy.setEnabled(true);
		policy.setTimeToWait(15);
		policy.setJobType(RETRY_CATALOG);
		
		return policy;
	}
	
	/**
	 * Reads the wait time in minutes from the retry policy file in the configuration folder and
	 * converts it to milliseconds; 15 minutes gives 15 * 60 * 1000 = 900000.
	 */
	private long getMakeupWaitTime()
	{
		String configFile = RPSCommonUtil.getConfigurationFolder()+RETRY_CATALOG_MAKEUP_FILE;
		RetryPolicy policy = null;
		
		File f = new File(configFile);
		if(f.exists())
		{
			try {
				RPSContext context = RPSContext.newInstance(RetryPolicy.class);
				policy = (RetryPolicy)context.deserializedFromDisk(configFile);
			} catch (FileNotFoundException e) {
				logger.error(e);
			} catch (JAXBException e) {
				logger.error(e);
			}
		}
		
		if(policy == null)
		{
			logger.debug("failed to get policy, use default retry time 15 minutes");
			policy = defaultRetryPolicy();
		}
		
		return policy.getTimeToWait() * 60 * 1000;
	}
	
	/**
	 * Scheduler errors are only logged, so scheduling continues even if the old job could not be
	 * deleted.
	 */
	private void removeScheduleCatalog(String jobName, String jobGroup)
	{
		try
		{
			scheduler.deleteJob(
					new JobKey(jobName, jobGroup));
		}
		catch(SchedulerException e)
		{
			logger.error("Error occurs when removing replication jobs from scheduler" + e.getMessage());
		}
	}

	
	/**
	 * Moves the session's catalog script into the given queue using the local server UUID, then
	 * saves the on-demand job script and returns that second call's result.
	 */
	private long moveCatalogJobScript(long jobQType, String bkDest, long sessNum, 
			String queueID, String userName, String password)
	{
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		facade.moveCatalogJobScript(jobQType, bkDest, sessNum,
				queueID, 
				userName, 
				password, 
				server.getClientUUID());
		
		return facade.RPSSaveJS4FSOndemand(bkDest, userName, password, "", 
				sessNum, queueID, 0, null);
	}
	/**
	 * Queries the native layer for a session's catalog status while connected to the backup
	 * destination, serializing access per path through the shared connection cache lock.
	 */
	public int queryCatalogStatus(RpsCatalogJobQueryItem catalogItem,
			String jobQIdentity) throws Exception {
		Lock lock = null;
		int iResult = 2;
		String backupDest = catalogItem.getBackupDest();
		String userName = catalogItem.getUserName();
		String passWord = catalogItem.getPassword();
		String domain = catalogItem.getDomain();
		
		if(!StringUtil.isEmptyOrNull(domain))
		{
			userName = domain + "\\" + userName;
		}
		
		logger.debug(catalogItem.getBackupDest() + " : " + userName + " : " + "***");
		try {
			lock = RemoteFolderConnCache.getInstance().getLockByPath(backupDest);
			// A UNC path (starting with two backslashes) must have a lock; local paths may proceed
			// without one.
			if(backupDest.startsWith("\\\\") && lock == null)
			{
				logger.error("Failed to acquire the lock to path.");
				throw new Exception("Failed to acquire the lock to path.");
			}
			logger.debug("Getting lock to "+ backupDest+", userName:"+ userName);
			if(lock != null)
			{
				lock.lock();
			}
			
			facade.createConnection(userName, passWord, backupDest);
			iResult = facade.GetCatalogStatusForSession(catalogItem, jobQIdentity);
			facade.disconnectRemotePath(backupDest, "", userName, passWord, false);
		} catch (ServiceException e) {
			throw new Exception("Failed to query catalog status.");
		}
		finally{
			// The lock is released even when the query throws, so other callers on the same path
			// are not blocked.
			if(lock != null)
				lock.unlock();
		}

		return iResult;
	}
	
	/**
	 * Clears both the on-demand (3) and regular (1) queues of this node for the data store.
	 */
	public static void cleanCatalogQueue(String nodeuuid, String dataStoreuuid)
	{
		String queueIdentity = RPSCommonService.getClientQueue(nodeuuid);
		RPSCommonService.getInstance().getRPSNativeFacade()
			.removeCatalogJS(3L, 
					dataStoreuuid, 
					queueIdentity);
		
		RPSCommonService.getInstance().getRPSNativeFacade()
		.removeCatalogJS(1L, 
				dataStoreuuid, 
				queueIdentity);
	}
	
	public void stopJobScheduler(){
		if(scheduler != null){
			try{
				logger.info("Shutdown rps fs catalog service scheduler");
				// Throwable is caught so a shutdown failure cannot break the caller's own shutdown
				// sequence.
				scheduler.shutdown();
			}catch(Throwable e){
				logger.error("Failed to shutdown rps fs catalog service scheduler", e);
			}
		}
	}
	
	/**
	 * Registers a makeup job for a client only if none exists yet; a duplicate returns false and
	 * keeps the earlier job.
	 */
	public boolean setMakeupJob(String clientuuid, RPSFsCatalogJob makeup)
	{
		synchronized(makeupJob)
		{
			if(makeupJob.containsKey(clientuuid))
			{
				logger.info("RPSFsCatalogMakeupJob have already exist for : " + clientuuid);
				return false;
			}
			
			makeupJob.put(clientuuid, makeup);
			return true;
		}	
	}
	
	public void removeMakeupJob(String clientuuid){
		synchronized(makeupJob){
			if(makeupJob.containsKey(clientuuid)){
				logger.info("RPSFsCatalogMakeupJob exists for : " + clientuuid);
				makeupJob.remove(clientuuid);
			}
		}
	}
	
}
