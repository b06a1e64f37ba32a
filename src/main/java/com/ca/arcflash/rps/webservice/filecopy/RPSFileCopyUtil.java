/*
 * Converts native file-copy catalog records into web-service catalog items, moves the passwords in
 * archive settings between stored and plain form through the native common library, and picks
 * retry policies. `validateSettings` builds a one-node archive job script from an
 * `ArchiveConfiguration` and passes it to native validation. It turns the two returned status
 * codes into a `ServiceException`, or returns normally when they report no fault. The class holds
 * no per-call state; the only static state is the logger and one shared retry-policy reader.
 * Callers must pass `commonDecrypt` a config whose passwords are still in stored form, because the
 * job script copies whatever strings the config holds.
 */
package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.common.BucketNameEncoder;
import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacadeImpl;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.jni.model.JArchiveFileVersionDetail;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.RetryPolicyXMLDAO;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.util.ServiceUtils;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveDiskDestInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.ArchivePolicy;
import com.ca.arcflash.webservice.data.archive.ArchiveSourceInfoConfiguration;
import com.ca.arcflash.webservice.data.archive.FileCopyPolicy;
import com.ca.arcflash.webservice.data.archive.JobScriptArchiveNode;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;
import com.ca.arcflash.webservice.data.catalog.ArchiveCatalogItem;
import com.ca.arcflash.webservice.data.catalog.ArchiveFileVerionDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public class RPSFileCopyUtil {
	private static final Logger logger = Logger
			.getLogger(RPSFileCopyUtil.class);
	/**
	 * A single reader shared by every `getRetryPolicy` call; each call re-reads the file path it
	 * is given.
	 */
	private static final RetryPolicyXMLDAO retryPolicyXMLDAO = new RetryPolicyXMLDAO();

	/**
	 * Copies name, handle, type and child count directly, and sets both path and full path from
	 * the detail's full path. It then builds one version entry per reported version, converting
	 * native times to `Date`s.
	 */
	public static ArchiveCatalogItem convert2ArchiveCatalogItem(
			JArchiveCatalogDetail detail) {
		ArchiveCatalogItem item = new ArchiveCatalogItem();
		item.setName(detail.getName());
		item.setVolumeHandle(detail.getVolumeHandle());
		item.setPath(detail.getFullPath());
		item.setFullPath(detail.getFullPath());
		item.setType(detail.getType());
		item.setChildrenCount(detail.getChildrenCount());
		// The count arrives as a string: null yields 0, and non-numeric text throws
		// `NumberFormatException` to the caller.
		Long lFileVersionsCount = detail.getVersionsCount() == null ? 0
				: Long.parseLong(detail.getVersionsCount());
		item.setVersionsCount(lFileVersionsCount);

		if (lFileVersionsCount > 0) {
			// The array is sized from the reported count, and that many entries are read by index,
			// so the native version list must hold at least that many elements or `get` throws.
			ArchiveFileVerionDetail[] fileVersionsList = new ArchiveFileVerionDetail[lFileVersionsCount
					.intValue()];
			for (int iIndex = 0; iIndex < lFileVersionsCount; iIndex++) {
				JArchiveFileVersionDetail FileDetail = (JArchiveFileVersionDetail) detail
						.getfileVersionsList().get(iIndex);
				fileVersionsList[iIndex] = new ArchiveFileVerionDetail();
				fileVersionsList[iIndex].setVersion(Integer
						.parseInt(FileDetail.getVersion()));
				// The 64-bit size is rebuilt by placing the high part above the low 32 bits and
				// adding the low part.
				fileVersionsList[iIndex]
						.setFileSize((FileDetail.getFileSizeHigh() << 32)
								+ FileDetail.getFileSizeLow());
				// Windows FILETIME (100ns ticks since 1601) to Java milliseconds since 1970
				long longModifytime = FileDetail.getmodDateTime();
				// Worked case: a native value equal to the offset gives 0 ms, the Java epoch; each
				// further 10000 ticks adds one millisecond, and the division truncates any
				// remainder below a millisecond.
				long javaModifyTime = longModifytime - 116444736000000000l;
				javaModifyTime = javaModifyTime / 10000;
				fileVersionsList[iIndex].setModifiedTime(new Date(
						javaModifyTime));

				long longArchivetime = FileDetail.getarchiveDateTime();
				long javaArchiveTime = longArchivetime - 116444736000000000l;
				javaArchiveTime = javaArchiveTime / 10000;
				fileVersionsList[iIndex].setArchivedTime(new Date(
						javaArchiveTime));
				fileVersionsList[iIndex].setFileType(FileDetail.getFileType());
				// Offsets are taken at each version's own date, so versions on either side of a
				// daylight-saving change can carry different offsets.
				fileVersionsList[iIndex].setArchivedTimeZoneOffset(ServiceUtils
						.getServerTimeZoneOffsetByDate(fileVersionsList[iIndex]
								.getArchivedTime()));
				fileVersionsList[iIndex].setModifiedTimeZoneOffset(ServiceUtils
						.getServerTimeZoneOffsetByDate(fileVersionsList[iIndex]
								.getModifiedTime()));
			}
			item.setfileVersionsList(fileVersionsList);
		}
		return item;
	}

	/**
	 * Replaces each non-empty password in the config, in place, with its native-decrypted value;
	 * null or empty passwords are left untouched. The encryption password is processed only when
	 * encryption is on, and the catalog password is processed in every case.
	 */
	public static void commonDecrypt(ArchiveConfiguration config) {
		logger.debug("common decrypt - start");

		if (config.isbEncryption()
				&& !StringUtil.isEmptyOrNull(config.getEncryptionPassword())) {
			config.setEncryptionPassword(CommonNativeInstance
					.getICommonNative()
					.decrypt(config.getEncryptionPassword()));
		}

		// Drive and cloud are exclusive here: when drive is set, cloud passwords are skipped even
		// if the cloud flag is also set. A null cloud config is skipped.
		if (config.isbArchiveToDrive()) {
			if (!StringUtil.isEmptyOrNull(config
					.getStrArchiveDestinationPassword())) {
				config.setStrArchiveDestinationPassword(CommonNativeInstance
						.getICommonNative().decrypt(
								config.getStrArchiveDestinationPassword()));
			}
		} else {
			if (config.isbArchiveToCloud()) {
				if (config.getCloudConfig() != null) {
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudVendorPassword())) {
						config.getCloudConfig().setcloudVendorPassword(
								CommonNativeInstance
										.getICommonNative()
										.decrypt(config.getCloudConfig()
												.getcloudVendorPassword()));
					}
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudCertificatePassword())) {
						config.getCloudConfig()
								.setcloudCertificatePassword(
										CommonNativeInstance
												.getICommonNative()
												.decrypt(config
														.getCloudConfig()
														.getcloudCertificatePassword()));
					}
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudProxyPassword())) {
						config.getCloudConfig()
								.setcloudProxyPassword(
										CommonNativeInstance
												.getICommonNative()
												.decrypt(config
														.getCloudConfig()
														.getcloudProxyPassword()));
					}
				}
			}
		}

		// The catalog password is independent of the destination type, so it is processed for
		// drive, cloud and neither.
		if (!StringUtil.isEmptyOrNull(config.getStrCatalogDirPassword())) {
			config.setStrCatalogDirPassword(CommonNativeInstance
					.getICommonNative().decrypt(
							config.getStrCatalogDirPassword()));
		}

		logger.debug("common decrypt - end");
	}

	/**
	 * Mirrors `commonDecrypt` field for field and under the same conditions, calling native
	 * encrypt instead, so both methods act on exactly the same set of passwords.
	 */
	public static void commonEncrypt(ArchiveConfiguration config) {
		logger.debug("common encrypt - start");

		if (config.isbEncryption()
				&& !StringUtil.isEmptyOrNull(config.getEncryptionPassword())) {
			config.setEncryptionPassword(CommonNativeInstance
					.getICommonNative()
					.encrypt(config.getEncryptionPassword()));
		}

		if (config.isbArchiveToDrive()) {
			if (!StringUtil.isEmptyOrNull(config
					.getStrArchiveDestinationPassword())) {
				config.setStrArchiveDestinationPassword(CommonNativeInstance
						.getICommonNative().encrypt(
								config.getStrArchiveDestinationPassword()));
			}
		} else {
			if (config.isbArchiveToCloud()) {
				if (config.getCloudConfig() != null) {
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudVendorPassword())) {
						config.getCloudConfig().setcloudVendorPassword(
								CommonNativeInstance
										.getICommonNative()
										.encrypt(config.getCloudConfig()
												.getcloudVendorPassword()));
					}
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudCertificatePassword())) {
						config.getCloudConfig()
								.setcloudCertificatePassword(
										CommonNativeInstance
												.getICommonNative()
												.encrypt(config
														.getCloudConfig()
														.getcloudCertificatePassword()));
					}
					if (!StringUtil.isEmptyOrNull(config.getCloudConfig()
							.getcloudProxyPassword())) {
						config.getCloudConfig()
								.setcloudProxyPassword(
										CommonNativeInstance
												.getICommonNative()
												.encrypt(config
														.getCloudConfig()
														.getcloudProxyPassword()));
					}
				}
			}
		}

		if (!StringUtil.isEmptyOrNull(config.getStrCatalogDirPassword())) {
			config.setStrCatalogDirPassword(CommonNativeInstance
					.getICommonNative().encrypt(
							config.getStrCatalogDirPassword()));
		}

		logger.debug("common encrypt - end");
	}

	/**
	 * Unlike `commonDecrypt`, drive and cloud are checked separately, so both sets of passwords
	 * are decrypted when both flags are set. The encryption and catalog passwords are not touched.
	 */
	public static void decryptArchiveDestination(
			ArchiveDestinationConfig destInfo) {
		if (destInfo.isbArchiveToDrive()) {
			if (!StringUtil
					.isEmptyOrNull(destInfo.getStrArchiveDestinationPassword())) {
				logger.debug("archive to drive with password");
				destInfo.setStrArchiveDestinationPassword(CommonNativeInstance
						.getICommonNative().decrypt(
								destInfo.getStrArchiveDestinationPassword()));
			}
		}

		// There is no null check on the cloud config here, so a cloud flag with a null cloud
		// config throws `NullPointerException`.
		if (destInfo.isbArchiveToCloud()) {
			logger.debug("archive to cloud");
			if (!StringUtil.isEmptyOrNull(destInfo.getCloudConfig()
					.getcloudVendorPassword())) {
				destInfo.getCloudConfig().setcloudVendorPassword(
						CommonNativeInstance.getICommonNative().decrypt(
								destInfo.getCloudConfig()
										.getcloudVendorPassword()));
			}
			if (!StringUtil.isEmptyOrNull(destInfo.getCloudConfig()
					.getcloudCertificatePassword())) {
				destInfo.getCloudConfig().setcloudCertificatePassword(
						CommonNativeInstance.getICommonNative().decrypt(
								destInfo.getCloudConfig()
										.getcloudCertificatePassword()));
			}
			if (!StringUtil.isEmptyOrNull(destInfo.getCloudConfig()
					.getcloudProxyPassword())) {
				destInfo.getCloudConfig().setcloudProxyPassword(
						CommonNativeInstance.getICommonNative().decrypt(
								destInfo.getCloudConfig()
										.getcloudProxyPassword()));
			}
		}
	}

	/**
	 * Diagnostic only: logs the job key, then each trigger's key and next fire time at debug
	 * level. A `SchedulerException` is logged and swallowed, so callers never see a failure.
	 */
	public static void getTriggersDetailByJob(Scheduler scheduler,
			JobKey jobKey) {

		try {
			List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
			if (triggers == null) {
				logger.debug("trigger list is null");
				return;
			}
			logger.debug("Job : " + jobKey.getName() + "@" + jobKey.getGroup());
			for (Trigger trigger : triggers) {
				logger.debug("Trigger : " + trigger.getKey().getName() + "@"
						+ trigger.getKey().getGroup()
						+ ", the next fire time : "
						+ trigger.getNextFireTime());
			}
		} catch (SchedulerException e) {
			logger.error(e);
		}
	}

	/**
	 * Looks up the policy for the job type in the XML at `filePath`. It falls back to the default
	 * when the type is absent, when the stored policy fails validation, or when reading throws.
	 */
	public static RetryPolicy getRetryPolicy(String jobTypeName,
			String filePath) {
		try {
			Map<String, RetryPolicy> retryPolicies = retryPolicyXMLDAO
					.get(filePath);
			if (retryPolicies.containsKey(jobTypeName)) {
				RetryPolicy retryPolicy = retryPolicies.get(jobTypeName);
				// Example: a stored policy that is enabled with a 10-second wait fails the
				// 15-second minimum, so the caller gets the default for that job type instead.
				return validateRetryPolicy(retryPolicy) ? retryPolicy
						: getDefaultRetryPolicy(jobTypeName);
			} else {
				return getDefaultRetryPolicy(jobTypeName);
			}
		} catch (Exception e) {
			// The catch covers every exception, including an unreadable file or a null map from
			// the reader, so this method itself only throws if building the default does.
			logger.error("Get retry policy error, return the default policy: "
					+ e);
			return getDefaultRetryPolicy(jobTypeName);
		}
	}

	/**
	 * The defaults pass `validateRetryPolicy`: the 30-second wait is at least 15 and the single
	 * retry is at least 1. A fallback built here is therefore always valid.
	 */
	public static RetryPolicy getDefaultRetryPolicy(String jobTypeName) {
		logger.debug("get default retry policy for " + jobTypeName);
		RetryPolicy retryPolicy = new RetryPolicy();
		retryPolicy.setMaxTimes(1);
		retryPolicy.setEnabled(true);
		retryPolicy.setFailedEnabled(true);
		retryPolicy.setImmediately(false);
		retryPolicy.setJobType(jobTypeName);
		retryPolicy.setTimeToWait(30);
		retryPolicy.setMissedEnabled(false);
		return retryPolicy;
	}

	/**
	 * Null is invalid. A disabled policy is valid whatever its numbers, because the wait and count
	 * limits are checked only when the policy is enabled.
	 */
	public static boolean validateRetryPolicy(RetryPolicy retryPolicy) {
		if (retryPolicy == null) {
			return false;
		}
		if (retryPolicy.isEnabled()) {
			if (retryPolicy.getTimeToWait() < 15) {
				logger.warn("invalid param - TimeToWait should not be less than 15");
				return false;
			}
			if (retryPolicy.getMaxTimes() < 1) {
				logger.warn("invalid param - MaxTimes should not be less than 1");
				return false;
			}
		}
		return true;
	}
	
	public static String getDomainName(String fullName)
    {
        logger.debug("Start getDomainName");
        String strDomain = "";
        if(StringUtil.isEmptyOrNull(fullName))
            return strDomain;
        int pos = fullName.indexOf("\\");
        if(pos != -1)
            strDomain = fullName.substring(0, pos);
        logger.debug((new StringBuilder()).append("End getDomainName :")
                .append(strDomain).toString());
        return strDomain;
    }
	
	/**
	 * Returns the text after the first backslash, or the whole input when there is none. Example:
	 * `A\B\C` gives `B\C`, and null or empty input gives an empty string.
	 */
	public static String getUserName(String fullName)
    {
        logger.debug("Start getUserName");
        String strUser = "";
        if(StringUtil.isEmptyOrNull(fullName))
            return strUser;
        int pos = fullName.indexOf("\\");
        if(pos == -1)
            strUser = fullName;
        else
            strUser = fullName.substring(pos + 1);
        logger.debug((new StringBuilder()).append("End getUserName: ")
                .append(strUser).toString());
        return strUser;
    }

	/**
	 * Builds a job script describing a single node and its file-copy destination, then asks native
	 * code to validate the encryption settings against it. The method returns normally only when
	 * the native status codes map to no exception.
	 */
	public static void validateSettings(ArchiveConfiguration fileCopyConfiguration,
				String agentBackupDest, String agentHostName, int jobType) throws ServiceException {		
		logger.info("inside rps filecopy service to validateSettings");
		
		// Version, shared-memory id and session number are fixed at 1, and backup credentials and
		// pre/post job settings are blank, because only destination, encryption and catalog data
		// are being validated.
		ArchiveJobScript result = new ArchiveJobScript();
		result.setUlVersion(1);
		result.setUsJobType(jobType);
		result.setUlShrMemID(1);
		result.setDwCompressionLevel(fileCopyConfiguration.getCompressionLevel()
									.intValue());
		result.setBackupDestinationPath("");
		result.setBackupUserName("");
		result.setbackupPassword("");
		result.setUsRestPoint(fileCopyConfiguration
									.getFileVersionRetentionCount());
		result.setNNodeItems(1);

		JobScriptArchiveNode archiveNode = new JobScriptArchiveNode();
		archiveNode.setPwszNodeName(agentHostName);
		archiveNode.setPwszSessPath("");
		archiveNode.setUlSessNum(1);
		// The volume count is the number of archive sources, or 0 when the sources are null.
		archiveNode
				.setNVolumeApp(fileCopyConfiguration.getArchiveSources() == null ? 0
										: fileCopyConfiguration
												.getArchiveSources().length);
		
		ArrayList<JobScriptArchiveNode> nodeList = new ArrayList<JobScriptArchiveNode>(1);
		nodeList.add(archiveNode);
		result.setPAFNodeList(nodeList);
		
		result.setPwszAfterJob("");
		result.setPwszBeforeJob("");
		result.setPwszComments("run filecopy job");
		result.setPwszPrePostUser("");
		result.setPwszPrePostPassword("");
		if(fileCopyConfiguration.isbEncryption()){
			result.setlEncryption(1);
			result.setEncryptionPassword(fileCopyConfiguration.getEncryptionPassword());
		} else {
			result.setlEncryption(0);
			result.setEncryptionPassword("");
		} 
		
		// The host-specific drive path comes from `appendHostNameToDestination`; a drive
		// destination sets type 4, and the disk info stays null otherwise.
		ArchiveDiskDestInfo diskDestInfo = null;
		if(fileCopyConfiguration.isbArchiveToDrive()){
			diskDestInfo = new ArchiveDiskDestInfo();
			String path = RPSCommonUtil.appendHostNameToDestination(fileCopyConfiguration.getStrArchiveToDrivePath(), agentBackupDest);
			diskDestInfo.setArchiveDiskDestPath(path);
			diskDestInfo.setArchiveDiskUserName(fileCopyConfiguration.getStrArchiveDestinationUserName());
			diskDestInfo.setArchiveDiskPassword(fileCopyConfiguration.getStrArchiveDestinationPassword());
			result.setDwArchiveDestType(4);
		}
		result.setDiskDestInfo(diskDestInfo);
		result.setDwArchiveLogDays(10);
		
		ArchiveCloudDestInfo cloudDestInfo = null;
		if(fileCopyConfiguration.isbArchiveToCloud()){
			cloudDestInfo = new ArchiveCloudDestInfo();
			cloudDestInfo.setcloudVendorURL(fileCopyConfiguration.getCloudConfig().getcloudVendorURL());
			cloudDestInfo.setAccountName(fileCopyConfiguration.getCloudConfig().getAccountName());
			cloudDestInfo.setId(fileCopyConfiguration.getCloudConfig().getId());
		    String bucketName = fileCopyConfiguration.getCloudConfig().getcloudBucketName();
		    String encodedBucketName = fileCopyConfiguration.getCloudConfig().getEncodedCloudBucketName();
		    String bucketNamePrefix = "arcserve-";
			// The plain bucket name is the fixed prefix, the host name, a hyphen and the
			// configured bucket. Example: host `node1` with bucket `data` gives the prefix
			// followed by `node1-data`.
			if(!StringUtil.isEmptyOrNull(bucketName)){			    
			    cloudDestInfo.setcloudBucketName(bucketNamePrefix+agentHostName+"-"+bucketName);
			}			
		    
		    // The stored encoded name is preferred and the plain bucket name is used otherwise. An
		    // encoding failure is logged and leaves the encoded name unset, so validation still
		    // proceeds.
		    if(!StringUtil.isEmptyOrNull(encodedBucketName)){
		    	try {
					cloudDestInfo.setEncodedCloudBucketName(bucketNamePrefix+BucketNameEncoder.encodeWithUTF8(agentHostName+"-"+encodedBucketName));
				} catch (Exception e1) {
					logger.error(e1);
				}
		    } else if(!StringUtil.isEmptyOrNull(bucketName)){
		    	try {
					cloudDestInfo.setEncodedCloudBucketName(bucketNamePrefix+BucketNameEncoder.encodeWithUTF8(agentHostName+"-"+bucketName));
				} catch (Exception e) {
					logger.error(e);
				}
		    }
		    
			cloudDestInfo.setcloudBucketRegionName(fileCopyConfiguration.getCloudConfig().getcloudBucketRegionName());
			cloudDestInfo.setcloudCertificatePassword("");
			cloudDestInfo.setcloudCertificatePath("");
			cloudDestInfo.setcloudVendorType(fileCopyConfiguration.getCloudConfig().getcloudVendorType());
			cloudDestInfo.setCloudSubVendorType(fileCopyConfiguration.getCloudConfig().getCloudSubVendorType());
			cloudDestInfo.setcloudVendorUserName(fileCopyConfiguration.getCloudConfig().getcloudVendorUserName());
			cloudDestInfo.setcloudVendorPassword(fileCopyConfiguration.getCloudConfig().getcloudVendorPassword());
			

			cloudDestInfo.setcloudProxyPassword(fileCopyConfiguration.getCloudConfig().getcloudProxyPassword());
			cloudDestInfo.setcloudProxyPort(fileCopyConfiguration.getCloudConfig().getcloudProxyPort());
			cloudDestInfo.setcloudProxyRequireAuth(fileCopyConfiguration.getCloudConfig().iscloudProxyRequireAuth());
			cloudDestInfo.setcloudProxyServerName(fileCopyConfiguration.getCloudConfig().getcloudProxyServerName());
			cloudDestInfo.setcloudProxyUserName(fileCopyConfiguration.getCloudConfig().getcloudProxyUserName());
			cloudDestInfo.setcloudUseProxy(fileCopyConfiguration.getCloudConfig().iscloudUseProxy());
			cloudDestInfo.setRRSFlag(fileCopyConfiguration.getCloudConfig().getRRSFlag());
			// This runs after the drive branch, so when both flags are set the cloud vendor type
			// replaces the drive type of 4.
			result.setDwArchiveDestType(fileCopyConfiguration.getCloudConfig().getcloudVendorType());
		}
		result.setCloudDestInfo(cloudDestInfo);
		// An empty or null catalog path falls back to the install path.
		result.setPwszCatalogDirPath(StringUtil.isEmptyOrNull(fileCopyConfiguration.getStrCatalogPath()) ? CommonUtil.D2DInstallPath : fileCopyConfiguration.getStrCatalogPath());
		result.setPwszCatalogDirUserName(fileCopyConfiguration.getStrCatalogDirUserName());
		result.setPwszCatalogDirPassword(fileCopyConfiguration.getStrCatalogDirPassword());
		
		ArchiveSourceInfoConfiguration[] archiveSources = fileCopyConfiguration.getArchiveSources();
		List<ArchivePolicy> archivePolicyList = new ArrayList<ArchivePolicy>();
		List<FileCopyPolicy> fileCopyPolicyList = new ArrayList<FileCopyPolicy>();
		// Both policy lists are attached empty and only when at least one source exists; otherwise
		// the script keeps whatever its own defaults are.
		if(archiveSources != null && archiveSources.length >0){
			result.setpArchivePolicy(archivePolicyList);
			result.setpFileCopyPolicy(fileCopyPolicyList);
		}
		
		ArrayList errorList;
		try {
			// Any exception from the native call, whatever its cause, becomes a generic processing
			// error.
			errorList = new RPSNativeFacadeImpl().validateEncryptionSettings(result);
		} catch (Exception e) {
			throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_ProcessingError);
		}
		// The native result is read as a list whose first element is the general status and whose
		// second is the CCI status, each parsed from its string form.
		long Errorcode = Long.parseLong(errorList.get(0).toString());
        long CCIErrorCode = Long.parseLong(errorList.get(1).toString());
        // A general status of 0 succeeds only when the CCI status is also 0. Every other CCI value
        // maps to a specific error code or, if unlisted, to the CCI internal error.
        if(Errorcode == 0)
        {
        	if(CCIErrorCode != 0)
            {
        		if(CCIErrorCode == 424)
        			throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_PasswordDoesnotMatch);
        		else if(CCIErrorCode == 601)        		
	                throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_NoDiskSpace);
	            else if(CCIErrorCode == 420)
	                throw new ServiceException(FlashServiceErrorCode.REQ_TIME_TOOSKEWED);
	            else if(CCIErrorCode == 602)
	                throw new ServiceException(FlashServiceErrorCode.SESSION_CREDENTIAL_CONFLICT);
	            else if(CCIErrorCode == 603)
	                throw new ServiceException(FlashServiceErrorCode.BAD_USERNAME);
	            else if(CCIErrorCode == 604)
	                throw new ServiceException(FlashServiceErrorCode.INVALID_PASSWORD);
	            else if(CCIErrorCode == 605)
	                throw new ServiceException(FlashServiceErrorCode.NO_NETWORK);
	            else if(CCIErrorCode == 421)
	                throw new ServiceException(FlashServiceErrorCode.Too_Many_Buckets);
	            else
	                throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_CCIInternalError);
            }
        } else if(Errorcode == -1){
        	// A status of -1 always throws, reporting no disk space for CCI 601 and a processing
        	// error for any other CCI value.
        	if(CCIErrorCode == 601)
		        throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_NoDiskSpace);
		    else
		        throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_ProcessingError);
        }else if(Errorcode == 1){
        	// A status of 1 throws only for CCI 0 or 1; any other CCI value with status 1, and any
        	// general status outside 0, -1 and 1, returns normally.
        	if(CCIErrorCode == 0)
		        throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_AlreayEncrypted);
		    else if(CCIErrorCode == 1)
		        throw new ServiceException(FlashServiceErrorCode.ArchiveSettings_NotEncryptedBefore);
        }
	}
	
}
