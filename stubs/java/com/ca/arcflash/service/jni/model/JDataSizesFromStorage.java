// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JDataSizesFromStorage {
	private String nodeUUID;
	private String nodeName;
	private String vmName;
	private String destination;
	private long dataStorageSize;
	private long rawDataSize;
	private long restorableDataSize;

	public String getNodeUUID() {
		return nodeUUID;
	}

	public void setNodeUUID(String nodeUUID) {
		this.nodeUUID = nodeUUID;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getVmName() {
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public long getDataStorageSize() {
		return dataStorageSize;
	}

	public void setDataStorageSize(long dataStorageSize) {
		this.dataStorageSize = dataStorageSize;
	}

	public long getRawDataSize() {
		return rawDataSize;
	}

	public void setRawDataSize(long rawDataSize) {
		this.rawDataSize = rawDataSize;
	}

	public long getRestorableDataSize() {
		return restorableDataSize;
	}

	public void setRestorableDataSize(long restorableDataSize) {
		this.restorableDataSize = restorableDataSize;
	}
}
