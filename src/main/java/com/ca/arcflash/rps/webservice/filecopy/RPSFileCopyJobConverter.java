/*
 * Turns one RPSPolicy plus the details of a node's backup session into a single-node
 * ArchiveJobScript. convert chooses the archive or copy configuration by job type and copies
 * compression, retention, encryption, catalog and destination values into the script. It returns
 * null when the chosen configuration is missing. The class keeps no state besides its logger.
 */
package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.ArchiveDiskDestInfo;
import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import com.ca.arcflash.webservice.data.archive.ArchivePolicy;
import com.ca.arcflash.webservice.data.archive.FileCopyPolicy;
import com.ca.arcflash.webservice.data.archive.JobScriptArchiveNode;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Builds the engine's job script for a file copy (8), its purge (9) or a file archive (19, 70)
 * of one node's session, from the plan's settings.
 */
public class RPSFileCopyJobConverter {
	private static final Logger logger = Logger.getLogger(RPSFileCopyJobConverter.class);

	public ArchiveJobScript convert(RPSPolicy policy, long jobType, long jobId, String d2dServerName,
			RPSSessionGroup sessionGroup, String backupSessionPath, String backupSessionId, String dataStoreHashKey,
			RPSD2DServerInfo d2dInfo, String rpsServerName, String dataStoreName) {
		// Job types 19 and 70 read fileArchiveConfiguration. Any other value reads
		// fileCopyConfiguration, including types this method does not expect.
		ArchiveConfiguration config = (jobType == 19L || jobType == 70L) ? policy.getFileArchiveConfiguration()
				: policy.getFileCopyConfiguration();
		// A missing configuration is logged and null is returned, so callers must check the result
		// before using it.
		if (config == null) {
			logger.error("Plan " + policy.getName() + " has no settings for job type " + jobType);
			return null;
		}
		ArchiveJobScript script = new ArchiveJobScript();
		script.setUlVersion(1);
		script.setUsJobType((int) jobType);
		// jobId is cast to int, so values above Integer.MAX_VALUE wrap; for example, 2147483648
		// becomes -2147483648.
		script.setUlShrMemID((int) jobId);
		// A null compression level becomes 0 instead of a NullPointerException from unboxing.
		script.setDwCompressionLevel(config.getCompressionLevel() == null ? 0 : config.getCompressionLevel().intValue());
		// Without a session group, the script's backup destination, user and password are left
		// unset.
		if (sessionGroup != null) {
			script.setBackupDestinationPath(sessionGroup.getSessionRootPath());
			script.setBackupUserName(sessionGroup.getUserName());
			script.setbackupPassword(sessionGroup.getPassword());
		}
		script.setUsRestPoint(config.getFileVersionRetentionCount());

		JobScriptArchiveNode node = new JobScriptArchiveNode();
		node.setPwszNodeName(d2dServerName);
		node.setPwszSessPath(backupSessionPath == null ? "" : backupSessionPath);
		// An empty or null session id gives session number 0. Otherwise the trimmed text must
		// parse as an int: " 12 " gives 12, while a non-numeric id throws NumberFormatException
		// out of convert.
		node.setUlSessNum(StringUtil.isEmptyOrNull(backupSessionId) ? 0 : Integer.parseInt(backupSessionId.trim()));
		node.setNVolumeApp(config.getArchiveSources() == null ? 0 : config.getArchiveSources().length);
		ArrayList<JobScriptArchiveNode> nodes = new ArrayList<JobScriptArchiveNode>(1);
		nodes.add(node);
		script.setNNodeItems(1);
		script.setPAFNodeList(nodes);

		script.setPwszBeforeJob("");
		script.setPwszAfterJob("");
		script.setPwszComments("Node " + d2dServerName + ", data store " + dataStoreName + " on " + rpsServerName);
		script.setPwszPrePostUser("");
		script.setPwszPrePostPassword("");
		script.setlEncryption(config.isbEncryption() ? 1 : 0);
		// The password is copied only when encryption is on; otherwise an empty string is written,
		// so the configuration's password never reaches an unencrypted script.
		script.setEncryptionPassword(config.isbEncryption() ? config.getEncryptionPassword() : "");

		// When both drive and cloud are enabled, the cloud branch runs second and overwrites
		// dwArchiveDestType, while the disk destination also stays set.
		if (config.isbArchiveToDrive()) {
			ArchiveDiskDestInfo disk = new ArchiveDiskDestInfo();
			// The appended host part is d2dServerName when d2dInfo is null, and otherwise
			// d2dInfo's backup destination.
			disk.setArchiveDiskDestPath(RPSCommonUtil.appendHostNameToDestination(config.getStrArchiveToDrivePath(),
					d2dInfo == null ? d2dServerName : d2dInfo.getBackupDestination()));
			disk.setArchiveDiskUserName(config.getStrArchiveDestinationUserName());
			disk.setArchiveDiskPassword(config.getStrArchiveDestinationPassword());
			script.setDiskDestInfo(disk);
			script.setDwArchiveDestType(4);
		}
		if (config.isbArchiveToCloud() && config.getCloudConfig() != null) {
			script.setCloudDestInfo(config.getCloudConfig());
			script.setDwArchiveDestType(config.getCloudConfig().getcloudVendorType());
		}
		script.setDwArchiveLogDays(10);
		// An empty or null catalog path falls back to CommonUtil.D2DInstallPath.
		script.setPwszCatalogDirPath(StringUtil.isEmptyOrNull(config.getStrCatalogPath()) ? CommonUtil.D2DInstallPath
				: config.getStrCatalogPath());
		script.setPwszCatalogDirUserName(config.getStrCatalogDirUserName());
		script.setPwszCatalogDirPassword(config.getStrCatalogDirPassword());
		// Empty policy lists are set only when there is at least one source. With no sources, both
		// lists keep whatever value ArchiveJobScript starts with.
		if (config.getArchiveSources() != null && config.getArchiveSources().length > 0) {
			script.setpArchivePolicy(new ArrayList<ArchivePolicy>());
			script.setpFileCopyPolicy(new ArrayList<FileCopyPolicy>());
		}
		return script;
	}
}
