// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

import com.ca.arcflash.webservice.data.merge.MergeStatus;
import java.io.Serializable;
import javax.xml.bind.annotation.XmlSeeAlso;

// Lets SOAP and XML carry the subclasses' own fields where a FlashJobMonitor is declared.
@XmlSeeAlso({ JobMonitor.class, ConvertJobMonitor.class, MergeStatus.class })
public class FlashJobMonitor implements Serializable {
	private static final long serialVersionUID = 1L;
	private long jobId;
	private long jobType;
	private long jobStatus;
	private long jobPhase;
	private int jobMethod;
	private long startTime;
	private long elapsedTime;
	private boolean finished;
	private boolean linuxNode;
	private String d2dServerName;
	private String agentNodeName;
	private String serverNodeName;
	private String d2dUuid;
	private String vmInstanceUUID;
	private String dataStoreUUID;
	private String jobUUID;
	private String planUUID;
	private String targetPlanUUID;
	private String rpsPolicyUUID;
	private String srcCommonPath;

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public long getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(long jobStatus) {
		this.jobStatus = jobStatus;
	}

	public long getJobPhase() {
		return jobPhase;
	}

	public void setJobPhase(long jobPhase) {
		this.jobPhase = jobPhase;
	}

	public int getJobMethod() {
		return jobMethod;
	}

	public void setJobMethod(int jobMethod) {
		this.jobMethod = jobMethod;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isLinuxNode() {
		return linuxNode;
	}

	public void setLinuxNode(boolean linuxNode) {
		this.linuxNode = linuxNode;
	}

	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getAgentNodeName() {
		return agentNodeName;
	}

	public void setAgentNodeName(String agentNodeName) {
		this.agentNodeName = agentNodeName;
	}

	public String getServerNodeName() {
		return serverNodeName;
	}

	public void setServerNodeName(String serverNodeName) {
		this.serverNodeName = serverNodeName;
	}

	public String getD2dUuid() {
		return d2dUuid;
	}

	public void setD2dUuid(String d2dUuid) {
		this.d2dUuid = d2dUuid;
	}

	public String getVmInstanceUUID() {
		return vmInstanceUUID;
	}

	public void setVmInstanceUUID(String vmInstanceUUID) {
		this.vmInstanceUUID = vmInstanceUUID;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public String getJobUUID() {
		return jobUUID;
	}

	public void setJobUUID(String jobUUID) {
		this.jobUUID = jobUUID;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	public String getTargetPlanUUID() {
		return targetPlanUUID;
	}

	public void setTargetPlanUUID(String targetPlanUUID) {
		this.targetPlanUUID = targetPlanUUID;
	}

	public String getRpsPolicyUUID() {
		return rpsPolicyUUID;
	}

	public void setRpsPolicyUUID(String rpsPolicyUUID) {
		this.rpsPolicyUUID = rpsPolicyUUID;
	}

	public String getSrcCommonPath() {
		return srcCommonPath;
	}

	public void setSrcCommonPath(String srcCommonPath) {
		this.srcCommonPath = srcCommonPath;
	}
}
