/*
 * Four integer codes that name the outcomes of putting a job on the queue: wait, success, failed
 * and duplicate.
 */
package com.ca.arcflash.rps.webservice.scheduler;

public class RPSJobQueueErrorCode {
	public static int jobQueueWait = 1;
	public static int jobQueueSuccess = 0;
	public static int jobQueueFailed = -1;
	public static int jobQueueDuplicate = -2;
}
