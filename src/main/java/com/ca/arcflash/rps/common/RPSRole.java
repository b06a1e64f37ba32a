/*
 * Keeps the registry of D2D client nodes under the local RPS server: it registers and unregisters
 * nodes, assigns their policies, updates their IP lists and picks proxy nodes out of VM-backed
 * entries. Storage and lookup come from BaseRole methods (getD2DListForRPS, addClientToServer,
 * updateData), always scoped to the client UUID of getLocalServerInfo. Unregistering also clears
 * the node's catalog queue, pending file copy jobs and schedule jobs. When the node's policy
 * enables replication, the unregistration is then sent on to the replication target RPS.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.jobhistory.RPSJobHistoryFilter;
import com.ca.arcflash.rps.webservice.data.jobhistory.RPSJobHistoryKeyData;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RPSRole extends BaseRole{

	public RPSRole(RPSMap map, String fileName) {
		super(map, fileName);
	}
	
	/**
	 * Passes the local server's client UUID to getD2DListForRPS, so only nodes registered under
	 * this server are listed.
	 */
	public List<RPSD2DServerInfo> GetRegisteredD2D()
	{
		return this.getD2DListForRPS(this.getLocalServerInfo().getClientUUID());
	}
	
	public RPSJobHistoryKeyData[] GetRPSJobHistoryList(RPSJobHistoryFilter filter)
	{
		return null;
	}
	
	/**
	 * Registers each node, then assigns its policy. The policy is keyed by the VM instance UUID
	 * when that is set and by the login UUID otherwise. Returns true for a null list and after the
	 * loop, whatever each RegisterD2D call returned.
	 */
	public boolean registerD2DList(List<RegisterNodeInfo> nodeList)
	{
		if(nodeList == null)
		{
			return true;
		}
		
		for(RegisterNodeInfo n:nodeList)
		{
			RPSCommonFunction.getInstance().GetRPSRole().RegisterD2D(n);
			String clientUUID = null;
			if(StringUtil.isEmptyOrNull(n.getVmInstanceUUID())){
				clientUUID = n.getLoginUUID();
			}else{
				clientUUID = n.getVmInstanceUUID();
			}
			RPSCommonFunction.getInstance().GetRPSRole().assignPolicyToD2D(clientUUID, n.getPolicyUUID());
		}
		
		return true;
	}
	
	/**
	 * Returns 0 once the converted entry is added to the local server. Returns -1 when
	 * ValidateServerInfo rejects the entry or when any exception is thrown; the exception is
	 * logged, not rethrown.
	 */
	public long RegisterD2D(RegisterNodeInfo nodeInfo)
	{
		try {
			String name = nodeInfo.getNodeName();
			String protocol = nodeInfo.getProtocol();
			Long port =  nodeInfo.getPort();

			logger.info("RegisterD2D " + name + ", " + protocol + ", " + port + ", " + nodeInfo.getVmInstanceUUID()
					+", isLinux : "+nodeInfo.isLinuxNode());
			
			RPSD2DServerInfo entry = convertRegisterInfo2ServerInfo(nodeInfo);
			if (!ValidateServerInfo(entry))
			{
				logger.error("Failed to register the D2D, it is not validate");
				return -1L;
			}
			
			this.addClientToServer(this.getLocalServerInfo(), entry);
			
		} catch (Exception e) {
			logger.error("RegisterD2D failed : " + e.getMessage(),e);
			return -1L;
		}
		return 0;
	}
	
	public boolean unRegisterD2DList(List<RegisterNodeInfo> nodeInfo)
	{
		if(nodeInfo == null)
		{
			return true;
		}
		
		for(RegisterNodeInfo n:nodeInfo)
		{
			UnregisterD2D(n);
		}
		
		return true;
	}
	
	public long UnregisterD2D(RegisterNodeInfo nodeInfo)
	{
		// VM nodes are looked up by VM instance UUID and other nodes by client UUID. An unknown
		// key returns -1 before any cleanup is done.
		String key = StringUtil.isEmptyOrNull(nodeInfo.getVmInstanceUUID())?nodeInfo.getClientUUID():nodeInfo.getVmInstanceUUID();
		RPSD2DServerInfo find = super.getD2D(key);
		if (find == null)
		{
			logger.error("UnregisterD2D " + nodeInfo.getNodeName() + " is not registered");
			return -1L;
		}
		
		logger.warn("It's going to unregister " + nodeInfo.getNodeName());
		
		//stop catalog
		DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(find.GetPolicyUUID());
		if (dsInfo != null)
		{
			RPSFsCatalogService.cleanCatalogQueue(find.getClientUUID(), dsInfo.getDatastore_name());
		}
		
		//stop file copy
		RPSD2DServerInfo serverInfo = getRPSInfoByD2D(find.getClientUUID());
		RPSFileCopyService.getInstance().deleteAllPendingJobs(serverInfo, find);
		
		// The catalog queue and pending file copy jobs are cleared before the entry leaves the
		// list. updateData then runs without the node, and the schedule jobs are removed after
		// that.
		removeD2D(serverInfo, find);
		
		updateData();
		
		removeScheduleJobs(serverInfo, find);
		
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(find.GetPolicyUUID());
			// If there is no policy, no replication settings or replication is disabled, the local
			// removal is final and 0 is returned. Otherwise the decrypted settings are used to
			// connect to the replication host, and its unRegisterD2DFromRPS result is returned.
			// The result is 0 when no proxy is obtained or a ServiceException occurs.
			if (policy == null 
					|| policy.getRpsSettings() == null
					|| policy.getRpsSettings().getRpsReplicationSettings() == null
					|| !policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication())
			{
				return 0;
			}
			RPSPolicyManager.decryptPolicy(policy);
			logger.info("Replication is enabled, need to unregister "+nodeInfo.getNodeName() +
					" from " + policy.getRpsSettings().getRpsReplicationSettings().getHostName());
			RPSWebServiceClientProxy proxy = RPSCommonUtil.
					connectToRemoteRPSBySetting(policy.getRpsSettings().getRpsReplicationSettings());
			
			if (proxy == null)
			{
				return 0;
			}
			
			return proxy.getServiceForRPS().unRegisterD2DFromRPS(nodeInfo);
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy["+find.GetPolicyUUID()+"]", e);
		}
		
		return 0;
	}

	@Override
	public RPSD2DServerInfo getD2D(String clientuuid) {
		return super.getD2D(this.getLocalServerInfo().getClientUUID(), clientuuid);
	}
	
	public void removeD2D(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo)
	{
		// The cast requires getD2DListForRPS to return a CopyOnWriteArrayList, and remove matches
		// entries through RPSD2DServerInfo equality.
		CopyOnWriteArrayList<RPSD2DServerInfo> d2dList = 
				(CopyOnWriteArrayList<RPSD2DServerInfo>) this.getD2DListForRPS(serverInfo.getClientUUID());
		d2dList.remove(clientInfo);
	}
	
	public boolean assignPolicyToD2D(String clientuuid,
			String policy)
	{

		// Null or empty arguments return false before the local-server overload is reached.
		if (clientuuid == null || clientuuid.length() <= 0)
		{
			logger.error("Invalid arguments d2dName");
			return false;
		}
		
		if (policy == null || policy.length() <= 0)
		{
			logger.error("Invalid arguments policy");
			return false;
		}

		return this.assignPolicyToD2D(this.getLocalServerInfo(), clientuuid, policy);
	}
	
	public void updateD2DIPList(String d2dUUID, List<String> ipList)
	{
		CopyOnWriteArrayList<RPSD2DServerInfo> d2dList = (CopyOnWriteArrayList<RPSD2DServerInfo>) this.GetRegisteredD2D();
		if (d2dList == null)
		{
			logger.error("Failed to get D2D list, return");
			return;
		}
		
		// Every entry whose client UUID matches case-insensitively gets the new list. updateData
		// runs even when no entry matched.
		for (RPSD2DServerInfo d2d : d2dList)
		{
			logger.info("Update D2D IP list for "+d2d.getClientName());
			if (d2dUUID.equalsIgnoreCase(d2d.getClientUUID()))
			{
				d2d.setD2dIPList(ipList);
			}
		}
		
		updateData();
	}
	
	public RPSD2DServerInfo[] getHBBUProxyNodeList(){
		List<RPSD2DServerInfo> nodeLists = this.GetRegisteredD2D();
		Map<String,RPSD2DServerInfo> proxyMap = new HashMap<String,RPSD2DServerInfo>();
		if(nodeLists == null) return null;
		// Nodes with neither a VM UUID nor a VM host name are skipped. The rest are deduplicated
		// by login UUID, keeping the first. For example, VM nodes with login UUIDs A, A and B give
		// a two-element array, in HashMap order.
		for(RPSD2DServerInfo node : nodeLists){
			if(StringUtil.isEmptyOrNull(node.getVmUUID()) 
					&& StringUtil.isEmptyOrNull(node.getVmHostName())){
				continue;
			}
			if(!proxyMap.containsKey(node.GetLoginUUID())){
				proxyMap.put(node.GetLoginUUID(), node);
			}
		}
		return proxyMap.values().toArray(new RPSD2DServerInfo[0]);
	}
	
}
