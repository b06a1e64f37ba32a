// Stand-in for the shared agent library's instant VM data class.
package com.ca.arcflash.instantvm;

import java.util.List;

public class InstantVMConfig {
	private long jobType;
	private long jobID;
	private String IVMJobUUID;
	private String nodeUUID;
	private String nodeHostname;
	private List<InstantVMNode> instantVMNodes;

	public InstantVMConfig() {
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public String getIVMJobUUID() {
		return IVMJobUUID;
	}

	public void setIVMJobUUID(String IVMJobUUID) {
		this.IVMJobUUID = IVMJobUUID;
	}

	public String getNodeUUID() {
		return nodeUUID;
	}

	public void setNodeUUID(String nodeUUID) {
		this.nodeUUID = nodeUUID;
	}

	public String getNodeHostname() {
		return nodeHostname;
	}

	public void setNodeHostname(String nodeHostname) {
		this.nodeHostname = nodeHostname;
	}

	public List<InstantVMNode> getInstantVMNodes() {
		return instantVMNodes;
	}

	public void setInstantVMNodes(List<InstantVMNode> instantVMNodes) {
		this.instantVMNodes = instantVMNodes;
	}
}
