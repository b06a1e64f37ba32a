/*
 * Static helpers for the RPS data store web service. They normalize incoming data store settings,
 * turn native status and error codes into localized text, and compare stored settings with
 * requested ones. Incoming settings go through preProcessDataStoreInfo, which trims paths and
 * names, fills missing credentials with empty strings, assigns or lowercases the store name,
 * creates a share name on CREATE and decrypts passwords. Outgoing settings go through
 * processOutputDataStoreSettings, which encrypts the passwords again and prefixes the share name
 * with the host. No method keeps state of its own; they mutate the setting objects passed in, and
 * the corruption checks report to RPSDataStoreManager before throwing a ServiceException.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.MessageFormatEx;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.exception.WSJNIServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public class RPSDataStoreUtil {
	/**
	 * Status error code for a corrupt configuration registry, matched by
	 * convertAbnormalStoppedStatus2String and by isDataStoreRegistryCorrupt, which
	 * checkDataStoreRegistyCorrupt calls.
	 */
	private static final int CONFIG_REG_CORRUPT = 1011;
	/**
	 * Status error code for a corrupt configuration file, matched by
	 * convertAbnormalStoppedStatus2String and by isDataStoreConfigFileCorrupt, which
	 * checkDataStoreConfigFileCorrupt calls.
	 */
	private static final int CONFIG_FILE_CORRUPT = 1012;

	enum operatortype {
		Add, Modify,Import
	}

	private static final Logger logger = Logger
			.getLogger(RPSDataStoreUtil.class);

	public static final String DataStoreManagementService = "DataStoreManagementService";
	public static final int MAX_NODE_COUNT_LIMIT = 10000;
	public static final int DEFAULT_MIN_MEMORY = 1024; //1024M

	/**
	 * Get the localized name of the data store role path, used in e.x String.format("%s
	 *      in %s", "DATAPATH", datasstoreName)
	 * @param role
	 * @return
	 */
	static String getDataStoreRolePath(DataStoreRolePath role) {
		// Text comes from the error-message catalog keyed by FlashServiceErrorCode, with no
		// arguments. A role not listed leaves the empty string, and a null role throws
		// NullPointerException at the enum switch.
		String rolePath = "";
		switch (role) {
		case COMMONPATH:
			rolePath = WebServiceErrorMessages
					.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_COMMON_PATH,
							null);
			
			break;
		case DATAPATH:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_DATA_PATH, null);
			break;
		case INDEXPATH:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_INDEX_PATH, null);
			break;
		case HASHPATH:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_HASH_PATH, null);
			break;
		case SHARENAME:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_SHARE_NAME, null);
			break;
		case SYSTEMMEMORY:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_SYSTEM_MEMORY, null);
			break;
		case DATASTOREMEMORY:
			rolePath = WebServiceErrorMessages.getServiceError(
					FlashServiceErrorCode.RPS_DATASTORE_DATASTORE_MEMORY, null);
			break;
		default:
			break;
		}
		return rolePath;

	}
	
	/**
	 * Covers the same roles as the one-argument form, but resolves them as WebServiceMessages
	 * resource keys. The four path roles insert the given path into the text, while the share name
	 * and the two memory roles ignore it. Unlisted roles return the empty string.
	 */
	static String getDataStoreRolePath(DataStoreRolePath role, String path) {
		String rolePath = "";
		switch (role) {
		case COMMONPATH:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_COMMON_PATH", path);			
			break;
		case DATAPATH:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_DATA_PATH", path);
			break;
		case INDEXPATH:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_INDEX_PATH", path);
			break;
		case HASHPATH:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_HASH_PATH", path);
			break;
		case SHARENAME:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_SHARE_NAME");
			break;
		case SYSTEMMEMORY:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_SYSTEM_MEMORY");
			break;
		case DATASTOREMEMORY:
			rolePath = WebServiceMessages.getResource("RPS_DATASTORE_DATASTORE_MEMORY");
			break;
		default:
			break;
		}
		return rolePath;

	}

	/**
	 * Remove the last char "\" in the input parameter "path".
	 * 
	 * @param path
	 *            the original datastore path
	 * @return the Dedupe path that removed the last "\" if that's requested
	 */
	static String removeTailBackSlash(String path) {

		// Null or empty input yields the empty string, so a missing path is turned into "" rather
		// than left null.
		String pathRet = "";
		if (!StringUtil.isEmptyOrNull(path)) {
			pathRet = path.trim();
			// Only one trailing backslash is removed, and only when the path is longer than
			// RPSDataStoreValidator.VOLUME_LEN; a shorter path keeps its final backslash. The
			// length test uses the untrimmed input. Example: "D:\data\" becomes "D:\data" once
			// that length is exceeded.
			int lstLoc = pathRet.lastIndexOf('\\');
			if ((lstLoc == pathRet.length() - 1)
					&& (path.length() > RPSDataStoreValidator.VOLUME_LEN)) {
				pathRet = pathRet.substring(0, pathRet.length() - 1);
			}
		}

		return pathRet;
	}

	/**
	 * Deep copy the DataStoreSettingInfo class.
	 * 
	 * @param settingInfo
	 *            the setting to copy
	 * @return the DataStoreSettingInfo's copy
	 */
	static DataStoreSettingInfo copyDataStoreSettingInfo(
			DataStoreSettingInfo settingInfo) {
		// Only the fields set below are carried over, and every other field of the new objects
		// keeps its constructor default. settingInfo and its DSCommSetting must both be non-null.
		DataStoreSettingInfo copyDataStoreSettingInfo = new DataStoreSettingInfo();
		copyDataStoreSettingInfo.setDatastore_name(settingInfo
				.getDatastore_name());
		copyDataStoreSettingInfo.setDisplayName(settingInfo.getDisplayName());
		copyDataStoreSettingInfo.setMaxNodeCount(settingInfo.getMaxNodeCount());

		DataStoreCommonInfo commInfo = new DataStoreCommonInfo();
		copyDataStoreSettingInfo.setDSCommSetting(commInfo);
		commInfo.setStoreSharedName(settingInfo.getDSCommSetting()
				.getStoreSharedName());
		commInfo.setStorePath(settingInfo.getDSCommSetting().getStorePath());
		commInfo.setUser(settingInfo.getDSCommSetting().getUser());
		commInfo.setPassword(settingInfo.getDSCommSetting().getPassword());

		// Any nonzero flag is normalized to 1. With encryption off, the method and password stay
		// at their defaults.
		if (settingInfo.getEnableEncryption() != 0) {
			copyDataStoreSettingInfo.setEnableEncryption(1);
			copyDataStoreSettingInfo.setEncryptionMethod(settingInfo
					.getEncryptionMethod());
			copyDataStoreSettingInfo.setEncryptionPwd(settingInfo
					.getEncryptionPwd());
		} else {
			copyDataStoreSettingInfo.setEnableEncryption(0);
		}
		copyDataStoreSettingInfo.setEnableCompression(settingInfo
				.getEnableCompression());
		copyDataStoreSettingInfo.setCompressionMethod(settingInfo
				.getCompressionMethod());

		// The dedupe block is copied only when it is both enabled and present. An enabled flag
		// with a null GDDSetting is stored as disabled, so the copy never has the flag set without
		// a setting.
		if (settingInfo.getEnableGDD() > 0 && settingInfo.getGDDSetting() != null) {
			copyDataStoreSettingInfo.setEnableGDD(1);
			copyDataStoreSettingInfo.setGDDSetting(new DedupSettingInfo());
			
			DedupSettingInfo copyDedupSettingInfo = new DedupSettingInfo();
			copyDataStoreSettingInfo.setGDDSetting(copyDedupSettingInfo);
			DedupSettingInfo dedupSettingInfo = settingInfo.getGDDSetting();
			copyDedupSettingInfo.setBlockSize(dedupSettingInfo.getBlockSize());
			copyDedupSettingInfo.setIndexStorePath(dedupSettingInfo
					.getIndexStorePath());
			copyDedupSettingInfo.setIndexStoreUser(dedupSettingInfo
					.getIndexStoreUser());
			copyDedupSettingInfo.setIndexStorePassword(dedupSettingInfo
					.getIndexStorePassword());
			copyDedupSettingInfo.setDataStorePath(dedupSettingInfo
					.getDataStorePath());
			copyDedupSettingInfo.setDataStoreUser(dedupSettingInfo
					.getDataStoreUser());
			copyDedupSettingInfo.setDataStorePassword(dedupSettingInfo
					.getDataStorePassword());
			copyDedupSettingInfo.setHashStorePath(dedupSettingInfo
					.getHashStorePath());
			copyDedupSettingInfo.setHashStoreUser(dedupSettingInfo
					.getHashStoreUser());
			copyDedupSettingInfo.setHashStorePassword(dedupSettingInfo
					.getHashStorePassword());
			copyDedupSettingInfo.setMemorySize(dedupSettingInfo.getMemorySize());
			copyDedupSettingInfo.setDataCapacity(dedupSettingInfo
					.getDataCapacity());
			copyDedupSettingInfo.setHashRoleMode(dedupSettingInfo
					.getHashRoleMode());
		} else {
			copyDataStoreSettingInfo.setEnableGDD(0);
		}

		return copyDataStoreSettingInfo;
	}
	
	/**
	 * Convert the abnormal stopped DataStoreStatus details in data class DataStoreStatus into a readable String.
	 * Used to set the value for StatusErrorMessage on client.
	 * 
	 * @param overallStatus
	 *            the overall DataStoreStatus which is synchronized from the native.
	 * @param errorCode
	 *            the ERROR code
	 * @param dsName
	 *            the data store name.
	 * @return the error message converted from the DataStoreStatus details.
	 */
	static String convertAbnormalStoppedStatus2String(final long overallStatus, final long errorCode, final String dsName){
		// Returns the empty string unless the overall status is ABNORMAL_BLOCK_ALL,
		// ABNORMAL_RESTORE_ONLY or STOPPED.
		String errorMsg = "";

		if ( (overallStatus == DataStoreRunningState.ABNORMAL_BLOCK_ALL.getValue())
			 || (overallStatus == DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue())
			 || (overallStatus == DataStoreRunningState.STOPPED.getValue())){
			// Codes 1 to 5, 7 to 11 and 1001 to 1006 insert the data store name into the message,
			// while 1007 to 1010 and the later codes take no argument. Example: STOPPED with code
			// 2 gives the DataStore_ERR_INDEX_DISK_FULL text for dsName.
			long error = errorCode;
			if (error == 1)	//DATA_DISK_FULL	
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_DATA_DISK_FULL", dsName);
			else if (error == 2)//INDEX_DISK_FULL
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_INDEX_DISK_FULL", dsName);
			else if (error == 3)//DATA_DISK_INACCESS							
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_DATA_DISK_INACCESS", dsName);
			else if (error == 4)//INDEX_DISK_INACCESS								
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_INDEX_DISK_INACCESS", dsName);
			else if (error == 5)//NO_MEMORY(READ ONLY)								
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_NO_MEMORY", dsName);
			else if (error == 7)//HASH_DATA_FULL						
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_HASH_DATA_FULL", dsName);
			else if (error == 8)//HASH_DISK_FULL								
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_HASH_DISK_FULL", dsName);
			else if (error == 9)//HASH_DISK_INACCESS								
				errorMsg =WebServiceMessages.getResource("DataStore_ERR_HASH_DISK_INACCESS", dsName);
			else if (error == 10)//HASH_FILE_ERROR								
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_HASH_FILE_ERROR", dsName);
			else if (error == 11)//HASH_OTHER_ERROR								
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_HASH_OTHER_ERROR", dsName);
			else if ( error == 1001 )	//Primary server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_PRIMARY_SERVER_DOWN", dsName);
			else if ( error == 1002 )	//Create connection fail for primary server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_PRIMARY_SERVER_FAIL_CONNECT", dsName);
			else if ( error == 1003 )	//Data server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_DATA_SERVER_DOWN", dsName);
			else if ( error == 1004 )	//Create connection fail for data server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_DATA_SERVER_FAIL_CONNECT", dsName);
			else if ( error == 1005 )	//Hash server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_HASH_SERVER_DOWN", dsName);
			else if ( error == 1006 )	//Create connection fail for hash server down
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_HASH_SERVER_FAIL_CONNECT", dsName);
			else if ( error == 1007 )	//Local common path inaccessible
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_LOCAL_COMMPATH_INACCESSIBLE");
			else if ( error == 1008 )	//Remote common path inaccessible
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_REMOTE_COMMPATH_INACCESSIBLE");
			else if ( error == 1009 )	//Configuration file inaccessible
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_CONFIGFILE_INACCESSIBLE");
			else if ( error == 1010 )	//Dedup verify file inaccessible
				errorMsg = WebServiceMessages.getResource("DataStore_ERR_GDD_STATUS_VERIFYFILE_INACCESSIBLE");
			else if ( error == CONFIG_REG_CORRUPT )	//Configuration registry corrupted
				errorMsg = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_REG_CORRUPT, null);
			else if ( error == CONFIG_FILE_CORRUPT )	//Configuration file corrupted
				errorMsg = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_FILE_CORRUPT, null);
			else if ( error == 20222 ) {
				// This code and 20223, like the two corrupt codes, are looked up in the
				// FlashServiceErrorCode catalog instead of WebServiceMessages.
				errorMsg = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_FAILED_NOT_ENOUGH_SPACE, null);
			}
			else if ( error == 20223 ) {
				errorMsg = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_FAILED_COPY_HASH_ERROR, null);
			}
			else if (error != 0) 
				logger.error("RPSDataStoreUtil.processAbnormalStatus - find an error code that not been formated.  ErrorCode:" + String.valueOf(error));
		}
		
		// Zero and any unlisted code, such as 6, leave the empty string. Only nonzero unlisted
		// codes are logged.
		return errorMsg;
	}
	
	/**
	 * Process the abnormal stopped DataStoreStatus details in data class DataStoreStatus.
	 * Used to set the value for StatusErrorMessage on client.
	 * 
	 * @param dataStoreStatus
	 *            the overall DataStoreStatus which is synchronized from the native.
	 * @param dsSettingInfo
	 *            the data store configuration information.
	 */
	static void processAbnormalStatus(DataStoreStatus dataStoreStatus, DataStoreSettingInfo dsSettingInfo){
		
		// A null dsSettingInfo gives an empty name, which is still passed into the message.
		String dsName = "";
		if (dsSettingInfo != null) {
			dsName = dsSettingInfo.getDisplayName();
		}
		if ( dataStoreStatus != null ) {
			String errorMsg = convertAbnormalStoppedStatus2String(dataStoreStatus.getOverallStatus(), 
																dataStoreStatus.getStatusErrorCode(),
																dsName);
			// The message is overwritten on every call, so a status that is no longer abnormal
			// clears any earlier text.
			dataStoreStatus.setStatusErrorMessage(errorMsg);
		}
	}
	/**
	 * Check the datastore status is running status
	 * @param state
	 * @return
	 */
	static boolean isDataStoreRunningStatus(DataStoreRunningState state) {
		// Both abnormal states count as running alongside RUNNING. Every other state, null
		// included, gives false.
		boolean bRunning = false;
		if (state == DataStoreRunningState.RUNNING
				|| state == DataStoreRunningState.ABNORMAL_RESTORE_ONLY
				|| state == DataStoreRunningState.ABNORMAL_BLOCK_ALL) {
			bRunning = true;
		}
		return bRunning;
	}

	/**
	 * True only for CONFIG_REG_CORRUPT (1011); checkDataStoreRegistyCorrupt uses it to decide
	 * whether to report and throw.
	 */
	static boolean isDataStoreRegistryCorrupt(long StatusErrorCode) {
		boolean bCorrupt = false;
		if( StatusErrorCode == CONFIG_REG_CORRUPT )
			bCorrupt = true;
		return bCorrupt;
	}

	/**
	 * True only for CONFIG_FILE_CORRUPT (1012); checkDataStoreConfigFileCorrupt uses it to decide
	 * whether to report and throw.
	 */
	static boolean isDataStoreConfigFileCorrupt(long StatusErrorCode) {
		boolean bCorrupt = false;
		if( StatusErrorCode == CONFIG_FILE_CORRUPT )
			bCorrupt = true;
		return bCorrupt;
	}
	/**
	 * Check the name string is allowed to be used as a name/description
	 * @param name
	 * 
	 * Note: this is the name string to be checked.
	 * @return
	 */
	static boolean isNameValid(String name) {
		// Accepts only ASCII letters, digits, hyphen, underscore and space. An empty name is
		// valid, and name must not be null. Example: "DS 01_a" is valid, "DS.01" is not.
		boolean bValid = true;
		String validChars = "- _";
		// tempStr holds just the current character, so String.contains can test it against
		// validChars.
		StringBuffer tempStr = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char tempChar = name.charAt(i);
			tempStr.append(tempChar);
			// check whether the input character is "-", "_", ' ', 'A'~'Z',
			// 'a'~'z', '0'~'9'
			if (!((tempChar >= 'a' && tempChar <= 'z')
					|| (tempChar >= 'A' && tempChar <= 'Z')
					|| (tempChar >= '0' && tempChar <= '9') || (validChars
						.contains(tempStr)))) {
				bValid = false;
				break;
			}
			// clear the tempStr buffer for the next character.
			tempStr.delete(0, 1);
		}

		return bValid;
	}
	
	/**
	 * Check if the Share name string is allowed to be used
	 * @param name
	 * 
	 * Note: this is the share name string to be checked.
	 * @return
	 */
	static boolean isShareNameValid(String name) {
		
		// The character class rejects " / [ ] : | < > + = ; , ? * and does not include the
		// backslash. The first match makes the name invalid, so "share;1" is invalid and an empty
		// name is valid. name must be non-null.
		String inValidChars = "[\"/\\[\\]\\:|<>+=;,?*]";
		Pattern p = Pattern.compile(inValidChars);
		Matcher m = p.matcher(name);
		boolean bValid = !m.find();
	
		return bValid;
	}
	
	//Replace the characters [ ] + = ; , in the string with the given one.
	public static String replaceSpecialCharacters(String replStr, String withChar)
	{
		// Null and empty input are returned as given.
		if(StringUtil.isEmptyOrNull(replStr)) {
			return replStr;
		}
		
		String inValidChars = "[\\[\\]+=;,]";
		Pattern p = Pattern.compile(inValidChars);
		Matcher m = p.matcher(replStr);
		
		// withChar is a Matcher replacement string, so a $ or backslash in it is interpreted
		// rather than inserted literally. Example: "a[b]=c" with "_" gives "a_b__c".
		String resStr = m.replaceAll(withChar);
		
		return resStr;
		
	}
	
	//For the service-inactive error, build the message with the local host name;
	//other messages are returned unchanged.
	public static String processParameterMessage(String errorCode, String message)
	{
		// Starts with the caller's message, so any other code, and a failed host lookup, return it
		// unchanged.
		String messageRet = message;
		try{
			if(errorCode != null && errorCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE) )
			{
				messageRet = WebServiceErrorMessages.getServiceError(errorCode, null);
				// The catalog text for the inactive service takes the local host name as its first
				// argument.
				messageRet = MessageFormatEx.format(messageRet, new Object[]{InetAddress.getLocalHost().getHostName()});
			}
		}catch(UnknownHostException e){
		e.printStackTrace();
		}
		return messageRet;
	}
	
	
	public static void getFaultBeanViaException(Throwable ecx, EdgeServiceFaultBean fault)
	{
		// Throwables of any other type leave code and message empty, and those empty values are
		// still written into fault, which must be non-null.
		String errorCode="";
		String message="";
		if(ecx instanceof javax.xml.ws.soap.SOAPFaultException ){
			SOAPFaultException secx = (SOAPFaultException)ecx;
			// SOAP faults keep their own code and text. Only the other two kinds are mapped
			// through RPSCommonUtil.DataStoreMapErrorCodes.
			errorCode=secx.getFault().getFaultCode();
			message = secx.getFault().getFaultString();
			logger.error("RPSDataStoreUtil.getFaultBeanViaException(SOAPFaultException) errorCode=" + errorCode + "\tError Message=" + message);
		}
		else if(ecx instanceof ServiceException){
			ServiceException secx = (ServiceException)ecx;
			errorCode = RPSCommonUtil.DataStoreMapErrorCodes(secx.getErrorCode());
			
			try {
				message = WebServiceErrorMessages.getServiceError(errorCode, null);
				// Arguments are merged only when the raw native code parses above 20500, so a
				// lower code like 20222 keeps the plain template. A non-numeric code makes
				// Double.valueOf throw, and the catch below then uses that exception's text as the
				// message.
				if (Double.valueOf(secx.getErrorCode()) > 20500) {
					message = MessageFormatEx.format(message,
							secx.getMultipleArguments());
				}
				
			} catch (Exception e) {
				message = e.getLocalizedMessage();
				logger.error("RPSDataStoreUtil.getFaultBeanViaException got exception:" + message, e);
			}			
			
			logger.error("RPSDataStoreUtil.getFaultBeanViaException(ServiceException) errorCode=" + errorCode + "\tError Message=" + message);
		}
		else if(ecx instanceof WSJNIServiceException)
		{
			WSJNIServiceException wecx = (WSJNIServiceException)ecx;
			errorCode = RPSCommonUtil.DataStoreMapErrorCodes(wecx.getErrorCode());
			// JNI errors keep the exception's own message and are not logged here.
			message=wecx.getMessage();
		}
		fault.setCode(errorCode);
		fault.setMessage(message);
	}
	
	
	
	public static void encryptDataStoreSetting (DataStoreSettingInfo dsi) {
		logger.debug("RPSDataStoreUtil.encryptDataStoreSetting - start");
		// Returns before touching anything when the setting is null, has no common part, or has
		// dedupe enabled without a GDD setting, so a rejected setting is left unchanged.
		if( dsi==null || (dsi.getDSCommSetting() == null ) || ( dsi.getEnableGDD() > 0 && (dsi.getGDDSetting() == null ) ) )
			return;
		
		// The encryption password is encrypted whenever encryption is on, even if empty. The path
		// passwords below are encrypted only when non-empty. decryptDataStoreSetting reverses
		// exactly these fields under the same conditions.
		if ( dsi.getEnableEncryption() > 0) {
			String pass1=dsi.getEncryptionPwd();
			dsi.setEncryptionPwd(CommonNativeInstance.getICommonNative().encrypt(pass1));
		}		
		String pass2 = dsi.getDSCommSetting().getPassword();
		
		if (!StringUtil.isEmptyOrNull(pass2)) {
			dsi.getDSCommSetting().setPassword(CommonNativeInstance.getICommonNative().encrypt(pass2));
		}
		
		String pass3 = null;
		String pass4 = null;
		String pass5 = null;

		// Covers the dedupe passwords for the data, index and hash paths. The guard above ensures
		// the GDD setting is non-null here.
		if (dsi.getEnableGDD() > 0) {
			pass3 = dsi.getGDDSetting().getDataStorePassword();
			if (!StringUtil.isEmptyOrNull(pass3)) {
				dsi.getGDDSetting().setDataStorePassword(CommonNativeInstance.getICommonNative().encrypt(pass3));
			}
			pass4 = dsi.getGDDSetting().getIndexStorePassword();
			if (!StringUtil.isEmptyOrNull(pass4)) {
				dsi.getGDDSetting().setIndexStorePassword(CommonNativeInstance.getICommonNative().encrypt(pass4));
			}
			pass5 = dsi.getGDDSetting().getHashStorePassword();
			if (!StringUtil.isEmptyOrNull(pass5)) {
				dsi.getGDDSetting().setHashStorePassword(CommonNativeInstance.getICommonNative().encrypt(pass5));
			}
		}		
		logger.debug("RPSDataStoreUtil.encryptDataStoreSetting - end");
	}
	
	/**
	 * Add the machine name before share name
	 * @param commonPath
	 * @param shareName
	 * @return
	 * @throws ServiceException 
	 */
	private static String addMachineNameToShareName(String commonPath, String shareName) throws ServiceException {
		// Share names that already start with \\ are returned unchanged, and others get \\host\ in
		// front. Example: "ds1" on host "host1" becomes "\\host1\ds1". shareName must be non-null.
		StringBuilder shareNameWithMachineName = new StringBuilder();
		if (!shareName.startsWith("\\\\")) {				
			shareNameWithMachineName.append("\\\\");
			try {
				shareNameWithMachineName.append(InetAddress.getLocalHost().getHostName());
				shareNameWithMachineName.append("\\");
			} catch (UnknownHostException e) {
				e.printStackTrace();
				logger.error("RPSDataStoreUtil.addMachineNameToShareName() got exception:" + e.getMessage(), e);
			}
			shareNameWithMachineName.append(shareName);
		} else {
			shareNameWithMachineName.append(shareName);
		}
		return shareNameWithMachineName.toString();
	}

	/**
	 * remove the machine name before share name if the path is not remote path.
	 * @param commonPath the store path
	 * @param shareName  the Share name
	 * @return the string without machine name 
	 * @throws ServiceException
	 */
	private static String removeMachineNameFromShareName(String commonPath, String shareName) throws ServiceException 
	{
		// Only share names on local store paths are stripped. For a remote path, the share name is
		// returned as given.
		String pureShareName = "";
		String temp = "";
		if (!isRemotePath(commonPath)) 
		{
			// Example: "\\host1\ds1\" loses its trailing backslash and then its first two
			// characters, giving "host1\ds1", and the text after the next backslash, "ds1", is the
			// result. With no later backslash, the trimmed name is returned with its leading
			// characters. The trimmed name must be at least two characters long.
			int lstLoc = shareName.lastIndexOf('\\');
			if (lstLoc == shareName.length() - 1) 
				temp = shareName.substring(0, shareName.length() - 1);
			else
				temp = shareName;

			int length = temp.length();
			String temp2 = temp.substring(2, length);
			int loc = temp2.indexOf('\\');
			if (loc > 0) {
				pureShareName = temp2.substring(loc + 1);
			} else {
				pureShareName = temp;
			}
		}else {
			pureShareName = shareName;
		}
		
		return pureShareName;
	}

	/**
	 * Check the given path is remote path or not
	 * @param path - the specified path
	 * @return true (remote path) or false (not remote path)
	 */
	public static boolean isRemotePath(String path) {
		// Null or empty paths count as local. Any path with the \\ prefix counts as remote,
		// whatever follows.
		boolean bRemote = false;
		if (!StringUtil.isEmptyOrNull(path)) {
			bRemote = path.startsWith("\\\\");
		}
		return bRemote;
	}	
	
	/**
	 * Initiate a default share name for the data store if none is given
	 * @param settingInfo
	 * @throws ServiceException 
	 */
	public static void initShareName(DataStoreSettingInfo settingInfo) throws ServiceException {
		// Does nothing unless the common setting has a non-empty store path.
		DataStoreCommonInfo dsCommonInfo = settingInfo.getDSCommSetting();
		if (dsCommonInfo != null
				&& !StringUtil.isEmptyOrNull(dsCommonInfo
						.getStorePath())) {
			String path = dsCommonInfo.getStorePath();
			String shareName = dsCommonInfo.getStoreSharedName();
			if(path == null || path.isEmpty()) {
				return;
			}
			// An empty share name is filled in: a remote store path becomes its own share name,
			// and a local one gets a name from the native facade based on the display name.
			if (StringUtil.isEmptyOrNull(shareName)) {
				if (isRemotePath(path)) {
					dsCommonInfo.setStoreSharedName(path);
				} else {
					dsCommonInfo.setStoreSharedName(RPSCommonService.getInstance().getRPSNativeFacade()
							.DataStoreGetNewDSSharedName(settingInfo.getDisplayName()));
					// The local variable is refreshed so that the validation below checks the
					// generated name.
					shareName = dsCommonInfo.getStoreSharedName();
				}
			} 
			
			// for local path, only a share name without invalid characters is accepted.
			if (!isRemotePath(path) && !isShareNameValid(shareName)) {
				// The error carries no arguments. Remote paths skip this check entirely, even when
				// the user supplied the share name.
				throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_SHARENAME_INVALID_CHAR,
							new Object[0]);
			}
			
		}
	}	

	
	/**
	 * Reset default share name for the data store
	 * @param settingInfo
	 * @throws ServiceException 
	 */
	public static void resetInitShareName(DataStoreSettingInfo settingInfo) throws ServiceException {
		// Clearing the share name first makes initShareName generate a fresh one, with the same
		// remote and local rules and the same validation.
		DataStoreCommonInfo dsCommonInfo = settingInfo.getDSCommSetting();
		if(dsCommonInfo != null && !StringUtil.isEmptyOrNull(dsCommonInfo.getStorePath())) {
			dsCommonInfo.setStoreSharedName("");
			initShareName(settingInfo);
		}	
	}
	
	
	/**
	 * Generate a new share name based on given path string.
	 * @param path - Common path
	 * @return a new share name value
	 */
	private static String generateShareName(String path, String datastoreDispName) {
		// For remote path, the path itself is the share name
		if (isRemotePath(path)) {
			return path;
		}

		// For local path, generate a random share name
		String shareName = RPSCommonService.getInstance()
				.getRPSNativeFacade().DataStoreGetNewDSSharedName(datastoreDispName);

		// Unlike initShareName, this does not check the generated name with isShareNameValid.
		return shareName;
	}
	
	/**
	 * Decrypt input given data store setting
	 * @param dsi
	 */
	public static void decryptDataStoreSetting (DataStoreSettingInfo dsi) {
		// Uses the same guard and field set as encryptDataStoreSetting, with decrypt in place of
		// encrypt. preProcessDataStoreInfo calls it as its last step, so callers get plain
		// passwords.
		logger.info("RPSDataStoreManager.decryptDataStoreSetting - start");
		if( dsi==null || (dsi.getDSCommSetting() == null ) || ( dsi.getEnableGDD() > 0 && (dsi.getGDDSetting() == null ) ) ) {
			logger.info("RPSDataStoreManager.decryptDataStoreSetting - dsi==null");
			return;
		}

		// The encryption password is decrypted whenever encryption is on, even if empty. The other
		// passwords are decrypted only when non-empty.
		if (dsi.getEnableEncryption() > 0) {
			String pass1=dsi.getEncryptionPwd();
			dsi.setEncryptionPwd(CommonNativeInstance.getICommonNative().decrypt(pass1));
		}		
		String pass2 = dsi.getDSCommSetting().getPassword();
		if (!StringUtil.isEmptyOrNull(pass2)) {
			dsi.getDSCommSetting().setPassword(CommonNativeInstance.getICommonNative().decrypt(pass2));
		}
		
		String pass3 = null;
		String pass4 = null;
		String pass5 = null;

		if (dsi.getEnableGDD() > 0 && dsi.getGDDSetting() != null) {
			pass3 = dsi.getGDDSetting().getDataStorePassword();
			if (!StringUtil.isEmptyOrNull(pass3)) {
				dsi.getGDDSetting().setDataStorePassword(CommonNativeInstance.getICommonNative().decrypt(pass3));
			}

			pass4 = dsi.getGDDSetting().getIndexStorePassword();
			if (!StringUtil.isEmptyOrNull(pass4)) {
				dsi.getGDDSetting().setIndexStorePassword(CommonNativeInstance.getICommonNative().decrypt(pass4));
			}

			pass5 = dsi.getGDDSetting().getHashStorePassword();
			if (!StringUtil.isEmptyOrNull(pass5)) {
				dsi.getGDDSetting().setHashStorePassword(CommonNativeInstance.getICommonNative().decrypt(pass5));
			}
		}		
		logger.info("RPSDataStoreManager.decryptDataStoreSetting - end");
	}
	
	/*
	 * General operation for input parameters before calling add, modify DataStore Setting
	*/
	public static void preProcessDataStoreInfo(DataStoreSettingInfo storeSettings, DataStoreOperation operation) throws ServiceException{
		// A null setting is ignored. operation must be non-null, since its toString is logged
		// below.
		if(storeSettings == null)
			return;
		
		if(operation == DataStoreOperation.CREATE)
		{
			//Generates the data store name based on UUID.
			storeSettings.setDatastore_name(UUID.randomUUID().toString().toLowerCase());
		}
		if(operation == DataStoreOperation.IMPORT)
		{
			// IMPORT keeps the given name but lowercases it, giving the same lowercase form that
			// CREATE produces. The name must be non-null here.
			storeSettings.setDatastore_name(storeSettings.getDatastore_name().toLowerCase());
		}
		
		//Remove tail backslash
		DataStoreCommonInfo dsCommonInfo = storeSettings.getDSCommSetting();
		if (dsCommonInfo != null) {
			// removeTailBackSlash also turns a null path into "", so the store path is non-null
			// afterwards.
			dsCommonInfo.setStorePath(removeTailBackSlash(dsCommonInfo
					.getStorePath()));
			// Missing users and passwords become empty strings rather than null, so later
			// comparisons and encryption checks see a value.
			if (dsCommonInfo.getUser()==null) {
				dsCommonInfo.setUser("");
			}
			if (dsCommonInfo.getPassword()==null) {
				dsCommonInfo.setPassword("");
			}
			
			String shareName = dsCommonInfo.getStoreSharedName();
			if (!StringUtil.isEmptyOrNull(shareName)) {
				dsCommonInfo.setStoreSharedName(shareName.trim());
			}
		}
		// The dedupe paths and credentials get the same normalization whether or not dedupe is
		// enabled.
		DedupSettingInfo dedupSettingInfo = storeSettings.getGDDSetting();
		if (dedupSettingInfo != null) {
			dedupSettingInfo.setDataStorePath(removeTailBackSlash(dedupSettingInfo
					.getDataStorePath()));
			if (dedupSettingInfo.getDataStoreUser()==null) {
				dedupSettingInfo.setDataStoreUser("");
			}
			if (dedupSettingInfo.getDataStorePassword()==null) {
				dedupSettingInfo.setDataStorePassword("");
			}
			
			dedupSettingInfo.setHashStorePath(removeTailBackSlash(dedupSettingInfo
					.getHashStorePath()));
			if (dedupSettingInfo.getHashStoreUser()==null) {
				dedupSettingInfo.setHashStoreUser("");
			}
			if (dedupSettingInfo.getHashStorePassword()==null) {
				dedupSettingInfo.setHashStorePassword("");
			}
			
			dedupSettingInfo.setIndexStorePath(removeTailBackSlash(dedupSettingInfo
					.getIndexStorePath()));
			
			if (dedupSettingInfo.getIndexStoreUser()==null) {
				dedupSettingInfo.setIndexStoreUser("");
			}
			if (dedupSettingInfo.getIndexStorePassword()==null) {
				dedupSettingInfo.setIndexStorePassword("");
			}
		}
		
		//Remove leading and trailing space for display name
		String dispName = storeSettings.getDisplayName();
		if (!StringUtil.isEmptyOrNull(dispName)) {
			// Trimming happens before initShareName, so a share name generated for a local path is
			// based on the trimmed display name.
			storeSettings.setDisplayName(dispName.trim());
		}
		
		
		//Initialize share name if not specified by user.
		logger.info("RPSDataStoreManager.addDataStoreInstance - operation:" + operation.toString());
		if(operation == DataStoreOperation.CREATE)
		{
			// Only CREATE fills in a missing share name; MODIFY and IMPORT keep whatever name they
			// carry.
			initShareName(storeSettings);
		}

		//Decrypt password information
		decryptDataStoreSetting(storeSettings);
	}
	
	
	/**
	 * Do the post process for output data store settings retrieved from data store registry
	 * 
	 * @param info - The input data store settings
	 * @throws ServiceException 
	 */
	public static void processOutputDataStoreSettings(DataStoreSettingInfo info) throws ServiceException {		
		// Reverses the input processing: passwords are encrypted again, then the share name is
		// qualified with the local host.
		if (info != null) {
			//1.handle password encryption 
			encryptDataStoreSetting(info);

			
			//2. add the machine name prefix to the share name. 
			processDataStoreShareName(info);
		}
	}
	
	

	
	public static void processDataStoreShareName(DataStoreSettingInfo info) throws ServiceException {		
		if (info != null) {
			
			//1.handle the share name
			DataStoreCommonInfo dataStoreCommonInfo = info.getDSCommSetting();
			if (null != dataStoreCommonInfo)
			{
				// A null share name makes addMachineNameToShareName throw NullPointerException, so
				// the common setting must carry one.
				dataStoreCommonInfo.setStoreSharedName(addMachineNameToShareName(
						dataStoreCommonInfo.getStorePath(), dataStoreCommonInfo.getStoreSharedName()));
			}
		}
	}
	
	

	public static void checkDataStoreCorrupt(String dsUUID, DataStoreStatus dataStoreStatus) throws ServiceException {
		// The registry check runs first. Because each check throws on a match, the file check runs
		// only when the registry is not corrupt.
		checkDataStoreRegistyCorrupt(dsUUID, dataStoreStatus);
		checkDataStoreConfigFileCorrupt(dsUUID, dataStoreStatus);
	}
	
	public static void reportExceptionToListenger(String dsUUID, String errorCode, DataStoreRunningState state, String erroMsg){
		EdgeServiceFaultBean fault=new EdgeServiceFaultBean();
		fault.setCode(errorCode);
		String msg = erroMsg;
		// An empty message is replaced with the catalog text for errorCode. The fault and state
		// are then passed to RPSDataStoreManager.reportDataStoreStatus for this data store.
		if (StringUtil.isEmptyOrNull(msg)) {
			msg = WebServiceErrorMessages.getServiceError(errorCode, null);
		}
		fault.setMessage(msg);
		RPSDataStoreManager.getInstance().reportDataStoreStatus(dsUUID,
				state,
				fault);
	}
	public static void checkDataStoreRegistyCorrupt(String dsUUID, DataStoreStatus dataStoreStatus) throws ServiceException {
		
		// The long status is cast to int for DataStoreRunningState.parseInt.
		long status = dataStoreStatus.getOverallStatus();
		DataStoreRunningState state = DataStoreRunningState.parseInt((int) status);
		long StatusErrorCode = dataStoreStatus.getStatusErrorCode();
		// Only STOPPED and ABNORMAL_BLOCK_ALL are examined. ABNORMAL_RESTORE_ONLY and the running
		// states return quietly, even when the corrupt code is set.
		if ((state != DataStoreRunningState.STOPPED) && (state !=DataStoreRunningState.ABNORMAL_BLOCK_ALL))
			return;
		
		if( !isDataStoreRegistryCorrupt(StatusErrorCode) )
			return;
				
		// The listener is notified before the exception is thrown, so the report reaches
		// RPSDataStoreManager even if the caller swallows the exception.
		reportExceptionToListenger(dsUUID, FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_REG_CORRUPT, 
				state, null);
		logger.error("RPSDataStoreManager.checkDataStoreCorrupt - Data store registry corrupt.   Status:" + state );
		throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_REG_CORRUPT, new Object[0]);			
	}
	
	public static void checkDataStoreConfigFileCorrupt(String dsUUID, DataStoreStatus dataStoreStatus) throws ServiceException {
		
		// Follows the same flow as the registry check, keyed on CONFIG_FILE_CORRUPT and its own
		// error code.
		long status = dataStoreStatus.getOverallStatus();
		DataStoreRunningState state = DataStoreRunningState.parseInt((int) status);
		long StatusErrorCode = dataStoreStatus.getStatusErrorCode();
		if ((state != DataStoreRunningState.STOPPED) && (state !=DataStoreRunningState.ABNORMAL_BLOCK_ALL))
			return;
		
		if( !isDataStoreConfigFileCorrupt(StatusErrorCode) )
			return;
		
		reportExceptionToListenger(dsUUID, FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_FILE_CORRUPT, 
				state, null);
		
		logger.error("RPSDataStoreManager.checkDataStoreCorrupt - Data store configuration file corrupt.   Status:" + state );
		throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_STATUS_CONF_FILE_CORRUPT, new Object[0]);			
	}

	
	public static String convertDataStoreStatus2String(final long OverallStatus){
		
		String dsStatus = "";
		// Maps the native overall status number to a localized label after casting the long to
		// int. The value 7 and any unlisted value give the empty string.
		switch((int)OverallStatus){
		case 0:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusUnknown");
			break;
		case 1:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusStopped");
			break;
		case 2:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusStarting");
			break;
		case 3:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusRunning");
			break;
		case 4:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusStopping");
			break;
		case 5:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusAbnormalBlock");
			break;
		case 6:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusAbnormalRestore");
			break;
		case 8:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusModifying");
			break;
		case 9:
			dsStatus = WebServiceMessages.getResource("DataStoreStatusDeleting");
			break;
		case 7:
		default:
			break;
		}
		return dsStatus;
	}


	

	/**
	 * Hex-encodes each byte as two lowercase digits: a negative byte is shifted into 0..255, and
	 * values below 16 get a leading zero. Example: bytes {10, -1} give "0aff".
	 */
	private static String byteToString(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();
		int tmp = 0;
		for (int i = 0; i < bByte.length; i++) {
			tmp = bByte[i];
			if (tmp < 0)
				tmp += 256;
			if (tmp < 16)
				sBuffer.append("0");
			sBuffer.append(Integer.toHexString(tmp));
		}
		return sBuffer.toString();
	}

	public static String getMD5Code(String strObj) 
	{
		String resultString = null;
		try 
		{
			// This copy of the input is what remains if MD5 is unavailable, so the method then
			// returns the input text instead of a hash. strObj must be non-null.
			resultString = new String(strObj);
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across platforms. A digest is 16 bytes, which gives a 32-character hex string.
			MessageDigest md = MessageDigest.getInstance("MD5");
			// md.digest() 该函数返回值为存放哈希值结果的byte数组
			resultString = byteToString(md.digest(strObj.getBytes()));
		} catch (NoSuchAlgorithmException ex) 
		{
			ex.printStackTrace();
		}
		return resultString;
	}
	
	
	public static String convertObject2String(Class cls, Serializable obj)
	 {
	  JAXBContext context= null;
	  Marshaller dataStoreMarsh = null;
	  ByteArrayOutputStream os = null;
	  String resStr = "";
	  
	  // JAXB failures are only printed. If creating the context fails, the stream stays null and
	  // the empty string is returned; if marshalling fails, whatever was written to the stream is
	  // still decoded.
	  try {
	   context = JAXBContext.newInstance(cls);
	   dataStoreMarsh = context.createMarshaller();
	   os = new ByteArrayOutputStream();
	   
	   dataStoreMarsh.marshal(obj, os);
	   
	   
	  } catch (JAXBException e) {
	   e.printStackTrace();
	  } 
	  
	  if (os == null) {
	   return resStr;
	  }
	  
	  try {
	   // UTF-8 matches the JAXB marshaller's default output encoding, which is not changed here.
	   resStr = os.toString("UTF-8");
	  } catch (UnsupportedEncodingException e) {
	   e.printStackTrace();
	  }

	  return resStr;
	 }
	 
	 public static void convertObject2File(Class cls, Serializable obj, String fileName)
	 {
	  JAXBContext context= null;
	  Marshaller dataStoreMarsh = null;
	  try {
	   // The marshaller writes the target file directly. JAXB errors are printed and not passed
	   // on, so callers cannot tell whether the file was written.
	   context = JAXBContext.newInstance(cls);
	   dataStoreMarsh = context.createMarshaller();
	   File f = new File(fileName);
	   dataStoreMarsh.marshal(obj, f);
	   
	  } catch (JAXBException e) {
	   e.printStackTrace();
	  } 
	 }
	 
	 /**
		 * @return the configuration path
		 */
	public static String GetConfigurationPath() {
		// The install path must not be null. Example: "C:\RPS" gives "C:\RPS\Configuration\" (with the
		// platform's separator).
		String configPath = RPSConfiguration.getRPSInstallPath();

		if (!configPath.endsWith(File.separator)) {
			configPath += File.separator;
		}
		// The result always ends with a separator, so a file name can be appended directly.
		configPath += "Configuration" + File.separator;

		return configPath;
	}
	
	public static String convertDataStoreHealthStatus(DataStoreHealthStatus dsHealthStatus) {
		// Returns resource keys, not localized text. A null or any other status gives the unknown
		// key.
		String healthStatus = "DataStoreHealthStatusUnknown";
		if (dsHealthStatus == DataStoreHealthStatus.RED) {
			healthStatus = "DataStoreHealthStatusSickness";
		} else if(dsHealthStatus == DataStoreHealthStatus.YELLOW ) {
			healthStatus = "DataStoreHealthStatusSubHealth";
		} else if(dsHealthStatus == DataStoreHealthStatus.GREEN) {
			healthStatus = "DataStoreHealthStatusHealth";
		}
		return healthStatus;
	}

	//	 1M = 1024 K = 1024 * 1024 B = 1048576 B
	public static long b2m(long bytePara) {
		// Rounds to the nearest megabyte: 1572864 bytes (1.5 MB) gives 2, and 524287 bytes gives
		// 0.
		return Math.round(bytePara / 1048576.0d);
	}

	public static long m2b(long mbPara) {
		// Uses plain long multiplication: 1024 MB gives 1073741824 bytes, and inputs above
		// 8796093022207 MB wrap around.
		return mbPara*1024*1024;
	}
	
	public static boolean isSameDirectory(String sourceDirectory, String targetDirectory) { 
		
		// A trailing separator is added to both strings before a case-insensitive compare, so
		// "C:\a" and "c:\A\" match where the separator is a backslash. Both arguments must be
		// non-null.
		String sDir = sourceDirectory;
		String tDir = targetDirectory;
		if (!sDir.endsWith(File.separator)) {
			sDir = sDir + File.separator;
		}
		
		if (!tDir.endsWith(File.separator)) {
			tDir = tDir + File.separator;
		}
		
		return sDir.equalsIgnoreCase(tDir);
	}
	
	/**
	 * Check if all four paths of the registry data store instance are changed in
	 *         the new data store information
	 * 
	 * @param registryInfo
	 *            the registry data store information
	 * @param newInfo
	 *            the new data store information
	 * @return true all the four paths have been changed
	 */
	public static boolean isAllPathChanged(DataStoreSettingInfo registryInfo,
			DataStoreSettingInfo newInfo) {
		boolean bAllChanged = false;
		
		if (registryInfo == null || newInfo == null) {
			return bAllChanged;
		}
		
		// Both DSCommSetting parts must be non-null.
		String registryDataStoreDirectoryStr = registryInfo
													.getDSCommSetting().getStorePath();
		String newDataStoreDirectoryStr = newInfo.getDSCommSetting()
				.getStorePath();		
		// Whether the store uses dedupe is taken from registryInfo alone. In that case, newInfo
		// must also carry a GDD setting.
		boolean bGDD = registryInfo.getEnableGDD() > 0? true : false;
		
		if (bGDD) {
			String registryIndexDirectoryStr = registryInfo.getGDDSetting().getIndexStorePath();
			String registryHashDirecotryStr = registryInfo.getGDDSetting().getHashStorePath();
			String registryDataDirectoryStr = registryInfo.getGDDSetting().getDataStorePath();
			
			String newIndexDirectoryStr = newInfo.getGDDSetting().getIndexStorePath();
			String newHashDirecotryStr = newInfo.getGDDSetting().getHashStorePath();
			String newDataDirectoryStr = newInfo.getGDDSetting().getDataStorePath();
			
			// All four paths must differ; if even one is unchanged, the result is false. Example:
			// new data and hash paths with the same index path gives false.
			if (!(isSameDirectory(registryDataStoreDirectoryStr, newDataStoreDirectoryStr) || 
					isSameDirectory(registryIndexDirectoryStr, newIndexDirectoryStr)	||
					isSameDirectory(registryHashDirecotryStr, newHashDirecotryStr) ||
					isSameDirectory(registryDataDirectoryStr, newDataDirectoryStr))) {
				bAllChanged = true;												
				logger.info("isAllPathChanged - Dedupe data store all the four paths were modified");
			}			
		} else //non dedupe, only need check the data path changed or not
			 if (!isSameDirectory(registryDataStoreDirectoryStr, newDataStoreDirectoryStr)) { 
				 bAllChanged = true;
				 logger.info("isAllPathChanged - Non-dedupe data store path was modified");
			 }

		return bAllChanged;
	}
	
	public static boolean isSameString(String src1, String src2) {
		
		// Null and empty count as equal and case is ignored, which also applies to the passwords
		// compared with this method.
		if (src1 == null) {
			src1 = "";
		}
		
		if (src2 == null) {
			src2 = "";
		}
		return src1.equalsIgnoreCase(src2);
	}
	
	/*
	For a remote path, prefix the user with the machine name taken from the path
	when the user has no domain or machine part, so the users can be compared.
	*/
	private static String addMachineNamePrefix4RemotePathUser(String path, String user) {
		// Example: path "\\host1\share\dir" with user "admin" splits into "", "", "host1" and
		// "share\dir", so the result is "host1\admin". A user that already contains a backslash,
		// or a local path, is returned unchanged. user must be non-null for a remote path.
		if (isRemotePath(path) && !user.contains("\\")) {
			String [] paths = path.split("\\\\",4);
			String machineName = paths[2];
			return machineName + "\\" + user;
		}
		return user;	
	}
	
	/**
	 * Check if any credential of the registry data store instance is changed in
	 *         the new data store information
	 * 
	 * @param registryInfo
	 *            the registry data store information
	 * @param newInfo
	 *            the new data store information
	 * @return true if any user or password has been changed
	 */
	public static boolean hasCredentialChanged(DataStoreSettingInfo registryInfo,
			DataStoreSettingInfo newInfo) {
		boolean hasCredentialChanged = false;
		
		if (registryInfo == null || newInfo == null) {
			return hasCredentialChanged;
		}
		
		// Only the new users get the machine prefix; the registry users are compared as stored.
		// Passwords are compared as given, so both settings must hold them in the same form.
		String registryCommonPathUser = registryInfo
				.getDSCommSetting().getUser();
		String newCommonPathUser = addMachineNamePrefix4RemotePathUser(newInfo.getDSCommSetting().getStorePath(), newInfo.getDSCommSetting().getUser());
		
		String registryCommonPathPwd = registryInfo
				.getDSCommSetting().getPassword();
		String newCommonPathPwd = newInfo.getDSCommSetting().getPassword();		
		
		// Dedupe is decided by registryInfo, as in isAllPathChanged. When it is set, newInfo must
		// carry a GDD setting.
		boolean bGDD = registryInfo.getEnableGDD() > 0? true : false;
		
		if (bGDD) {
			String registryIndexDirectoryUser = registryInfo.getGDDSetting().getIndexStoreUser();
			String registryIndexDirectoryPwd = registryInfo.getGDDSetting().getIndexStorePassword();
			String registryHashDirecotryUser = registryInfo.getGDDSetting().getHashStoreUser();
			String registryHashDirecotryPwd = registryInfo.getGDDSetting().getHashStorePassword();
			String registryDataDirectoryUser = registryInfo.getGDDSetting().getDataStoreUser();
			String registryDataDirectoryPwd = registryInfo.getGDDSetting().getDataStorePassword();
			
			String newIndexDirectoryUser = addMachineNamePrefix4RemotePathUser(newInfo.getGDDSetting().getIndexStorePath(), newInfo.getGDDSetting().getIndexStoreUser());
			String newIndexDirectoryPwd = newInfo.getGDDSetting().getIndexStorePassword();
			String newHashDirecotryUser = addMachineNamePrefix4RemotePathUser(newInfo.getGDDSetting().getHashStorePath(), newInfo.getGDDSetting().getHashStoreUser());			
			String newHashDirecotryPwd = newInfo.getGDDSetting().getHashStorePassword();
			String newDataDirectoryUser = addMachineNamePrefix4RemotePathUser(newInfo.getGDDSetting().getDataStorePath(), newInfo.getGDDSetting().getDataStoreUser());
			String newDataDirectoryPwd = newInfo.getGDDSetting().getDataStorePassword();
							
			// Any single differing user or password among the common, index, hash and data paths
			// makes the result true.
			if (!isSameString(registryCommonPathUser, newCommonPathUser) || 
					!isSameString(registryCommonPathPwd, newCommonPathPwd) ||
					!isSameString(registryIndexDirectoryUser, newIndexDirectoryUser)	||
					!isSameString(registryIndexDirectoryPwd, newIndexDirectoryPwd)	||
					!isSameString(registryHashDirecotryUser, newHashDirecotryUser) ||
					!isSameString(registryHashDirecotryPwd, newHashDirecotryPwd) ||
					!isSameString(registryDataDirectoryUser, newDataDirectoryUser) ||
					!isSameString(registryDataDirectoryPwd, newDataDirectoryPwd)
					) {
				hasCredentialChanged = true;												
				logger.info("hasCredentialChanged - Dedupe data store has credential was modified");
			}			
		} else //non dedupe, only need check the common path credential changed or not
			 if (!isSameString(registryCommonPathUser, newCommonPathUser) || 
					!isSameString(registryCommonPathPwd, newCommonPathPwd)
					) { 
				 hasCredentialChanged = true;
				 logger.info("isAllPathChanged - Non-dedupe data store has credential was modified");
			 }

		return hasCredentialChanged;
	}
	
	
	public static int convertOperation2Reason(DataStoreOperation operation)
	{
		// DELETE maps to 1, MODIFY to 2, and STOP or any other operation to 3. A null operation
		// throws at the switch.
		int reason = 3;
		switch(operation)
		{
			case DELETE:
				reason = 1;
				break;
			case MODIFY:
				reason = 2;
				break;
			case STOP:
				reason = 3;
				break;
			default:
				break;
		}
		
		return reason;
	}

	public static void removeCatalogJS(String strDataStoreGUID)
			throws ServiceException {
		// Asks the native facade for the data store's nodes and clears each node's catalog queue
		// for this store. A null or empty list does nothing.
		BackupDataStoreD2D[] backupDataStoreD2DAry = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetNodeList(strDataStoreGUID);
		if(null != backupDataStoreD2DAry && backupDataStoreD2DAry.length > 0){
			for(int i = 0; i < backupDataStoreD2DAry.length; i++){
				RPSFsCatalogService.cleanCatalogQueue(backupDataStoreD2DAry[i].getD2DSid(), strDataStoreGUID);
			}
		}		
	}
	

	
	
	/*
	 *return the ratio of compressed size to source size for a dedupe data store, 1 otherwise
	 * */
	public static double getRatioNumber(DataStoreStatus dsStatus){
		
		long allSize = dsStatus.getTotalSrcDataSize();
		long compress = dsStatus.getCompressDataSize();
		// Example: 1000 source bytes with 250 compressed gives 0.25. Non-dedupe stores, zero or
		// negative source sizes, a zero compressed size and negative ratios all give 1.
		double percent = 1;
		
		if (dsStatus.getEnableGDD() > 0 && allSize > 0) {
			percent = calPercent(allSize, compress);
			if (percent < 0) {
				percent = 1;
			}
		} 
		return percent;
	}
	
	private static double calPercent(long allSize, long compress) {
		// Zero in either argument gives 1, so the result is never a zero, infinite or NaN ratio.
		if (allSize == 0 || compress == 0) {
			return 1;
		}
		return (double) compress/allSize;
	}
}
