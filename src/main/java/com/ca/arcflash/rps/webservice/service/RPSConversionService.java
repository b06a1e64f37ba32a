/*
 * Schedules and drives conversion jobs for backed-up nodes on this recovery point server, using
 * its own in-memory Quartz scheduler held by a single eagerly created instance. Requests arrive as
 * Observer notifications from backup jobs or through SubmitConversion, and both end in
 * scheduleJob; needRun separately answers whether a finished job should lead to conversion.
 * scheduleJob looks up the converters registered for the node through addD2dNode and schedules one
 * RPSConversionJob per eligible converter, with a data map built by createJobDetail and toDataMap.
 * The launch, cancel and session-bitmap methods call the converter's web service proxy and turn a
 * missing proxy or a web service fault into -1.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSConverterRole;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSConversionJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.rps.webservice.util.D2DServiceProxyManager;
import com.ca.arcflash.service.WinRegistry;
import com.ca.arcflash.webservice.IFlashService_R16_5;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.ConversionJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class RPSConversionService implements Observer, IJobDependency
{
    private final Logger logger = Logger.getLogger(RPSConversionService.class);
	/**
	 * Created when the class is loaded, so the constructor and the scheduler start it performs run
	 * once per class loader; getInstance only hands this object out.
	 */
	private static final RPSConversionService instance = new RPSConversionService();
	
	/**
	 * Stays null if getScheduler throws in the constructor; if only start throws, it is assigned
	 * but not started. stopJobScheduler checks for null before shutting down.
	 */
	private Scheduler scheduler;
    
    public static final String CONVERTER_NAME = "ConverterName";
    public static final String CONVERTER_PROTOCOL = "ConverterProtocol";
    public static final String CONVERTER_PORT = "ConverterPort";
    public static final String CONVERTER_UUID = "ConverterUUID";
    public static final String CONVERSION_JOB_GROUP = "ConversionJobGroup";
    /**
     * Filled in scheduleJob with client name, client UUID, converter name and converter login
     * UUID; e.g. nodeA, 1111, conv1, 2222 give ConversionJob_nodeA_1111@conv1_2222, which names
     * both the job and its trigger.
     */
    public static final String CONVERSION_JOB_NAME_PREFIX = "ConversionJob_%s_%s@%s_%s"; //clientname, client uuid, converter name, converter uuid
	
    private RPSConversionService() 
	{
		try
		{
			scheduler = new StdSchedulerFactory(this.getProperties()).getScheduler();	
            scheduler.start();
            // The scheduler is added to the shared RPSBaseJobService.schedulerList only after
            // start succeeds; on failure the error is only logged and the singleton is still
            // created.
            RPSBaseJobService.schedulerList.add(scheduler);
		} 
		catch (SchedulerException e)
		{
			logger.error(String.format("quartz scheduler starts : %s", e.getMessage()));
		}
    }
    
    private Properties getProperties()
    {
    	// The thread count equals this registry-derived limit, so at most that many conversion
    	// jobs run at the same time in this scheduler.
    	int maxJob = getMaxConversionJobs();
    	
        Properties properties = new Properties();        
        properties.setProperty("org.quartz.scheduler.instanceName", "Convertion_QuartzScheduler");
        properties.setProperty("org.quartz.scheduler.rmi.export", "false");
        properties.setProperty("org.quartz.scheduler.rmi.proxy", "false");
        properties.setProperty("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
        properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        properties.setProperty("org.quartz.threadPool.threadCount", String.valueOf(maxJob));
        properties.setProperty("org.quartz.threadPool.threadPriority", "5");
        properties.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
        properties.setProperty("org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread", "true");
        // RAMJobStore keeps jobs only in memory, so scheduled conversions do not survive a process
        // restart.
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        
        return properties;
    }
    
    private int getMaxConversionJobs()
    {
    	// Default when the registry value is absent, empty, not an integer or not positive: "8"
    	// gives 8, while "0", "-3" or "abc" leave 20, the last via the catch below.
    	int maxConversionJobs = 20;
    	
    	try
    	{
	    	// -2147483646 is HKEY_LOCAL_MACHINE
	    	String max = WinRegistry.readString(-2147483646, CommonRegistryKey.getRPSRegistryRoot() , "maxConversionJobs");
	    	
	    	if(null != max && !max.isEmpty())
	    	{
	    		int temp = Integer.parseInt(max);
	    		
	    		if(temp > 0)
	    		{
	    			maxConversionJobs = temp;
	    		}
	    	}
	    	
    	}
    	catch(Exception e)
    	{
    		logger.error(String.format("failed to get maxConversionJobs from registry. %s", e.getMessage()));
    		
    	}
    	logger.info("maxConversionJobs = " + maxConversionJobs);
    	return maxConversionJobs;
    }
    
    public static RPSConversionService getInstance() 
	{ 
		return instance; 
	}
    

    @Override
	public void update(Observable o, Object arg) 
    {
    	// Only notifications from RPSBackupJob lead to scheduling; other observables cause no
    	// action.
    	if(o instanceof RPSBackupJob)
    	{
    		processBackupNotify(o, arg);
    	}
    	else if(o instanceof RPSConversionJob)
    	{
    		
    	}
	}
	
	/*
	 * find client and server info by uuid, then schedule conversion job
	 */
	public long SubmitConversion(String d2dNodeUUID)
	{
		// The server is always the local RPS; the node is looked up first in the local RPS role
		// and, if absent there, in the remote role.
		RPSD2DServerInfo client = RPSCommonFunction.getInstance().GetRPSRole().getD2D(d2dNodeUUID);
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		
		if(client == null)
    	{
			client = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(d2dNodeUUID);
    	}
		
		if(client != null)
		{
			logger.info(String.format("Submit conversion job for the D2D server: %s. ", client.GetD2DName()));
			this.scheduleJob(server, client, false);
			// 0 only means the node was found; scheduleJob may still skip it (no server, no
			// converter, UUID mismatch) or fail to schedule, and those outcomes are only logged.
			return 0;
		}
		else
		{
			logger.error(String.format("Fail to get the D2D server client information. D2D node uuid = %s", d2dNodeUUID));
			return 1;
		}
	}
	
	private void processBackupNotify(Observable o, Object arg)
	{
		// The backup job's node UUID is resolved in the local role only; a node unknown there
		// gives a null client, and scheduleJob returns without scheduling.
		RPSBackupJob job = (RPSBackupJob)o;
		String d2dServerUUID = job.getJobArg().getD2dServerUUID();
		
		//get D2D server from local RPS role
		RPSD2DServerInfo client = RPSCommonFunction.getInstance().GetRPSRole().getD2D(d2dServerUUID);
		RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		
		if (arg != null && arg instanceof FlashJobMonitor)
		{
			FlashJobMonitor monitor = (FlashJobMonitor) arg;
			// Conversion is queued only for a finished monitor whose status is 10; any other
			// status just logs.
			if (monitor.getJobStatus() == 10 && monitor.isFinished())
			{
				this.scheduleJob(server, client, false);
			}
			else
			{
				logger.info("Job status is "+monitor.getJobStatus()+", will not launch conversion job");
			}
		}
		else if(arg == null)
		{
			// A null argument is taken as a finished backup and schedules conversion as well.
			logger.info("arg is null, treat it as finish launch conversion job");
			this.scheduleJob(server, client, false);
		}
		else
		{
		    logger.error("arg is not a FlashJobMonitor : " + arg.getClass());
		}
	}
	
	public void scheduleJob(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, boolean by_replication)
	{
		// A missing server or client ends the call silently, before any logging.
		if(serverInfo == null || clientInfo == null)
		{
			return;
		}
		
    	if(by_replication)
    	{
    		logger.info(String.format("Try scheduling conversion job for newly-replicated session from RPS %s for D2D %s.", serverInfo.GetD2DName(), clientInfo.GetD2DName()));
    	}
    	
		
        Set<RPSD2DServerInfo> converters = RPSCommonFunction.getInstance().GetRPSConverterRole().getConverter(clientInfo.getClientUUID());
        
        // With no converter registered for the node, nothing is scheduled.
        if(converters == null || converters.size() == 0)
        {
        	logger.info(String.format("skip converting client %s because it isn't registered.", clientInfo.getClientName()));
        	return;
        }
        
        logger.info(String.format("begin to schedule conversion job. server: %s; client: %s. ", serverInfo.GetD2DName(), clientInfo.getClientName()));

        for(RPSD2DServerInfo converterInfo : converters)
        {
        	// A single converter is used as is; with several, only the one whose UUID equals this
        	// RPS node ID, ignoring case, is scheduled. If reading the IDs throws, the error is
        	// logged and that converter is scheduled anyway.
        	if (converters.size() > 1)
            {
                try
                {
                    String localNodeUuid = RPSConfiguration.getRPSNodeID();
                    String converterUuid = converterInfo.getClientUUID();
                    logger.info(String.format("Converter uuid: %s; Rps server uuid: %s", converterUuid,localNodeUuid));
                    if (!converterUuid.equalsIgnoreCase(localNodeUuid))
                    {
                        logger.warn("RPS server's UUID doesn't match Converter's UUID, skip current vsb job.");
                        // continue skips only this converter; the loop goes on with the rest.
                        continue;
                    }
                }
                catch(Exception e)
                {
                    logger.error(e);
                }
            }
        	
        	SimpleTriggerImpl trigger = ScheduleUtils.makeImmediateTrigger(0, 0);
            String jobName = String.format(CONVERSION_JOB_NAME_PREFIX, clientInfo.getClientName(), clientInfo.getClientUUID(), converterInfo.GetD2DName(), converterInfo.GetLoginUUID());
            // The trigger takes the job's name and group, so job and trigger share one key.
            trigger.setGroup(CONVERSION_JOB_GROUP);
            trigger.setName(jobName);

            try
            {
                // Quartz rejects a job whose name and group already exist, so a second request for
                // the same node and converter while the first job is still stored fails here and
                // is only logged.
                this.scheduler.scheduleJob(createJobDetail(jobName, CONVERSION_JOB_GROUP, serverInfo, clientInfo, converterInfo), trigger);
            } 
            catch (SchedulerException e)
            {
                logger.error(String.format("fail to schedule conversion job: %s. ", e.getMessage()));
            }
        }
	}
	
	private JobDetail createJobDetail(String jobName, String jobGroup, RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, RPSD2DServerInfo converterInfo) 
	{
	    // A null converter yields null; scheduleJob passes converters taken from the registered
	    // set.
	    if (converterInfo == null)
	    {
	        return null;
	    }

	    JobDetail jobDetail = new JobDetailImpl(jobName, jobGroup, RPSConversionJob.class);
        JobDataMap dataMap = jobDetail.getJobDataMap();
        
        dataMap.put("RPSPolicyId", clientInfo.GetPolicyUUID());
        dataMap.put("D2DName", clientInfo.getClientName());
        dataMap.put("ClientUUID", clientInfo.getClientUUID());
        dataMap.put("RPSName", RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().GetD2DName());
        dataMap.put("ServerUUID", serverInfo.getClientUUID());
        
        // Data store ID and name come from the data store of the node's policy; when the policy ID
        // is null or has no data store, both stay null and are still put into the map after the
        // error log.
        String policyID = clientInfo.GetPolicyUUID();
        String dataStoreID = null;
        String dataStoreName = null;
        long dataStoreVersion = 0L;
        if(policyID == null)
        {
            logger.error("Schedule job got error, job should not be scheduled because policy id is null. Node : " + clientInfo.getClientName() + "JobGroup : " + jobGroup);
        }
        else
        {
            DataStoreSettingInfo datastore = RPSPolicyManager.getInstance().getDataStore4Policy(policyID);
            if(datastore != null)
            {
                dataStoreID = datastore.getDatastore_name();
                dataStoreName = datastore.getDisplayName();
                dataStoreVersion = datastore.getVersion();
            }
        }
        if(StringUtil.isEmptyOrNull(dataStoreID) || StringUtil.isEmptyOrNull(dataStoreName))
        {
            logger.error("Schedule job got error, job should not be scheduled because data store is null. Node : " + clientInfo.getClientName() + " JobGroup: " + jobGroup + " policy id: " + policyID);
        }
        dataMap.put("RPSDataStoreUUID", dataStoreID);
        dataMap.put("RPSDataStoreName", dataStoreName);
		// JobId is put as -1L; no job ID is assigned at scheduling time.
		long job_id = -1L;
		dataMap.put("JobId", job_id);
        
        toDataMap(converterInfo, dataMap);
        
        return jobDetail;
    }
	
	private void toDataMap(RPSD2DServerInfo converterInfo, JobDataMap dataMap)
    {
        // Stored under the public CONVERTER_* keys; CONVERTER_UUID takes the converter's login
        // UUID, matching the last part of the job name.
        dataMap.put(CONVERTER_NAME, converterInfo.GetD2DName());
        dataMap.put(CONVERTER_PROTOCOL, converterInfo.GetD2DProtocol());
        dataMap.put(CONVERTER_PORT, converterInfo.GetD2DPort());
        dataMap.put(CONVERTER_UUID, converterInfo.GetLoginUUID());
    }


	/*
	 * add or remove the converter of the node
	 * in the mapping table of the converter role
	 */
    public boolean addD2dNode(RegisterNodeInfo converter, String d2dNodeUUID, boolean addOrRemove)
    {
        // Calls the converter role's add or remove depending on the flag and returns true in both
        // cases; scheduleJob and needRun later read this mapping through getConverter.
        RPSConverterRole role = RPSCommonFunction.getInstance().GetRPSConverterRole();
        String converterName = converter.getNodeName();
        
        if(addOrRemove)
        {
        	
        	logger.info(String.format("D2D node: %s, Converter %s is registered to RPS. ", d2dNodeUUID, converterName));
            role.addConverter(converter, d2dNodeUUID);
        }
        else
        {
        	logger.info(String.format("D2D node %s, Converter %s is removed from RPS. ", d2dNodeUUID, converterName));
            role.removeConverter(converter, d2dNodeUUID);
        }
        return true;
    }
    

    public long launchConversionJob(long jobID, String rpsServerName, String d2dServerName, String d2duuid, RPSSessionGroup sessionGroup, RPSD2DServerInfo converterInfo)
	{
        // The proxy is obtained from the converter's connection info; a null proxy or a
        // WebServiceException gives -1, otherwise convertNow's result is returned unchanged.
        IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(converterInfo);

		if(client == null)
		{
			logger.error("Failed to get the D2D service client, return");
			return -1;
		}
		
		logger.info("launch conversion job now. ");
		logger.info("RPS Server: " + rpsServerName);
		logger.info("D2D Server: " + d2dServerName);
		
		// Only job ID, RPS name, node name and node UUID go into the argument.
		ConversionJobArg jobArg = new ConversionJobArg();
		jobArg.setJobID(jobID);
		jobArg.setRpsServerName(rpsServerName);
		jobArg.setD2dServerName(d2dServerName);
		jobArg.setD2duuid(d2duuid);
		
		try
		{
		    long ret = client.convertNow(jobArg);

		    logger.info(String.format("convertNow returns %d. ", ret));
		    
		    return ret;
		}
		catch(WebServiceException e)
		{
		    logger.error(String.format("fail to call web method convertNow. %s", e.getMessage()));
		    
		    return -1;
		}
	}
    
    public long cancelConversionJob(long jobID, String rpsServerName, String d2dServerName, String d2duuid, RPSD2DServerInfo converterInfo)
    {
        IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(converterInfo);

        if(client == null)
        {
            logger.error("Failed to get the D2D service client, return");
            return -1;
        }
        
        logger.info("cancel conversion job now. ");
        logger.info("RPS Server: " + rpsServerName);
        logger.info("D2D Server: " + d2dServerName);

        
        try
        {
            // The cancel is addressed by node UUID alone through cancelReplication; the server
            // names are only logged.
            long ret = client.cancelReplication(d2duuid);
            logger.info(String.format("cancelReplication returns %d. ", ret));
            
            return ret;
        }
        catch(WebServiceException e)
        {
            logger.error(String.format("fail to call web method cancelReplication. %s", e.getMessage()));
            
            return -1;
        }
    }
    
    public long createSessionBitmap(long jobID, String rpsServerName, String d2dServerName, String d2duuid, RPSD2DServerInfo converterInfo)
    {
        IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(converterInfo);

        if(client == null)
        {
            logger.error("Failed to get the D2D service client, return");
            return -1;
        }
        
        logger.info("Create session bitmap now. ");
        logger.info("RPS Server: " + rpsServerName);
        logger.info("D2D Server: " + d2dServerName);

        
        try
        {
            // Follows the cancel path: the node UUID is the only argument, and -1 covers both a
            // missing proxy and a web service fault.
            long ret = client.createSessionBitmap(d2duuid);
            logger.info(String.format("createSessionBitmap returns %d. ", ret));
            
            return ret;
        }
        catch(WebServiceException e)
        {
            logger.error(String.format("fail to call web method createSessionBitmap. %s", e.getMessage()));
            
            return -1;
        }
    }
    
    public void stopJobScheduler()
    {
        if (scheduler != null)
        {
            try
            {
                logger.info("Shutdown conversion job scheduler");  
                // Throwable is caught so shutdown problems never reach the caller; they are logged
                // at info level.
                scheduler.shutdown(); 
            }catch(Throwable e)
            {
                logger.info("Failed to shutdown conversion job scheduler", e);  
            }
               
        }
    }

    @Override
    public boolean needRun(JobDependencySource source) 
    {
        // only backup jobs (job type 0) trigger conversion
        if(source == null || source.getJobType() != 0 )
        {
            return false;
        }

        // Get the converters for the specific node
        Set<RPSD2DServerInfo> converters = RPSCommonFunction.getInstance().GetRPSConverterRole().getConverter(source.getClientUUID());
        
        // True only for a non-null job-type-0 source whose client has at least one converter
        // registered; the local-UUID filter that scheduleJob applies to several converters is not
        // checked here.
        if(converters == null || converters.size() == 0)
        {
            return false;
        }
        
        return true;
    }
}
