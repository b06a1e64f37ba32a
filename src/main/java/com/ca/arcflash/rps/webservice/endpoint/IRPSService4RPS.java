/*
 * Declares a JAX-WS endpoint, extending IRPSBaseService, for server-to-server replication traffic.
 * It covers start and finish notices, transport port, remote proxy and job count lookups, session
 * and plan queries, MSP user login and trust, and node unregistration.
 */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.rps.webservice.IRPSBaseService;
import com.ca.arcflash.rps.webservice.data.ReplicationRemoteProxySetting;
import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationInfo;
import java.util.List;

import javax.jws.WebService;

@WebService
public interface IRPSService4RPS extends IRPSBaseService {
	void sourceReplicationFinished(RPSReplicationInfo syncInfo, long status);

	void sourceReplicationStarted(RPSReplicationInfo info);

	int getRpelicationTransportPort();

	ReplicationRemoteProxySetting getReplicationRemoteProxySetting();

	int getReplicationMaxJobCount(String policyUUID);

	RPSSession getArchiveSessionsMore(List<String> policyUUIDs, int scheduleType);

	/**
	 * Returns an array for a single plan UUID, so callers must handle zero or several entries.
	 */
	RPSPolicy[] getRPSPolicy(String policyUUID);

	boolean isRPSPolicyEnabled(String policyUUID);

	String loginAsMSPUser(String user, String password);

	String establishTrustWithMSPUser(String user, String password);

	long unRegisterD2DFromRPS(RegisterNodeInfo info);
}
