/*
 * Submits, launches and cancels data-protection jobs for Windows agent nodes. The submit methods
 * wrap an argument in a scheduler job object and run it in the calling thread. The launch, cancel
 * and merge-check methods get a web service proxy for the agent and forward the argument to it.
 * The agent is found in one of two ways: by server UUID in the RPS role registry (checkD2D), or by
 * building server info from the source fields the argument carries (getD2DServerInfo4Job). One
 * shared instance is held in a static field, and the class keeps no per-call state.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.scheduler.InstantVMJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSArchiveJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBMRJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBaseClientJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSCopyJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.scheduler.RPSRestoreJob;
import com.ca.arcflash.rps.webservice.util.D2DServiceProxyManager;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.IFlashService_R16_5;
import com.ca.arcflash.webservice.IInstantVMService;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import java.net.ConnectException;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class RPSJobService4D2D
{
	private static final Logger logger = Logger.getLogger(RPSJobService4D2D.class);
	
	/**
	 * Created eagerly, and the private constructor blocks other instances, so getInstance always
	 * returns this object.
	 */
	private static RPSJobService4D2D INSTANCE = new RPSJobService4D2D();
	
	private RPSJobService4D2D()
	{
		
	}
	
	public static RPSJobService4D2D getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Runs the backup job synchronously in the caller's thread. It returns 0 after run() finishes,
	 * so the value is not a job id; a ServiceException propagates.
	 */
	public long submitBackup(BackupJobArg arg) throws ServiceException
	{
		RPSBackupJob job = new RPSBackupJob(arg);
		job.run();
		return 0l;
	}
	
	public long submitInstantVM(IVMJobArg arg) throws ServiceException
	{
		InstantVMJob job = new InstantVMJob(arg);
		job.run();
		return 0l;
	}
	
	/**
	 * Picks the job class from the runtime type of arg, checking Restore, then Copy, then Archive;
	 * any other argument type falls through to the generic RPSBaseClientJob.
	 */
	public void submitJob(BaseJobArg arg)
	{
		if(arg instanceof RestoreJobArg)
		{
			RPSRestoreJob j = new RPSRestoreJob(arg);
			j.run();
		}
		else if(arg instanceof CopyJobArg)
		{
			RPSCopyJob j = new RPSCopyJob(arg);
			j.run();
		}
		else if(arg instanceof ArchiveJobArg)
		{
			RPSArchiveJob j = new RPSArchiveJob(arg);
			j.run();
		}
		else
		{
			RPSBaseClientJob j = new RPSBaseClientJob(arg);
			j.run();
		}
	}
	
	/**
	 * Unlike the other submit methods, this one calls submit() rather than run() and returns that
	 * method's result.
	 */
	public long submitBMR(BaseJobArg arg)
	{
		RPSBMRJob bmrJob = new RPSBMRJob(arg);
		return bmrJob.submit();
	}
	
	public long submitCatalog(CatalogJobArg arg) throws ServiceException
	{
		RPSCatalogJob job = new RPSCatalogJob(arg);
		job.run();
		return 0l;
	}

        /**
         * Builds a backup argument from a job info context and tags it with the fixed detail group
         * and name for a scheduled makeup backup. It returns 0 on success and -1 when the submit
         * throws ServiceException, which is logged.
         */
        public long submitBackup(RPSJobInfo context) {
            BackupJobArg jobArg = new BackupJobArg();
            jobArg.setD2dServerName(context.getD2dServerName());
            jobArg.setD2dServerUUID(context.getD2duuid());
            jobArg.setDataStoreUUID(context.getDataStoreUUID());
            jobArg.setPolicyUUID(context.getPolicyUUID());
            jobArg.setJobType(context.getJobType());
            jobArg.setJobMethod(context.getJobMethod());
            jobArg.setJobDetailGroup("ScheduleMakeupBackup");
            jobArg.setJobDetailName("ScheduleMakeupBackupJob");
            jobArg.setDataStoreName(context.getDataStoreName());
            try {
                return submitBackup(jobArg);
            } catch (ServiceException ex) {
                logger.error("Failed to submit backup", ex);
            }
            return -1;
        }

	/**
	 * Returns -1 when the node is not in the registry. A WebServiceException, whether from
	 * checkD2D (no client) or from backupNow, is logged and rethrown rather than turned into -1 as
	 * the restore, copy, catalog and archive launches do.
	 */
	public long launchBackup(BackupJobArg arg)
	{
		IFlashService_R16_5 client = checkD2D(arg);
        if(client == null)
        {
        	return -1L;
        }
        
		try
        {
            logger.info("Run backup job for " + arg.getD2dServerName());
            long jobid = client.backupNow(arg);           
            return jobid;
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit backup to d2d", ex);
            throw ex;
        }
	}
	
	/**
	 * The server info is built from the argument's own fields, not the registry. If no instant VM
	 * client is available, it throws a WebServiceException with a ConnectException cause; errors
	 * from the agent call are logged and rethrown.
	 */
	public long launchInstantVM(IVMJobArg arg)
	{
		logger.info("start to launchInstantVM():" + arg.getInstantVMConfig().getIVMJobUUID());
		RPSD2DServerInfo d2d = getD2DServerInfo4Job(arg);
		if(d2d == null)
		{
			logger.error("Failed to find D2D information for " + arg.getInstantVMConfig().getNodeHostname());
		}
		IInstantVMService client =D2DServiceProxyManager.getInstantVMService(d2d);
        if(client == null)
        {
        	logger.error("Failed to get the D2D service client, return");
            throw new WebServiceException("Failed to get client", new ConnectException());
        }		
		try
        {
			logger.info("[IVM]connect to Agent " + d2d.GetD2DName() + "[" + d2d.GetLoginUUID() + "] to launch Start IVM Job: " 
					+ arg.getInstantVMConfig().getIVMJobUUID());
            long jobid = client.startInstantVMFromRPS(arg);           
            return jobid;
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit instantvm job to d2d", ex);
            throw ex;
        }
	}
	
	/**
	 * Uses the argument's source fields to find the agent. It returns -1 both when no client is
	 * available and when the call throws WebServiceException.
	 */
	public long launchRestore(RestoreJobArg arg)
	{		
		try
        {
            logger.info("Run restore job for " + arg.getD2dServerName());
            RPSD2DServerInfo d2d = getD2DServerInfo4Job(arg);
            IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(d2d);
            if(client == null)
            {
            	return -1;
            }
            
            return  client.restoreNow(arg);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit restore to d2d", ex);
            return -1;
        }
	}
	
	/**
	 * Same lookup and error handling as launchRestore, but calls copyNow.
	 */
	public long launchCopy(CopyJobArg arg)
	{
		try
        {
            logger.info("Run copy job for " + arg.getD2dServerName());
            RPSD2DServerInfo d2d = getD2DServerInfo4Job(arg);
            
            IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(d2d);
            if(client == null)
            {
            	return -1;
            }
            
            return  client.copyNow(arg);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit backup to d2d", ex);
            return -1;
        }
	}
	
	/**
	 * checkD2D runs outside the try, so its exception for a missing client propagates; only an
	 * unknown node (-1) or a failure in runCatalogNow (logged, -1) is absorbed.
	 */
	public long launchCatalog(CatalogJobArg arg)
	{
		IFlashService_R16_5 client = checkD2D(arg);
        if(client == null)
        {
        	return -1L;
        }
        
		try
        {
            logger.info("Run catalog job for " + arg.getD2dServerName());
            return client.runCatalogNow(arg);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit backup to d2d", ex);
            return -1;
        }
	}
	
	public long launchArchive(ArchiveJobArg arg)
	{
        IFlashService_R16_5 client = checkD2D(arg);
        if(client == null)
        {
        	return -1L;
        }
        
		try
        {
            logger.info("Run archive job for " + arg.getD2dServerName());
            return client.archiveNow(arg);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit backup to d2d", ex);
            return -1;
        }
	}	

    /**
     * Same pattern as launchArchive, but forwards to submitArchiveDeleteJob.
     */
    public long launchFileArchive(ArchiveJobArg arg)
    {
        IFlashService_R16_5 client = checkD2D(arg);
        if (client == null)
        {
            return -1L;
        }

        try
        {
            logger.info("Run file archive job for " + arg.getD2dServerName());
            return client.submitArchiveDeleteJob(arg);
        }
        catch (WebServiceException ex)
        {
            logger.error("Failed to submit file archive to d2d", ex);
            return -1;
        }
    }
    
	/**
	 * Returns true when the node is unknown or the agent call fails, so those errors never block
	 * the merge. A missing client still throws from checkD2D.
	 */
	public boolean canRunMerge4D2D(BaseJobArg jobArg, String[] sessions, JobDependencySource source)
	{
        IFlashService_R16_5 client = checkD2D(jobArg);
        if(client == null)
        {
        	return true;
        }
		try
        {
            return client.canRunMergeAfterJobDone(sessions, source);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to check for merge job running", ex);
            return true;
        }
	}
	
	/**
	 * Copies the local agent name, port, protocol, login UUID, VM flag, client UUID and IP list
	 * into a new object on every call. The result is therefore never null and never comes from the
	 * registry.
	 */
	public RPSD2DServerInfo getD2DServerInfo4Job(BaseJobArgWithSourceInfo jobArg)
	{
		RPSD2DServerInfo d2d = new RPSD2DServerInfo();
		d2d.SetD2DName(jobArg.getLocalD2DName());
		d2d.SetD2DPort(jobArg.getLocalD2DPort());
		d2d.SetD2DProtocol(jobArg.getLocalD2DProtocol());
		d2d.SetLoginUUID(jobArg.getD2dLoginUUID());
		d2d.setVM(jobArg.isVM());
		d2d.setClientUUID(jobArg.getD2dServerUUID());
		d2d.setD2dIPList(jobArg.getIpList());
		return d2d;
	}
	
	/**
	 * Has two failure modes that callers treat differently: it returns null when the UUID is not
	 * registered, and it throws WebServiceException with a ConnectException cause when no proxy
	 * can be obtained.
	 */
	private IFlashService_R16_5 checkD2D(BaseJobArg arg)
    {
        RPSRole role = RPSCommonFunction.getInstance().GetRPSRole();
        RPSD2DServerInfo d2d = role.getD2D(arg.getD2dServerUUID());
        if(d2d == null)
        {
        	logger.error("Failed to find D2D information for " + arg.getD2dServerName());
        	return null;
        }
        IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(d2d);
        if(client == null)
        {
        	logger.error("Failed to get the D2D service client, return");
            throw new WebServiceException("Failed to get client", new ConnectException());
        }
        return client;
    }

        /**
         * Returns the agent's result. It returns -1 when server is null, when no client is
         * available, or when the cancel call throws. The summary line is logged in every case
         * except the missing client.
         */
        public int cancelJobs(RPSD2DServerInfo server, long jobId, int reason, String vmInstanceUUID) {
        int result = -1;
        if (server != null) {
            try {
                IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(server);
                if (client == null) {
                    logger.error("Failed to get the D2D service client, return");
                    return -1;
                }

                result = client.cancelJob4Reason(jobId, reason, vmInstanceUUID);
            } catch (WebServiceException ex) {
                logger.error("Failed to cancel job ." + jobId);
            }
        }
        StringBuffer sb = new StringBuffer("Cancelled job");
        sb.append(jobId);
        sb.append("server is ");
        sb.append(server != null ? server.getClientName() : null);
        logger.info(sb);

        return result;
    }    
	/**
	 * Passes the client UUID to the agent only for VM nodes and null otherwise. Web service errors
	 * are logged, not thrown.
	 */
	public void cancelAllJobs(RPSD2DServerInfo d2d, int reason)
	{
		if(d2d == null)
		{
			logger.error("D2D is null, will not cancel job for it");
			return;
		}
		try
		{
            IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(d2d);
            if(client == null)
            {
            	logger.error("Failed to get the D2D service client, return");
                return;
            }
            String d2duuid = null;
            if( d2d.isVM() )
            {
            	d2duuid = d2d.getClientUUID();
            }            
            client.cancelAllJobs4Reason(d2duuid, reason);
		}
		catch(WebServiceException ex)
		{
			logger.error("Failed to cancel job for " + d2d.getClientName(), ex);
		}
	} 
	
	/**
	 * Stops the instant VM job identified by ivmJobUUID, passing true as the second argument. A
	 * null server or a missing client returns quietly, and web service errors are logged.
	 */
	public void cancelInstantVMJob(RPSD2DServerInfo d2d, int reason, String ivmJobUUID)
	{
		if(d2d == null)
		{
			logger.error("D2D is null, will not cancel job for it");
			return;
		}
		try
		{
            IInstantVMService client = D2DServiceProxyManager.getInstantVMService(d2d);
            if(client == null)
            {
            	logger.error("Failed to get the D2D service client, return");
                return;
            }
            client.stopInstantVM(ivmJobUUID , true);
		}
		catch(WebServiceException ex)
		{
			logger.error("Failed to cancel job for " + d2d.getClientName(), ex);
		}
	}
    
    /**
     * Looks for a running BMR job in the queue that matches both the node UUID and the job id. It
     * returns 4 when there is no match; otherwise it returns that job's canRun() result.
     */
    public long canBMRJobRun(BaseJobArg arg)
    {
        RPSBMRJob rpsBMRJob = RPSJobQueue.getRunningBMRJob(arg.getD2dServerUUID(), arg.getJobId());
        if(rpsBMRJob == null)
        {
            logger.info("can not get running BMR job [d2duuid = " 
                    + arg.getD2dServerUUID() + ", jobId = " + arg.getJobId() + "]");
            // no running BMR job matches this node and job id
            return 4L;           
        }
        else
        {
            return rpsBMRJob.canRun();
        }
    }	
}
