// Stand-in for the shared agent library's job dependency interface.
package com.ca.arcflash.webservice.data.job.rps;

public interface IJobDependency {
	/**
	 * Whether this dependency needs to run after the job that the source describes.
	 */
	boolean needRun(JobDependencySource source);
}
