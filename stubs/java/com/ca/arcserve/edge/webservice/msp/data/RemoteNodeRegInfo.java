// Stand-in for the console's bean describing a node registered with an MSP.
package com.ca.arcserve.edge.webservice.msp.data;

import com.ca.arcflash.service.jni.model.JAgentOSInfo;

public class RemoteNodeRegInfo {
	private String nodeName;
	private String instanceUuid;
	private String mspPlanUuid;
	private JAgentOSInfo agentOSInfo;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getInstanceUuid() {
		return instanceUuid;
	}

	public void setInstanceUuid(String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}

	public String getMspPlanUuid() {
		return mspPlanUuid;
	}

	public void setMspPlanUuid(String mspPlanUuid) {
		this.mspPlanUuid = mspPlanUuid;
	}

	public JAgentOSInfo getAgentOSInfo() {
		return agentOSInfo;
	}

	public void setAgentOSInfo(JAgentOSInfo agentOSInfo) {
		this.agentOSInfo = agentOSInfo;
	}
}
