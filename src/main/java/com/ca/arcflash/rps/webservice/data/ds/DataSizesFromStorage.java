/*
 * Reports three size figures read from storage for one node or VM at one destination: data
 * storage, raw and restorable size. The object is a plain XML-bound carrier. The sizes are stored
 * as given and are never compared or summed here.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataSizesFromStorage {
	private String nodeUUID;
	private String nodeName;
	private String vmName;
	private String destination;
	/**
	 * The three sizes are primitive longs, so a value that was never set reads as 0. No rule here
	 * orders one size against another.
	 */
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
