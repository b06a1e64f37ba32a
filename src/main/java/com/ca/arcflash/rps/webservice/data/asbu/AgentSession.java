/*
 * Lowest level of a three-level tree running from RPSSession to PlanSession to AgentSession: it
 * lists the ArchiveJobSession entries for one agent, keyed by agentId.
 */
package com.ca.arcflash.rps.webservice.data.asbu;

import com.ca.arcflash.webservice.data.archive2tape.ArchiveJobSession;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AgentSession {
	private String agentId;
	private List<ArchiveJobSession> sessions;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public List<ArchiveJobSession> getSessions() {
		return sessions;
	}

	public void setSessions(List<ArchiveJobSession> sessions) {
		this.sessions = sessions;
	}
}
