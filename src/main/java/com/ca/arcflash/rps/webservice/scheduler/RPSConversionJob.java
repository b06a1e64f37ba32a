/*
 * Runs a conversion of one node's recovery points on a converter server and follows it until it
 * ends. execute takes a conversion lock keyed by d2duuid and jobUUID, reads the converter's
 * connection details from the Quartz job data map, loads the recovery point list into
 * sessionGroup, resets jobPhase and calls the inherited run(). launchJob passes sessionGroup and
 * converterInfo to the conversion service, and startRunning polls job monitors once a second until
 * the job reports finished or seems gone. The lock is released in afterComplete, or in execute
 * when any step there throws.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSConversionJob extends AbstractRPSJob {
    private static final Logger logger = Logger.getLogger(RPSConversionJob.class);

    /**
     * Built in execute and then read by launchJob, the converter fallback in startRunning,
     * cancelJob and createSessionBitmap; it stays null until execute gets past the lock.
     */
    private RPSD2DServerInfo converterInfo;

    @Override
    protected boolean getJobLock() {
        return RPSSimpleJobLock.requestConversionJobLock(d2duuid, jobUUID);
    }

    @Override
    protected void releaseJobLock() {
        RPSSimpleJobLock.releaseConversionJobLock(d2duuid, jobUUID);
    }

    /**
     * Fills the converter's name, protocol, port and login UUID from fixed data map keys; an
     * exception here reaches the catch in execute, which releases the lock.
     */
    private void fromDataMap(RPSD2DServerInfo converterInfo, JobDataMap dataMap) {
        converterInfo.SetD2DName(dataMap.getString("ConverterName"));
        converterInfo.SetD2DProtocol(dataMap.getString("ConverterProtocol"));
        converterInfo.SetD2DPort(dataMap.getLong("ConverterPort"));
        converterInfo.SetLoginUUID(dataMap.getString("ConverterUUID"));
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The base execute runs before the lock request, which reads d2duuid and jobUUID.
        super.execute(context);
        // If another conversion holds the lock for this node, return without touching the lock, so
        // the holder keeps it.
        if (!getJobLock()) {
            logger.info(String.format(
                "Another rps conversion job is running for node %s, the new session will be converted in the next round. ",
                d2dServerName));
            return;
        }
        // The lock is only released here when something throws; on the normal path afterComplete
        // releases it. Throwables are logged and swallowed, so Quartz never sees a
        // JobExecutionException.
        try {
            converterInfo = new RPSD2DServerInfo();
            fromDataMap(converterInfo, context.getJobDetail().getJobDataMap());

            sessionGroup =
                RPSReplicationService.getInstance().getRecoveryPointList(rpsuuid, d2duuid);

            jobPhase = 0L;
            run();
        } catch (Throwable e) {
            logger.error(e);
            releaseJobLock();
        } finally {
            logger.info("RPSConversionJob execute done. ");
        }
    }

    @Override
    protected void afterComplete(FlashJobMonitor monitor) {
        releaseJobLock();
    }

    @Override
    protected Observer[] getObservers() {
        return null;
    }

    @Override
    public long launchJob() {
        if (!tryRWLockBetweenDNJobAndOtherJobs()) {
            return -998L;
        }
        return RPSConversionService.getInstance().launchConversionJob(jobID, rpsServerName,
            d2dServerName, d2duuid, sessionGroup, converterInfo);
    }

    @Override
    public void afterLaunchFailed(long errorCode) {
        if (errorCode == 0l) {
            // success
        } else if (errorCode == 2L) {
            logger.info("Conversion job was skipped on the converter.");
        } else {
            super.afterLaunchFailed(errorCode);
        }
    }

    @Override
    public void startRunning() throws InterruptedException {

        long startTime = System.currentTimeMillis();
        long current;
        RPSJobInfo.RPSJobStatus status = RPSJobInfo.RPSJobStatus.ToRun;
        FlashJobMonitor jobMonitor = null;
        while (true) {
            try {
                while (true) {
                    current = System.currentTimeMillis();
                    FlashJobMonitor[] jobMonitors =
                        RPSJobMonitorService.getInstance().getJobMonitorsByType(d2duuid, 40L);
                    if ( (jobMonitors == null || jobMonitors.length == 0)
                        && current - startTime > 180 * 1000l) {
                        logger.error("The job monitor does not got updated for 10 minutes, the job may have ended.");
                        updateJobStatus(null);
                        break;
                    }
                    /*
                     * If no job monitor has arrived locally for a minute, ask the converter directly.
                     */
                    else if ( (jobMonitors == null || jobMonitors.length == 0)
                        && (current - startTime) > (60 * 1000l)) {
                        FlashJobMonitor[] jms =
                            RPSJobMonitorService.getInstance().getJobMonitorFromConverter(
                                converterInfo, d2duuid);
                        // An empty answer from the converter is taken as the job having ended: the
                        // status is updated with no monitor and polling stops.
                        if (jms == null || jms.length == 0) {
                            logger.warn("The job may have ended in D2D side.");
                            updateJobStatus(null);
                            break;
                        } else if (jms != null && jms.length > 0) {
                            startTime = current;
                            jobMonitor = jms[0];
                            if (updateJobMonitor(jobMonitor)) {
                                break;
                            }
                        }
                    } else if (jobMonitors != null && jobMonitors.length > 0) {
                        startTime = current;
                        jobMonitor = jobMonitors[0];
                        if (updateJobMonitor(jobMonitor)) {
                            break;
                        }
                    }
                    // The first monitor seen moves the status from ToRun to Running exactly once,
                    // recording that monitor's job id.
                    if (jobMonitor != null && status == RPSJobInfo.RPSJobStatus.ToRun) {
                        status = RPSJobInfo.RPSJobStatus.Running;
                        updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Running, jobMonitor.getJobId());
                    }
                    Thread.sleep(1000l);
                }
            } catch (InterruptedException e) {
                logger.info("interrupt job thread : jobid : " + jobID + " jobType : " + jobType);
                throw e;
            } catch (Throwable t) {
                logger.error("RPS " + RPSCommonUtil.jobType2String(jobType) + " job running error", t);
                Thread.sleep(1000l);
                continue;
            }

            // Reached only after the inner loop breaks; jobMonitor is null here if no monitor was
            // ever seen.
            updateRPSJobInfo(RPSJobInfo.RPSJobStatus.Completed, -1l);
            cleanup(jobMonitor);
            return;
        }
    }

    @Override
    public long getJobType() {
        return 41L;
    }

    /**
     * Returns true only for a finished monitor, after its final status has been recorded, which
     * tells startRunning to stop polling.
     */
    private boolean updateJobMonitor(FlashJobMonitor jobMonitor) {
        if (logger.isDebugEnabled()) {
            logger.debug(jobMonitor);
        }

        if (!jobMonitor.isFinished()) {
            return false;
        } else {
            logger.info("Job " + RPSCommonUtil.jobType2String(jobType) + " finished, id is "
                + jobMonitor.getJobId() + " status is " + jobMonitor.getJobStatus());
            updateJobStatus(jobMonitor);
            return true;
        }
    }

    /**
     * Uses converterInfo, so it relies on execute having filled it.
     */
    public long cancelJob() {
        return RPSConversionService.getInstance().cancelConversionJob(jobID, rpsServerName,
            d2dServerName, d2duuid, converterInfo);
    }

    public long createSessionBitmap() {
        return RPSConversionService.getInstance().createSessionBitmap(jobID, rpsServerName,
            d2dServerName, d2duuid, converterInfo);
    }

    /**
     * Email alerts are switched off for conversion jobs.
     */
    @Override
    protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting,
        FlashJobMonitor monitor, boolean missed) {
        return false;
    }

}
