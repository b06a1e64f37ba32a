/*
 * Helpers for replication jobs: they detect inbound replication jobs, size the per-data-store
 * thread pool for a replicating policy, detect MSP replication, fetch and decrypt the matching
 * policy from the remote RPS, and compare RPS versions. The policy-based methods that guard their
 * input return null or false when the policy, its RPS settings or its replication settings are
 * missing. They decrypt the policy before reading connection or data store details.
 * getRPSThreadPoolContext is built from getRPSThreadPoolUUID and getLocalDataStoreMaxNodeCount,
 * and both of those read the data store name without null checks of their own.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;

import org.apache.log4j.Logger;

public class RPSReplicationUtil {
	private static final Logger logger = Logger
            .getLogger(RPSReplicationUtil.class);
	
	/**
	 * Status codes for a replication job: unknown, waiting, running.
	 */
	public static final int REPLICATION_STATUS_UNKNOW = 0;
	public static final int REPLICATION_STATUS_WAITING = 1;
	public static final int REPLICATION_STATUS_RUNNING = 2;
	
	/**
	 * Subclasses of RPSReplicationInBoundJob also count as inbound replication jobs.
	 */
	public static boolean isRPSReplicationInJob(AbstractRPSJob rpsJob)
	{
		if(rpsJob == null){
			return false;
		}
		
		if(rpsJob instanceof RPSReplicationInBoundJob ){
			return true;
		}
		
		return false;
	}
	
	
	public static RPSThreadPoolContext getRPSThreadPoolContext(RPSPolicy localPolicy){
		
		if(localPolicy == null || 
				localPolicy.getRpsSettings() == null ||
				localPolicy.getRpsSettings().getRpsReplicationSettings()==null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return null;
		}
		
		RPSThreadPoolContext context = new RPSThreadPoolContext();
		// The pool is keyed by data store name, so every policy writing to the same local data
		// store maps to the same pool UUID.
		context.setUuid(getRPSThreadPoolUUID(localPolicy));
		context.setJobType(22L);
		int localDataStoreMaxNodeCount = 0;
		try{
			RPSPolicyManager.decryptPolicy(localPolicy);
			localDataStoreMaxNodeCount = getLocalDataStoreMaxNodeCount(localPolicy);
			setLocalDataStoreMaxCount(context,localDataStoreMaxNodeCount);
		}catch(Exception e){
			logger.error(e);
			setLocalDataStoreMaxCount(context,localDataStoreMaxNodeCount);
		}
		return context;
	}


	private static void setLocalDataStoreMaxCount(
			RPSThreadPoolContext context, int localDataStoreMaxNodeCount) {
		context.setRegular(false);
        // A missing data store yields 0. For example, a count of 0 gives a fixed pool of 10
        // threads, while a count of 4 gives a core and maximum size of 4.
        if(localDataStoreMaxNodeCount<1){
            localDataStoreMaxNodeCount = 10;
        }
		context.setCorePoolSize(localDataStoreMaxNodeCount);
		context.setMaximumPoolSize(localDataStoreMaxNodeCount);
	}
	
	public static int getLocalDataStoreMaxNodeCount(RPSPolicy localPolicy) {
		String storeName = localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		DataStoreSettingInfo[] infos = 
				RPSDataStoreManager.getInstance().getDataStoreInstance(storeName);
		
		if(infos == null || infos.length == 0){
			logger.error("can't get data store. DataStoreUUID : " + storeName);
			return 0;
		}
		
		// Only the first returned setting supplies the node limit.
		return infos[0].getMaxNodeCount();
	}
	
	public static String getRPSThreadPoolUUID(RPSPolicy localPolicy){
		return localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
	}
	
	public static boolean isMSPReplication(RPSPolicy localPolicy){
		if(localPolicy == null || 
				localPolicy.getRpsSettings() == null ||
				localPolicy.getRpsSettings().getRpsReplicationSettings()==null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return false;
		}
		
		// MSP replication is recognised only by the presence of MSP settings; their contents are
		// not inspected.
		if(localPolicy.getRpsSettings().getRpsReplicationSettings().getMspReplicationSettings()!=null){
			return true;
		}
		
		return false;
	}
	
	public static RPSPolicy getRemoteRPSPolicy(RPSPolicy localPolicy){
		if(localPolicy == null || 
				localPolicy.getRpsSettings() == null ||
				localPolicy.getRpsSettings().getRpsReplicationSettings()==null){
			logger.error("RPSPolicy setting is not invalid. Policy, rpssetting or rpsreplicationsetting is null ");
			return null;
		}

		try {
			// Decryption comes first so that the replication settings used to connect are
			// readable.
			RPSPolicyManager.decryptPolicy(localPolicy);
			RPSReplicationSettings rpsReplicationSettings = localPolicy
					.getRpsSettings().getRpsReplicationSettings();
			RPSWebServiceClientProxy client = RPSCommonUtil
					.connectToRemoteRPSBySetting(rpsReplicationSettings);

			if (client == null) {
				logger.error("Replication job cannot connect to remote host: "
						+ rpsReplicationSettings.getHostName());
				return null;
			}

			RPSPolicy[] destRPSPolicy = null;
			// A failed remote call is logged and then handled the same way as an empty answer.
			try {
				destRPSPolicy = client.getServiceForRPS().getRPSPolicy(
						rpsReplicationSettings.getReplicationPolicySettings()
								.getUuid());
			} catch (Exception e) {
				logger.error(e);
			}

			if (destRPSPolicy == null || destRPSPolicy.length == 0) {
				logger.error("remote rps policy is null. PolicyUUID : "
						+ rpsReplicationSettings.getReplicationPolicySettings()
								.getUuid());
				return null;
			}

			RPSPolicy remotePolicy = destRPSPolicy[0];
			// The remote policy is decrypted before callers see it, and any exception along the
			// way gives null.
			RPSPolicyManager.decryptPolicy(remotePolicy);
			return remotePolicy;
		} catch (Exception e) {
			logger.error(e);
		}

		return null;
	}
	
	/**
	 * Returns -2 if either version is null or lacks a major, minor or build number, 0 if the
	 * target is the same as or newer than the source, and -1 if it is older. Build numbers must be
	 * present but are never compared, and an empty update number counts as 0. For example, source
	 * 6.5 update 2 against target 6.5 with no update compares 0 with 2 and returns -1, while a
	 * target of 7.0 returns 0 on the major number alone. Non-numeric parts make Integer.valueOf
	 * throw NumberFormatException.
	 */
	public static int checkRPSVersion(RPSVersionInfo sourceRPSVersion,
			RPSVersionInfo targetRPSVersion) {
		if (sourceRPSVersion == null
				|| targetRPSVersion == null
				|| StringUtil.isEmptyOrNull(sourceRPSVersion.getMajorVersion())
				|| StringUtil.isEmptyOrNull(targetRPSVersion.getMajorVersion())
				|| StringUtil.isEmptyOrNull(sourceRPSVersion.getMinorVersion())
				|| StringUtil.isEmptyOrNull(targetRPSVersion.getMinorVersion())
				|| StringUtil.isEmptyOrNull(sourceRPSVersion.getBuildNumber())
				|| StringUtil.isEmptyOrNull(targetRPSVersion.getBuildNumber())) {
			return -2;
		}

		int sourceMajorNum = Integer.valueOf(sourceRPSVersion.getMajorVersion());
		int targetMajorNum = Integer.valueOf(targetRPSVersion.getMajorVersion());
		if (targetMajorNum > sourceMajorNum) {
			return 0;
		} else if (targetMajorNum == sourceMajorNum) {
			int sourceMinorNum = Integer
					.valueOf(sourceRPSVersion.getMinorVersion());
			int targetMinorNum = Integer
					.valueOf(targetRPSVersion.getMinorVersion());
			if (targetMinorNum > sourceMinorNum) {
				return 0;
			} else if (targetMinorNum == sourceMinorNum) {
				int sourceUpdateNum = StringUtil.isEmptyOrNull(sourceRPSVersion
						.getUpdateNumber()) ? 0
						: Integer.valueOf(sourceRPSVersion.getUpdateNumber());
						int targetUpdateNum = StringUtil.isEmptyOrNull(targetRPSVersion
								.getUpdateNumber()) ? 0
										: Integer.valueOf(targetRPSVersion.getUpdateNumber());
										if (targetUpdateNum >= sourceUpdateNum) {
											return 0;
										}
			}
		}

		return -1;
	}
}
