/*
 * Checks an RPS policy before it is accepted, and throws a ServiceException carrying a
 * FlashServiceErrorCode at the first rule that fails. validateRPSPolicy checks the policy itself
 * and then its RPSSettings groups in a fixed order: basic, data store, replication, remote data
 * store, retention and email alert. Last comes the archive check in RPSFileCopyValidator. Some
 * checks read local data store definitions through RPSDataStoreManager. When replication is on and
 * the local store encrypts or deduplicates, the remote RPS is queried through a web service proxy.
 * Exceptions are built by generatePolicyValidateException and thrown by the caller.
 */
package com.ca.arcflash.rps.webservice.policy;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSBandWidthThrottlingSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicyType;
import com.ca.arcflash.rps.webservice.data.policy.RPSPreferenceSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.ReplicationPolicySettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsRetentionSetting;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyValidator;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.net.SocketException;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class RPSPolicyValidator {

	private static final Logger logger = Logger.getLogger(RPSPolicyValidator.class);
	
	/**
	 * Validates the archive (file copy) part of the policy. It is called only after every RPS
	 * settings check has passed.
	 */
	private RPSFileCopyValidator fileCopyValidator = new RPSFileCopyValidator();

	/**
	 * Inclusive bounds for the email alert proxy port, so 0 and 65535 both pass.
	 */
	private static final int MAX_PORT = 65535;
	private static final int MIN_PORT = 0;
	
	/**
	 * Verify the input rps-policy setting parameters is valid or not.
	 * @param rpsPolicy
	 * @throws ServiceException if there is any problem occur.
	 */
	public void validateRPSPolicy(RPSPolicy rpsPolicy) throws ServiceException {
		// A null policy is rejected before any getter is called on it.
		if (rpsPolicy == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_NULL, null);
		}
		
		
		if (StringUtil.isEmptyOrNull(rpsPolicy.getName())) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_INVALID_NAME, null);
		}
		// The settings checks run before the preference and archive checks, so an error in the
		// settings is the one reported.
		validateRpsSettings(rpsPolicy);

		validateRpsPreferenceSettings(rpsPolicy.getRpsPreferenceSettings());
		
		fileCopyValidator.validateArchiveConfiguration(rpsPolicy);
	}

	protected void validateRpsSettings(RPSPolicy policy) throws ServiceException {
		// Every settings group except preferences is reached through this object, so it must be
		// present before any group is checked.
		RPSSettings rpsSettings = policy.getRpsSettings();
		if (rpsSettings == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSSETTINGS_NULL, null);
		}
		
		validateRPSBasicSettings(rpsSettings.getRpsBasicSettings());
		// Share-folder migration policies skip the data store lookup; every other policy type must
		// name a data store that exists locally.
		if (policy.getPolicyType() != RPSPolicyType.RPS_POLICY_MIGRATION_SHARE_FOLDER) {
			validateRPSDataStoreSettings(rpsSettings.getRpsDataStoreSettings());
		}

		// This call throws when the replication settings are null. That is why the next lines may
		// call isEnableReplication on them without a null check.
		validateRPSReplicationSettings(rpsSettings.getRpsReplicationSettings());
		if (policy.getPolicyType() != RPSPolicyType.RPS_POLICY_MIGRATION_SHARE_FOLDER) {
			// validateRemoteDataStore returns at once when replication is disabled. In effect the
			// remote comparison runs only when replication is enabled and no MSP replication
			// settings are present.
			if ((!rpsSettings.getRpsReplicationSettings().isEnableReplication())
				|| rpsSettings.getRpsReplicationSettings().getMspReplicationSettings() == null) {
				validateRemoteDataStore(rpsSettings);
			}
		}
		
		validateRpsRetentionSetting(rpsSettings.getRpsRetentionSettings());
		validateRPSEmailAlert(rpsSettings.getRpsEmailAlertSettings());
	}

	/**
	 * Sums the concurrent replication job counts of this policy and of every other policy on the
	 * same data store, then compares the total with the store's maximum node count. Example: limit
	 * 4, this policy 2, two others with 1 and 2 gives 5, which exceeds 4 and throws.
	 */
	private void validateRPSReplicationJobCount(RPSPolicy policy) throws ServiceException {
		RPSSettings rpsSettings = policy.getRpsSettings();
		
		String dataStoreUUID = rpsSettings.getRpsDataStoreSettings().getDataStoreName();
		DataStoreSettingInfo[] dsSettingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
		// Only the first entry returned for the data store UUID supplies the limit.
		int limitCount = dsSettingInfos[0].getMaxNodeCount();
		
		int jobCount = rpsSettings.getConcurrentReplicationJobCount();
		
		RPSPolicy[] policys = RPSPolicyManager.getInstance().getPolicyListByDataStore(dataStoreUUID);
		if (policys != null && policys.length > 0) {
			for (RPSPolicy p : policys) {
				// Policies are matched by ID, ignoring case. A stored copy of the policy being
				// saved is therefore left out, and its new count is not added twice.
				if (! p.getId().equalsIgnoreCase(policy.getId())) {
					jobCount += p.getRpsSettings().getConcurrentReplicationJobCount();
				}
			}
		}		
		
		if (jobCount > limitCount) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATION_IN_EXCEED_MAX_JOB_COUNT, null);
		}
		
	}

	/**
	 * When the local data store uses encryption or deduplication, the data store
	 * of the remote replication target policy must use them too.
	 */
	private void validateRemoteDataStore(RPSSettings rpsSettings)
			throws ServiceException {

		RPSWebServiceClientProxy proxy;
		RPSPolicy[] policys = null;
		DataStoreSettingInfo[] dsInfos = null;
		
		// When replication is absent or switched off there is no remote target to compare with, so
		// the check passes.
		if ( (rpsSettings.getRpsReplicationSettings() == null)
			|| (!rpsSettings.getRpsReplicationSettings().isEnableReplication()) ) {
			return;
		}
		
		DataStoreSettingInfo[] settingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(rpsSettings.getRpsDataStoreSettings().getDataStoreName());
		
		// A local store with neither encryption nor deduplication (both flags zero or less) puts
		// no requirement on the remote store.
		if (settingInfos[0].getEnableEncryption() <= 0 && settingInfos[0].getEnableGDD() <= 0) {
			return;
		}
		
		// The connection is opened from the replication host settings before any remote call. Both
		// remote queries below share this proxy.
		proxy = RPSCommonUtil.connectToRemoteRPSBySetting(rpsSettings.getRpsReplicationSettings());	
		
		try {

			// The remote policy is looked up by the UUID of the replication target policy named in
			// these settings.
			policys = proxy.getServiceForRPS().getRPSPolicy(rpsSettings.getRpsReplicationSettings().getReplicationPolicySettings().getUuid());
			
		} catch (Exception e) {
			// A failed remote call is only logged here. policys then stays null and the check
			// below reports the target policy as invalid, with its name as the argument.
			logger.error(e);
		}
		if (policys == null || policys.length == 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_POLICY_INVALID, new Object[]{rpsSettings.getRpsReplicationSettings().getReplicationPolicySettings().getName()});
		}
		try {
			// The remote data store is the one named in the first returned remote policy.
			dsInfos = proxy.getServiceForRPS().getDataStoreInstance(policys[0].getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
			
		} catch (Exception e) {
			// As above, a failed lookup leaves dsInfos null and turns into the
			// remote-data-store-invalid error.
			logger.error(e);
		}
		if (dsInfos == null || dsInfos.length == 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_INVALID, new Object[]{settingInfos[0].getDisplayName()});
		}
		
		// Example: local encryption flag 1 and remote flag 0 fails. A remote flag of 1 passes, and
		// so does any nonzero remote value, because only an exact 0 counts as disabled.
		if (settingInfos[0].getEnableEncryption() > 0 && dsInfos[0].getEnableEncryption() == 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NOENCRYPT, new Object[]{settingInfos[0].getDisplayName(), dsInfos[0].getDisplayName()});
		}
		
		// The same rule is applied to deduplication: an enabled local store needs a remote store
		// whose flag is not exactly 0.
		if (settingInfos[0].getEnableGDD() > 0 && dsInfos[0].getEnableGDD() == 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NODEDUP, new Object[]{settingInfos[0].getDisplayName(), dsInfos[0].getDisplayName()});
		}
		
	}

	/**
	 * The body is empty, so every preference setting, null included, passes here; a subclass may
	 * override this protected method.
	 */
	protected void validateRpsPreferenceSettings(RPSPreferenceSettings rpsPreferenceSettings) {
	}
	
	/**
	 * Retention settings are required. Each of the four counts must be zero or more, and zero is
	 * accepted.
	 */
	protected void validateRpsRetentionSetting(RpsRetentionSetting rpsRetentionSettings) throws ServiceException {
		if (rpsRetentionSettings == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_NULL, null);
		}
		
		if (rpsRetentionSettings.getRetentionCount() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_RETENTIONCOUNT, null);
		}
		if (rpsRetentionSettings.getDailyCount() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_DAILYCOUNT, null);
		}
		if (rpsRetentionSettings.getWeeklyCount() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_WEEKLYCOUNT, null);
		}
		if (rpsRetentionSettings.getMonthlyCount() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSRETENTIONSETTING_INVALID_MONTHLYCOUNT, null);
		}
	}
	
	protected void validateRPSDataStoreSettings(RPSDataStoreSettings rpsDataStoreSettings)
			throws ServiceException {
		if (rpsDataStoreSettings == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_INVALID_RPSDATASTORESETTINGS, null);
		}
		
		String dataStoreName = rpsDataStoreSettings.getDataStoreName();
		// The data store name is used as the lookup key. A null or empty result means no such
		// store is defined locally.
		DataStoreSettingInfo[] dsSettingInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreName);
		if(dsSettingInfos == null || dsSettingInfos.length == 0){
			// The error arguments are the display name followed by the internal name, so the
			// message can show both.
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSDATASTORESETTINGS_INVALID_DATA_STORE_SETTING, 
					new Object[]{ rpsDataStoreSettings.getDataStoreDisplayName(), rpsDataStoreSettings.getDataStoreName()});
		}
	}


	protected void validateRPSBasicSettings(RPSBasicSettings rpsBasicSettings)
			throws ServiceException {
		// Storage usage limit and session unit may be zero. Both session maximums must be at least
		// 1.
		if (rpsBasicSettings == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_NULL, null);
		}
		if (rpsBasicSettings.getStorageUsageUpperLimit() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_STORAGE_USAGE_UPPER_LIMIT, null);
		}
		if (rpsBasicSettings.getMaxIncrementalSessions() <= 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS, null);
		}
		if (rpsBasicSettings.getMaxIncrementalSessionsUnit() < 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS_UNIT, null);
		}
		if (rpsBasicSettings.getMaxSyntheticalAndFullSessions() <= 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_SYNIC_FULL_SESSIONS, null);
		}
		
		// The merge schedule type decides which fields apply. Type 0 needs nothing, types 1 and 2
		// need a non-negative start time, and type 3 also needs a day of week from 0 to 6. Any
		// other type is rejected, and every merge failure uses the same error code.
		switch (rpsBasicSettings.getMergeStartType()) {
			case 0:
				break;
			case 1:
				if (rpsBasicSettings.getMergeStartTime() < 0) {
					throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
				}
				break;
			case 2:
				if (rpsBasicSettings.getMergeStartTime() < 0) {
					throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
				}
				break;
			case 3:
				if (rpsBasicSettings.getMergeStartTime() < 0) {
					throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
				}
				if (rpsBasicSettings.getMergeStartDayOfWeek() < 0 || rpsBasicSettings.getMergeStartDayOfWeek() > 6) {
					throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
				}
				break;
				default:
					throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_MERGESTART_TIME_INVALID, null);
		}
	}
	
	/**
	 * Null or disabled alert settings pass without any check. The returned value is always 0,
	 * since ret is never changed.
	 */
	protected int validateRPSEmailAlert(RpsEmailAlertSettings emailSettings) throws ServiceException {
		logger.debug("validateRPSEmailAlert - start");
		
		int ret = 0;
		if (emailSettings != null && emailSettings.isEnableSettings()) {
			
			// With alerts enabled, at least one recipient must be listed. The addresses themselves
			// are not checked here.
			if (emailSettings.getRecipients() == null
					|| emailSettings.getRecipients().size() == 0) {
				throw generatePolicyValidateException("The mail recipients list of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILTOADDRESS, null);
			}
			
			// The SMTP server must be non-empty and match the server name pattern. For example,
			// "mail-01.local" passes and "mail@host" fails.
			if (StringUtil.isEmptyOrNull(emailSettings.getSmtp())
					|| !this.validateServerName(emailSettings.getSmtp())) {
				throw generatePolicyValidateException("Smtp server of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILSERVER, null);
			}
			
			// Proxy fields are checked only when the proxy is enabled. The port must lie within
			// MIN_PORT..MAX_PORT.
			if (emailSettings.isEnableProxy()) {
				String proxyServer = emailSettings.getProxyAddress();
				
				if (StringUtil.isEmptyOrNull(proxyServer)
						|| !this.validateServerName(proxyServer)) {
					throw generatePolicyValidateException("Proxy server of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYSERVER, null);
				}
				
				int port = emailSettings.getProxyPort();
				if (port < MIN_PORT || port > MAX_PORT) {
					throw generatePolicyValidateException("Proxy port of RPSDataStoreSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYPORT, null);
				}
			}
		}
		
		logger.debug("validateRPSEmailAlert - end");
		
		return ret;
	}
	
	/**
	 * Verify the input email address is valid or not.
	 * @param email
	 * @return
	 */
	private boolean validateEmail(String email) {
		// Returns true only if JavaMail parses the string and validate() accepts its syntax. Any
		// AddressException from either step yields false.
		try {
			InternetAddress address = new InternetAddress(email);
        	address.validate();
        	return true;
		} catch(AddressException e) {
			return false;
		}
	}
	
	/**
	 * Verify the input server name is valid or not.
	 * @param mailServer
	 * @return
	 */
	private boolean validateServerName(String mailServer) {
		// Pattern.matches requires the whole string to match, so the name must be one or more
		// characters, none of them among the listed punctuation. Dots, hyphens, underscores,
		// letters and digits are allowed, so an empty string fails.
		String serverNameReg = "[^`~!@#\\$\\^&\\*\\(\\)=\\+\\[\\]{}\\\\\\|;:'\",<>/\\?%]+";
		return Pattern.matches(serverNameReg, mailServer);
	}
	
	/**
	 * Builds the exception but does not throw it; each caller writes "throw" itself so the
	 * compiler sees the method end there.
	 */
	private ServiceException generatePolicyValidateException(String code, Object[] arguments) {
		return RPSCommonUtil.processInternalException(code, arguments,null);
	}
	
	/**
	 * Logs the plain-text message at error level and then builds the same exception as the
	 * two-argument form.
	 */
	private ServiceException generatePolicyValidateException(String debugMsg, String code, Object[] arguments) {
		logger.error(debugMsg);
		return generatePolicyValidateException(code, arguments);
	}

	protected void validateRPSReplicationSettings(
			RPSReplicationSettings rpsReplicationSettings) throws ServiceException {
		
		// The settings object is required even when replication is off. All other fields are
		// ignored while replication is disabled.
		if (rpsReplicationSettings == null) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_NULL, null);
		}
		
		if (!rpsReplicationSettings.isEnableReplication()) {
			return;
		}
		
		if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getHostName())) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_HOSTNAME_NULL, null);
		}
		
		// The port must be positive; no upper bound is applied here.
		if (rpsReplicationSettings.getPort() <= 0) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PORT, null);
		}
		
		if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getUserName())) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_USERNAME_NULL, null);
		}
		
		if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getPassword())) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_PASSWORD_NULL, null);
		}
		
		// Only protocol values 0 and 1 are accepted.
		if (rpsReplicationSettings.getProtocol() != 0 
			&& rpsReplicationSettings.getProtocol() != 1) {
			throw generatePolicyValidateException(FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROTOCOL, null);
		}

		// The target policy's name and UUID and the bandwidth throttling settings are checked
		// before the numeric transport fields below.
		validateReplicationPolicySettings(rpsReplicationSettings.getReplicationPolicySettings());
		validateRPSBandWidthThrottlingSettings(rpsReplicationSettings.getRpsBandWidthThrottlingSettings());
		
		// Accepted ranges: transport mode 0 to 1, bandwidth type 0 to 2, stream number 1 to 5.
		// Transport port and throttling value only need to be non-negative.
		if (rpsReplicationSettings.getTransportMode() < 0 || rpsReplicationSettings.getTransportMode() > 1) {
			throw generatePolicyValidateException("Invalid transport mode.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTMODE, null);
		}
		
		if (rpsReplicationSettings.getTransportPort() < 0) {
			throw generatePolicyValidateException("Invalid transport port.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTPORT, null);
		}
		
		if (rpsReplicationSettings.getBandwidthType() < 0 || rpsReplicationSettings.getBandwidthType() > 2) {
			throw generatePolicyValidateException("Invalid bandwidth type.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTYPE, null);
		}
		
		if (rpsReplicationSettings.getBandwidthThrotting() < 0) {
			throw generatePolicyValidateException("Invalid bandwidth throtting.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTHROTTING, null);
		}
		
		if (rpsReplicationSettings.getStreamNumber() <= 0 || rpsReplicationSettings.getStreamNumber() > 5) {
			throw generatePolicyValidateException("Invalid stream number.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_STREAMNUMBER, null);
		}
		
		// With a proxy enabled, the hostname is required. Credentials are required only when the
		// proxy asks for authentication.
		if (rpsReplicationSettings.isEnableProxy()) {
			if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getProxyHostname())) {
				throw generatePolicyValidateException("Proxy hostname is empty or null.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYHOSTNAME, null);
			}
			
			if (rpsReplicationSettings.isProxyRequireAuthentication()) {
				if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getProxyUsername())) {
					throw generatePolicyValidateException("Proxy username is empty or null.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYUSERNAME, null);
				}
				
				if (StringUtil.isEmptyOrNull(rpsReplicationSettings.getProxyPassword())) {
					throw generatePolicyValidateException("Proxy password is empty or null.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPASSWORD, null);
				}
			}
			
			if (rpsReplicationSettings.getProxyPort() < 0) {
				throw generatePolicyValidateException("Invalid proxy port number.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPORT, null);
			}
			
			try{
				// A real connection to the remote RPS through the proxy is tried. Validation
				// therefore depends on the network and can fail for a correctly formed policy.
				RPSCommonUtil.tryConnectToRemoteRPSThroughProxy(rpsReplicationSettings);
			}catch(SocketException e){
				// The proxy registration is undone before reporting, and the socket error text is
				// logged as the debug message.
				RPSCommonFunction.getInstance().unRegisterProxy(rpsReplicationSettings);
				throw generatePolicyValidateException(e.getMessage(),
						FlashServiceErrorCode.RPS_POLICY_CONNECT_OVER_PROXY_FAILED, null);
			}
		}
		
		// Replication schedule rules: start type 0 to 3, day of week 0 to 6, and non-negative
		// start time, loop, makeup retry start and retry count.
		if (rpsReplicationSettings.getReplicationStartType() < 0 || rpsReplicationSettings.getReplicationStartType() > 3) {
			throw generatePolicyValidateException("Invalid replication start type.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTYPE, null);
		}
		
		if (rpsReplicationSettings.getReplicationStartTime() < 0) {
			throw generatePolicyValidateException("Invalid replication start time.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTIME, null);
		}
		
		if (rpsReplicationSettings.getReplicationStartDayOfWeek() < 0 || rpsReplicationSettings.getReplicationStartDayOfWeek() > 6) {
			throw generatePolicyValidateException("Invalid replication start day of week.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTDAYOFWEEK, null);
		}
		
		if (rpsReplicationSettings.getReplicationStartLoop() < 0) {
			throw generatePolicyValidateException("Invalid replication start loop.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTLOOP, null);
		}
		
		if (rpsReplicationSettings.getMakeupRetryStart() < 0) {
			throw generatePolicyValidateException("Invalid makeup retry start time.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYSTART, null);
		}
		
		if (rpsReplicationSettings.getMakeupRetryTimes() < 0) {
			throw generatePolicyValidateException("Invalid makeup retry times.", FlashServiceErrorCode.RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYTIMES, null);
		}
	}

	protected void validateRPSBandWidthThrottlingSettings(RPSBandWidthThrottlingSettings rpsBandWidthThrottlingSettings) throws ServiceException {
		// The simple throttling value must be non-negative. When advanced settings are on, the
		// daily schedule list must hold at least one entry.
		if (rpsBandWidthThrottlingSettings.getSimpleThrottling() < 0) {
			throw generatePolicyValidateException("SimpleThrottling of RPSBandWidthThrottlingSettings is invalid.", FlashServiceErrorCode.RPS_POLICY_RPSBANDWIDTHTHROTTLINGSETTINGS_INVALID_SIMPLETHROTTLING, null);
		}
		if (rpsBandWidthThrottlingSettings.isEnableAdvancedSetting()) {
			if (rpsBandWidthThrottlingSettings.getDailyList() == null || rpsBandWidthThrottlingSettings.getDailyList().size() == 0) {
				throw generatePolicyValidateException("DailyList of RPSBandWidthThrottlingSettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_INVALID_DAYLIST, null);
			}
		}
	}

	protected void validateReplicationPolicySettings(
			ReplicationPolicySettings replicationPolicySettings) throws ServiceException {
		// Both name and UUID are required. The UUID is later used by validateRemoteDataStore to
		// find the remote policy, and the name fills that check's error message.
		if (StringUtil.isEmptyOrNull(replicationPolicySettings.getName())) {
			throw generatePolicyValidateException("Name of ReplicationPolicySettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_NAME_NULL, null);
		}
		if (StringUtil.isEmptyOrNull(replicationPolicySettings.getUuid())) {
			throw generatePolicyValidateException("UUID of ReplicationPolicySettings is empty or null.", FlashServiceErrorCode.RPS_POLICY_REPLICATIONPOLICYSETTINGS_UUID_NULL, null);
		}
	}
}
