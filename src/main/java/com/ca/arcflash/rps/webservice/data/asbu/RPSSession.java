/*
 * Root of the session tree; it holds the PlanSession entries, and each of those holds AgentSession
 * entries.
 */
package com.ca.arcflash.rps.webservice.data.asbu;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSession {
	private List<PlanSession> planSessions;

	public List<PlanSession> getPlanSessions() {
		return planSessions;
	}

	public void setPlanSessions(List<PlanSession> planSessions) {
		this.planSessions = planSessions;
	}
}
