/*
 * Schedules and follows a BMR job that runs on the source side. submit takes a native job ID and
 * queues the job. launchJob only takes the lock and sets mergePaused. canRun checks the datastore
 * status, and startRunning polls job monitors once a second until the job ends. The mergePaused
 * and stopRun flags link these steps: canRun reports 1 until launchJob has set mergePaused, and
 * sets stopRun when the datastore cannot be used, which makes the polling loop exit at once.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;

import org.apache.log4j.Logger;

public class RPSBMRJob extends RPSBaseClientJob {
    private final static Logger logger = Logger.getLogger(RPSBMRJob.class);
    private boolean mergePaused = false;
    private boolean stopRun = false;
    
    public RPSBMRJob(BaseJobArg jobParam) {
	super(jobParam);
    }

    public long submit() {
	logger.info("BMR job will run, source is " + getD2dServerName());
	
	// One native ID serves as both job ID and shared-memory id, and it is returned to the caller
	// on success.
	shrmemid = jobID = RPSCommonService.getInstance().getRPSNativeFacade().getJobID();
	
        int result = addToWaitingQueue();
        // Only a duplicate in the waiting queue yields -1; any other queue result still returns
        // the job ID.
        if (result == RPSJobQueueErrorCode.jobQueueDuplicate) 
        {
            return -1;
        }
        return jobID;
    }

    @Override
    public long launchJob() {
        // lock held by a conflicting job
        if(!tryRWLockBetweenDNJobAndOtherJobs())
        {
            return -998L;
        }
        // Launching starts nothing itself; it records that the lock is held, so canRun moves from
        // returning 1 to checking the datastore.
        mergePaused = true;
        return 0;
    }

    /**
     * Return codes: 1 means not launched yet, 0 means the datastore is RUNNING or
     * ABNORMAL_RESTORE_ONLY, 2 means any other datastore status, and 3 means no status or a failed
     * lookup. Codes 2 and 3 also set stopRun.
     */
    public long canRun() {
        if(!mergePaused) {
            return 1L;
        }
        
        try {
            // Only the first status entry is examined.
            DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(getDataStoreUUID());
            if(status!= null && status.length > 0)
            {
                if(status[0].getDataStoreStatus().getOverallStatus() == DataStoreRunningState.RUNNING.getValue() 
                        || 
                        status[0].getDataStoreStatus().getOverallStatus() == DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue())
                {
                    return 0L;
                }
                else{
                    this.stopRun = true;
                    logger.info("Datastore status is " + status[0].getDataStoreStatus().getOverallStatus() + " BMR cannot run now");
                    return 2L;
                }
            }
            else{
                this.stopRun = true;
                return 3L;
            }
        }
        catch(Throwable t)
        {
            logger.error("Failed to get data store status for " + getDataStoreUUID(), t);
            this.stopRun = true;
            return 3L;
        }
    }
    
    @Override
    public void startRunning()  throws InterruptedException
    {
        logger.info("BMR job start running, id is " + jobID);
        // lastMonitorTime is refreshed each time a monitor is seen, so the timeouts below measure
        // time since the last live monitor, not since the start.
        long lastMonitorTime = System.currentTimeMillis();
        RPSJobInfo.RPSJobStatus status = RPSJobInfo.RPSJobStatus.ToRun;
        FlashJobMonitor jobMonitor = null;
        // If canRun already set stopRun, the body never runs and the job is marked Completed
        // straight away.
        while(!stopRun)
        {
            try{
                jobMonitor = getJobMonitor();
                // 180 * 1000 ms is three minutes without a monitor; the status is then updated
                // with no monitor and polling stops.
                if(jobMonitor == null && (System.currentTimeMillis() - lastMonitorTime) > 180 * 1000)
                {
                    logger.error("The job monitor does not got updated for 10 minutes, the job may have ended.");
                    updateJobStatus(null);
                    break;
                }
                else if(jobMonitor == null && (System.currentTimeMillis() - lastMonitorTime) > 600 * 1000)
                {
                	logger.warn("The job monitor has not been updated for 10 minutes, it may have ended in source side, exit it.");
                	updateJobStatus(null);
                	break;
                }
                else
                {
                    if(jobMonitor != null)
                    {
                        lastMonitorTime = System.currentTimeMillis();
                        // A true result from updateJobMonitor ends polling.
                        if(updateJobMonitor(jobMonitor))
                        {
                        	break;
                        }
                    }
                    
                    // The first monitor seen moves the status from ToRun to Running, once,
                    // recording that monitor's job ID.
                    if(jobMonitor != null && status == RPSJobInfo.RPSJobStatus.ToRun)
                    {
                        status = RPSJobInfo.RPSJobStatus.Running;
                        updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Running, jobMonitor.getJobId());
                    }
                    Thread.sleep(1000);
                }
            }
            catch(InterruptedException e)
            {
                logger.info("interrupt job thread : jobid : " + jobID + " jobType : " + jobType);
                // Rethrowing skips the Completed update and cleanup after the loop.
                throw e;
            }
            catch(Throwable t)
            {
                logger.error("RPS " + RPSCommonUtil.jobType2String(jobType) + " job running error", t);
                // Other errors are retried each second until three minutes have passed since the
                // last monitor. Then the status is updated once, with its own failure only logged,
                // and the loop ends.
                if((System.currentTimeMillis() - lastMonitorTime) > 180 * 1000)
                {
                    try {
                        updateJobStatus(null);
                    } catch(Throwable e) {
                        logger.error("RPS " + RPSCommonUtil.jobType2String(jobType) + " job status update error", e);
                    }
                    break;
                }
                Thread.sleep(1000);
            }
        }
        updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Completed, -1l);
        cleanup(jobMonitor);
    }

    @Override
	protected FlashJobMonitor getJobMonitor() 
	{
		// Monitors are found by the server UUID in the job argument and this job's type, while the
		// update-time lookup below uses d2duuid.
		FlashJobMonitor[] monitors = RPSJobMonitorService.getInstance().
			getJobMonitorsByType(jobArg.getD2dServerUUID(), jobType);
		FlashJobMonitor monitor = getJobMonitor(monitors);
		if (monitor != null) {
			long time = RPSJobMonitorService.getInstance().getJobMonitorUpdateTime(d2duuid, monitor);
			// A monitor last updated more than 60 s ago counts as absent and feeds the
			// three-minute timeout in startRunning. For example, an update 75 s ago gives null. A
			// time of 0 or less skips the check.
			if (time > 0 && (System.currentTimeMillis() - time) > 60 * 1000)
			{
				//return null to move it to abandon counter
				return null;
			}
		}
		
		return monitor;
	}
}
