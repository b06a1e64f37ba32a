// Stand-in for the shared agent library's job event class.
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.FlashJobMonitor;

public class JobEventArg {
	private FlashJobMonitor jobMonitor;
	private String policyId;
	private String vmInstanceUuid;

	public JobEventArg() {
	}

	public FlashJobMonitor getJobMonitor() {
		return jobMonitor;
	}

	public void setJobMonitor(FlashJobMonitor jobMonitor) {
		this.jobMonitor = jobMonitor;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getVmInstanceUuid() {
		return vmInstanceUuid;
	}

	public void setVmInstanceUuid(String vmInstanceUuid) {
		this.vmInstanceUuid = vmInstanceUuid;
	}
}
