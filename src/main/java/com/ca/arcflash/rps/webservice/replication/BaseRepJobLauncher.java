/*
 * Builds a native replication job script for one session group and submits it. launchJob runs
 * doPreDetect, which loads and decrypts the local plan, connects to the target RPS, checks
 * versions, fetches the target plan, its paused state and its data store, and writes job history.
 * It then calls setLocalSettingInfo and setRemoteSettingInfo, attaches the collected proxies and
 * JSON extension info, and calls submitRepJob. The fields doPreDetect fills (policies, data store
 * infos, replication settings, remote proxy, target plan name) are read by the later steps, so
 * that order is required. Subclasses override the protected hooks to change the source side.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.jni.model.RPSRepEncCmpAttribute;
import com.ca.arcflash.rps.jni.model.RPSRepProxy;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ReplicationRemoteProxySetting;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BaseRepJobLauncher {
    /**
     * Written into the script as the job type string by submitRepJob.
     */
    protected static final String AF_JOBTYPE_REPLICATION_STRING = "Replication Job";
    protected AbstractRPSJob job;
    protected RPSSessionGroup group;
    /**
     * Filled step by step by the settings methods; submitRepJob passes this same object to the
     * native facade.
     */
    protected JReplicationJobScript jobScript = new JReplicationJobScript();
    protected RPSPolicy localPolicy = null;
    protected RPSPolicy remotePolicy = null;
    protected DataStoreSettingInfo localDsInfo = null;
    protected DataStoreSettingInfo remoteDsInfo = null;
    protected RPSReplicationSettings rpsReplicationSettings = null;
    /**
     * Target server's proxy setting, set during pre-detection; its enable flag decides whether
     * setRemoteSettingInfo adds a second proxy entry.
     */
    ReplicationRemoteProxySetting remoteProxy = null;
    /**
     * MSP plan name when MSP replication settings exist, otherwise the local plan name.
     */
    protected String targetPlanName;
    /**
     * setLocalSettingInfo may add the source-side proxy first, then setRemoteSettingInfo may add
     * the target's proxy; the list is attached to the script only when non-empty.
     */
    List<RPSRepProxy> proxyList = new ArrayList<RPSRepProxy>();

    private static Logger logger = Logger.getLogger(BaseRepJobLauncher.class);

    public BaseRepJobLauncher(AbstractRPSJob job, RPSSessionGroup sessionGroup) {
        this.job = job;
        this.group = sessionGroup;
    }

    /**
     * Returns repLaunchSuccessful or a specific error code and stops at the first failed check.
     * Most failures also write an activity-log error; the missing-policy and bad-settings cases
     * only log.
     */
    private int doPreDetect() {

        String policyUUID = job.getRPSPolicyUUID();

        // The first history record is written before any remote contact, with empty target
        // identifiers and version 0. On success it is written again with the target's values.
        logger.info("Replication script: update first job history ");

        // update job history
        updateJobHistory("", job.getDataStoreUUID(), job.getDataStoreVersion(job.getDataStoreUUID()), "", 0, job.getPlanID(), "");

        logger.info("Replication script: start get rps policy : " + policyUUID);
        try {
            // A ServiceException is only logged, so it ends in the null check below as
            // repLaunchErrorNoPolicy.
            localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
        } catch (ServiceException e) {
            logger.error(e);
        }
        if (null == localPolicy) {
            logger.error("Cann't get rps policy by policyId : " + policyUUID);
            return RPSRepCommonValue.repLaunchErrorNoPolicy;
        }

        // decrypt policy .
        RPSPolicyManager.decryptPolicy(localPolicy);

        // Both the RPS settings and their replication settings are required; otherwise this
        // returns repLaunchErrorPolicySetting.
        if (localPolicy.getRpsSettings() != null && localPolicy.getRpsSettings().getRpsReplicationSettings() != null) {

            // try to connect to remote rps server
            logger.info("Replication script: connect to remote rps server ");
            rpsReplicationSettings = localPolicy.getRpsSettings().getRpsReplicationSettings();

            RPSWebServiceClientProxy client = null;

            // A null client means the target could not be reached. The message then names the
            // proxy host only when a proxy is enabled.
            client = RPSCommonUtil.connectToRemoteRPSBySetting(rpsReplicationSettings);
            if (null == client) {
                boolean bWithProxy = false;
                String message = "";
                if (rpsReplicationSettings != null) {
                    bWithProxy = rpsReplicationSettings.isEnableProxy();
                }
                if (bWithProxy) {
                    message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotConnectTargetWithProxy", job.getD2dServerName(),
                            rpsReplicationSettings.getHostName(), rpsReplicationSettings.getProxyHostname());
                } else {
                    message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotConnectTarget", job.getD2dServerName(),
                            rpsReplicationSettings.getHostName());
                }
                RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                logger.error("Replication job cannot connect to remote host: " + rpsReplicationSettings.getHostName());
                return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
            }

            // check target plan name, for MSP User, the plan name is MSP plan name
            MspReplicationSettings repMspSettings = rpsReplicationSettings.getMspReplicationSettings();
            if (repMspSettings != null) {
                // For MSP users the target plan name comes from the MSP plan settings.
                targetPlanName = repMspSettings.getMspPlanSettings().getMspPlanName();
            } else {
                targetPlanName = localPolicy.getName();
            }

            // get destination policy.
            logger.info("Replication script: get destination policy ");
            RPSPolicy[] destRPSPolicy = null;

            RPSVersionInfo sourceRPSVersion = RPSConfiguration.getRPSVersionInfo();
            RPSVersionInfo targetRPSVersion = null;

            // An exception here is only logged and leaves destRPSPolicy and/or targetRPSVersion
            // null. Those nulls are handled by the version check and then the null-policy check
            // below.
            try {
                destRPSPolicy = client.getServiceForRPS().getRPSPolicy(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
                targetRPSVersion = client.getServiceForRPS().getVersionInfo();
            } catch (Exception e) {
                logger.error(e);

            }

            // check version
            int checkVersionRet = RPSReplicationUtil.checkRPSVersion(sourceRPSVersion, targetRPSVersion);

            // -1 and -2 get their own messages. Any other nonzero code writes an empty message but
            // still returns repLaunchErrorVersion.
            if (checkVersionRet != 0) {
                String msg = "";
                if (checkVersionRet == -1) {
                    msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseVersion", job.getD2dServerName(), rpsReplicationSettings.getHostName(),
                            job.getRpsServerName());
                } else if (checkVersionRet == -2) {
                    msg = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNullVersion", job.getD2dServerName(), job.getRpsServerName(),
                            rpsReplicationSettings.getHostName());
                }
                RPSActivityLogUtil.writeErrALog(job.getJobID(), msg);
                logger.error(msg);
                return RPSRepCommonValue.repLaunchErrorVersion;
            }

            // Reported with the same code as a connection failure,
            // repLaunchErrorCannotConnectRemote.
            if (destRPSPolicy == null) {

                logger.error("destination rps policy is null. PolicyUUID : " + rpsReplicationSettings.getReplicationPolicySettings().getUuid());
                String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetPolicy", job.getD2dServerName(),
                        rpsReplicationSettings.getReplicationPolicySettings().getName(), rpsReplicationSettings.getHostName());
                RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                logger.error("RPS Replication Job cannot get destination policy" + rpsReplicationSettings.getReplicationPolicySettings().getUuid());
                return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
            }
            // Only the first returned plan is used; the array is expected to be non-empty.
            remotePolicy = destRPSPolicy[0];

            // decrypt policy.
            RPSPolicyManager.decryptPolicy(remotePolicy);

            try {
                // A paused target plan skips scheduled jobs, but manual jobs still proceed. If the
                // query throws, the exception is logged and the job continues as if the plan were
                // enabled.
                boolean planEnabled = client.getServiceForRPS().isRPSPolicyEnabled(remotePolicy.getId());
                if (!planEnabled && !job.isManual()) {
                    String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseTargetPaused", job.getD2dServerName(),
                            rpsReplicationSettings.getReplicationPolicySettings().getName(), rpsReplicationSettings.getHostName());
                    RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                    logger.error("Remote RPS Plan is paused.");
                    return RPSRepCommonValue.repLaunchErrorPlanDisabled;
                }

            } catch (Exception e) {
                logger.error(e);
            }

            // This data store name value is used as the key for the status and instance lookups
            // below.
            String dataStoreUUID = remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();

            // get destination data store status, it has to be running
            logger.info("Replication script: get destination data store status ");
            DataStoreStatusListElem[] elements = null;

            try {
                elements = client.getServiceForRPS().getDataStoreStatus(dataStoreUUID);
            } catch (Exception e) {
                logger.error(e);
            }

            if (null == elements) {
                logger.error("Can't get datastore elements list : " + remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
                String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetDataStore", job.getD2dServerName(),
                        remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName(), rpsReplicationSettings.getHostName());
                RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                logger.error("RPS Replication Job cannot get destination data store:" + dataStoreUUID);
                return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
            } else {
                // Only the first status element is checked. Any state other than RUNNING stops the
                // job, and the activity log shows the converted state name.
                long overAllStatus = elements[0].getDataStoreStatus().getOverallStatus();
                if (overAllStatus != DataStoreRunningState.RUNNING.getValue()) {
                    String jobType = RPSCommonUtil.jobType2String(job.getJobType());
                    String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore", elements[0].getDataStoreSetting().getDisplayName(),
                            rpsReplicationSettings.getHostName(), RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus), jobType, job.getD2dServerName());

                    RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                    logger.error("Destination data store is not in running status : " + overAllStatus);
                    return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
                }
            }

            // get ReplicationRemoteProxySetting
            remoteProxy = client.getServiceForRPS().getReplicationRemoteProxySetting();

            // These remote calls are not wrapped. An exception here, or from the proxy-setting
            // call above, propagates to launchJob's catch block.
            DataStoreSettingInfo[] destInfo = client.getServiceForRPS().getDataStoreInstance(dataStoreUUID);
            remoteDsInfo = destInfo[0];

            // Transport port reported by the target server, stored in the script.
            jobScript.setRemotePort(client.getServiceForRPS().getRpelicationTransportPort());
            logger.info("Finish prechecking add job history");
            // Rewrites the job history with the target RPS UUID, target data store name and
            // version, and target plan UUID.
            updateJobHistory(RPSCommonUtil.getRemoteRPSUUID(rpsReplicationSettings), job.getDataStoreUUID(),
                    job.getDataStoreVersion(job.getDataStoreUUID()), remoteDsInfo.getDatastore_name(), remoteDsInfo.getVersion(), job.getPlanID(),
                    remotePolicy.getPlanUUID());

            // set to successful
            return RPSRepCommonValue.repLaunchSuccessful;

        } else {
            // No activity-log entry is written for this case.
            logger.error("Policy setting is not correct rpssetting or rpsreplicationsetting is null ");
            return RPSRepCommonValue.repLaunchErrorPolicySetting;
        }

    }

    /**
     * Client name of the local server info; the migration launcher returns an empty name instead.
     */
    protected String getSourceRPSNodeName() {
        RPSD2DServerInfo info = RPSCommonFunction.getInstance().GetRemoteRPSRole().getLocalServerInfo();
        return info.getClientName();
    }

    /**
     * Requires a successful doPreDetect, because it reads localPolicy and rpsReplicationSettings.
     * It must run before setRemoteSettingInfo so the source proxy comes first in proxyList.
     */
    protected void setLocalSettingInfo() throws ServiceException {
        jobScript.setJobName("");
        jobScript.setJobID(job.getJobID());
        jobScript.setRPSNodeName(getSourceRPSNodeName());
        jobScript.setD2DNodeName(job.getD2dServerName());
        jobScript.setD2DNodeGUID(job.getD2duuid());
        jobScript.setPolicyGUID(job.getRPSPolicyUUID());
        // Begin session, end session and end flag are fixed at 1 here.
        jobScript.setBeginSession(1);
        jobScript.setEndSession(1);
        long jobEndFlag = 1;
        jobScript.setJobEndFlag(jobEndFlag);

        // Destination Path Format (input): a UNC share path or a local folder path
        jobScript.setDestinationRootPath(group.getSessionRootPath());
        jobScript.setDestinationUserName(group.getUserName());
        jobScript.setDestinationPassword(group.getPassword());
        // localDsInfo must be assigned before createSourceDsInfo runs two lines below, since that
        // method reads it.
        localDsInfo = RPSPolicyManager.getDataStoreSettingInfo(localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
        jobScript.setPolicyName(localPolicy.getName());
        jobScript.setSrcPlanUUID(localPolicy.getPlanUUID());

        jobScript.setSourceEncCmpAttribute(createSourceDsInfo());

        // create the proxy setting infor list
        if (rpsReplicationSettings.isEnableProxy()) {
            RPSRepProxy proxy = new RPSRepProxy();
            proxy.setPassword(rpsReplicationSettings.getProxyPassword());
            proxy.setServerName(rpsReplicationSettings.getProxyHostname());
            proxy.setServerPort(rpsReplicationSettings.getProxyPort());
            proxy.setUsername(rpsReplicationSettings.getProxyUsername());
            proxy.setUseSSL(false);
            proxy.setShareSocket(false);
            proxyList.add(proxy);
        }

        jobScript.setRpsNodeID(RPSConfiguration.getRPSNodeID());
    }

    /**
     * Copies the encryption, compression and GDD flags and the data store names from localDsInfo.
     * It can only run after setLocalSettingInfo has loaded that field.
     */
    protected RPSRepEncCmpAttribute createSourceDsInfo() {

        RPSRepEncCmpAttribute sourceAttribute = new RPSRepEncCmpAttribute();

        sourceAttribute.setEnableEncrypt(localDsInfo.getEnableEncryption());
        sourceAttribute.setEncyptAlg(localDsInfo.getEncryptionMethod());
        sourceAttribute.setDataPassword(localDsInfo.getEncryptionPwd());

        sourceAttribute.setEnableCmprs(localDsInfo.getEnableCompression());
        sourceAttribute.setCmprsAlg(localDsInfo.getCompressionMethod());

        sourceAttribute.setEnableGDD(localDsInfo.getEnableGDD());

        sourceAttribute.setDSName(localDsInfo.getDatastore_name());
        sourceAttribute.setDSDisplayName(localDsInfo.getDisplayName());

        return sourceAttribute;
    }

    // set remote RPS settings
    private int setRemoteSettingInfo() {

        // script 1 and 2
        jobScript.setRemotePolicyName(remotePolicy.getName());

        // target plan id for Rep Job, it will be set for Rep Job
        jobScript.setTargetPlanUUID(remotePolicy.getPlanUUID());
        // Also stored on the job object, not only in the script.
        job.setTargetPlanUUID(remotePolicy.getPlanUUID());

        // 3.the target data store
        String destPath = remoteDsInfo.getDSCommSetting().getStorePath();
        // Ensures exactly one separator before the host folder is appended, e.g. "D:\Store"
        // becomes "D:\Store\" followed by the host folder taken from the session root path.
        if (destPath.endsWith("\\") == false) {
            destPath += "\\";
        }
        jobScript.setRemoteDestinationRootPath(destPath + RPSCommonUtil.getHostFolderFromDestinationPath(group.getSessionRootPath()));
        jobScript.setRemoteDestinationUserName(remoteDsInfo.getDSCommSetting().getUser());
        // The store password is held encrypted in the data store settings and decrypted before it
        // goes into the script.
        jobScript.setRemoteDestinationPassword(RPSCommonUtil.decryptStr(remoteDsInfo.getDSCommSetting().getPassword()));

        RPSRepEncCmpAttribute destAttribute = new RPSRepEncCmpAttribute();

        destAttribute.setEnableEncrypt(remoteDsInfo.getEnableEncryption());
        destAttribute.setEncyptAlg(remoteDsInfo.getEncryptionMethod());
        destAttribute.setDataPassword(remoteDsInfo.getEncryptionPwd());

        destAttribute.setEnableCmprs(remoteDsInfo.getEnableCompression());
        destAttribute.setCmprsAlg(remoteDsInfo.getCompressionMethod());

        destAttribute.setEnableGDD(remoteDsInfo.getEnableGDD());

        destAttribute.setDSName(remoteDsInfo.getDatastore_name());
        destAttribute.setDSDisplayName(remoteDsInfo.getDisplayName());

        jobScript.setDestEncCmpAttribute(destAttribute);

        // 4.Replication setting
        jobScript.setMspUser(rpsReplicationSettings.getMspReplicationSettings() != null);
        jobScript.setUserName(rpsReplicationSettings.getUserName());
        jobScript.setPassword(rpsReplicationSettings.getPassword());
        // When the target enables its proxy, adds an entry with the name from
        // getRemoteProxyNameBySetting, the replication port and empty credentials. SSL is on only
        // when protocol is 1, and socket sharing comes from the target's setting.
        if (remoteProxy.getEnableProxy()) {
            RPSRepProxy proxy = new RPSRepProxy();
            proxy.setPassword("");
            proxy.setServerName(RPSCommonUtil.getRemoteProxyNameBySetting(rpsReplicationSettings));
            proxy.setServerPort(rpsReplicationSettings.getPort());
            proxy.setUsername("");
            proxy.setUseSSL(rpsReplicationSettings.getProtocol() == 1);
            proxy.setShareSocket(remoteProxy.getShareSocket());
            proxyList.add(proxy);
        }
        String targetuuid = RPSCommonUtil.getRemoteRPSUUID(rpsReplicationSettings);
        jobScript.setRemoteRPSID(targetuuid);
        // Transport mode 0 maps to "socket"; any other value maps to "http".
        jobScript.setRemoteTransportMode(rpsReplicationSettings.getTransportMode() == 0 ? "socket" : "http");
        jobScript.setRemoteServer(rpsReplicationSettings.getHostName());
        jobScript.setStreamNumber(rpsReplicationSettings.getStreamNumber());
        jobScript.setBandWidthThrotting(rpsReplicationSettings.getBandwidthThrotting());
        jobScript.setMaxMackupRetryTimes(rpsReplicationSettings.getMakeupRetryTimes());
        jobScript.setRemotePolicyGUID(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
        jobScript.setTargetPlanName(targetPlanName);

        // Always returns success, so launchJob's check after this call never stops the launch.
        return RPSRepCommonValue.repLaunchSuccessful;

    }

    /**
     * Carries the job type, the target plan's id (not its plan UUID) and the manual flag; the
     * migration launcher adds share fields on top.
     */
    protected RPSReplicationExtendsModel getExtendsField() {
        RPSReplicationExtendsModel model = new RPSReplicationExtendsModel();
        model.setJobType(job.getJobType());
        model.setTargetPolicyUUID(remotePolicy.getId());
        model.setManual(job.isManual());
        return model;
    }

    private void addReplicationExtendField() {
        // Serialized to JSON and stored as the script's extension string.
        jobScript.setJsonExtendsInfo(JsonUtil.getStringFromObj(getExtendsField()));
    }

    // submit replication now
    public long launchJob() {
        logger.info("jobid : " + job.getJobID() + "server : " + job.getRpsServerName() + "d2dserver : " + job.getD2dServerName());

        // Starts as the common error code, which is returned if doPreDetect throws.
        long result = RPSRepCommonValue.repLaunchErrorCommon;

        try {
            logger.info("Replication script: Start create replication job script");

            // precheck
            result = doPreDetect();
            if (result != RPSRepCommonValue.repLaunchSuccessful) {
                return result;

            }

            // Must run after doPreDetect and before setRemoteSettingInfo: it uses the loaded
            // policy and puts the source proxy first in proxyList.
            setLocalSettingInfo();

            result = setRemoteSettingInfo();
            if (result != RPSRepCommonValue.repLaunchSuccessful) {
                return result;
            }

            // we need to set proxy setting at last
            if (proxyList.size() > 0) {
                jobScript.setProxyList(proxyList);
            }
            addReplicationExtendField();

            logger.info("Replication script: submit replication job ");
            long ret = submitRepJob();
            // The native replicate call returns 0 on success; any other code is placed into the
            // activity-log message.
            if (ret == 0) {
                result = RPSRepCommonValue.repLaunchSuccessful;
            } else {
                String message = WebServiceMessages.getResource("RPSReplicationSubmitJobFailed", job.getD2dServerName(), new Long(ret).toString());
                RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
                logger.error("Failed to launch replication utility. ret = " + ret);
            }
        } catch (Exception e) {
            logger.error("Failed to assemble replication job script and launch replication utility.\r\n" + e);
            logger.error(e);
        }
        logger.info("submit replication job finished. Result : " + result);
        return result;
    }

    // submit replication job
    public long submitRepJob() {
        // -1 is returned only when there is no script to submit.
        long result = -1;

        if (jobScript != null) {

            jobScript.setVersion(1l);
            jobScript.setJobType(job.getJobType());
            // Source job type 22 maps to target job type 24; every other source type maps to 44.
            jobScript.setTargetJobType(job.getJobType() == 22L ? 24L : 44L);
            jobScript.setJobTypeString(AF_JOBTYPE_REPLICATION_STRING);

            // start to launch the replication job
            result = RPSCommonService.getInstance().getRPSNativeFacade().replicate(jobScript);
        }

        return result;
    }

    private long updateJobHistory(String repDstUUID, String datastoreUUID, long dataStoreVersion, String targetDatastoreUUID,
            long targetDataStoreVersion, String planUUID, String targetPlanUUID) {

        // Passes the local RPS node id in two argument positions and combines it with the job's
        // ids and the given source and target values.
        JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(job.getJobID(), job.getJobType(), RPSConfiguration.getRPSNodeID(), job.getD2duuid(),
                job.getD2dServerName(), RPSConfiguration.getRPSNodeID(), repDstUUID, datastoreUUID, dataStoreVersion, targetDatastoreUUID,
                targetDataStoreVersion, planUUID, targetPlanUUID);

        // Returns the native update result, which doPreDetect ignores.
        return RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);

    }

}
