/*
 * Launches a restore on a D2D node through RPSJobService4D2D and reads that node's job monitor
 * back. The constructor keeps a RestoreJobArg, wrapping any other BaseJobArg in a new one, and
 * launchJob passes it on once the lock from tryRWLockBetweenDNJobAndOtherJobs is held.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import org.apache.log4j.Logger;

public class RPSRestoreJob extends RPSBaseClientJob{
	private static final Logger logger = Logger.getLogger(RPSRestoreJob.class);
	private RestoreJobArg jobArg;
	public RPSRestoreJob(BaseJobArg jobArg) {
		super(jobArg);
		if(jobArg instanceof RestoreJobArg){
			this.jobArg=(RestoreJobArg) jobArg;
		}else
			this.jobArg=new RestoreJobArg(jobArg);
	}
	public RPSRestoreJob(){
		
	}
	@Override
	public long launchJob(){
		logger.debug("Launch restore job to d2d");
		// When the lock is not taken, the argument still goes to launchRestore, now carrying error
		// code -998, but that call's result is dropped and -998 is returned.
		if (!tryRWLockBetweenDNJobAndOtherJobs()) {
			if(this.jobArg != null)
				this.jobArg.setErrorCode(-998L);
			RPSJobService4D2D.getInstance().launchRestore(this.jobArg);
			return -998L;
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			logger.debug("sleep got interrupt exception");
		}
		return RPSJobService4D2D.getInstance().launchRestore(this.jobArg);
	}
	/**
	 * Returns null when the argument has no local D2D name; otherwise fetches that node's monitors
	 * for jobType and lets getJobMonitor pick one.
	 */
	protected FlashJobMonitor getJobMonitorFromD2D(){
		if(!StringUtil.isEmptyOrNull(this.jobArg.getLocalD2DName())){
			RPSD2DServerInfo server=RPSJobService4D2D.getInstance().getD2DServerInfo4Job(this.jobArg);
			FlashJobMonitor[] fjm=RPSJobMonitorService.getInstance().getJobMonitorFromD2D(server,jobType);
			return getJobMonitor(fjm );
		}else
			return null;
	}
}
