/*
 * Holds the integer codes used for replication jobs: launch results, where 0 is success and
 * negative values are errors, the reasons the RPS stops a replication job, and the outcomes of a
 * version comparison.
 */
package com.ca.arcflash.rps.webservice.job;

public class RPSRepCommonValue {
	public static int repLaunchSuccessful = 0;
	public static int repLaunchErrorCommon = -1;
	public static int repLaunchErrorNoPolicy = -100;
	public static int repLaunchErrorPolicySetting = -101;
	public static int repLaunchErrorCannotConnectRemote = -102;
	public static int repLaunchErrorPlanDisabled = -103;
	public static int repLaunchErrorVersion = -104;
	
	//RPSRepStopReason is reason why rps stops a rep job.
	public static final int RPSRepStopReason_AUTHENTICATION_FAILED = 81;
	public static final int RPSRepStopReason_JOB_COUNT_EXCEED_LIMIT = 82;
	public static final int RPSRepStopReason_PLAN_IS_PAUSED = 83;
	public static final int RPSRepStopReason_PURGING = 84;
	public static final int RPSRepStopReason_REP_JOB_IN_DUP = 85;
	
	/**
	 * Version comparison results: 0 on success, negative values for failure or an error.
	 */
	public static final int RPSVERSION_COMPARE_SUCCESS = 0;
	public static final int RPSVERSION_COMPARE_FAILED = -1;
	public static final int RPSVERSION_ERROR = -2;
}
