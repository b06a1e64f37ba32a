/*
 * Schedules and launches jobs that delete a set of nodes from a data store, through a singleton
 * with its own ten-thread in-memory Quartz scheduler. schedule packs the data store's ID, name,
 * credentials, path and version, plus the matched node details, into a job data map for an
 * RPSDeleteNodesJob. launchDeleteNodesJob records a job history entry and then starts the purge
 * through facade.PurgeDataStore. The schedule hooks inherited from RPSBaseJobService are empty or
 * return null or false, so within this class only schedule creates jobs.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.scheduler.RPSDeleteNodesJob;
import com.ca.arcflash.rps.webservice.scheduler.ScheduleUtils;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class RPSDeleteNodesService extends RPSBaseJobService
{
	private static final Logger logger = Logger.getLogger(RPSDeleteNodesService.class);
	
	protected Scheduler scheduler = null;
	protected static final String DELETE_NODES_JOB_GROUP_NAME = "DeleteNodesJobGroup";
	/**
	 * Built at class load; if the scheduler cannot start, the error is only logged, the scheduler
	 * may be null or unstarted, and it is not added to the shared schedulerList.
	 */
	private static RPSDeleteNodesService instance = new RPSDeleteNodesService();
	
	private RPSDeleteNodesService()
	{
		try
		{
			scheduler = new StdSchedulerFactory(this.getProperties()).getScheduler();
			scheduler.start();
			schedulerList.add(scheduler);
		}
		catch(SchedulerException e)
		{
			logger.error("Failed to start quartz scheduler");
		}
	}
	private Properties getProperties()
	{
	    Properties properties = new Properties();
        properties.setProperty("org.quartz.scheduler.instanceName", "QuartzScheduler-RPSDeleteNodes");
        properties.setProperty("org.quartz.scheduler.rmi.export", "false");
        properties.setProperty("org.quartz.scheduler.rmi.proxy", "false");
        properties.setProperty("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
        properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        // Ten worker threads cap how many delete-nodes jobs run at the same time; RAMJobStore
        // keeps them only in memory.
        properties.setProperty("org.quartz.threadPool.threadCount", "10");
        properties.setProperty("org.quartz.threadPool.threadPriority", "5");
        properties.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
        properties.setProperty("org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread", "true");
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        
        return properties;
	}
	public static RPSDeleteNodesService getInstance()
	{
		return instance;
	}
	
	@Override
	public void update(Observable o, Object arg)
	{
		
	}
	
	/**
	 * Each call stores its job under a unique name, so several delete-nodes jobs can be stored at once.
	 * A failure in scheduleJob is only logged.
	 */
	public void schedule(DataStoreSettingInfo dataStore, List<BackupD2D> allD2D, List<String> nodes)
	{
		try
		{
			String jobName = RPSDeleteNodesJob.class.getSimpleName();
			JobDetailImpl jobDetail = new JobDetailImpl(jobName + "_" + UUID.randomUUID().toString(),DELETE_NODES_JOB_GROUP_NAME,RPSDeleteNodesJob.class);
			
			JobDataMap dataMap = jobDetail.getJobDataMap();
			// jobName holds the bare class name, while the job key carries a random UUID suffix.
			dataMap.put("jobName", jobName);
			dataMap.put("dataStoreID", dataStore.getDatastore_name());
			dataMap.put("dataStoreName", dataStore.getDisplayName());
			// Credentials and store path come from the data store's communication settings; only
			// SchedulerException is caught, so an exception while building this map reaches the
			// caller.
			dataMap.put("userName", dataStore.getDSCommSetting().getUser());
			dataMap.put("password", dataStore.getDSCommSetting().getPassword());
			dataMap.put("destination", dataStore.getDSCommSetting().getStorePath());
			dataMap.put("version", dataStore.getVersion());
			dataMap.put("nodeInfo4JobScript", generateNodes(allD2D, nodes));
			// Both the matched NodeInfo list and the raw requested node list are stored; the first
			// may be shorter when some nodes match no backup destination.
			dataMap.put("nodes", nodes);
			
			SimpleTriggerImpl trigger = ScheduleUtils.makeImmediateTrigger(0, 0);
			trigger.setName(jobDetail.getName());
			trigger.setGroup(DELETE_NODES_JOB_GROUP_NAME);
			
			scheduler.scheduleJob(jobDetail, trigger);
		}
		catch(SchedulerException e1)
		{
			logger.error("Failed to schedule delete nodes job for quartz error" + e1.getMessage());
		}
		
	}
	
	public long launchDeleteNodesJob(JDeleteNodesJobScript jobScript)
	{
		try
		{
			// add job history
			JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobScript.getJobID(), 51L, RPSConfiguration.getRPSNodeID(), 
		            "", "", null, null, jobScript.getDataStoreUUID(), jobScript.getVersion(), null, 0L, "", null);
	        RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
	        logger.info("launch delete-nodes job,  JobID: " + jobScript.getJobID());
			long ret = facade.PurgeDataStore(jobScript);
			
			// A negative result is logged and still returned; any exception, from writing history
			// or from the purge, maps to -1.
			if(ret<0)
			{
			    logger.error("Failed to start delete-nodes job, ret: " + ret);			    
			}
			return ret;
		}
		catch(Exception e)
		{
			logger.error(e);
			return -1;
		}
		
	}
	@Override
    protected void removeJobSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {
        
    }
	
	@Override
    protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
        return null;
    }
	
	@Override
    protected boolean isJobEnable(RPSPolicy policy) {
        return false;
    }
	
	@Override
    protected boolean hasAdvanceSchedule(RPSPolicy policy) {
        return false;
    }
	
	@Override
    protected void createSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, Trigger trigger) throws SchedulerException {
        
    }
	@Override
    protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule, JobDataMap jobDetail) throws SchedulerException {
        
    }
	
	private List<JDeleteNodesJobScript.NodeInfo> generateNodes(List<BackupD2D> allD2D, List<String> nodes)
	{
		List<JDeleteNodesJobScript.NodeInfo> result = new ArrayList<JDeleteNodesJobScript.NodeInfo>();
        // Each requested node is matched against the full backup destinations, ignoring case; the
        // first match is used, and unmatched nodes are only logged and left out, e.g. requests for
        // X and Y where only X matches give one NodeInfo.
        for(String node : nodes)
        {
            boolean bFoundNode = false;
        	for(BackupD2D d2d : allD2D)
        	{
        		if(d2d.getFullBackupDestination().equalsIgnoreCase(node))
        		{
        		    bFoundNode = true;
        			// NodeInfo is a non-static inner class, so a new JDeleteNodesJobScript is
        			// created only to serve as its enclosing instance.
        			JDeleteNodesJobScript script  = new JDeleteNodesJobScript();
        			JDeleteNodesJobScript.NodeInfo nodeInfo = script.new NodeInfo();
        			nodeInfo.setNodeID(d2d.getClientUUID());
        			nodeInfo.setNodeName(d2d.getHostname());
        			nodeInfo.setVM(d2d.isVm());
        			nodeInfo.setHostName(d2d.getVmHostName());
        			result.add(nodeInfo);
        			break;
        		}
        	}
        	if(!bFoundNode)
        	{
        	    logger.error("cannot find node : "+node);
        	}
        }
		return result;
	}
}
