/*
 * Job dependency source that also carries the RPS job it belongs to; client UUID, job type and
 * status go to the parent, and the job reference can be replaced later.
 */
package com.ca.arcflash.rps.webservice.job;

import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

public class RPSJobDependencySource extends JobDependencySource {
 
	private AbstractRPSJob rpsJob;
	
	public RPSJobDependencySource(
			String clientUUID, long jobType, long jobStatus,
			AbstractRPSJob rpsJob) {
		super(clientUUID, jobType, jobStatus);
		this.rpsJob = rpsJob;
	}
	public AbstractRPSJob getRpsJob() {
		return rpsJob;
	}
	public void setRpsJob(AbstractRPSJob rpsJob) {
		this.rpsJob = rpsJob;
	}
	
}
