/*
 * Runs and controls jobs for Linux nodes. The submit methods run scheduler job objects
 * synchronously in the caller's thread. The cancel, launch and status methods get a fresh web
 * service delegate from the argument on each call and forward the request to the Linux server. One
 * shared instance is held in a static field.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.rps.webservice.linux.RPSLinuxWebServiceDelegate;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBaseJob;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class RPSJobService4LinuxD2D
{
    private static final Logger logger = Logger.getLogger(RPSJobService4LinuxD2D.class);
    
    private static RPSJobService4LinuxD2D INSTANCE = new RPSJobService4LinuxD2D();
    
    private RPSJobService4LinuxD2D()
    {
        
    }
    
    public static RPSJobService4LinuxD2D getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Runs each argument's job in list order, one after another. A null list does nothing, and the
     * method always returns 0.
     */
    public long submitLinuxBackup(List<LinuxBackupJobArg> args) throws ServiceException
    {
        if (args != null) {
            for (LinuxBackupJobArg arg: args) {
                RPSLinuxBackupJob job = new RPSLinuxBackupJob(arg);
                job.run();
            }
        }
        return 0l;
    }
    
    /**
     * Creates a new delegate on every call, with no caching and no null check here.
     */
    private RPSLinuxWebServiceDelegate checkLinuxD2D(BaseJobArgWithSourceInfo arg)
    {
        
        RPSLinuxWebServiceDelegate delegate = RPSLinuxWebServiceDelegate.getNewDelegate(arg);
        return delegate;
    }
    
    /**
     * Returns the delegate's result, or -1 if the call throws WebServiceException.
     */
    public long cancelLinuxJob(LinuxBaseJobArg arg, String jobuuid, int cancelType)
    {
        try
        {
            RPSLinuxWebServiceDelegate delegate = checkLinuxD2D(arg);
            return delegate.cancelJob(jobuuid, cancelType);
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to cancel linux job",ex);
            return -1;
        }
    }
    public long submitLinuxBaseJob(LinuxBaseJobArg args) {
        RPSLinuxBaseJob job = new RPSLinuxBaseJob(args);
        job.run();
        return 0l;
    }
    /**
     * Serializes the argument to XML using a context built from its runtime class, not from
     * LinuxBaseJobArg. A WebServiceException returns -1 from inside its catch; a JAXBException is
     * logged and reaches the final return -1.
     */
    public long luanchLinuxJob(LinuxBaseJobArg arg)
    {
        try
        {
            RPSLinuxWebServiceDelegate delegate = checkLinuxD2D(arg);
            RPSContext context = RPSContext.newInstance(arg.getClass());
            String linuxJobArgXml = context.serialize2String(arg);
            return delegate.submitJob(linuxJobArgXml);
            
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to submit linux job, jobType="+ arg.getJobType() +", jobUUID=" + arg.getJobuuid(),ex);
            return -1;
        } catch (JAXBException ex) {
            logger.error("Failed to serialize " + arg.getClass().getName()+" to string",ex);
        }
        return -1;
    }
    
    /**
     * Returns null on WebServiceException, so callers must handle a null array.
     */
    public JobStatus[] getRunningJobStatusList(LinuxBaseJobArg args)
    {
        try
        {
            RPSLinuxWebServiceDelegate delegate = checkLinuxD2D(args);
            return delegate.getRunningJobStatusList();
        }
        catch(WebServiceException ex)
        {
            logger.error("Failed to get running job status list",ex);
            return null;
        }
    }
}
