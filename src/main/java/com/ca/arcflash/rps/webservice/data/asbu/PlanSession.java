/*
 * Middle level of the RPSSession tree: one plan's id with the AgentSession entries under it; the
 * list is null until set.
 */
package com.ca.arcflash.rps.webservice.data.asbu;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PlanSession {
	private String planId;
	private List<AgentSession> agentSessions;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public List<AgentSession> getAgentSessions() {
		return agentSessions;
	}

	public void setAgentSessions(List<AgentSession> agentSessions) {
		this.agentSessions = agentSessions;
	}
}
