/*
 * Links converter servers to D2D client UUIDs in the remoteRPS map inherited from BaseRole. Adds,
 * removes and lookups all lock that shared object so the map is not changed during a scan.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RPSConverterRole extends BaseRole{
	public RPSConverterRole(RPSMap map, String configFile){
		super(map,configFile);
	}
	
	/**
	 * The client entry has only its UUID set. RPSD2DServerInfo compares only clientUUID, so this
	 * is enough to match stored entries.
	 */
	public long addConverter(RegisterNodeInfo converter, String d2dNodeUUID){
		RPSD2DServerInfo serverInfo = convertRegisterInfo2ServerInfo(converter);
		RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
		clientInfo.setClientUUID(d2dNodeUUID);
		long ret = 0;
		
		synchronized(remoteRPS){
			ret = addClientToServer(serverInfo, clientInfo);
		}
		
		return ret;
	}
	
	public long removeConverter(RegisterNodeInfo converter, String d2dNodeUUID){
		RPSD2DServerInfo serverInfo = convertRegisterInfo2ServerInfo(converter);
		RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
		clientInfo.setClientUUID(d2dNodeUUID);
		long ret = 0;

		synchronized(remoteRPS){
			ret = removeClientFromServer(serverInfo, clientInfo);
		}
		
		return ret;
	}
	
	/**
	 * Scans every server entry and collects those whose client list holds the given UUID. The
	 * HashSet drops servers that share a clientUUID. An empty set means no converter is registered
	 * for the node.
	 */
	public Set<RPSD2DServerInfo> getConverter(String d2dNodeUUID){
		Set<RPSD2DServerInfo> set = new HashSet<RPSD2DServerInfo>();

		synchronized(remoteRPS){
			for(Map.Entry<RPSD2DServerInfo, List<RPSD2DServerInfo>> entry: remoteRPS.getRPSMap().entrySet()){
				for(RPSD2DServerInfo d2d: entry.getValue()){
					if(d2d.getClientUUID().equals(d2dNodeUUID)){
						set.add(entry.getKey());
					}
				}
			}
		}
		
		return set;
	}
}
