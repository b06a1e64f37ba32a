/*
 * Keeps a registry that maps each RPS server entry to the client node entries stored under it, all
 * held in the shared RPSMap passed to the constructor. initialize fills that map from the
 * configuration file and decrypts credentials. Mutating methods edit the map and then call
 * updateData, which writes an encrypted copy back to the file. Several lookups lock on the RPSMap
 * object while they read. assignPolicyToD2D and removeScheduleJobs go on to call the replication,
 * merge, file copy, archive and copy-purge job services for one server-client pair.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public abstract class BaseRole  {
	 /**
	  * Shared server-to-clients map. Methods that scan or edit it lock on this same object, and
	  * initialize refills it in place rather than replacing it.
	  */
	 protected RPSMap remoteRPS;
	 /**
	  * Bare file name. GetConfigurationFile joins it to the Configuration folder under the install
	  * path.
	  */
	 protected String configFile;
	 static  Logger   logger = Logger.getLogger(BaseRole.class);
	public BaseRole( RPSMap map, String configFile)
	{
		this.remoteRPS = map;
		this.configFile = configFile;
	}
	/**
	 * Returns the live client list of the server whose client UUID matches ignoring case, or null
	 * when no server matches. Callers here cast the result to CopyOnWriteArrayList.
	 */
	public List<RPSD2DServerInfo> getD2DListForRPS(String serverUUID)
	{
		synchronized(remoteRPS) {
			
			RPSD2DServerInfo remote = getServerInfo(serverUUID);
			if(remote == null)return null;
			
			List<RPSD2DServerInfo> list = remoteRPS.getRPSMap().get(remote);
			return list;
		}
	}
	/**
	 * Linear scan of the map keys that compares client UUIDs ignoring case. The first match in
	 * HashMap iteration order wins.
	 */
	public RPSD2DServerInfo	getServerInfo(String serveruuid)
	{
		synchronized(remoteRPS) {
			for(Iterator<RPSD2DServerInfo> it = remoteRPS.getRPSMap().keySet().iterator(); it.hasNext();)
			{
				RPSD2DServerInfo item = it.next();
				if(item.getClientUUID().compareToIgnoreCase(serveruuid) == 0)
					return item;
			}
			
			return null;
		}
	}
	/**
	 * Persists the registry. It encrypts the login UUID, username and password of every server and
	 * client entry in the map returned by cloneMap, using the native encrypt. It then serializes
	 * that map to GetConfigurationFile with an RPSContext built for the map's class. Failures are
	 * only logged, so callers can't tell whether the save happened.
	 */
	protected void updateData()
	{
		try {
			RPSContext  rpsContext = RPSContext.newInstance(this.remoteRPS.getClass());
			logger.info("Update remote rps list");

			RPSMap temp = remoteRPS.cloneMap();

			Set<RPSD2DServerInfo> keys = temp.getRPSMap().keySet();
			for(Iterator<RPSD2DServerInfo> it = keys.iterator(); it.hasNext();)
			{
				RPSD2DServerInfo entry = it.next();
				CopyOnWriteArrayList<RPSD2DServerInfo> clientsList = (CopyOnWriteArrayList<RPSD2DServerInfo>)temp.getRPSMap().get(entry);
				
				entry.SetLoginUUID(encrypt(entry.GetLoginUUID()));
				entry.SetD2DUsername(encrypt( entry.GetD2DUsername()));
				entry.SetD2DPassword(encrypt(entry.GetD2DPassword()));
				entry.setClientUUID(entry.getClientUUID());
				entry.setProxyClientUUID(entry.getProxyClientUUID());
				
				if(clientsList != null)
				{
					for(Iterator<RPSD2DServerInfo> iter = clientsList.iterator(); iter.hasNext();)
					{
						RPSD2DServerInfo client = iter.next();			
						client.SetLoginUUID(encrypt(client.GetLoginUUID()));
						client.SetD2DPassword(encrypt(client.GetD2DPassword()));
						client.SetD2DUsername(encrypt( client.GetD2DUsername()));
						client.setClientUUID(client.getClientUUID());
					}
				}
			}
		
			rpsContext.serializedToDisk(temp, GetConfigurationFile());
	} 
	catch(Exception e) {
		logger.error("UpdateData failed, "+e.toString());
	}
}
	  /**
	   * Both helpers delegate to the native common library; initialize uses decrypt to reverse
	   * what updateData writes.
	   */
	  private static String encrypt(String str) {
		  return CommonNativeInstance.getICommonNative().encrypt(str);
	  }
	  private static String decrypt(String str)	  {
		  return CommonNativeInstance.getICommonNative().decrypt(str);
	  }
	/**
	 * Finds the client like getD2D(serveruuid, clientuuid) but returns a new object with the
	 * listed fields copied one by one. Setting fields on the result doesn't change the stored
	 * entry, and fields not copied here, such as the IP list, stay unset.
	 */
	protected RPSD2DServerInfo getClientInfo(String serveruuid, String clientuuid)
	{
		synchronized(remoteRPS) {
        
			CopyOnWriteArrayList<RPSD2DServerInfo> clients = (CopyOnWriteArrayList<RPSD2DServerInfo>) getD2DListForRPS(serveruuid);
			if(clients == null)
        	return null;
			Iterator<RPSD2DServerInfo> it = clients.iterator();
			while(it.hasNext())
			{
				RPSD2DServerInfo client = it.next();
				if(clientuuid.equalsIgnoreCase(client.getClientUUID()))
				{
					RPSD2DServerInfo ret = new RPSD2DServerInfo();
					ret.SetD2DName(client.GetD2DName());
					ret.SetD2DPassword(client.GetD2DPassword());
					ret.SetD2DPort(client.GetD2DPort());
					ret.SetD2DProtocol(client.GetD2DProtocol());
					ret.SetD2DUsername(client.GetD2DUsername());
					ret.SetLoginUUID(client.GetLoginUUID());
					ret.SetPolicyUUID(client.GetPolicyUUID());
					ret.setClientName(client.getClientName());
					ret.setClientUUID(client.getClientUUID());
					ret.setProxyClientUUID(client.getProxyClientUUID());
					ret.setBackupDestination(client.getBackupDestination());
					ret.setVM(client.isVM());
					ret.setD2dSID(client.getD2dSID());
					ret.setVmUUID(client.getVmUUID());
					ret.setVmHostName(client.getVmHostName());
					return ret;
				}
			}
			
		   return null;
		}
	}
	
	/**
	 * Accepts an entry only with a non-empty name and protocol, a port above zero, a protocol of
	 * "http:" or "https:" in any case with the colon included, and either a username or a login
	 * UUID. The password must be non-null but may be empty. For example, the protocol "https"
	 * without a colon fails.
	 */
	protected boolean ValidateServerInfo(RPSD2DServerInfo info)
	{
		if(info.GetD2DName() == null || info.GetD2DName().length() <= 0)
			return false;
		if(info.GetD2DProtocol() == null || info.GetD2DProtocol().length() <= 0)
			return false;
		if(info.GetD2DPort() <= 0)
			return false;
		if(!(info.GetD2DProtocol().equalsIgnoreCase("http:") || info.GetD2DProtocol().equalsIgnoreCase("https:")))
			return false;
		if((info.GetD2DUsername() == null || info.GetD2DUsername().length() <= 0) && (info.GetLoginUUID()== null || info.GetLoginUUID().length() == 0))
			return false;
		if(info.GetD2DPassword() == null)
			return false;
		
		return true;
	}
	
	/**
	 * Builds a registry entry from a registration request with an empty username and password, so
	 * the node is identified by its login UUID. Linux nodes pass that UUID through as sent.
	 */
	protected RPSD2DServerInfo convertRegisterInfo2ServerInfo(RegisterNodeInfo info)
	{
		RPSD2DServerInfo entry = new RPSD2DServerInfo();
		entry.SetD2DName(info.getNodeName());
		entry.SetD2DPort(info.getPort());
		entry.SetD2DProtocol(info.getProtocol());
		entry.SetD2DUsername("");
		entry.SetD2DPassword("");
		
		if(info.isLinuxNode()) {
			entry.SetLoginUUID(info.getLoginUUID());
		} else {
			// non-Linux nodes send the login uuid encrypted in the early-version format
			entry.SetLoginUUID(RPSCommonService.getInstance().getRPSNativeFacade().decryptWithEarlyVersion(info.getLoginUUID()));
		}
		
		// set backup destination
		entry.setBackupDestination(info.getBackupDestination());
		
		// A VM is keyed by its instance UUID, and the registering node's UUID is kept as its proxy
		// client UUID.
		if (StringUtil.isEmptyOrNull(info.getVmInstanceUUID())) {
			// the node is not vm
			entry.setClientName(info.getNodeName());
			entry.setClientUUID(info.getClientUUID());
		} else { 
			// the node is vm
			entry.setProxyClientUUID(info.getClientUUID());			
			entry.setClientName(info.getVmName());			
			entry.setClientUUID(info.getVmInstanceUUID());
			entry.setVM(true);
			// With no host name given, the part of the VM name before the first "@" goes into the
			// unknown_vm message. For example, "web01@esx" gives "web01". A name with no "@", or
			// one that starts with "@", is used whole because the index must be above zero.
			if (StringUtil.isEmptyOrNull(info.getVmHostName())){
				String vmHostName = info.getVmName();
				int index = vmHostName.indexOf("@");
				if (index > 0) {
					vmHostName = vmHostName.substring(0, index);
				}
				
				String unknown_vm = WebServiceMessages.getResource("unknown_vm", vmHostName);
				
				entry.setVmHostName(unknown_vm);
			} else {
				entry.setVmHostName(info.getVmHostName());
			}
		}
		entry.setD2dIPList(info.getIpList());
		entry.setD2dSID(info.getD2dSID());
		entry.setVmUUID(info.getVmUUID());
		
		return entry;
	}
	/**
	 * Removes every client whose policy UUID matches ignoring case. It then drops each server
	 * whose list was null or ended up empty. The keys to drop are collected during the scan and
	 * removed afterwards, so the key set isn't changed while it is being iterated. The result is
	 * saved with updateData.
	 */
	public void removeClientByPolicy(String policyuuid)
	{
		synchronized(remoteRPS) {
			Set<RPSD2DServerInfo> keys = remoteRPS.getRPSMap().keySet();
			List<RPSD2DServerInfo> deleteKeys = new ArrayList<RPSD2DServerInfo>();
			if(keys != null) {
				for(Iterator<RPSD2DServerInfo> it = keys.iterator(); it.hasNext();)
				{
					RPSD2DServerInfo entry = it.next();
					CopyOnWriteArrayList<RPSD2DServerInfo> clients = (CopyOnWriteArrayList<RPSD2DServerInfo>)remoteRPS.getRPSMap().get(entry);
					if(clients == null)
					{
						deleteKeys.add(entry);
						continue;
					}
					Collection<RPSD2DServerInfo> removeClients = new ArrayList<RPSD2DServerInfo>();
					for(Iterator<RPSD2DServerInfo> iter = clients.iterator(); iter.hasNext();)
					{
						RPSD2DServerInfo client = iter.next();	
						if(client.GetPolicyUUID().equalsIgnoreCase(policyuuid))
							removeClients.add(client);
					}
					clients.removeAll(removeClients);
					if(clients.isEmpty())
						deleteKeys.add(entry);
				}
			}
			for(Iterator<RPSD2DServerInfo> it = deleteKeys.iterator(); it.hasNext();)
			{
				RPSD2DServerInfo entry = it.next();
				remoteRPS.getRPSMap().remove(entry);
			}
			updateData();
		}
}
	
	/**
	 * Adds a client under a server. A client that equals an existing one (per
	 * RPSD2DServerInfo.equals) replaces it, and an unknown server gets a new list. The map is
	 * saved, and the method returns 0 on success or -1 if anything throws.
	 */
	protected long addClientToServer(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {
    	try {
    		CopyOnWriteArrayList<RPSD2DServerInfo> cList = (CopyOnWriteArrayList<RPSD2DServerInfo>) remoteRPS.getRPSMap().get(serverInfo);
    		if (cList != null) {
    			RPSD2DServerInfo needDeletedInfo = null;
    			for (RPSD2DServerInfo clientFound : cList) {
    				if (clientFound.equals(clientInfo)) {
    					// Carries the existing policy UUID over, so re-adding a known client keeps
    					// its policy assignment.
    					clientInfo.SetPolicyUUID(clientFound.GetPolicyUUID());
    					needDeletedInfo = clientFound;
    					break;
    				}
    			}
    			
    			if (needDeletedInfo != null) {
    				// The old equal entry is removed before the add, so the list doesn't hold two
    				// equal entries.
    				cList.remove(needDeletedInfo);
    			}
    			cList.add(clientInfo);
    		} else {
   				cList = new CopyOnWriteArrayList<RPSD2DServerInfo>();
    			cList.add(clientInfo);
    			remoteRPS.getRPSMap().put(serverInfo, cList);
   			}
    		updateData();
		} catch (Exception e) {
			logger.error("addClientToServer failed : " + e.getMessage(), e);
			return -1;
		}
		return 0;
    }
    
    /**
     * Removes the client by equals and drops the server key once its list is missing or empty,
     * then saves. Returns 0 on success or -1 if anything throws.
     */
    protected long removeClientFromServer(RPSD2DServerInfo server, RPSD2DServerInfo client) {
    	try {
    		CopyOnWriteArrayList<RPSD2DServerInfo> cList = (CopyOnWriteArrayList<RPSD2DServerInfo>) remoteRPS.getRPSMap().get(server);
    		if (cList != null && cList.size() != 0) {
    			cList.remove(client);
    		}
    		
    		if (cList == null || cList.size() == 0) {
    			remoteRPS.getRPSMap().remove(server);
    		}
    		updateData();
    	} catch (Exception e) {
    		logger.error("Fail to remove client from server, " + e.getMessage());
    		return -1;
    	}
    	return 0;
    }
    /**
     * Gives "<install path>/Configuration/<configFile>" (with the platform's separator), adding the
     * separator if the install path lacks one.
     */
    protected String GetConfigurationFile()
	{			
		String s = RPSConfiguration.getRPSInstallPath();
		if(s.endsWith(java.io.File.separator)==false)
			s +=java.io.File.separator;
		s += "Configuration" + java.io.File.separator;
		s += configFile;

		return s;
	}
    
	 /**
	  * Concatenates the getD2DInfoByPolicy results for each policy in list order. A null policy
	  * list gives an empty result.
	  */
	 public  List<RPSD2DServerInfo> getD2DInfoByPolicyList(List<RPSPolicy> policyList){
	  	    List<RPSD2DServerInfo> results = new ArrayList<RPSD2DServerInfo>();
	  	    if(policyList == null){
	  	    	return results;
	  	    }
	  	 
		   	for (RPSPolicy curPolicy : policyList){
		   		List<RPSD2DServerInfo> d2ds =  getD2DInfoByPolicy(curPolicy.getId());
			  	if(d2ds==null || d2ds.isEmpty()){
			    		continue;
			    	}else{
			    		results.addAll(d2ds);
			    	}
			   }
	   	
	   	  return results;
	    }
	 
	/**
	 * Searches the registry of RPSCommonFunction's remote RPS role, not necessarily this
	 * instance's map. Returns the live client entries whose policy UUID equals the argument
	 * ignoring case. A null or empty policy gives an empty list.
	 */
	public  List<RPSD2DServerInfo> getD2DInfoByPolicy(String policyuuid)
	{
		List<RPSD2DServerInfo> info = new ArrayList<RPSD2DServerInfo>();
		if(StringUtil.isEmptyOrNull(policyuuid))
			return info;
		List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteRPSList();
	    for(RPSD2DServerInfo server:serverInfoList) {
    		CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>) RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2DListForRPS(server.getClientUUID());
    		if(clientInfoList == null)
    		{
    			continue;
    		} 
    		for(RPSD2DServerInfo client:clientInfoList)
    		{
    			if(!StringUtil.isEmptyOrNull(policyuuid) && !policyuuid.equalsIgnoreCase(client.GetPolicyUUID()))
    				continue;
    			info.add(client);
    		}
    	}
		return info;
	}	
	
	/**
	 * Loads the registry into the shared map. The map is cleared first, so a missing file or a
	 * failure leaves it empty. Each entry's login UUID, username and password are decrypted. An
	 * entry with no client UUID takes its login UUID as client UUID. If any entry was filled that
	 * way, the map is saved again so the file keeps the filled value.
	 */
	public void initialize() {
		try {
			RPSContext  rpsContext = RPSContext.newInstance(this.remoteRPS.getClass());
			logger.info("Read remote rps list");
		
			this.remoteRPS.getRPSMap().clear(); 
			
			RPSMap temp = (RPSMap) rpsContext.deserializedFromDisk(GetConfigurationFile());
			if(temp!=null) {
				boolean changed = false;
		 		Set<RPSD2DServerInfo> keys = temp.getRPSMap().keySet();
					for(Iterator<RPSD2DServerInfo> it = keys.iterator(); it.hasNext();)
					{
						RPSD2DServerInfo entry = it.next();
						CopyOnWriteArrayList<RPSD2DServerInfo> clients = (CopyOnWriteArrayList<RPSD2DServerInfo>)temp.getRPSMap().get(entry);
						entry.SetLoginUUID(decrypt(entry.GetLoginUUID()));
						entry.SetD2DUsername(decrypt( entry.GetD2DUsername()));
						entry.SetD2DPassword(decrypt(entry.GetD2DPassword()));
						
						if (StringUtil.isEmptyOrNull(entry.getClientUUID())) {
							entry.setClientUUID(entry.GetLoginUUID());
							changed = true;
						} else {
							entry.setClientUUID(entry.getClientUUID());
						}
		
							if(clients != null)
							{
								for(Iterator<RPSD2DServerInfo> iter = clients.iterator(); iter.hasNext();)
								{
				 					RPSD2DServerInfo client = iter.next();			
				 					client.SetLoginUUID(decrypt(client.GetLoginUUID()));
				 					client.SetD2DPassword(decrypt(client.GetD2DPassword()));
				 					client.SetD2DUsername(decrypt( client.GetD2DUsername()));
									
									if (StringUtil.isEmptyOrNull(client.getClientUUID())) {
										client.setClientUUID(client.GetLoginUUID());
										changed = true;
									} else {
										client.setClientUUID(client.getClientUUID());
									}
								}
							}	
							// The decrypted server entry becomes the key, and its list is stored
							// even when it is null.
							this.remoteRPS.getRPSMap().put(entry, clients);
						}
						
						if (changed) {
							updateData();
						}
			}
			} 
		catch(Exception e) {
			logger.error("BaseRole initialize failed" + e.getMessage());
		}
	}
	 /**
	  * Looks up the stored client entry itself and checks the policy with RPSPolicyManager. It
	  * returns false, changing nothing, if the client isn't under that server or the policy
	  * doesn't exist. Otherwise it sets the policy, saves, and asks the five job services to
	  * schedule jobs for this server-client pair.
	  */
	 public boolean assignPolicyToD2D(RPSD2DServerInfo serverInfo, String clientuuid, String policy) {
		 RPSD2DServerInfo find = getD2D(serverInfo.getClientUUID(), clientuuid);
		 if(find == null) return false;
		 if(!policyExists(policy))
		 {
			 logger.error("policy doesn't exist");
			 return false;
		 }
		 find.SetPolicyUUID(policy);
		 updateData();
		 
		 
		 RPSReplicationService.getInstance().scheduleJobByServerClient(serverInfo, find, false);
		 RPSMergeService.getInstance().scheduleJobByServerClient(serverInfo, find, false);
		 RPSFileCopyService.getInstance().scheduleJobByServerClient(serverInfo, find, false);
		 RPSFileArchiveService.getInstance().scheduleJobByServerClient(serverInfo, find, false);
		 RPSFileCopyPurgeService.getInstance().scheduleJobByServerClient(serverInfo, find, false);
		 
		return true;
	 }
    private boolean policyExists(String policy)
	{			
		return RPSPolicyManager.getInstance().isPolicyExist(policy);
	}
    /**
     * Returns the stored entry itself, not a copy, for a client under the given server, matched
     * ignoring case. The result is null if the server or the client is absent. The lock is
     * released once getD2DListForRPS returns, so the scan relies on the snapshot iterator of
     * CopyOnWriteArrayList.
     */
    public RPSD2DServerInfo getD2D(String serveruuid,String clientuuid) {
    	RPSD2DServerInfo info = null;
		CopyOnWriteArrayList<RPSD2DServerInfo> d2dList = (CopyOnWriteArrayList<RPSD2DServerInfo>)getD2DListForRPS(serveruuid);
		if(d2dList == null)
			return null;
		for(Iterator<RPSD2DServerInfo> it = d2dList.iterator(); it.hasNext();)
		{
			RPSD2DServerInfo entry = it.next();
			if(entry.getClientUUID().equalsIgnoreCase(clientuuid))
			{
				info = entry;
				break;
			}
		}
		return info;
   }
    /**
     * Searches every server's list and returns the first stored entry whose client UUID matches
     * ignoring case.
     */
    public RPSD2DServerInfo getD2D(String clientuuid) {
    	
		synchronized(remoteRPS) {		 
	    	for (List<RPSD2DServerInfo> it : remoteRPS.getRPSMap().values())
	    	{
	    		CopyOnWriteArrayList<RPSD2DServerInfo> infoList = (CopyOnWriteArrayList<RPSD2DServerInfo>) it;
	    		for(Iterator<RPSD2DServerInfo>iter = infoList.iterator(); iter.hasNext();)
	    		{
	    			RPSD2DServerInfo entry = iter.next();
	    			if(entry.getClientUUID().equalsIgnoreCase(clientuuid))
	    			{
	    				return entry;
	    			}
	    		}
	    	}
	    	return null;
		}
   }
	
	/**
	 * Reverse of getD2D(serveruuid, clientuuid): returns the server key whose list holds the
	 * client, or null.
	 */
	public RPSD2DServerInfo getRPSInfoByD2D(String clientuuid) {
		synchronized(remoteRPS) {
	    	for(RPSD2DServerInfo rpsKey : remoteRPS.getRPSMap().keySet())
	    	{
	    		CopyOnWriteArrayList<RPSD2DServerInfo> d2dList = (CopyOnWriteArrayList<RPSD2DServerInfo>) remoteRPS.getRPSMap().get(rpsKey);
		 		for(Iterator<RPSD2DServerInfo> it = d2dList.iterator(); it.hasNext();)
		 		{
		 			RPSD2DServerInfo d2dEntry = it.next();
	 				if(!d2dEntry.getClientUUID().equalsIgnoreCase(clientuuid))
					{
	 					continue;
					}
	 				return rpsKey;
		 		}
	    	}
	    	return null;
		}
	}
	
	/**
	 * Describes this machine as a registry-style entry built from the service context and the RPS
	 * configuration, with empty credentials. The entry is not added to the map.
	 */
	public RPSD2DServerInfo getLocalServerInfo()
	{
		RPSD2DServerInfo serverInfo = new RPSD2DServerInfo();
		serverInfo.SetD2DName(ServiceContext.getInstance().getLocalMachineName());
		serverInfo.setClientName(serverInfo.GetD2DName());
		serverInfo.SetLoginUUID(RPSConfiguration.getRPSLoginUUID());
		serverInfo.setClientUUID(RPSConfiguration.getRPSNodeID());
		serverInfo.SetD2DUsername("");
		serverInfo.SetD2DPassword("");
		serverInfo.setD2dSID(RPSConfiguration.getRPSSid());
		
		return serverInfo;
		
	}
	
	/**
	 * Removes the client's replication, merge, file copy, archive and copy-purge jobs.
	 */
	public void removeScheduleJobs(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo)
	{
		List<RPSD2DServerInfo> clients = new ArrayList<RPSD2DServerInfo>();
		clients.add(clientInfo);
		RPSReplicationService.getInstance().removeJobByServerClient(serverInfo, clientInfo);
		RPSMergeService.getInstance().removeJobByServerClient(serverInfo, clientInfo);
		RPSFileCopyService.getInstance().removeJobByServerClient(serverInfo, clientInfo);
		RPSFileArchiveService.getInstance().removeJobByServerClient(serverInfo, clientInfo);
		RPSFileCopyPurgeService.getInstance().removeJobByServerClient(serverInfo, clientInfo);
	}
}
