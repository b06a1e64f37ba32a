/*
 * Binds, by field, a node UUID and a plan UUID naming one requested replication. Both are plain
 * strings, null when absent, with no checks.
 */
package com.ca.arcflash.rps.webservice.replication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ManualReplicationItem {
	private String nodeUUID;
	private String policyUUID;

	public String getNodeUUID() {
		return nodeUUID;
	}

	public void setNodeUUID(String nodeUUID) {
		this.nodeUUID = nodeUUID;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}
}
