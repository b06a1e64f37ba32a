/*
 * Holds one eagerly built instance that owns the RPS, remote-RPS and converter role objects, plus
 * static helpers and instance helpers for replication. The script helpers list XML files in a
 * directory from GetScriptDir and pick them by numbers between underscores in the file name; a
 * file counts as disabled when its name carries the "$$$$" prefix, and it is enabled or disabled
 * by renaming it. The registry helpers read replication settings under RPSConfiguration's registry
 * root and fall back to defaults when a read fails. The proxy helpers turn policy replication
 * settings into CAProxy entries in the CAProxySelector singleton, removing any earlier entry for
 * the host before adding a new one.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.ReplicationRemoteProxySetting;
import com.ca.arcflash.rps.webservice.data.host.RpsHost;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.CAProxy;
import com.ca.arcflash.rps.webservice.replication.CAProxySelector;
import com.ca.arcflash.rps.webservice.replication.HttpProxy;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.exception.ServiceException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.apache.log4j.Logger;

public class RPSCommonFunction
    {
		/**
		 * Built when the class loads, so the constructor's role setup runs once before any
		 * getInstance caller gets the object.
		 */
		private static RPSCommonFunction instance = new RPSCommonFunction();
       
		private RPSRole rpsRole;
        private RPSRemoteRole remoteRPSRole;
        private RPSConverterRole rpsConverterRole;
        
        private static final Logger logger = Logger.getLogger(RPSCommonFunction.class);
       
        private RPSCommonFunction()
        {
        	// rpsRole and remoteRPSRole share this map and config file name, but only rpsRole is
        	// initialized here; the converter role gets its own separate map.
        	RPSMap rpsMap = new RPSMap();
             String rpsConfigFile = "RemoteRPSConfiguration.xml";
             rpsRole = new RPSRole(rpsMap, rpsConfigFile);
             remoteRPSRole = new RPSRemoteRole(rpsMap, rpsConfigFile);
       	
        	rpsRole.initialize();   	    	      	
        	
        	rpsConverterRole = new RPSConverterRole(new RPSMap(), "RPSConverterConfiguration.xml");
        	rpsConverterRole.initialize();         
        }
       
        public static RPSCommonFunction getInstance()
        {
        	return instance;
        }
        
        public RPSRole GetRPSRole()
        {
        	return rpsRole;
        }
        public RPSConverterRole GetRPSConverterRole()
        {
        	return rpsConverterRole;
        }
        public RPSRemoteRole GetRemoteRPSRole() 
        { 
        	return remoteRPSRole; 
            }

        // no script directory is resolved; always returns null
        private static File GetScriptDir(long queueType, String d2dServer)
        {
            // Throws if getRPSInstallPath returns null, because endsWith is called on the value.
            String homeFolder = RPSConfiguration.getRPSInstallPath();

            if (homeFolder.endsWith("\\") == false)
                homeFolder += "\\";
                                        
            File dir = null;
        	
			return dir;
        }

        /**
         * Returns false when there is no directory, no script matches jobType, or d2dJobID is
         * positive but no matching file name ends with "_<id>.XML"; otherwise it renames files and
         * returns true.
         */
        public static boolean PrepareScript(long queueType, String d2dServer, final long d2dJobID, int jobType, boolean disableAll)
        {        	
        	File dir = GetScriptDir(queueType, d2dServer);        	
        	if (dir == null)
        		return false;
        	
        	final int fJobType = jobType;
        	File[] scripts = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// A name passes only if, in upper case, it ends with .XML, contains JS and has
					// an integer between its first two underscores equal to jobType; for example,
					// "JS_3_12.XML" has underscores at 2 and 4, so the job type is "3".
					String temp = filename.toUpperCase();
					
					if(!temp.endsWith(".XML") || !temp.contains("JS"))
							return false;
					
					int posLeft = temp.indexOf("_");
					if(posLeft <= 0 || posLeft >= temp.length())
						return false;
					
					int posRight = temp.indexOf("_", posLeft + 1);					
					if(posRight <= 0 || posRight >= temp.length() || posRight <= posLeft)
						return false;
					
					// get the job type from the name and compare it
					try
					{						
						// A non-numeric or empty segment makes parseInt throw, and the catch
						// rejects the file instead of failing the listing.
						int jobTypParse = Integer.parseInt(temp.substring(posLeft + 1, posRight));
						if(fJobType != jobTypParse)
							return false;
						
					}catch(Exception e)
					{
						return false;
					}					
					return true;
					
				}
			});
        	
        	if (scripts == null || scripts.length == 0)
        		return false;
        	
        	// target stays -1 when disableAll is set, so every script is disabled; a non-positive
        	// job ID picks the first file as listed, whose order the file system decides.
        	int target = -1;
        	if (!disableAll)
        	{        	
	        	if (d2dJobID > 0)
	        	{
	        		for (int i = 0; i < scripts.length; i++)
	        		{
	        			if (scripts[i].getName().toUpperCase().endsWith("_" + d2dJobID + ".XML"))
	        			{
	        				target = i;
	        				break;
	        			}
	        		}
	        		if (target == -1)
	        		{
	        			logger.error("cannot find the cript for the specified job ID, abort.");
	        			return false;
	        		}
	        	}
	        	else
	        		target = 0;
        	}
        	else
        	{
        		target = -1;
        	}
        	
			for (int i = 0; i < scripts.length; i++)
			{
				String fileName = scripts[i].getName();
                String temp = fileName;
                // Every script except target gets the prefix so it is disabled, and target has the
                // prefix removed so it is enabled; files already in the wanted state keep their
                // name.
                if (i != target)
                {
	                if (!fileName.startsWith(GetCatalogScriptPrefix()))
	                {
	                	fileName = GetCatalogScriptPrefix() + fileName;
	                }
                }
                else
                {
                    if (fileName.startsWith(GetCatalogScriptPrefix()))
                    {
                        // Strips the four characters of the "$$$$" prefix.
                        fileName = fileName.substring(4, fileName.length());
                    }
                }

				// This is a reference comparison; it is true only when fileName was reassigned
				// above, so unchanged files are never renamed.
				if (temp != fileName)
				{
					// The rename result is ignored here, so a failed rename still lets the method
					// return true.
					scripts[i].renameTo(new File(scripts[i].getParent() + "\\" + fileName));
				}
			}       
        	
			return true;
        }

        /**
         * Strips the prefix from every JS XML script, enabling them all; the result is false when
         * there is no directory or no script, or when any rename fails.
         */
        public static boolean ActiveAllScripts(long queueType, String d2dServer)
        {
        	boolean ret = false;
        	File dir = GetScriptDir(queueType, d2dServer);        	
        	if (dir == null)
        		return ret;
   
        	File[] scripts = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					String temp = filename.toUpperCase();
					return temp.endsWith(".XML") && temp.contains("JS");
				}
			});
        	
        	if (scripts == null || scripts.length == 0)
        		return ret;
      	        	
        	ret = true;
			for (int i = 0; i < scripts.length; i++)
			{
				String fileName = scripts[i].getName();
                if (fileName.startsWith(GetCatalogScriptPrefix()))
                {
	                fileName = fileName.substring(4, fileName.length());	                
	                boolean result = scripts[i].renameTo(new File(scripts[i].getParent() + "\\" + fileName));
	                // Once one rename fails, ret stays false, but the loop still tries the
	                // remaining files.
	                if (ret)
	                	ret = result;
                }
			}   
			
        	return ret;
        }
        public static String GetCatalogScriptPrefix()
        {
        	return "$$$$";
        }  
        
        /**
         * Returns true when at least one JS XML script carries sessionID between its second and
         * third underscores.
         */
        public static boolean IsCatalogAvaiableforJob(long queueType, String d2dServer, final long sessionID)
        {
        	File dir = GetScriptDir(queueType, d2dServer);        	
        	if (dir == null)
        		return false;
        	
        	final long fSessionID = sessionID;
        	File[] scripts = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					String temp = filename.toUpperCase();
					
					if(!temp.endsWith(".XML") || !temp.contains("JS"))
							return false;
					 
					// get the session id from the name and compare it
					try
					{
						// For "JS_3_12_A.XML" the second underscore is at 4 and the third at 7, so
						// the ID is "12"; a name with fewer than three underscores gives right =
						// -1, and substring throws.
						int left = temp.indexOf("_");
						left = temp.indexOf("_", left + 1);
						
						int right = temp.indexOf("_", left + 1);
						
						// Parsing as int means an ID outside the int range throws, and the file is
						// rejected.
						long tempID = Integer.parseInt(temp.substring(left + 1, right));						
		            	if (tempID != fSessionID)
		            		return false;
						
					}catch(Exception e)
					{
						return false;
					}					
					return true;
					
				}
			});
        	
        	if (scripts == null || scripts.length == 0)
        		return false;
        	
        	return true;
        }

        /**
         * Returns 0 when the key cannot be opened, the value is missing or the value is not a
         * number.
         */
        public int getRpelicationTransportPort(){
            int port = 0;
            String strPort;
            try
            {                
                WindowsRegistry registry = new WindowsRegistry();

                int handle = registry.openKey(RPSConfiguration.getRegRoot());
                
                strPort = registry.getValue(handle, "ReplicationSvcPort");

                registry.closeKey(handle);   
                
                // Parsed after the key is closed, so a bad value does not leave the handle open.
                port = Integer.parseInt(strPort);
                
            }
            catch (Exception e)
            {
                logger.error("failed to get replication transport port " + e.getMessage());
            }
            
            return port;
        }

        public ReplicationRemoteProxySetting getReplicationRemoteProxySetting() {
            ReplicationRemoteProxySetting proxySetting = new ReplicationRemoteProxySetting();
            proxySetting.setEnableProxy(false);
            proxySetting.setShareSocket(false);
            
            String strEnableProxy;
            String strShareSocket;
            try
            {
                WindowsRegistry registry = new WindowsRegistry();
                int handle = registry.openKey(RPSConfiguration.getRegRoot());

                strEnableProxy = registry.getValue(handle, "UsePortSharing");
                strShareSocket = registry.getValue(handle, "IsSharedSocket");
                registry.closeKey(handle);
                
                // Only the value 1 enables the option; a missing value means false, and a
                // non-numeric value throws.
                boolean value = strEnableProxy != null? Integer.parseInt(strEnableProxy)== 1:false;
                proxySetting.setEnableProxy(value);
                // If this parse throws, the enableProxy value set above is kept while shareSocket
                // stays false.
                value = strShareSocket != null? Integer.parseInt(strShareSocket)==1:false;
                proxySetting.setShareSocket(value);
            }
            catch (Exception e)
            {
            	logger.error("failed to get replication enableProxy " + e.getMessage());
            }
            
            return proxySetting;
        }

        /**
        * Set proxy
        */
        public void RegisterProxyForPolicies(){
            // A failure to load policies is printed and treated as having no policies, so no proxy
            // is registered.
            List<RPSPolicy> policies = null;

            try{
                policies = RPSPolicyManager.getInstance().getRPSPolicySummaries();

            }catch(ServiceException e){
                e.printStackTrace();
            }

            if(policies != null){

                for(RPSPolicy p: policies){
                    SetProxyForPolicy(p);
                }

            }
        }

        public void SetProxyForPolicy(RPSPolicy policy){
            // Assumes getRpsSettings is non-null; only policies with replication enabled are
            // passed on.
            if((policy != null) && (policy.getRpsSettings().getRpsReplicationSettings() != null) && (policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication())){
                registerProxy(policy.getRpsSettings().getRpsReplicationSettings());
            }
        }
        
        public void registerProxy(RPSReplicationSettings settings)
        {
        	// Nothing is registered or removed when replication is off; unRegisterProxy is the
        	// call that removes an entry.
        	if(settings == null || !settings.isEnableReplication()){
                return;
            }
        	
        	HttpProxy httpProxy = null;
        	if (settings.isEnableProxy())
        	{
	            // The credentialed HttpProxy is chosen only when authentication is required;
	            // httpProxy stays null when proxying is disabled.
	            httpProxy = settings.isProxyRequireAuthentication()?
	                            new HttpProxy(settings.getProxyHostname(), settings.getProxyPort(), settings.getProxyUsername(), settings.getProxyPassword()):
	                            new HttpProxy(settings.getProxyHostname(), settings.getProxyPort());
        	}
            
            // The replication target host is always handled; the MSP server host is handled as
            // well when MSP settings exist, using the same proxy.
            registerProxy(settings.getHostName(), httpProxy, settings.isEnableProxy());

            boolean isMsp = settings.getMspReplicationSettings() != null;
            if(isMsp){
            	RpsHost mspServer = settings.getMspReplicationSettings().getMspServer();
                // Assumes MSP settings always carry a non-null server.
                registerProxy(mspServer.getRhostname(), httpProxy, settings.isEnableProxy());
            }
        }
        
        public void registerProxy(String serverName, HttpProxy clientHttpProxy, boolean isEnableProxy){
            if(StringUtil.isEmptyOrNull(serverName)){
                return;
            }

            CAProxy caProxy = new CAProxy();
            caProxy.setTargetHost(serverName);
            // A null client proxy becomes an empty HttpProxy, so the selector always receives a
            // non-null proxy.
            caProxy.setHttpProxy((clientHttpProxy == null)? new HttpProxy(): clientHttpProxy);

            // Removing first means that, with isEnableProxy false, the call only clears any
            // earlier entry for this host.
            CAProxySelector.getInstance().unRegistryProxy(caProxy);
            
            if (isEnableProxy)
            	CAProxySelector.getInstance().registryProxy(caProxy);
        }
        
        public void unRegisterProxy(RPSReplicationSettings settings){
            // Passing false with no proxy removes the entry for the target host only; an MSP
            // server entry is not touched.
            registerProxy(settings.getHostName(), null, false);
        }
        
        /**
         * Only cancellation is handled: a non-cancel request returns 0 without calling the native
         * facade.
         */
        public long RPSControlJob(boolean isCancel, ControlJobFilter filter)
        {
        	if (isCancel)
        	{
        		try
        		{	        			
        			long handle = RPSCommonService.getInstance().getRPSNativeFacade().GetControlRPSJobHandle(ControlJobFilter.CONTROL_TYPE_CANCEL_LOCAL, false, filter);
        			// A zero handle means the native side gave no handle, which is reported as -1.
        			if (handle == 0)
        			{
        				return -1;
        			}
        			// The handle is freed only after the control call has returned, and ret is
        			// whatever ControlRPSJobs reports.
        			long ret = RPSCommonService.getInstance().getRPSNativeFacade().ControlRPSJobs(handle);
        			RPSCommonService.getInstance().getRPSNativeFacade().FreeControlRPSJobHandle(handle);
        			
        			return ret;
        		}catch(Throwable e)
        		{
        			logger.error(e.getMessage());
        			return -1;
        		}
        	}
        	else
        	{
        		return 0;
        	}        	        	
        }
    }
