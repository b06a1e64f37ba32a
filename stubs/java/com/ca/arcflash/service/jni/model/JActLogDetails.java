// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JActLogDetails {
	private int logLevel;
	private int jobID;
	private int jobType;
	private int jobMethod;
	private int productType;
	private boolean isVMInstance;
	private String agentNodeID;
	private String agentNodeName;
	private String svrNodeID;
	private String svrNodeName;
	private String DSUUID;
	private String targetDSUUID;
	private String sourceRPSID;
	private String targetRPSID;

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public int getJobMethod() {
		return jobMethod;
	}

	public void setJobMethod(int jobMethod) {
		this.jobMethod = jobMethod;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public boolean isIsVMInstance() {
		return isVMInstance;
	}

	public void setIsVMInstance(boolean isVMInstance) {
		this.isVMInstance = isVMInstance;
	}

	public String getAgentNodeID() {
		return agentNodeID;
	}

	public void setAgentNodeID(String agentNodeID) {
		this.agentNodeID = agentNodeID;
	}

	public String getAgentNodeName() {
		return agentNodeName;
	}

	public void setAgentNodeName(String agentNodeName) {
		this.agentNodeName = agentNodeName;
	}

	public String getSvrNodeID() {
		return svrNodeID;
	}

	public void setSvrNodeID(String svrNodeID) {
		this.svrNodeID = svrNodeID;
	}

	public String getSvrNodeName() {
		return svrNodeName;
	}

	public void setSvrNodeName(String svrNodeName) {
		this.svrNodeName = svrNodeName;
	}

	public String getDSUUID() {
		return DSUUID;
	}

	public void setDSUUID(String DSUUID) {
		this.DSUUID = DSUUID;
	}

	public String getTargetDSUUID() {
		return targetDSUUID;
	}

	public void setTargetDSUUID(String targetDSUUID) {
		this.targetDSUUID = targetDSUUID;
	}

	public String getSourceRPSID() {
		return sourceRPSID;
	}

	public void setSourceRPSID(String sourceRPSID) {
		this.sourceRPSID = sourceRPSID;
	}

	public String getTargetRPSID() {
		return targetRPSID;
	}

	public void setTargetRPSID(String targetRPSID) {
		this.targetRPSID = targetRPSID;
	}
}
