/*
 * Schedules a Linux backup on the RPS. The argument's job type is mapped to a backup method, and
 * the launch goes through the Linux job service only after both the read/write lock and a
 * per-server backup job lock are taken. When a backup for the same node is already waiting in the
 * same data store queue, the new request is not queued. Instead, its period and method are merged
 * into the waiting job if they rank higher.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4LinuxD2D;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;

import java.util.Observer;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class RPSLinuxBackupJob extends RPSLinuxBaseJob {
	private static final Logger logger = Logger
			.getLogger(RPSLinuxBackupJob.class);
	/**
	 * One static array shared by every backup job, holding the replication and conversion service
	 * instances.
	 */
	private static Observer[] observers = { RPSReplicationService.getInstance(),
		RPSConversionService.getInstance() };

	public RPSLinuxBackupJob(LinuxBackupJobArg arg) {
		super(arg);
		// The super constructor has already mapped argument types 3, 4 and 5 to 0. Setting 0 here
		// also covers any other argument type.
		jobType = 0L;
	}

	public RPSLinuxBackupJob() {
	}

	@Override
	protected void convertLinuxJobMethod() {
		// convert job method for linux backup
		if(jobArg.getJobType() == 4L)
			jobMethod = 1;
		else if(jobArg.getJobType() == 3L)
			jobMethod = 0;
		else if(jobArg.getJobType() == 5L)
			jobMethod = 2;
	}

	/**
	 * Launch Linux Backup job. 
	 * @return long
	 * -998 if the read/write lock could not be acquired,
	 * -1 if another Linux backup job holds the job lock,
	 * otherwise the result of launching the job.
	 */
	@Override
	public long launchJob() {
			RPSJobService4LinuxD2D service = RPSJobService4LinuxD2D.getInstance();
			// Even when the read/write lock fails, the argument is still sent to the Linux service
			// with error code -998. A job lock failure, by contrast, returns without calling the
			// service.
			if (!tryRWLockBetweenDNJobAndOtherJobs()) {
				if (jobArg != null) {
					jobArg.setErrorCode(-998L);
				}
				service.luanchLinuxJob((LinuxBackupJobArg) jobArg);
				return -998L;
			}
			if(!getJobLock()){
				logger.warn("There is another Linux backup job running, this job will not run");
				return -1;
			}				
			return service.luanchLinuxJob((LinuxBackupJobArg) jobArg);
	}
	
	@Override
	protected int addToWaitingQueue(){
		// The queue is looked up by data store and job type. Its elements are cast to
		// RPSJobQueueTask. The first waiting Linux backup for the same node absorbs this request,
		// and 0 is returned whether or not a replacement happened.
		BlockingQueue<Runnable> queue;
		// Check if there is the same job in waiting queue
		queue = RPSJobQueue.getWaitingJobQueue(getDataStoreUUID(), getJobType());
		if(queue == null)
			return super.addToWaitingQueue();
		for(Runnable job : queue){
			AbstractRPSJob rpsJob = ((RPSJobQueueTask)job).getJob();
			if(rpsJob instanceof RPSLinuxBackupJob){
				RPSLinuxBackupJob backupJob = (RPSLinuxBackupJob)rpsJob;
				if(this.getD2duuid().equals(backupJob.getD2duuid())){
					replaceWithHighPriorityJob(backupJob, this);
					return 0;
				}
			}
		}
		return super.addToWaitingQueue();
	}
	
	@Override
	public LinuxBackupJobArg getJobArg(){
		return (LinuxBackupJobArg)jobArg;
	}
	
	/**
	 * Replace job with high priority job.
	 * 
	 * @param oldJob
	 * @param newJob
	 */
	private void replaceWithHighPriorityJob(RPSLinuxBackupJob oldJob, RPSLinuxBackupJob newJob){
		// Periods are compared first, and methods only when periods are equal. For example, an old
		// flag of 2 and a new flag of 4 give 1, so the old job is overwritten.
		int oldPeriodFlag = oldJob.getJobArg().getAdvanceSessionType();
		int newPeriodFlag = newJob.getJobArg().getAdvanceSessionType();
		int oldMethod = oldJob.getJobMethod();
		int newMethod = newJob.getJobMethod();
		
		int result = comparePeriodRetention(oldPeriodFlag, newPeriodFlag);
		if(result == 0){
			if(isNewMethodWithHigherPriority(oldMethod, newMethod))
				replaceOldJob(oldJob, newJob);
		}else if(result == 1)
			replaceOldJob(oldJob, newJob);
	}
	
	private void replaceOldJob(RPSLinuxBackupJob oldJob, RPSLinuxBackupJob newJob){
		// The old job takes over the new method, session type and argument job type, and is saved
		// back to the waiting queue. The new job itself is never queued.
		oldJob.setJobMethod(newJob.getJobMethod());
		oldJob.getJobArg().setAdvanceSessionType(newJob.getJobArg().getAdvanceSessionType());
		oldJob.jobArg.setJobType(newJob.jobArg.getJobType());
		RPSJobQueue.saveJobToWaitingQueue(oldJob);		
	}
	
	// 0: same period, 1: new period has higher priority, -1: old period has higher priority
	private int comparePeriodRetention(int oldPeriodFlag, int newPeriodFlag){
		if(oldPeriodFlag == newPeriodFlag)
			return 0;
		if(oldPeriodFlag == 0 && newPeriodFlag != 0)
			return 1;
		if((oldPeriodFlag & 4) != 0)
			return -1;
		else if((oldPeriodFlag & 2) != 0){
			if((newPeriodFlag & 4) != 0)
				return 1;
			else
				return -1;
		}else if((oldPeriodFlag & 1) != 0){
			if(newPeriodFlag == 0)
				return -1;
			else
				return 1;
		}else
			return 1;
	}
	
	private boolean isNewMethodWithHigherPriority(int oldMethod, int newMethod){
		// Old method 1 is always replaced, and old method 2 only by new method 0. For example, old
		// 2 against new 1 returns false and keeps the old job.
		if((oldMethod == 2 
				&& newMethod == 0) ||
				(oldMethod == 1))
			return true;
		return false;
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}
	
	@Override
	protected boolean getJobLock() {
		logger.info("Request job lock: "+d2dServerName);
		boolean canGetKey;
			// The lock is keyed by node server name and job UUID. releaseJobLock passes the same
			// pair.
			canGetKey = RPSSimpleJobLock.requestRPSBackupJobLock(d2dServerName, jobUUID);
		return canGetKey;
	}
	
	@Override
	protected void releaseJobLock() {
			RPSSimpleJobLock.releaseRPSBackupJobLock(d2dServerName, jobUUID);
		logger.info("Release job lock: "+d2dServerName);
	}
	
}
