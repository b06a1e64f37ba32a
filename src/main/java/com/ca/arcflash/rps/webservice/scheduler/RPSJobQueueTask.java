/*
 * Runs one RPS job on its own thread, either resuming it or launching it fresh, depending on the
 * job's resume flag. A resume registers the job in RPSJobQueue's running queue, writes it to its
 * queue file and then blocks in startRunning. A fresh launch first removes the waiting copy from
 * disk and drops the job if it is outside its scheduled time range. It may then check that the
 * data store still exists and is usable. Finally it launches the job with merges paused around the
 * launch. Every failure path after the job enters the running queue takes it out again and calls
 * the job's cleanup, except interruption.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;

import java.util.Date;
import java.util.Set;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public class RPSJobQueueTask extends Thread{
	private static final Logger logger = Logger
			.getLogger(RPSJobQueueTask.class);
	private AbstractRPSJob currentJob;
	/**
	 * Copied from the job's init time at construction and only read back through getStartTime.
	 */
	private Date startTime;

	public RPSJobQueueTask(AbstractRPSJob rpsJob) {
		currentJob = rpsJob;
		startTime = rpsJob.getInitTime();
	}

	public AbstractRPSJob getJob(){
		return currentJob;
	}
	
	@Override
	public void run() {

		// A resumed job skips the schedule and data store checks and the merge pause that
		// launchJob applies.
		if(currentJob.isJobResume()){
			resumeJob();
		} else {
			launchJob();
		}
	}

	/**
	 * The job is registered as running and written to its queue file before startRunning blocks.
	 * If startRunning is interrupted, the exception is only logged, and this method does not
	 * remove the job from the running queue.
	 */
	private void resumeJob(){
		RPSJobQueue.addToRunningQueue(currentJob);
		currentJob.flushJobToDisk(RPSCommonUtil.getRPSJobQueueFile(currentJob));
		try {
			currentJob.startRunning();
		} catch (InterruptedException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Returns true when the UUID is absent from the set, after writing a warning to the activity
	 * log and cleaning up the job. The caller then only has to send the mail.
	 */
	private boolean isDataStoreRemoved(Set<String> allDataStores, String dataStoreUUID, String jobType) {
		if (!allDataStores.contains(dataStoreUUID)) {
			String message = WebServiceMessages
					.getResource(
							"jobNotRunRemoveDataStore",
							currentJob.getDataStoreName(), jobType,
							currentJob.getD2dServerName());
			RPSActivityLogUtil.writeWarnALog(message, currentJob.getD2duuid(), currentJob.getJobType());
			logger.warn("The datastore "+dataStoreUUID+" is removed. The job will not run");
			currentJob.cleanup(null);
			return true;
		}
		return false;
	}
	
	private void handleDataStoreStopped(Set<String> allDataStores, String dataStoreUUID, String jobType) {

		DataStoreSettingInfo[] datastore = null;
		try {
			datastore = RPSDataStoreManager.getInstance()
					.getDataStoreInstance(
							dataStoreUUID);
		} catch (SOAPFaultException se) {
			String message = WebServiceMessages.getResource(
					"jobNotRunDataStoreException",
					jobType, currentJob.getD2dServerName(),
					se.getMessage());
			RPSActivityLogUtil.writeErrALog(message, currentJob.getD2duuid(), currentJob.getJobType());
			return;
		}
		if (datastore == null || datastore.length == 0) {
			allDataStores.add(dataStoreUUID);
			return;
		}

		DataStoreStatusListElem[] element = RPSDataStoreManager
				.getInstance().getDataStoreStatus(dataStoreUUID);

		long overAllStatus = 0;
		if (null != element && 0 != element.length) {
			overAllStatus = element[0].getDataStoreStatus()
					.getOverallStatus();
		}

		String message = WebServiceMessages
				.getResource("jobNotRunStoppedDataStore",
						datastore[0].getDisplayName(), RPSCommonUtil
								.getLocalServername(),
						RPSDataStoreUtil
								.convertDataStoreStatus2String(overAllStatus), jobType, currentJob.getD2dServerName());
		RPSActivityLogUtil.writeWarnALog(message, currentJob.getD2duuid(), currentJob.getJobType());
		if (logger.isDebugEnabled()) {
			logger.warn("datastore :" + dataStoreUUID + "is stopped"
					+ " skip job for current node :"
					+ currentJob.d2dServerName + "type :"
					+ currentJob.jobType);
		}
		currentJob.cleanup(null);
		return;
	}
	
	/**
	 * The job enters the running queue before launch, so every failure branch below must remove it
	 * again.
	 */
	private void doLaunchJob(String jobType) {
		boolean bResumeMerg = true;
		try {
			RPSJobQueue.addToRunningQueue(currentJob);
			// For every job type except 51, merges are paused before the launch. The finally block
			// is where they are resumed.
			if (currentJob.getJobType() != 51L) {
				RPSJobQueue.pauseMerge(currentJob);
			}
			long result = currentJob.launchJob();
			if (currentJob.isLaunchSuccess(result)) {// launch job success
				// The job is persisted to its queue file before startRunning blocks, the same
				// order that resumeJob uses.
				currentJob.flushJobToDisk(RPSCommonUtil.getRPSJobQueueFile(currentJob));
				currentJob.startRunning();
			} else {// launch job failed
				// The order on launch failure is: leave the running queue, clean up, then let the
				// job react to the failed result code.
				RPSJobQueue.removeFromRunningQueue(currentJob);
				currentJob.cleanup(null);
				currentJob.afterLaunchFailed(result);
				logger.error("Failed to run job " + currentJob.getJobType());
			}
		} // handle exceptions for launch job
		catch (InterruptedException e) {
			// Clearing the flag keeps the finally block from resuming merge. This path neither
			// removes the job from the running queue nor cleans it up.
			logger.info("set bResumeMerge as false");
			bResumeMerg = false;
		} catch (WebServiceException wse) {
			String message = RPSCommonUtil.processWebServiceException(wse,
					currentJob.d2dServerName);
			// Activity log entries are written only when the exception yields a non-empty message.
			// Removal and cleanup happen either way.
			if (!StringUtil.isEmptyOrNull(message)) {
				String errorLog = WebServiceMessages.getResource("jobFailTOLaunchWSError",
						jobType,currentJob.getD2dServerName());
				RPSActivityLogUtil.writeErrALog(errorLog,
						currentJob.getD2duuid(), currentJob.getJobType());				
				RPSActivityLogUtil.writeErrALog(message,
						currentJob.getD2duuid(), currentJob.getJobType());
			}
			logger.error("Failed to launch job " + currentJob, wse);
			RPSJobQueue.removeFromRunningQueue(currentJob);			
			currentJob.cleanup(null);			
		} catch (Throwable t) {
			// Any other failure is only logged, with no activity log entry, before the job leaves
			// the running queue and is cleaned up.
			logger.error("Failed to launch job " + currentJob, t);
			RPSJobQueue.removeFromRunningQueue(currentJob);
			currentJob.cleanup(null);
		} finally {
			if (bResumeMerg) {
				// Merge stays paused only after an interruption, or for a manual job of type 32.
				if(!(currentJob.isManual && currentJob.getJobType() == 32L)){
					RPSJobQueue.resumeMerge(currentJob);
				}
			}				
		}
	}
	
	private void launchJob() {
		// The waiting copy is removed from disk before any check, so even a job dropped below no
		// longer remains on disk.
		RPSJobQueue.removeWaitingJobFromDisk(currentJob);
		String jobType = RPSCommonUtil.jobType2String(currentJob.getJobType());
		
		if(!currentJob.isInScheduledTimeRange()) {
			// This job is dropped without cleanup or mail.
			logger.info("Not in scheduled time range, drop this job.");
			return;
		}

		if (currentJob.needCheckDataStore()) {
			String dataStoreUUID = currentJob.getDataStoreUUID();
			Set<String> allDatastores = null;
			try {
				allDatastores = RPSDataStoreManager.getInstance()
						.getAllDataStores();
			} catch (SOAPFaultException se) {
				String message = WebServiceMessages.getResource(
						"jobNotRunDataStoreException", jobType,
						currentJob.getD2dServerName(), se.getMessage());
				RPSActivityLogUtil.writeErrALog(message, currentJob.getD2duuid(),
						currentJob.getJobType());
				return;
			}

			if (isDataStoreRemoved(allDatastores, dataStoreUUID, jobType)) {
				sendMail();
				return;
			}
			
			if ( RPSJobQueue.checkDataStoreStatus(currentJob, dataStoreUUID, jobType) ) {
				// Here cleanup is done after the mail, whereas isDataStoreRemoved has already
				// cleaned up before returning true.
				sendMail();
				currentJob.cleanup(null);
				return;
			}
		}

		doLaunchJob(jobType);
	}

	public Date getStartTime() {
		return startTime;
	}
	
	private void sendMail(){
		// Passes null and true straight to the job's own sendEmail.
		currentJob.sendEmail(null, true);
	}
	
	public void cleanupWaitingJob()
	{
		// Cleans up the job without touching the running queue or merge state. Any Exception is
		// logged by its message and swallowed.
		try{
			currentJob.cleanup(null);
		}catch(Exception e){
			logger.error(e.getMessage());
		}
	}

}
