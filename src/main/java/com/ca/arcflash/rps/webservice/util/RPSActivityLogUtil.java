/*
 * Writes activity log entries at info, warning or error level through the native facade of
 * RPSCommonService. The overloads that take a job ID call addRPSLogActivity directly with an empty
 * dispatcher UUID. The overloads that take a dispatcher UUID build an RPSActLogDetail with job ID
 * 0 and go through RPSLogActivityDetail2. Both paths use the same resource ID and put the message
 * in the first of five string arguments, leaving the other four empty.
 */
package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.rps.webservice.service.RPSCommonService;

import org.apache.log4j.Logger;

public class RPSActivityLogUtil{
	private static final long RPSRES_ALOG_INTERNAL_RESOURCE_ID = 8451;
	
	private static final Logger logger = Logger.getLogger(RPSActivityLogUtil.class);

	// log levels: 0 info, 1 warning, 2 error
	public static void writeInfoALog(long jobID, String message) {
		writeALog(0, jobID, message, "");
	}
	
	public static void writeWarnALog(long jobID, String message) {
		writeALog(1, jobID, message, "");
	}
	
	public static void writeErrALog(long jobID, String message) {
		writeALog(2, jobID, message, "");
	}
	
	public static void writeInfoALog(String message, String dispatcherUUID, long jobType) {
		RPSActLogDetail detail = new RPSActLogDetail();
		detail.setDwJobID(0L);
		detail.setDwJobType(jobType);
		// The dispatcher UUID is stored as the agent node ID, so a null or empty one is replaced
		// by the RPS node ID during conversion.
		detail.setWszAgentNodeID(dispatcherUUID);
		detail.setDwLogLevel(0);
		
		RPSActivityLogUtil.writeActLogDetail(detail, message);
	}
	
	public static void writeErrALog(String message, String dispatcherUUID, long jobType) {
		RPSActLogDetail detail = new RPSActLogDetail();
		detail.setDwJobID(0L);
		detail.setDwJobType(jobType);
		detail.setWszAgentNodeID(dispatcherUUID);
		detail.setDwLogLevel(2);
		
		RPSActivityLogUtil.writeActLogDetail(detail, message);
	}
	
	public static void writeWarnALog(String message, String dispatcherUUID, long jobType) {
		RPSActLogDetail detail = new RPSActLogDetail();
		detail.setDwJobID(0L);
		detail.setDwJobType(jobType);
		detail.setWszAgentNodeID(dispatcherUUID);
		detail.setDwLogLevel(1);
		
		RPSActivityLogUtil.writeActLogDetail(detail, message);
	}

	private static void writeALog(long logLevel, long jobID, String message, String dispatcherUUID) {
		RPSCommonService.getInstance().getRPSNativeFacade().addRPSLogActivity(logLevel, 
				jobID, 
				RPSRES_ALOG_INTERNAL_RESOURCE_ID, 
				new String[]{message, "", "", "", ""}, 
				dispatcherUUID);
	}

	public static void writeActLogDetail(RPSActLogDetail detail, String message) {
		// The guard skips building the toString text when debug is off; the message is appended
		// with no separator.
		if(logger.isDebugEnabled()){
			logger.debug(detail+message);
		}
		
		RPSCommonService.getInstance().getRPSNativeFacade().RPSLogActivityDetail2(
				detail.convert2JActLogDetails(), 
				RPSRES_ALOG_INTERNAL_RESOURCE_ID, 
				new String[]{message, "", "", "", ""});
	}
}
