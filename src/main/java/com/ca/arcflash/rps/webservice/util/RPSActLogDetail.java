/*
 * Mutable holder for the details of one activity log entry. Callers fill it through setters, and
 * convert2JActLogDetails then copies it into the JActLogDetails object that the native log call
 * takes. RPSActivityLogUtil builds these for its dispatcher-based log methods and prints toString
 * at debug level.
 */
package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.service.jni.model.JActLogDetails;

public class RPSActLogDetail {
	/**
	 * The numeric fields start at 0 and their setters take primitives, so the unboxing getters and
	 * the conversion never meet a null Long.
	 */
	private Long dwJobID = new Long(0);
	private Long dwJobType = new Long(0);
	private int dwJobMethod = 0;
	private Long dwLogLevel = new Long(0);
	private boolean bIsVMInstance = false;
	/**
	 * The String fields start as null; on conversion only the two node IDs get a fallback, and the
	 * other strings are copied as they are.
	 */
	private String wszSvrNodeName;
	private String wszSvrNodeID;

	private String wszAgentNodeName;
	private String wszAgentNodeID;

	private String wszSourceRPSID;
	private String wszTargetRPSID;

	private String wszDSUUID;
	private String wszTargetDSUUID;

	private String wszPlanUUID;
	private String wszTargetPlanUUID;

	
	
	public long getDwJobID() {
		return dwJobID;
	}

	public void setDwJobID(long dwJobID) {
		this.dwJobID = dwJobID;
	}

	public long getDwJobType() {
		return dwJobType;
	}

	public void setDwJobType(long dwJobType) {
		this.dwJobType = dwJobType;
	}

	public int getDwJobMethod() {
		return dwJobMethod;
	}

	public void setDwJobMethod(int dwJobMethod) {
		this.dwJobMethod = dwJobMethod;
	}

	public long getDwLogLevel() {
		return dwLogLevel;
	}

	public void setDwLogLevel(long dwLogLevel) {
		this.dwLogLevel = dwLogLevel;
	}

	public boolean isbIsVMInstance() {
		return bIsVMInstance;
	}

	public void setbIsVMInstance(boolean bIsVMInstance) {
		this.bIsVMInstance = bIsVMInstance;
	}

	public String getWszSvrNodeName() {
		return wszSvrNodeName;
	}

	public void setWszSvrNodeName(String wszSvrNodeName) {
		this.wszSvrNodeName = wszSvrNodeName;
	}

	public String getWszSvrNodeID() {
		return wszSvrNodeID;
	}

	public void setWszSvrNodeID(String wszSvrNodeID) {
		this.wszSvrNodeID = wszSvrNodeID;
	}

	public String getWszAgentNodeName() {
		return wszAgentNodeName;
	}

	public void setWszAgentNodeName(String wszAgentNodeName) {
		this.wszAgentNodeName = wszAgentNodeName;
	}

	public String getWszAgentNodeID() {
		return wszAgentNodeID;
	}

	public void setWszAgentNodeID(String wszAgentNodeID) {
		this.wszAgentNodeID = wszAgentNodeID;
	}

	public String getWszSourceRPSID() {
		return wszSourceRPSID;
	}

	public void setWszSourceRPSID(String wszSourceRPSID) {
		this.wszSourceRPSID = wszSourceRPSID;
	}

	public String getWszTargetRPSID() {
		return wszTargetRPSID;
	}

	public void setWszTargetRPSID(String wszTargetRPSID) {
		this.wszTargetRPSID = wszTargetRPSID;
	}

	public String getWszDSUUID() {
		return wszDSUUID;
	}

	public void setWszDSUUID(String wszDSUUID) {
		this.wszDSUUID = wszDSUUID;
	}

	public String getWszTargetDSUUID() {
		return wszTargetDSUUID;
	}

	public void setWszTargetDSUUID(String wszTargetDSUUID) {
		this.wszTargetDSUUID = wszTargetDSUUID;
	}

	public String getWszPlanUUID() {
		return wszPlanUUID;
	}

	public void setWszPlanUUID(String wszPlanUUID) {
		this.wszPlanUUID = wszPlanUUID;
	}

	public String getWszTargetPlanUUID() {
		return wszTargetPlanUUID;
	}

	public void setWszTargetPlanUUID(String wszTargetPlanUUID) {
		this.wszTargetPlanUUID = wszTargetPlanUUID;
	}

	@Override
	public String toString() {
		return "RPSActLogDetail [dwJobID=" + dwJobID + ", dwJobType="
				+ dwJobType + ", dwJobMethod=" + dwJobMethod + ", dwLogLevel="
				+ dwLogLevel + ", bIsVMInstance=" + bIsVMInstance
				+ ", wszSvrNodeName=" + wszSvrNodeName + ", wszSvrNodeID="
				+ wszSvrNodeID + ", wszAgentNodeName=" + wszAgentNodeName
				+ ", wszAgentNodeID=" + wszAgentNodeID + ", wszSourceRPSID="
				+ wszSourceRPSID + ", wszTargetRPSID=" + wszTargetRPSID
				+ ", wszDSUUID=" + wszDSUUID + ", wszTargetDSUUID="
				+ wszTargetDSUUID + ", wszPlanUUID=" + wszPlanUUID
				+ ", wszTargetPlanUUID=" + wszTargetPlanUUID + "]";
	}

	/**
	 * Builds a new JActLogDetails on every call, so changes made to this object afterwards do not
	 * reach an object already returned.
	 */
	public JActLogDetails convert2JActLogDetails() {
		JActLogDetails details = new JActLogDetails();
		details.setProductType(3);
		// A null or empty agent node ID is replaced by RPSConfiguration.getRPSNodeID(); for
		// example, a dispatcher UUID of "" passed to RPSActivityLogUtil ends up logged under that
		// node ID.
		details.setAgentNodeID(StringUtil.isEmptyOrNull(wszAgentNodeID)? RPSConfiguration.getRPSNodeID() : wszAgentNodeID);
		details.setAgentNodeName(this.wszAgentNodeName);
		details.setDSUUID(this.wszDSUUID);
		details.setIsVMInstance(this.bIsVMInstance);
		// intValue keeps only the low 32 bits, so a job ID of 4294967297 (2^32 + 1) is sent as 1;
		// job type and log level are narrowed the same way.
		details.setJobID(dwJobID.intValue());
		details.setJobMethod(this.dwJobMethod);
		details.setJobType(this.dwJobType.intValue());
		details.setLogLevel(this.dwLogLevel.intValue());
		details.setSourceRPSID(wszSourceRPSID);
		// The server node ID falls back the same way when it is null or empty.
		details.setSvrNodeID(StringUtil.isEmptyOrNull(wszSvrNodeID) ? RPSConfiguration.getRPSNodeID()
				: wszSvrNodeID);
		details.setSvrNodeName(wszSvrNodeName);
		details.setTargetDSUUID(wszTargetDSUUID);
		details.setTargetRPSID(wszTargetRPSID);
		return details;
	}

}
