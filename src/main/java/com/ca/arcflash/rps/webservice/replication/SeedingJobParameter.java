/*
 * Binds, by field, one seeding request: the plan UUID, a cap on nodes running at once, and the
 * SeedingItem list, which is stored by reference and not copied.
 */
package com.ca.arcflash.rps.webservice.replication;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SeedingJobParameter {
	private String policyUUID;
	/**
	 * 0 when absent, with no range check here.
	 */
	private int maxRunningNodes;
	private List<SeedingItem> items;

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public int getMaxRunningNodes() {
		return maxRunningNodes;
	}

	public void setMaxRunningNodes(int maxRunningNodes) {
		this.maxRunningNodes = maxRunningNodes;
	}

	public List<SeedingItem> getItems() {
		return items;
	}

	public void setItems(List<SeedingItem> items) {
		this.items = items;
	}
}
