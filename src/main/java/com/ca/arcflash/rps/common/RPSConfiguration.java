/*
 * Loads the RPS server's settings from the Windows registry into static fields when the class is
 * first loaded, and hands them out through static getters. The static block first runs initialize,
 * which gets the registry root from the native facade, reads the install path and then the web
 * service port and URL. Only after that does it read or create the login GUID, because every later
 * registry key is built from regRoot. Admin credentials, version values and the node-ID switch are
 * read again from the registry on each call and are not cached. The path helpers build file
 * locations under the install path.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.host.RpsHost;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.ServiceContext;

import java.util.UUID;

import org.apache.log4j.Logger;

public class RPSConfiguration {
    /**
     * This is created before the static block runs, because static initializers run in textual
     * order. The default constructor reads no fields, so creating it early is harmless.
     */
    private static final RPSConfiguration instance = new RPSConfiguration();
    
    /**
     * This default is kept when the registry Path value cannot be read.
     */
    private static String RPSInstallPath = "C:\\Program Files\\CA\\ARCserve D2D\\";
    /**
     * This stays empty or null if the GUID could not be read. getRPSUUID and getRPSNodeID then
     * retry the read on their next call.
     */
    private static String RPSuuid = "";
    /**
     * Until initialize sets it, this is empty. If the native call fails, it stays empty, and keys
     * such as "\\WebService" are then built without a root.
     */
    private static String regRoot = "";
    private static String RPSSid = null;
    /**
     * isHttp, url and port keep these defaults when the WebService key cannot be read.
     */
    private static boolean isHttp = true;
    private static String url = null;
    private static int port = 8014;
    public static final String REGISTRY_KEY_GUID = "GUID";
    public static final String REGISTRY_KEY_WEBSERVICE = "WebService";
    
    private static final String REG_INSTALLPATH = "InstallPath";
    private static final String REG_VERSION = "Version";
    
    private static final String REG_KEY_MAJORVERSION = "Major";
    private static final String REG_KEY_MINORVERSION = "Minor";
    private static final String REG_KEY_BUILDNUMBER = "Build";
    private static final String REG_KEY_UPDATENUMBER = "UpdateVersionNumber";
    
    private static final String REG_KEY_PATH =  "Path";
    private static final String REG_VAL_NODEID = "NodeID";
    private static final String REG_VAL_AdminUser = "AdminUser";
    private static final String REG_VAL_AdminPassword = "AdminPassword";
    private static final String REG_VAL_PORT = "Port";
    private static final String REG_VAL_URL = "URL";
    public static final String FOLDER_BKCFG_PREFIX = "RPSBkCfg_";
    public static final String FILE_BKCFG_PREFIX = "Engine_";
    private static final Logger logger = Logger
            .getLogger(RPSConfiguration.class);
   

    public static RPSConfiguration getInstance(){
        return instance;
    }

	static {
		// This order is required: initialize sets regRoot, and retrieveCurrentUUID opens that key.
		initialize();
		RPSuuid = retrieveCurrentUUID();
	}
	
	private static void initialize(){
		WindowsRegistry registry = new WindowsRegistry();
		String regKeyInstallPath = "";
		int handle = 0;
		try {
			regRoot = RPSCommonService.getInstance().getRPSNativeFacade()
					.getRegRootPathByProduct();
		    regKeyInstallPath = regRoot;
			
			// For example, a root of "Software\\X" gives the key "Software\\X\\InstallPath", and
			// its Path value becomes the install path.
			if(!regKeyInstallPath.endsWith("\\"))
				regKeyInstallPath += "\\";
			regKeyInstallPath += REG_INSTALLPATH;
			handle = registry.openKey(regKeyInstallPath);
			RPSInstallPath = registry.getValue(handle, REG_KEY_PATH);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			logger.error("contextInitialized() - end " + msg, ex);
		} finally {
			if (0 != handle) {
				try {
					registry.closeKey(handle);
				} catch (Exception ex) {
				}
				handle = 0;
			}
		}
		// This runs even if reading the install path failed, using whatever regRoot holds at that
		// point.
		initializeWebServiceInfo();
	}
	
	private static void initializeWebServiceInfo(){
		String regKey = regRoot + "\\" + REGISTRY_KEY_WEBSERVICE;
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		try {
			handle = registry.openKey(regKey);
			// If the Port value is missing or not a decimal number, the exception skips the rest
			// of the block. The port stays 8014 and the url stays null.
			port = Integer.parseInt(registry.getValue(handle, REG_VAL_PORT), 10);
			url =  registry.getValue(handle, REG_VAL_URL);
			int index = url.indexOf("//");
			if(index != -1){
				// scheme part including the colon, e.g. "http:"
				String pStr = url.substring(0,index);
				if(pStr.compareToIgnoreCase("http:") == 0){
					isHttp = true;
				}
				else isHttp = false;
			}
				
		} catch (Exception ex) {
			logger.error(ex);
		} finally {
			try {
				registry.closeKey(handle);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Makes sure the root key exists, then reads the GUID value. When the value is empty, it
	 * stores a new random UUID in encrypted form. Otherwise it decrypts the stored text. Either
	 * way the caller gets the plain UUID, or null if any registry or crypto step throws.
	 */
	private synchronized static String retrieveCurrentUUID(){
		WindowsRegistry registry = new WindowsRegistry();
		String uuid = null;
		try{
			int handle = registry.openKey(regRoot);
			if(handle == 0)
			{
				handle = registry.createKey(regRoot);
			}
			// The handle from createKey is closed and the key is opened again before reading and
			// writing the GUID value.
			registry.closeKey(handle);
			
			handle = registry.openKey(regRoot);
			uuid = registry.getValue(handle, REGISTRY_KEY_GUID);

			if(StringUtil.isEmptyOrNull(uuid)){
				uuid = UUID.randomUUID().toString();
				registry.setValue(handle, REGISTRY_KEY_GUID, RPSCommonUtil.encryptStrWithEarlyVersion(uuid));
			}else{
				uuid = RPSCommonUtil.decryptStrWithEarlyVersion(uuid);
			}
			registry.closeKey(handle);
		}catch(Exception e){
			logger.error(e.getMessage() == null ? e : e.getMessage());
		}
		
		return uuid;
	}
	
	/**
	 * Returns "" only when opening or reading throws. Otherwise it returns whatever the
	 * AdminPassword value holds.
	 */
	public static String getAdminPassword(){
        WindowsRegistry registry = new WindowsRegistry();
        int handle = 0;
        String password = "";
        try {
            handle = registry.openKey(regRoot);
            password = registry.getValue(handle, REG_VAL_AdminPassword);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                registry.closeKey(handle);
            } catch (Exception e) {
                
            }
        }
        
        return password;
    }
	
	public static String getAdminUser(){
        WindowsRegistry registry = new WindowsRegistry();
        int handle = 0;
        String adminUser = "";
        try {
            handle = registry.openKey(regRoot);
            adminUser = registry.getValue(handle, REG_VAL_AdminUser);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                registry.closeKey(handle);
            } catch (Exception e) {
                
            }
        }
        
        return adminUser;
    }
	public static String getRPSInstallPath(){
	    return RPSInstallPath;
	}
	
	/**
	 * Retries the registry read whenever the cached UUID is empty or null, so a failure during
	 * class loading can recover later.
	 */
	private static String getRPSUUID(){
		if(StringUtil.isEmptyOrNull(RPSuuid)){
		    RPSuuid = retrieveCurrentUUID();
		}
		return RPSuuid;
	}
	public static String getRPSLoginUUID(){
		return getRPSUUID();
	}
	
	/**
	 * The EnableNodeID switch decides the result: either the separate NodeID value or the login
	 * GUID.
	 */
	public static String getRPSNodeID(){
		String nodeID = null;
		
		boolean bUseRPSNodeID = useRPSNodeID();
		if(bUseRPSNodeID){
			nodeID = retrieveRPSNodeID(bUseRPSNodeID);
		}
		else{
		    if(StringUtil.isEmptyOrNull(RPSuuid)){
		        RPSuuid = retrieveCurrentUUID();
			}
			nodeID = RPSuuid;
		}
		
		return nodeID;
	}
	
	/**
	 * Always reads the GUID first, which may create it. It then reads the NodeID value, and if
	 * that is empty it stores a new random UUID there without encryption. The flag only chooses
	 * which of the two values is returned. On an exception, the one not yet read is null.
	 */
	static String retrieveRPSNodeID(boolean bUseNodeID){
		WindowsRegistry registry = new WindowsRegistry();
		String keyPath = regRoot;
		String valNodeIDName = REG_VAL_NODEID;
		String uuid = null;
		String nodeID = null;
		
		try{
			uuid = retrieveCurrentUUID();
			int handle = registry.openKey(keyPath);
			if(0 == handle){
				handle = registry.createKey(keyPath);
				
				registry.closeKey(handle);
				handle = registry.openKey(keyPath);
			}
			try {
				nodeID = registry.getValue(handle, valNodeIDName);
				if(StringUtil.isEmptyOrNull(nodeID)){
					nodeID = UUID.randomUUID().toString();
					registry.setValue(handle, valNodeIDName, nodeID);
				}
			} finally {
				if (0 != handle) {
					registry.closeKey(handle);
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage() == null ? e : e.getMessage());
		}
		
		return bUseNodeID ? nodeID : uuid;
	}
	
	/**
	 * A missing EnableNodeID value, or a WebService key that cannot be opened, leaves switchVal
	 * null, which counts as enabled. So only an existing value other than "1", such as "0", turns
	 * node IDs off.
	 */
	static boolean useRPSNodeID(){
		boolean bUseRPSNodeID = false;
		WindowsRegistry registry = new WindowsRegistry();
		String switchKeyName = regRoot + "\\" + REGISTRY_KEY_WEBSERVICE;
		String switchValName = "EnableNodeID";
		String switchVal = null;
		
		try{
			int handle = registry.openKey(switchKeyName);
			if(0 != handle){
				switchVal = registry.getValue(handle, switchValName);
				registry.closeKey(handle);
				handle = 0;
			}
		}catch(Exception e){
			logger.error(e.getMessage() == null ? e : e.getMessage());
		}
		
		if((null == switchVal) || switchVal.equalsIgnoreCase("1")){
			bUseRPSNodeID = true;
		}
		
		return bUseRPSNodeID;
	}
	
	/**
	 * Caches the SID from the native call once it is non-empty. An empty result is fetched again
	 * on the next call.
	 */
	public static synchronized String getRPSSid(){
		if(StringUtil.isEmptyOrNull(RPSSid)){
		    RPSSid = RPSWSJNI.getRPSServerSID();
		}
		return RPSSid;
	}
	
	/**
	 * Get RPS version info.
	 *
	 * @return the RPS version info
	 */
	public static RPSVersionInfo getRPSVersionInfo(){
		// Reads the version values from the "Version" subkey under the root. If a read throws, the
		// fields not yet set keep their defaults and the object is still returned.
		RPSVersionInfo versionInfo = new RPSVersionInfo();
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		try {
			handle = registry.openKey(regRoot + "\\" + REG_VERSION);
			versionInfo.setMajorVersion(registry.getValue(handle, REG_KEY_MAJORVERSION));
			versionInfo.setMinorVersion(registry.getValue(handle, REG_KEY_MINORVERSION));
			versionInfo.setBuildNumber(registry.getValue(handle, REG_KEY_BUILDNUMBER));
			versionInfo.setUpdateNumber(registry.getValue(handle, REG_KEY_UPDATENUMBER));
			
		} catch (Exception ex) {
			logger.error(ex);
		} finally {
			if (0 != handle) {
				try {
					registry.closeKey(handle);
				} catch (Exception ex) {
				}
				handle = 0;
			}
		}
		
		return versionInfo;
	}
	
	public static String getRegRoot(){
		return regRoot;
	}

    /**
     * Example: an install path of X gives X\Configuration\Policy\ (with the platform's separator).
     */
    public static String getPolicyPath() {
        String path = "";
        String d2dInstallPath = RPSInstallPath;
        if (!d2dInstallPath.endsWith(java.io.File.separator)) {
            d2dInstallPath += java.io.File.separator;
        }

        path = d2dInstallPath + "Configuration" + java.io.File.separator + "Policy" + java.io.File.separator;

        return path;
    }
    
    /**
     * Builds the host description. The protocol and port come from the values read at class load.
     * The user and password are read from the registry during this call. The UUID may trigger a
     * registry read if it is not cached yet.
     */
    public static RpsHost getRpsHostInfo(){
        RpsHost host = new RpsHost();
        host.setHttpProtocol(isHttp);
        host.setPassword(getAdminPassword());
        host.setPort(port);
        host.setRhostname(ServiceContext.getInstance().getLocalMachineName());
        host.setUsername(getAdminUser());
        host.setUuid(getRPSLoginUUID());
        return host;
    }
    
    /**
     * For example, an install path of "C:\\P" gives "C:\\P\\Configuration\\RetryPolicy.xml" on
     * Windows. The separator is added only when the path does not already end with one.
     */
    public static String getRetryPolicyPath(){
        String path="";
        String d2dInstallPath = RPSInstallPath;
        if (!d2dInstallPath.endsWith(java.io.File.separator)) {
            d2dInstallPath += java.io.File.separator;
        }

        path = d2dInstallPath + "Configuration" + java.io.File.separator + "RetryPolicy.xml";
        return path;
    }
    
}
