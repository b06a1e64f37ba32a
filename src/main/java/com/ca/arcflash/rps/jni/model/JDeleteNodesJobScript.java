/*
 * Mutable job description for deleting nodes, built by setting its fields one at a time. It holds
 * a list of NodeInfo entries, each with a node name, a node ID, a VM flag and a host name.
 * Alongside the list it keeps numeric job settings and destination credentials as separate fields.
 * It also names the RPS, policy and data store by name and identifier, plus a scheduled time. No
 * method validates or cross-checks fields, so a caller must fill in each value it needs before
 * handing the object on.
 */
package com.ca.arcflash.rps.jni.model;

import java.util.ArrayList;
import java.util.List;

public class JDeleteNodesJobScript {

	/**
	 * Inner class that is not static, so each NodeInfo must be created through an enclosing script
	 * instance, as in script.new NodeInfo(), and it keeps a reference to that script.
	 */
	public class NodeInfo
	{
		private String nodeName;
		private String nodeID;
		public boolean isVM() {
			return isVM;
		}
		public void setVM(boolean isVM) {
			this.isVM = isVM;
		}
		public String getHostName() {
			return hostName;
		}
		public void setHostName(String hostName) {
			this.hostName = hostName;
		}
		private boolean isVM;
		private String hostName;
		public String getNodeName() {
			return nodeName;
		}
		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
		public String getNodeID() {
			return nodeID;
		}
		public void setNodeID(String nodeID) {
			this.nodeID = nodeID;
		}
	}
	
	private long version;
	private long jobID;
	private long jobType;
	/**
	 * Separate from nodeList, so nothing here keeps this count equal to nodeList.size(); a caller
	 * that relies on both must set them together.
	 */
	private long nodeItems;
	/**
	 * Starts as an empty ArrayList, so getNodeList returns a non-null list until setNodeList is
	 * called with null.
	 */
	private List<NodeInfo> nodeList = new ArrayList<NodeInfo>();
	private String destinationPath;
	private String destinationUserName;
	private String destinationPassword;
	private String comments;
	private long options;
	private long jobAttribute;
	private String RPSName;
	private String RPSUUID;
	private String policyName;
	private String policyGUID;
	private String dataStoreUUID;
	private String dataStoreName;
	private long scheduledTime;

	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public long getJobID() {
		return jobID;
	}
	public void setJobID(long jobID) {
		this.jobID = jobID;
	}
	public long getJobType() {
		return jobType;
	}
	public void setJobType(long jobType) {
		this.jobType = jobType;
	}
	public long getNodeItems() {
		return nodeItems;
	}
	public void setNodeItems(long nodeItems) {
		this.nodeItems = nodeItems;
	}
	/**
	 * Returns the live list rather than a copy, so entries added through it become part of this
	 * script.
	 */
	public List<NodeInfo> getNodeList() {
		return nodeList;
	}
	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show up
	 * here, and a null argument makes getNodeList return null.
	 */
	public void setNodeList(List<NodeInfo> nodeList) {
		this.nodeList = nodeList;
	}
	public String getDestinationPath() {
		return destinationPath;
	}
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
	public String getDestinationUserName() {
		return destinationUserName;
	}
	public void setDestinationUserName(String destinationUserName) {
		this.destinationUserName = destinationUserName;
	}
	public String getDestinationPassword() {
		return destinationPassword;
	}
	public void setDestinationPassword(String destinationPassword) {
		this.destinationPassword = destinationPassword;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public long getOptions() {
		return options;
	}
	public void setOptions(long options) {
		this.options = options;
	}
	public long getJobAttribute() {
		return jobAttribute;
	}
	public void setJobAttribute(long jobAttribute) {
		this.jobAttribute = jobAttribute;
	}
	public String getRPSName() {
		return RPSName;
	}
	/**
	 * The parameter is named rPSName, so the field is assigned without this and there is no
	 * shadowing.
	 */
	public void setRPSName(String rPSName) {
		RPSName = rPSName;
	}
	public String getRPSUUID() {
		return RPSUUID;
	}
	public void setRPSUUID(String rPSUUID) {
		RPSUUID = rPSUUID;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	public String getPolicyGUID() {
		return policyGUID;
	}
	public void setPolicyGUID(String policyGUID) {
		this.policyGUID = policyGUID;
	}
	public String getDataStoreUUID() {
		return dataStoreUUID;
	}
	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}
	public String getDataStoreName() {
		return dataStoreName;
	}
	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}
	public long getScheduledTime() {
		return scheduledTime;
	}
	public void setScheduledTime(long scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

}
