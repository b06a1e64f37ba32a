package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;

public class RPSLinuxRestoreJob extends RPSLinuxBaseJob {

	public RPSLinuxRestoreJob(LinuxBaseJobArg arg) {
		super(arg);
	}

	public RPSLinuxRestoreJob() {
	}

	/**
	 * Runs after convertLinuxJobType, so argument types 21 to 25 all end as type 1; for example 24
	 * becomes 1, not 60.
	 */
	@Override
	protected void convertLinuxJobMethod() {
		// linux restore argument types all map to the restore job type
		if(jobArg.getJobType() == 21L ||
				jobArg.getJobType() == 22L ||
				jobArg.getJobType() == 23L ||
				jobArg.getJobType() == 24L ||
				jobArg.getJobType() == 25L)
			jobType = 1L;		
	}

}
