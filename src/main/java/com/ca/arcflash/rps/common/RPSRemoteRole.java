/*
 * Keeps per-host web-service connections to remote recovery point servers and tracks which nodes
 * each of those servers replicates into this one. Callers go through ConnectionToRemoteRPS, which
 * creates or refreshes the cached runtime entry for a host. ConnectionToD2D then reuses or builds
 * a proxy and logs in, first with a stored login UUID and otherwise with user name and password.
 * Replication start and finish events build server and client records from RPSReplicationInfo,
 * drop that client under the same policy from other servers, and attach it to the reporting
 * server. A start event also registers the node with the MSP service and removes nodes of that
 * policy that are missing from the server's reported list. The runtime map is guarded by locking
 * on itself, and remoteRPS by locking on remoteRPS.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.RPSWebServiceFactory;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.util.EdgeServiceProxyManager;
import com.ca.arcflash.webservice.BaseWebServiceClientProxy;
import com.ca.arcserve.edge.webservice.msp.IMsp4RpsService;
import com.ca.arcserve.edge.webservice.msp.data.RemoteNodeRegInfo;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;
import javax.xml.ws.WebServiceException;

public class RPSRemoteRole extends BaseRole {
    /**
     * Keyed by the host name exactly as callers pass it, so lookups are case sensitive. Each entry
     * holds the connection settings, the cached proxy and the login and client UUIDs gathered by
     * ConnectionToD2D.
     */
    private Map<String, RPSD2DServerRuntimeInfo> remoteRPSRuntime = new HashMap<String, RPSD2DServerRuntimeInfo>();

    public RPSRemoteRole(RPSMap remoteRPS, String storePath) {
        super(remoteRPS, storePath);
    }

    /**
     * return the list of RPS which has already cached.
     */
    public List<RPSD2DServerInfo> getRemoteRPSList() {
        // Builds a fresh list inside the lock, so callers can iterate it without holding
        // remoteRPS; null keys are skipped.
        List<RPSD2DServerInfo> rpsList = new ArrayList<RPSD2DServerInfo>();

        synchronized (remoteRPS)
        {
            for (RPSD2DServerInfo key : remoteRPS.getRPSMap().keySet())
            {
                if (key != null) {
                    rpsList.add(key);
                }
            }
        }
        return rpsList;
    }

    public List<RPSD2DServerInfo> getRemoteRPSExceptLocal(){
    	List<RPSD2DServerInfo> rpsList = new ArrayList<RPSD2DServerInfo>();
    	
    	// Exclusion relies on RPSD2DServerInfo.equals against the local server info, which is read
    	// before taking the lock.
    	RPSD2DServerInfo localRPS =  getLocalServerInfo();
    	
    	synchronized (remoteRPS)
    	{
        	for (RPSD2DServerInfo key : remoteRPS.getRPSMap().keySet())
        	{
        		if (key != null && !key.equals(localRPS)) {
        			rpsList.add(key);
        		}
        	}
    	}
    	
    	return rpsList;
    }
    
    private void updateRuntimeInfo(
    		RPSD2DServerRuntimeInfo remote, /*not null*/
    		String hostName,
    		String protocol,
    		int port,
    		String userName,
    		String password,
    		boolean isMSPTarget
    		)
    {
    	// Locks the same object as SetD2DConnection and GetServerConnection, so a concurrent
    	// reader never sees half-updated settings for an entry.
    	synchronized(remoteRPSRuntime){
            remote.setHostName(hostName);
            remote.setProtocol(protocol);
            remote.setPort(port);
            remote.setUsername(userName);
            remote.setPassword(password);
            remote.setMSPTarget(isMSPTarget);
    	}
    }

    /**
     *
     * @param hostName
     * @return UUID of remote RPS Server
     */
    public String getRemoteServerUUID(String hostName)
    {
    	// Returns null when the host has no runtime entry; the client UUID is only filled in after
    	// a user name and password login in ConnectionToD2D has succeeded.
    	RPSD2DServerRuntimeInfo remote = remoteRPSRuntime.get( hostName );

        if ( remote == null )
        {
            logger.error("no remote server at remoteRPSRuntime");
            return null;
        }
        return remote.getClientUUID();
    }

    public RPSWebServiceClientProxy ConnectionToRemoteRPS(
    		String hostName,
    		String protocol,
    		int port,
    		String userName,
    		String password,
    		boolean isMspTarget
    		)
    {
    	// A missing entry is created, and an entry whose settings differ is reset, before the
    	// connection is resolved; identical settings reuse the cached proxy as is.
    	RPSD2DServerRuntimeInfo remote = remoteRPSRuntime.get( hostName );

        if ( remote == null )
        {
            // Passing a null connection creates an empty runtime entry, so the lookup on the next
            // line cannot return null.
            SetD2DConnection( hostName, null );
            remote = remoteRPSRuntime.get( hostName );
            updateRuntimeInfo(remote, hostName, protocol, port, userName, password, isMspTarget);
        } else if ( !remote.getHostName().equalsIgnoreCase( hostName ) ||
                remote.getPort() != port ||
                !remote.getProtocol().equalsIgnoreCase( protocol )  ||
                ( !remote.getUsername().equals( userName )   ||
                 ( !remote.getPassword().equals( password ) )) )
        {
            // Clearing the proxy forces ConnectionToD2D to build a new one from the new settings.
            // The stored login UUID is kept, so the next connect still tries it first.
            SetD2DConnection( hostName, null );
            updateRuntimeInfo(remote, hostName, protocol, port, userName, password, isMspTarget);
        }
        // May return null when the proxy cannot be created or the login hits a network error.
        return (RPSWebServiceClientProxy)ConnectionToD2D( hostName );
    }

    public synchronized void removeHostFromCache(String hostName)
    {
    	// A null host name is ignored.
    	if(hostName == null)
    	{
    		return ;
    	}
    	
    	RPSD2DServerRuntimeInfo runTimeInfo;
    	
    	synchronized (remoteRPSRuntime)
    	{
    		runTimeInfo = remoteRPSRuntime.get(hostName);
    		if (runTimeInfo != null)
    		{
    			// Dropping the entry discards the proxy, settings and UUIDs together; the next
    			// ConnectionToRemoteRPS rebuilds them from scratch.
    			remoteRPSRuntime.remove(hostName);
    		}
    	}
    	return ;
    }

    /**
     * Connected to the server. If the server is not registered, return null. If the connection already exists, use existing connection. If the connection is not created yet, create a new one.
     *
     * @param nodeName
     * @return the connection.
     * 
     */
    private BaseWebServiceClientProxy ConnectionToD2D(String nodeName) {
        logger.debug("begin: " + nodeName);
        // The entry must already exist, normally created by ConnectionToRemoteRPS; without it
        // there are no settings to connect with.
        RPSD2DServerRuntimeInfo remote = remoteRPSRuntime.get(nodeName);

        if (remote == null) {
            logger.error("The d2d " + nodeName + " is not registered.");
            return null;
        }

        Object o = GetServerConnection(nodeName);

        if (o == null) {
            try {
                // A new proxy is built only from the stored protocol, host and port. If that
                // fails, nothing is cached and the caller gets null.
                o = RPSWebServiceFactory.getRPSService4RPS(remote.getProtocol(), remote.getHostName(), remote.getPort());
            } catch (WebServiceException exception) {
                //Failed to connect to server...
                logger.error("Failed to connect to server: " + exception.getMessage());
                return null;
            }
        }

        logger.debug("validate user by UUID");
        String loginUUID = remote.getLoginUUID();
        String clientUUID = remote.getClientUUID();

        // Fast path: a stored login UUID is validated against the server, which also works as a
        // ping. On success the proxy is cached and returned without a password login.
        if ((loginUUID != null) && !loginUUID.isEmpty()) {
            try {
                //Ping the server...

                ((RPSWebServiceClientProxy) o).getServiceForRPS().validateUserByUUID(loginUUID);
                SetD2DConnection(nodeName, (BaseWebServiceClientProxy) o);
                return (BaseWebServiceClientProxy) o;
            } catch (WebServiceException e) {
                // Network-level causes clear the cached proxy so the next call reconnects. Any
                // other WebServiceException falls through to a full user name and password login
                // on the same proxy.
                if ((e.getCause() != null) && ((e.getCause() instanceof ConnectException)
                    || (e.getCause() instanceof SocketException)
                    || (e.getCause() instanceof UnknownHostException)
                    || (e.getCause() instanceof SSLException)
                    || (e.getCause() instanceof SocketTimeoutException))) {

                    SetD2DConnection(nodeName, null);
                    logger.error("Connection to server has problem, reconnect next time, " + e.getMessage());
                    return null;
                }
            }

        }

        logger.debug("validate user username");
        String username = remote.getUsername();
        String password = remote.getPassword();
        String domain;

        int pos = username.indexOf("\\");

        if (pos != -1) {
            domain = username.substring(0, pos);
            username = username.substring(pos + 1);
        } else {
            domain = "";
        }

        try {
            IRPSService4RPS rpsService = ((RPSWebServiceClientProxy) o).getServiceForRPS();
            RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
            // MSP targets log in with the MSP calls, which take no domain. The trust call's result
            // is decrypted to become the login UUID used by the fast path next time.
            if (remote.isMSPTarget()) {
                clientUUID = rpsService.loginAsMSPUser(username, password);
                loginUUID = facade.decryptWithEarlyVersion(rpsService.establishTrustWithMSPUser(username, password));
            } else {
                clientUUID = rpsService.validateUser(username, password, domain);
                loginUUID = facade.decryptWithEarlyVersion(rpsService.establishTrust(username, password, domain));
            }
            SetD2DConnection(nodeName, (BaseWebServiceClientProxy) o);
        }
        catch (WebServiceException e) {
            // Both branches return null. Only network causes drop the cached proxy; a rejected
            // login keeps it, so the next attempt reuses it.
            if ((e.getCause() != null) && ((e.getCause() instanceof ConnectException)
                || (e.getCause() instanceof SocketException)
                || (e.getCause() instanceof UnknownHostException)
                || (e.getCause() instanceof SocketTimeoutException))
               ) {
                //Failed to connect to the server,
                SetD2DConnection(nodeName, null);
                logger.error("Connection to server has problem, reconnect next time, " + e.getMessage());
            } else {
                //Failed to login.
                logger.error("validateUser failed because of WebServiceException: " + e.getMessage());
            }
            return null;
        }

        // When no login UUID came back, the previous UUIDs are left unchanged and the proxy is
        // still returned.
        if (loginUUID != null) {
            remote.setLoginUUID(loginUUID);
            remote.setClientUUID(clientUUID);
        } else {
            logger.error("Failed to validate user " + username + ", " + domain);
        }
        logger.info("end");

        return (BaseWebServiceClientProxy) o;
    }

    /**
     * Creates the runtime entry if it is missing, then stores the proxy. Passing null clears only
     * the proxy and keeps the settings and UUIDs.
     */
    private void SetD2DConnection(String d2dName, BaseWebServiceClientProxy connection) {
    	synchronized (remoteRPSRuntime)
    	{
            if (remoteRPSRuntime.get( d2dName ) == null)
            {
                remoteRPSRuntime.put(d2dName, new RPSD2DServerRuntimeInfo() );
            }
            remoteRPSRuntime.get( d2dName ).setWsConnection(connection);
    	}
    }

    /**
     * Return the connection for the server.
     *
     * @param hostName
     * @return The connection for the server, null if it is not connected yet.
     */
    protected BaseWebServiceClientProxy GetServerConnection(String hostName) {
    	// Returns null both for an unknown host and for a known host whose proxy has been cleared.
    	synchronized (remoteRPSRuntime)
    	{
            if (remoteRPSRuntime.get( hostName ) == null )
                return null;
            else
                return remoteRPSRuntime.get( hostName ).getWsConnection();
    	}
    }


    public RPSD2DServerInfo getRemoteD2D(String serveruuid, String clientuuid)
    {
        return getClientInfo(serveruuid, clientuuid);
    }

    /**
     * A finish event only re-registers the server and client. Any exception is logged and
     * swallowed so the event source is not disrupted.
     */
    public void sourceReplicationFinished(RPSReplicationInfo info, long jobStatus) {
        try {
            RPSD2DServerInfo serverInfo = new RPSD2DServerInfo();
            RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
            registerServerAndClient(info, serverInfo, clientInfo);

        } catch (Exception e) {
            logger.error("failed to accept sourceReplicationFinish event" + e.getMessage());
        }
    }


    public void sourceReplicationStarted(RPSReplicationInfo info) {
        try {

            RPSD2DServerInfo serverInfo = new RPSD2DServerInfo();
            RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
            // Registration comes first, so the new client is already attached when the server's
            // list is pruned against the reported node list below.
            registerServerAndClient(info, serverInfo, clientInfo);

            registerReplicationNodesToMsp(info, clientInfo);

            unRegisterClientByRPSServer(info.getRpsuuid(), info.getPolicyuuid(), info.getNodeList());
        } catch (Exception e) {
            logger.error(e);
            logger.error("failed to accept sourceReplicationFinish event" + e.getMessage());
        }

    }
    
    /**
     * Unregister old nodes on other servers according to policy uuid
     * 
     * @param currentServerUUID
     * @param policyuuid
     * @param clientuuid
     */
    public void unregisterOldNodeByServerAndPolicy(
    		String currentServerUUID,
    		String policyuuid,
    		String clientuuid
    		)
    {

    	// All three identifiers are required; if any is missing, nothing is unregistered.
    	if (StringUtil.isEmptyOrNull(policyuuid)
    			|| StringUtil.isEmptyOrNull(clientuuid)
    			|| StringUtil.isEmptyOrNull(currentServerUUID)
    			)
    	{
    		logger.error("invalid parameter. Policyuuid : "
    				+ policyuuid
    				+ "; clientuuid : "
    				+ clientuuid
    				+ "; currentServerUUID: "
    				+ currentServerUUID
    				);
    		return ;
    	}

    	List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteRPSList();

    	for (RPSD2DServerInfo server : serverInfoList)
    	{
    		// The reporting server itself is skipped, so only copies of the client under other
    		// servers are removed.
    		if (currentServerUUID.equalsIgnoreCase(server.getClientUUID()))
    		{
    			continue;
    		}

            // Iterating a copy-on-write list walks a snapshot, so removals made by
            // unRegisterRemoteD2D inside the loop do not disturb it.
            CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList =
                    (CopyOnWriteArrayList<RPSD2DServerInfo>)RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2DListForRPS(server.getClientUUID());


    		if (clientInfoList != null) {
    			for(RPSD2DServerInfo client : clientInfoList)
    			{
    				// Both policy and client must match, case-insensitively. The same client under
    				// a different policy on another server is kept.
    				if (policyuuid.equalsIgnoreCase(client.GetPolicyUUID())
    						&& clientuuid.equalsIgnoreCase(client.getClientUUID()))
    				{
    					logger.info("unregister old d2d : ["
    							+ client.getClientName()
    							+" , "
    							+ client.getClientUUID()
    							+ " ] from server : ["
    							+ server.getClientName()
    							+ " , "
    							+ server.getClientUUID()
    							+ "] because of current serveruuid : "
    							+ currentServerUUID
    							+ "; policyuuid: "
    							+ policyuuid
    							+ "; clientuuid: "
    							+ clientuuid
    							);
    					unRegisterRemoteD2D(server.getClientUUID(), RPSCommonUtil.convertServerNodeInfo2RegisterNodeInfo(client));
    				}
    			}
    		}

    	}

        return ;
    }

    private void registerServerAndClient(RPSReplicationInfo info, RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo) {
        // The server's login UUID arrives encrypted in the replication info and is stored
        // decrypted.
        String loginUUID = RPSCommonUtil.decryptStr(info.getRpsLoginUUID());
        serverInfo.SetD2DName(info.getRpsName());
        serverInfo.setClientName(info.getRpsName());
        serverInfo.setClientUUID(info.getRpsuuid());
        serverInfo.SetLoginUUID(loginUUID);

        clientInfo.SetD2DName(info.getD2dName());
        clientInfo.setClientName(info.getD2dName());
        loginUUID = RPSCommonUtil.decryptStr(info.getD2duuid());
        clientInfo.SetLoginUUID(loginUUID);
        clientInfo.setClientUUID(info.getD2duuid());
        clientInfo.SetPolicyUUID(info.getPolicyuuid());
        clientInfo.setVM(info.isVm());
        clientInfo.setVmHostName(info.getVmHostname());
        clientInfo.setVmUUID(info.getVmuuid());
        
        // Runs before addClientToServer, so afterwards the client is registered for this policy
        // only under the reporting server.
        unregisterOldNodeByServerAndPolicy(serverInfo.getClientUUID(), clientInfo.GetPolicyUUID(), clientInfo.getClientUUID());

        DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(info.getPolicyuuid());
        String bkDestination = dsInfo.getDSCommSetting().getStoreSharedName();
        // Makes sure exactly one separator joins the share and the host folder. For example,
        // "\\srv\share" becomes "\\srv\share\" before the host folder taken from the source backup
        // destination is appended.
        if (!bkDestination.endsWith("\\")) {
            bkDestination += "\\";
        }
        bkDestination += RPSCommonUtil.getHostFolderFromDestinationPath(info.getBackupDestination());

        clientInfo.setBackupDestination(bkDestination);
        clientInfo.setD2dSID(info.getD2dSid());

        addClientToServer(serverInfo, clientInfo);

        // The policy is assigned only after the client is attached to the server record.
        assignPolicyToD2D(serverInfo, clientInfo.getClientUUID(), info.getPolicyuuid());
    }

    /**
     * Removes this server's nodes under the given policy that are absent from the reported node
     * list. For example, with stored clients A and B under policy P and a reported list holding
     * only A, B is unregistered.
     */
    private void unRegisterClientByRPSServer(String serveruuid, String policyuuid, List<RegisterNodeInfo> nodeInfos) {

    	List<RPSD2DServerInfo> oldInfos = getD2DListForRPS(serveruuid);
        // A null stored list or a null reported list means nothing is removed, unlike an empty
        // reported list, which removes every node of the policy.
        if(oldInfos == null || nodeInfos == null)
        {
            return;
        }
        List<RegisterNodeInfo> removeList = new ArrayList<RegisterNodeInfo>();
        for (RPSD2DServerInfo oInfo : oldInfos)
        {
            if (oInfo.GetPolicyUUID().equals(policyuuid))
            {
                boolean isFound = false;
                for (RegisterNodeInfo n : nodeInfos)
                {
                    if (n.getClientUUID().equals(oInfo.getClientUUID()))
                    {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound)
                    removeList.add(RPSCommonUtil.convertServerNodeInfo2RegisterNodeInfo(oInfo));
            }
        }
        unRegisterRemoteD2DList(serveruuid, removeList);
    }

    private boolean unRegisterRemoteD2DList(String serveruuid, List<RegisterNodeInfo> nodeInfo)
    {
        if (nodeInfo == null)
        {
            logger.info("node info is null when unregister d2d list, donot do anything");
            return false;
        }

        for (RegisterNodeInfo n : nodeInfo)
        {
            unRegisterRemoteD2D(serveruuid, n);
        }
        return true;
    }

    private boolean unRegisterRemoteD2D(String serveruuid, RegisterNodeInfo nodeInfo)
    {
        // A VM node is looked up by its VM instance UUID; other nodes use the client UUID.
        String key = StringUtil.isEmptyOrNull(nodeInfo.getVmInstanceUUID()) ? nodeInfo.getClientUUID() : nodeInfo.getVmInstanceUUID();

        logger.info("UnregisterD2D for remote server : " + serveruuid + " node : " + nodeInfo.getNodeName()+" nodeuuid: " + key);
        
        RPSD2DServerInfo find = getRemoteD2D(serveruuid, key);
        if (find == null)
        {
            logger.error("unRegisterRemoteD2D " + nodeInfo.getNodeName() + " uuid: " + key + " is not registered");
            return false;
        }
        logger.warn("Agent : " + nodeInfo.getNodeName() + " UUID: " + key + " unregistered");
        
        // The catalog queue is cleaned only when the node's policy still resolves to a datastore.
        DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(find.GetPolicyUUID());
        if (dsInfo != null) {
        	RPSFsCatalogService.cleanCatalogQueue(find.getClientUUID(), dsInfo.getDatastore_name());
        }
        
        CopyOnWriteArrayList<RPSD2DServerInfo> d2dList = (CopyOnWriteArrayList<RPSD2DServerInfo>)getD2DListForRPS(serveruuid);
        d2dList.remove(find);

        // Persists the shrunken list before the node's schedule jobs are removed.
        updateData();

        removeScheduleJobs(serveruuid, find);

        return true;
    }

    private void removeScheduleJobs(String serveruuid, RPSD2DServerInfo nodeInfo) {
        // Finds the server record by UUID, case-insensitively, and hands it to the overload that
        // takes the record; an unknown UUID only logs an error.
        List<RPSD2DServerInfo> rpsList = getRemoteRPSList();
        if(rpsList == null)
        {
            logger.error("rps list is getting null ");
            return;
        }

        RPSD2DServerInfo rps = null;
        for (RPSD2DServerInfo s : rpsList)
        {
            if (serveruuid.equalsIgnoreCase(s.getClientUUID()))
            {
                rps = s;
                break;
            }
        }
        if (rps == null)
        {
            logger.error("cannot find rps : " + serveruuid);
            return;
        }

        removeScheduleJobs(rps, nodeInfo);
    }

    private void registerReplicationNodesToMsp(RPSReplicationInfo info, RPSD2DServerInfo clientInfo) {
        // Nodes are registered with the MSP service only when the replication carries MSP
        // settings.
        if (info.getMspReplicationSettings() == null) {
            return;
        }
        try {
            IMsp4RpsService service = EdgeServiceProxyManager.getInstance().getMspServiceClient4RPS();
            // The customer credentials are validated before any node is sent; a failure there
            // skips registration.
            service.validateCustomer(info.getMspReplicationSettings().getMspServer().getUsername(), info.getMspReplicationSettings().getMspServer().getPassword());
            RemoteNodeRegInfo node = new RemoteNodeRegInfo();
            // A VM is reported under its VM host name; other nodes use the client name.
            node.setNodeName(info.isVm() ? clientInfo.getVmHostName() : clientInfo.getClientName());
            node.setInstanceUuid(clientInfo.getClientUUID());
            node.setMspPlanUuid(RPSPolicyManager.getInstance().getPlanUUIDByPolicy(info.getPolicyuuid()));

            node.setAgentOSInfo(info.getOsInfo());
            if(logger.isDebugEnabled()) {
            	logger.debug(node.getNodeName()+" nodeAgentOsInfo: "+CommonUtil.detailString(node.getAgentOSInfo()));
        	}
            List<RemoteNodeRegInfo> regNodes = new ArrayList<RemoteNodeRegInfo>();
            regNodes.add(node);
            service.registerRemoteNodes(regNodes);
        } catch (Exception e) {
            // Failures are only logged, so a start event still goes on to prune old nodes.
            logger.warn("registerReplicationNodesToMsp failed, error message = " + e.getMessage());
        }
    }

}
