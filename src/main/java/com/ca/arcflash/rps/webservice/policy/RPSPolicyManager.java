/*
 * Keeps RPS policies as one XML file per policy in the configured policy folder, read and written
 * through a single JAXB marshaller and unmarshaller pair guarded by a shared lock. Saving decrypts
 * the incoming policy and compares it with the stored version to decide which pending jobs,
 * catalog queues and node registrations to clear. Passwords are encrypted only while the file is
 * written, and then file copy, purge, archive, replication, merge and throttle jobs are
 * rescheduled by policy id. Deleting removes the file and then the jobs, history and proxy tied to
 * that id. Reads resolve ids through getPolicyFileName and reject files that fail to parse or lack
 * a name.
 */
package com.ca.arcflash.rps.webservice.policy;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.ItemOperationResult;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSBasicSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSDataStoreSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSPreferenceSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationThrottleService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveUtils;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class RPSPolicyManager {
	private static final Logger logger = Logger.getLogger(RPSPolicyManager.class);
	/**
	 * Checks a policy before it is written; a ServiceException from it aborts the save after the
	 * proxy changes are rolled back.
	 */
	private RPSPolicyValidator rpsPolicyValidator = new RPSPolicyValidator();
					
	/**
	 * Created when the class loads, so the JAXB objects below exist before the first getInstance
	 * call returns.
	 */
	private static final RPSPolicyManager	instance = new RPSPolicyManager();
	
	/**
	 * Every policy file is named this prefix plus the policy id plus ".xml"; listing and path
	 * checks compare it case-insensitively.
	 */
	private final static String RPSPolicyFilePrefix = "RPSPolicy_";
	
	/**
	 * Shared monitor around every marshal and unmarshal call, because JAXB Marshaller and
	 * Unmarshaller instances are not thread-safe and one pair serves all callers.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * Built once for RPSPolicy; the marshaller and unmarshaller below are reused for every read
	 * and write instead of being created per call.
	 */
	private JAXBContext jaxbContext = null;
	private Marshaller rpsPolicyMarshaller = null;
	private Unmarshaller rpsPolicyUnmashaller = null;
	
	/**
	 * Minimum free bytes on the policy folder's disk before a save is attempted: 1024*1024 =
	 * 1,048,576 bytes, that is 1 MB.
	 */
	private static final long RESERVE_SIZE = 1024*1024;
	
	/**
	 * Protected so only this class, subclasses or the package create instances; callers normally
	 * use getInstance.
	 */
	protected RPSPolicyManager(){
		try {
			// XML unmarshaller
			jaxbContext = JAXBContext.newInstance(RPSPolicy.class);
			
			// XML marshaller
			rpsPolicyMarshaller = jaxbContext.createMarshaller();
			
			// XML unmarshaller
			rpsPolicyUnmashaller = jaxbContext.createUnmarshaller();
		} catch (JAXBException e) {
			// On failure the three JAXB fields stay null and the error is only logged, so the
			// object is still constructed.
			logger.error("Failed to create RPS policy marshaller and unmarshaller\r\n" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the single shared instance, so every caller shares the same lock and JAXB objects.
	 */
	public static RPSPolicyManager getInstance(){
		return instance;
	}
	
	/**
	 * Get policy name by uuid, returns null if the policy can't be read
	 */
	public String getPolicyName(String policyUUID)
	{
		// Gives null instead of throwing when the file is missing, unreadable or has no name,
		// because getRPSPolicy throws in all those cases.
		RPSPolicy	policy = null;
		try
		{
			policy = getRPSPolicy(policyUUID);
		}
		catch(ServiceException	e)
		{
			logger.error(e.getMessage());
			return null;
		}
		return policy.getName();
	}

	//Remove the Proxy when modify/delete the Policy.
	private void unRegisterProxyByRPSPolicy(RPSPolicy rpsPolicy)
	{
		// Exceptions are logged and swallowed so that a proxy problem never stops the save or
		// delete that called this.
		try{
			if(rpsPolicy != null)
			{
				// Only the replication settings are handed to the proxy unregistration; a policy
				// without them needs no unregistration.
				RPSReplicationSettings rpsReplicationSettings = rpsPolicy.getRpsSettings().getRpsReplicationSettings();
				if(rpsReplicationSettings != null)
					RPSCommonFunction.getInstance().unRegisterProxy(rpsReplicationSettings);
			}
		}catch(Exception e){
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * The incoming policy is decrypted first, so a caller may pass passwords either as stored or
	 * as plain text as far as the decrypt step allows; the id returned is the existing one or a
	 * newly generated UUID.
	 */
	public String saveRPSPolicy(RPSPolicy rpsPolicy) throws ServiceException{
		Boolean bIsModify = false;
		decryptPolicy(rpsPolicy);
		//check disk space
		File directory = new File(RPSConfiguration.getPolicyPath());		
		if (!directory.exists()) {
			// Uses mkdir, not mkdirs, so the parent of the policy folder must already exist; the
			// result is only logged.
			boolean ret = directory.mkdir();
			logger.debug("Create RPS policy directory: " + directory.getPath() + " result:"+ ret);
		}			
		// Runs before any state changes, so a full disk fails the save with the not-enough-space
		// code and nothing is unregistered or rescheduled.
		checkFreeSpace(directory);
		RPSPolicy oldPolicy = null;
		try{
			// A missing or unreadable file, or a null id, makes getRPSPolicy throw, which the
			// catch below treats as creating a new policy with oldPolicy left null.
			if( (oldPolicy = getRPSPolicy(rpsPolicy.getId()))!=null )
			{
				bIsModify = true;
				unRegisterProxyByRPSPolicy(oldPolicy);
			}
		}	
		catch(Exception e){
			logger.debug(e);
			logger.info("Create new policy " + rpsPolicy.getId());
		}
		
		// Keeps or refreshes the archive-to-tape config time on the new policy before it is
		// written.
		compareArchiveTotape(oldPolicy, rpsPolicy);
		
		boolean isASBUAgentInstalled = false;
		try{
			isASBUAgentInstalled = RPSCommonService.getInstance().getRPSNativeFacade().isASBUAgentInstalled();
		}catch(Throwable e){
			logger.error(e.getMessage(), e);
		}
		// no need to check the registered or not.
		RPSCommonFunction.getInstance().SetProxyForPolicy(rpsPolicy);
		
		RPSCommonUtil.removeHostFromCache(rpsPolicy);
		
		try{
			rpsPolicyValidator.validateRPSPolicy(rpsPolicy);
		}catch(ServiceException e){
			logger.info("unregister proxy because validate policy failed");
			unRegisterProxyByRPSPolicy(rpsPolicy);
			// Rollback on validation failure: the new proxy is removed and the old policy's proxy
			// restored; oldPolicy is null when the policy was new.
			RPSCommonFunction.getInstance().SetProxyForPolicy(oldPolicy);
			throw e;
		}
		
		// The id is assigned only after validation, so a new policy is validated with its id still
		// empty.
		if(StringUtil.isEmptyOrNull(rpsPolicy.getId())){
			rpsPolicy.setId(UUID.randomUUID().toString());
			logger.debug("new RPS policy ID created:" + rpsPolicy.getId());
		}
		
		try{
			// The result is not used; the call only compares retention counts.
			isRetentionChange(rpsPolicy, oldPolicy);
			// True only when an old policy exists, so the oldPolicy dereferences guarded by
			// bDataStoreChange and bFileCopyChange below are reached only with oldPolicy non-null.
			boolean bDataStoreChange = isDataStoreChange(rpsPolicy, oldPolicy);
			boolean bFileCopyChange = isFileCopyChange(rpsPolicy, oldPolicy, bDataStoreChange);
			
			if (bFileCopyChange)
			{
				// Pending file copy jobs belong to the old policy id, which is the same id as the
				// new policy when modifying.
				RPSFileCopyService.getInstance().deleteAllPendingJobs(oldPolicy.getId());
			}
			if(bDataStoreChange)
			{
				// Nodes are found by the old policy id and their catalog queues are cleaned for
				// the old datastore name, since those queues refer to data that stays behind in
				// the old store.
				List<BackupD2D> d2d = getNodeByPolicy(oldPolicy.getId());
				if (d2d != null)
				{
					for (BackupD2D d: d2d)
					{
						RPSFsCatalogService.cleanCatalogQueue(d.getClientUUID(), oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());						
					}
				}
			}			
			// Both catalog checks receive oldPolicy, which is null for a new policy.
			RPSFileCopyService.getInstance().checkCatalogPath(oldPolicy, rpsPolicy);
			RPSFileArchiveService.getInstance().checkCatalogPath(oldPolicy, rpsPolicy);
			
			// The file is written before the node list refresh and the scheduling calls below,
			// which are passed only the policy id.
			flushPolicyToDisk(rpsPolicy);
			refreshNodeListForPolicy(rpsPolicy);
			
			// A makeup replication job that is already scheduled only produces a warning in the
			// activity log here; nothing in this method removes it.
			if(RPSReplicationService.getInstance().isMakekupJobScheduled(rpsPolicy.getId())){
				// need to alert user that makeup job will be deleted.
				String msg = WebServiceMessages.getResource("RPSPolicyModifyMakeupDelete", rpsPolicy.getName());
				RPSActivityLogUtil.writeWarnALog(0, msg);
			}
	
			//need check to schedule the job
			RPSFileCopyService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSFileCopyPurgeService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSFileArchiveService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSReplicationService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId());
			RPSMergeService.getInstance().scheduleJobByPolicyId(rpsPolicy.getId(), true);
			// A modified policy updates its existing advance schedule, a new one creates it;
			// bIsModify is true only when the old file was read successfully.
			if(bIsModify)
			{
				RPSReplicationThrottleService.getInstance().updateAdvanceSchedule(rpsPolicy);	
			}
			else
			{
				RPSReplicationThrottleService.getInstance().createAdvanceSchedule(rpsPolicy);
			}
			
			// Warns only when the agent is not detected and archive-to-tape has both a schedule
			// and a source, meaning the archive part is configured.
			if(!isASBUAgentInstalled && rpsPolicy.getArchiveTotape().getSchedule()!=null && rpsPolicy.getArchiveTotape().getSource()!=null){
				String message = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.ASBU_AGENT_NOT_INSTALLED, null)+ "[" + ServiceContext.getInstance().getLocalMachineName() + "]";
				RPSActivityLogUtil.writeWarnALog(0, message);
			}
			
			/*ADD ACTIVITY LOG START*/
			String msgKey = "RPSPolicySaved";
			if(bIsModify)
			{
				msgKey = "RPSPolicyMoidfy";
			}
			String msg = WebServiceMessages.getResource(msgKey,rpsPolicy.getName());
			RPSActivityLogUtil.writeInfoALog(0L, msg);
			logger.info(msg);
			/*ADD ACTIVITY LOG END*/
		}
		catch(JAXBException	e)
		{
			logger.error(e);
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace, null, e);
		}
		catch(Exception	e)
		{
			logger.error(e);
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXML, null, e);
		}
		return rpsPolicy.getId();
	}
	
	/**
	 * Reconciles registrations after a save: nodes registered under this policy id but absent from
	 * the new node list are unregistered. Nodes that appear only in the new list are not
	 * registered here. Example: registered {A, B}, new list {B, C} gives removeList {A}. A null
	 * new list skips the step entirely, while an empty list removes every registered node.
	 */
	private void refreshNodeListForPolicy(RPSPolicy policy) throws ServiceException {
		List<RegisterNodeInfo> newList = policy.getNodeInfos();
		if (newList == null) {
			logger.debug("new list is null, don't unregister and register node");
			return;
		}
		
		List<RPSD2DServerInfo> oldList = RPSCommonFunction.getInstance().GetRPSRole().getD2DInfoByPolicy(policy.getId());
		
		List<RPSD2DServerInfo> removeList = new ArrayList();
		
		for (RPSD2DServerInfo old : oldList) {
			boolean found = false;
			for (RegisterNodeInfo info: newList) {
				// Matching is by client UUID with case-sensitive equals.
				if (old.getClientUUID().equals(info.getClientUUID())) {
					found = true;
					continue;
				}
			}
			if (!found) {
				logger.info("Remove non-exist node : " + old.GetD2DName() + " uuid : " + old.getClientUUID());
				removeList.add(old);
			}
		}
		// Unregistration is done once for the whole list, after converting the server info entries
		// to register-node info.
		RPSCommonFunction.getInstance().GetRPSRole().unRegisterD2DList(RPSCommonUtil.converServerNodeInfo2RegisterNodeInfo(removeList));
	}
	
	/**
	 * Compares retention counts of old and new; a new policy (oldPolicy null) never counts as a
	 * change. Example: old 7, new 5 gives true.
	 */
	private boolean isRetentionChange(RPSPolicy newPolicy, RPSPolicy oldPolicy) {
		if (oldPolicy == null)
			return false;
		if (oldPolicy != null && oldPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount() 
				!= newPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Datastore names are compared case-insensitively, so "DS1" and "ds1" are the same store; a
	 * new policy never counts as a change.
	 */
	private boolean isDataStoreChange(RPSPolicy newPolicy, RPSPolicy oldPolicy) {
		if (oldPolicy == null)
			return false;
		if (oldPolicy != null && !oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().
				equalsIgnoreCase(newPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true in two cases: file copy after backup goes from enabled in the old policy to
	 * disabled or missing in the new one, or the datastore changed and the old datastore lookup
	 * returns at least one instance. A new policy always gives false.
	 */
	private boolean isFileCopyChange(RPSPolicy newPolicy, RPSPolicy oldPolicy, boolean dataStoreChange){	
		if (oldPolicy == null)
			return false;
		boolean enabledInOldPolicy = oldPolicy != null && oldPolicy.getFileCopyConfiguration() != null && oldPolicy.getFileCopyConfiguration().isbArchiveAfterBackup();
		boolean disabledInNewPolicy = newPolicy.getFileCopyConfiguration() == null || !newPolicy.getFileCopyConfiguration().isbArchiveAfterBackup();
		
		if (enabledInOldPolicy && disabledInNewPolicy)
		{
			return true;
		}
		//check whether data store is empty or not for old policy 
		if (dataStoreChange) {
			// The old store is looked up by name; a null or empty result means it has no instance
			// and the datastore change alone does not count here.
			DataStoreSettingInfo[] dataStores = RPSDataStoreManager.getInstance().getDataStoreInstance(oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());			
			if(dataStores!=null && dataStores.length >0)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reads the stored version itself, treating any read failure as no old policy, and reports
	 * true if either the datastore name (case-insensitive) or the retention count differs.
	 */
	private boolean isDataStoreOrRetentionChange(RPSPolicy newPolicy){
		RPSPolicy oldPolicy = null;
		try{
			oldPolicy = getRPSPolicy(newPolicy.getId());			
		}catch(Exception e){}
		
		if (oldPolicy != null && (
				!oldPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().
					equalsIgnoreCase(newPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName()) ||
				(oldPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount() 
						!= newPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount())))
			return true;
		else
			return false;
	}
	
	/**
	 * Reduces the two policies to their archive-to-tape configs; a null existing policy gives a
	 * null existing config.
	 */
	private static void compareArchiveTotape(RPSPolicy existPolicy, RPSPolicy newPolicy){
		ArchiveConfig existConfig = existPolicy != null? existPolicy.getArchiveTotape() : null;
		ArchiveConfig newConfig = newPolicy.getArchiveTotape();
		
		compareArchiveTotape(existConfig, newConfig);
	}
	
	/**
	 * Only the first source item of each config is compared. The new item keeps the old config
	 * time when the source is unchanged and the old time is non-zero; otherwise it gets the
	 * current time. Example: old time 1000 and unchanged source keeps 1000; old time 0 or a
	 * changed source sets System.currentTimeMillis(). The new config is expected to be non-null,
	 * and nothing is set when it has no source item.
	 */
	private static ArchiveConfig compareArchiveTotape(ArchiveConfig existConfig, ArchiveConfig newConfig){
		ArchiveSourceItem original = null;
		if (existConfig != null && existConfig.getSource() != null && existConfig.getSource().getSourceItems() != null && existConfig.getSource().getSourceItems().size()>0){
			original = existConfig.getSource().getSourceItems().get(0);
		}
		
		ArchiveSourceItem newOne = null;
		if (newConfig.getSource() != null && newConfig.getSource().getSourceItems() != null && newConfig.getSource().getSourceItems().size() > 0){
			newOne = newConfig.getSource().getSourceItems().get(0);
		}
		if (newOne != null){
			if (!ArchiveUtils.isArchiveSourceChanged(original, newOne) && (original != null && original.getConfigTime() != 0)){//configtime not be 0
				newOne.setConfigTime(original.getConfigTime());
			}else{
				newOne.setConfigTime(System.currentTimeMillis());
			}
		}
		return newConfig;
	}
	
	
	/**
	 * Encrypts the policy in place, marshals it under the lock, then decrypts it again so the
	 * caller's object stays in plain text after the save.
	 */
	private void flushPolicyToDisk(RPSPolicy policy) throws JAXBException{		
		String fileName = getPolicyFileName(policy.getId());
		File	policyFile = new File(fileName);
		
		// XML file saved with passwords being encrypted
		encryptPolicy(policy);
		
		synchronized(lock)
		{
			rpsPolicyMarshaller.marshal(policy, policyFile);
		}
					
		// Only logs whether the file is present after marshalling; neither branch throws.
		if ( policyFile.exists()){
			logger.info("RPS policy file saved. file name = "+fileName);}
		else{
			logger.info("RPS policy file not saved. file name = "+fileName);}
		// Let memory still keep unencrypted 
		decryptPolicy(policy);
	}
	
	/**
	 * Free space on the partition holding the given path is compared with RESERVE_SIZE. Example:
	 * 512 KB = 524,288 bytes free is below 1,048,576, so it throws.
	 */
	private void checkFreeSpace(File file) throws ServiceException{
		if (file.getFreeSpace() < RESERVE_SIZE){
			logger.debug("disk size is less than 1MB");
			throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace);
		}
	}
	
	/**
	 * Processes each id independently and returns one result per input id, in input order. Codes
	 * are 0 deleted, -1 delete failed or an exception occurred, -2 file not found, and -3 null or
	 * blank id. A duplicated id gets 0 the first time and -2 the second, since the file is already
	 * gone.
	 */
	public List<ItemOperationResult>	deleteRPSPolicies(List<String> policyIdList) throws ServiceException
	{
		if (policyIdList == null || policyIdList.size() == 0)
		{
			RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_PARAMETER, null ,null);
		}
		List<ItemOperationResult>	listResult = new ArrayList<ItemOperationResult>();
		if(policyIdList != null)
		{
			for(int i=0; i<policyIdList.size(); i++)
			{			
				String rpsPolicyId = policyIdList.get(i);
				ItemOperationResult	result = new ItemOperationResult();
				result.setItemId(rpsPolicyId);
				listResult.add(result);
				if(rpsPolicyId != null && !rpsPolicyId.trim().isEmpty())
				{
					try
					{
						// getPolicyFileName gives an empty name for an id it rejects, and such an
						// id ends up with -2 or -1 instead of touching any file outside the policy
						// folder.
						File	policyFile = new File(getPolicyFileName(rpsPolicyId));
						if(policyFile.exists())
						{
							//1.  first delete pending job
							RPSFileCopyService.getInstance().deleteAllPendingJobs(rpsPolicyId);
							//2. delete policy xml
							RPSPolicy policy = getRPSPolicy(rpsPolicyId);
							
							if(policyFile.delete())
							{
								//delete advance schedule here
								RPSReplicationThrottleService.getInstance().removeJobByPolicyId(rpsPolicyId);
								
								result.setResultCode(0);
								logger.info("RPS policy deleted. id=" + result.getItemId());
								
								RPSReplicationService.getInstance().removeJobByPolicyId(rpsPolicyId);									
								RPSMergeService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSCommonService.purgeHistoryforPolicy(rpsPolicyId);
								RPSFileCopyService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSFileArchiveService.getInstance().removeJobByPolicyId(rpsPolicyId);
								RPSFileCopyPurgeService.getInstance().removeJobByPolicyId(rpsPolicyId);
								unRegisterProxyByRPSPolicy(policy);
								
								//Store delete policy activity log
								String msg = WebServiceMessages.getResource("RPSPolicyDelete", policy.getName());
								RPSActivityLogUtil.writeInfoALog(0, msg);
								logger.info(msg);
							}
							else
							{
								result.setResultCode(-1);
								logger.error("Failed to delete RPS policy. id=" + result.getItemId());
							}
						}
						else
						{
							result.setResultCode(-2);
							logger.error("Policy file doesn't exist to delete. id=" + result.getItemId());
						}
					}
					catch(Exception	e)
					{					
						result.setResultCode(-1);
						logger.error("Failed to delete RPS policy. id=" + result.getItemId() + e.getMessage());
					}
				}
				else
				{
					result.setResultCode(-3);
				}
				
			}
		}
		
		return	listResult;
	
	}
	

	/**
	 * Only allowed on an RPS server. An empty or null id returns every valid policy, or an empty
	 * array when the folder can't be listed; otherwise a one-element array, with getRPSPolicy's
	 * exception passed on for a missing or invalid file.
	 */
	public RPSPolicy[]	getRPSPolicyArray(String policyId) throws ServiceException {
		if (!CommonUtils.isRPSServer())
		{
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_COMMON_NOT_RPS_SERVER, null, null);
		}

		if(StringUtil.isEmptyOrNull(policyId)){
			List<RPSPolicy>	policyList = getRPSPolicySummaries();
			if (policyList != null)
				return policyList.toArray(new RPSPolicy[0]);
			else
				return	new RPSPolicy[0];
		}else{
			RPSPolicy	policy = getRPSPolicy(policyId);	
			RPSPolicy[] policys = null;
			if(policy != null){
				policys = new RPSPolicy[1]; 
				policys[0] = policy;
			}		
			return policys;
		}
	}
	
	/**
	 * Reads one policy file under the lock and returns it as stored, so passwords are not
	 * decrypted here. It throws PolicyFileDoesNotExist when no file is found, and
	 * INVALID_POLICY_XML when parsing fails or the policy has no name.
	 */
	public RPSPolicy	getRPSPolicy(String policyId) throws ServiceException
	{
		if(policyId == null || policyId.trim().isEmpty())
		{
			String error = "Invalid RPS policy Id to get. id="+policyId;
			logger.error(error);
		}
		// Ids rejected by getPolicyFileName, including null and blank ones, give an empty file
		// name rather than a path.
		File	policyFile = new File(getPolicyFileName(policyId));
		if(!policyFile.exists())
		{
			throw	RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_PolicyFileDoesNotExist, new Object[]{getPolicyFileName(policyId)},null);
		}
		RPSPolicy	rpsPolicy = null;
		try
		{
			synchronized(lock)
			{
				rpsPolicy = (RPSPolicy)rpsPolicyUnmashaller.unmarshal(new File(getPolicyFileName(policyId)));
			}	
		}
		catch(JAXBException	e)
		{
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML,null, e);
		}
		catch(Exception	e)
		{
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML,null, e);
		}
		
		// Parsed content without a non-blank name is rejected with the same code as unparsable
		// XML.
		if(!validatePolicy(rpsPolicy)){
			throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML, new Object[]{policyId}, null);
		}
		return rpsPolicy;
	}
	
	/**
	 * Resolves the policy's datastore name to its first instance entry; a null id, an unreadable
	 * policy, any exception or an empty lookup result all give null.
	 */
	public DataStoreSettingInfo getDataStore4Policy(String policyID)
	{
		logger.debug("Get datastore of policy " + policyID);
		if (policyID == null)
		{
			logger.error("Passed in policy uuid is null, return");
			return null;
		}
		try
		{
			RPSPolicy policy = getRPSPolicy(policyID);
			if (policy == null)
			{
				logger.error("No policy found for " + policyID);
				return null;
			}
			RPSDataStoreSettings datastore = policy.getRpsSettings().getRpsDataStoreSettings();
			DataStoreSettingInfo[] ds = RPSDataStoreManager.getInstance().getDataStoreInstance(datastore.getDataStoreName());
			if (logger.isDebugEnabled())
				logger.debug("Found datastore " + datastore + " for " + policyID);
			if (ds == null || ds.length <= 0)
				return null;
			return ds[0];
		}
		catch (Exception e)
		{
			logger.error("Failed to get policy for " + policyID);
			return null;
		}
	}
	
	/**
	 * Reads all valid RPS policies from the policy folder.
	 */
	public List<RPSPolicy> getRPSPolicySummaries() throws ServiceException{
		// Lists files whose upper-cased names start with "RPSPOLICY_" and end with ".XML", so
		// "rpspolicy_a.Xml" matches but "RPSPolicy_a.bak" does not. It returns null when the
		// folder can't be listed (listFiles gives null for a missing folder or an I/O error) and
		// an empty list when no file qualifies. Files that fail to parse or have no name are
		// logged and skipped, so one bad file does not hide the others.
		List<RPSPolicy>	rpsPolicyList = null;
		File[]	rpsPolicyFiles = null;
		try
		{
			File	rpsPolicyPath= new File(RPSConfiguration.getPolicyPath());
			rpsPolicyFiles = rpsPolicyPath.listFiles(new FilenameFilter() {   
				public boolean accept(File dir, String name) {
					boolean result = false;
					String tempName = name.toUpperCase();
					if( tempName.startsWith(RPSPolicyFilePrefix.toUpperCase()) && tempName.endsWith(".XML")){
						result = true;
					}
					return result;				
				}
			});
		}
		catch(Exception	e)
		{
			logger.error("Failed to get RPS policy files list.\r\n" + e.getMessage());
		}
		if(rpsPolicyFiles != null)
		{
			logger.debug("RPS policy files number = " + rpsPolicyFiles.length);
			rpsPolicyList = new	ArrayList<RPSPolicy>(); 
			for(int	i=0; i<rpsPolicyFiles.length; i++)
			{
				try
				{
					RPSPolicy	rpsPolicy = null;
					synchronized(lock)
					{
						rpsPolicy = (RPSPolicy)rpsPolicyUnmashaller.unmarshal(rpsPolicyFiles[i]);
					}
					if(validatePolicy(rpsPolicy))
					{
						rpsPolicyList.add(rpsPolicy);
					}
					else
					{
						logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName());
					}
				}
				catch(JAXBException	e)
				{
					logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName() + "\r\n" + e.getMessage());
				}
				catch(Exception	e)
				{
					logger.error("Failed to read RPS policy. file=" + rpsPolicyFiles[i].getName() + "\r\n" + e.getMessage());
				}
			}
		}
		return	rpsPolicyList;
		
	}
	
	/**
	 * A policy is usable when it exists and has a name that is not blank after trimming; no other
	 * field is checked.
	 */
	protected boolean validatePolicy(RPSPolicy rpsPolicy)
	{
		if(rpsPolicy == null)
			return	false;
		
		if(rpsPolicy.getName() == null || rpsPolicy.getName().trim().isEmpty())
			return	false;
		else
			return	true;
	}
	
	/**
	 * Builds policyPath + prefix + id + ".xml" with no separator added, so the configured policy
	 * path must end with a separator. Otherwise, for example "/p/Policy" + "RPSPolicy_1.xml" gives
	 * "/p/PolicyRPSPolicy_1.xml", whose parent is not the folder, and every id is rejected. Null,
	 * blank and rejected ids return the empty string.
	 */
	protected String getPolicyFileName(String policyId)
	{
		String	fileName = "";
		if(policyId != null && !policyId.trim().isEmpty())
		{
			String	policyPath = RPSConfiguration.getPolicyPath();
			String	candidate = policyPath + RPSPolicyFilePrefix + policyId + ".xml";
			if(isInPolicyFolder(policyPath, candidate))
			{
				fileName = candidate;
			}
			else
			{
				logger.error("Invalid RPS policy Id. id=" + policyId);
			}
		}
		return	fileName;
	}
	
	/**
	 * Resolves both paths canonically and accepts the file only when its direct parent is the
	 * policy folder and its name starts with the prefix. An id containing ".." or separators
	 * therefore resolves elsewhere and is refused. An empty folder path stands for the working
	 * directory, and an IOException while resolving counts as outside.
	 */
	private static boolean isInPolicyFolder(String policyPath, String fileName)
	{
		try
		{
			File base = new File(StringUtil.isEmptyOrNull(policyPath) ? "." : policyPath).getCanonicalFile();
			File file = new File(fileName).getCanonicalFile();
			return base.equals(file.getParentFile())
					&& file.getName().toUpperCase().startsWith(RPSPolicyFilePrefix.toUpperCase());
		}
		catch(IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Builds a new policy by copying a fixed subset of fields: id, name, basic, datastore,
	 * replication and email settings. Preference settings are only created empty and other
	 * sections stay unset. Email details are copied only when the email settings are enabled, and
	 * recipients go into a fixed-size list.
	 */
	@Deprecated
	protected RPSPolicy clonePolicy(RPSPolicy policy)
	{
		RPSPolicy result = null;
		if(policy != null)
		{
			result = new RPSPolicy();
			result.setId(policy.getId());
			result.setName(policy.getName());
			if(policy.getRpsSettings() != null)
			{
				RPSSettings rpsSettings = new RPSSettings();
				result.setRpsSettings(rpsSettings);
				
				if(policy.getRpsSettings().getRpsBasicSettings() != null)
				{
					RPSBasicSettings rpsBasicSettings = new RPSBasicSettings();
					rpsSettings.setRpsBasicSettings(rpsBasicSettings);
					rpsBasicSettings.setStorageUsageUpperLimit(policy.getRpsSettings().getRpsBasicSettings().getStorageUsageUpperLimit());
					rpsBasicSettings.setEnableCatalogGenerating(policy.getRpsSettings().getRpsBasicSettings().isEnableCatalogGenerating());
					rpsBasicSettings.setMaxIncrementalSessions(policy.getRpsSettings().getRpsBasicSettings().getMaxIncrementalSessions());
					rpsBasicSettings.setMaxIncrementalSessionsUnit(policy.getRpsSettings().getRpsBasicSettings().getMaxIncrementalSessionsUnit());
					rpsBasicSettings.setMaxSyntheticalAndFullSessions(policy.getRpsSettings().getRpsBasicSettings().getMaxSyntheticalAndFullSessions());
					rpsBasicSettings.setMergeStartType(policy.getRpsSettings().getRpsBasicSettings().getMergeStartType());
					rpsBasicSettings.setMergeStartTime(policy.getRpsSettings().getRpsBasicSettings().getMergeStartTime());
					rpsBasicSettings.setMergeStartDayOfWeek(policy.getRpsSettings().getRpsBasicSettings().getMergeStartDayOfWeek());
					rpsBasicSettings.setMergeStopType(policy.getRpsSettings().getRpsBasicSettings().getMergeStopType());
					rpsBasicSettings.setMergeStopTime(policy.getRpsSettings().getRpsBasicSettings().getMergeStopTime());
					rpsBasicSettings.setMergeStopDayOfWeek(policy.getRpsSettings().getRpsBasicSettings().getMergeStopDayOfWeek());
				}
				// The datastore block is entered based on the name being non-null, and it copies
				// id, name and the dedup store.
				if(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName() != null)
				{
					RPSDataStoreSettings rpsDedupSettings = new RPSDataStoreSettings();
					rpsSettings.setRpsDataStoreSettings(rpsDedupSettings);
					rpsDedupSettings.setDataStoreId(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreId());
					rpsDedupSettings.setDataStoreName(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
					rpsDedupSettings.getDedupSettings().setDedupStore(policy.getRpsSettings().getRpsDataStoreSettings().getDedupSettings().getDedupStore());
				}

				if(policy.getRpsSettings().getRpsReplicationSettings() != null)
				{
					RPSReplicationSettings rpsReplicationSettings = new RPSReplicationSettings();
					rpsSettings.setRpsReplicationSettings(rpsReplicationSettings);
					rpsReplicationSettings.setBandwidthThrotting(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthThrotting());
					rpsReplicationSettings.setCompress(policy.getRpsSettings().getRpsReplicationSettings().getCompress());
					rpsReplicationSettings.setEncryption(policy.getRpsSettings().getRpsReplicationSettings().getEncryption());
					rpsReplicationSettings.setReplicationStartTime(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartTime());
					rpsReplicationSettings.setHostName(policy.getRpsSettings().getRpsReplicationSettings().getHostName());
					rpsReplicationSettings.setPort(policy.getRpsSettings().getRpsReplicationSettings().getPort());
					rpsReplicationSettings.setStreamNumber(policy.getRpsSettings().getRpsReplicationSettings().getStreamNumber());
					rpsReplicationSettings.setTransportMode(policy.getRpsSettings().getRpsReplicationSettings().getTransportMode());
					rpsReplicationSettings.setTransportPort(policy.getRpsSettings().getRpsReplicationSettings().getTransportPort());
					rpsReplicationSettings.setUserName(policy.getRpsSettings().getRpsReplicationSettings().getUserName());
					rpsReplicationSettings.setPassword(policy.getRpsSettings().getRpsReplicationSettings().getPassword());
					
					rpsReplicationSettings.setBandwidthType(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthType());
					rpsReplicationSettings.setBandwidthThrotting(policy.getRpsSettings().getRpsReplicationSettings().getBandwidthThrotting());
					

					rpsReplicationSettings.setReplicationStartDayOfWeek(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartDayOfWeek());
					rpsReplicationSettings.setReplicationStartLoop(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartLoop());
					rpsReplicationSettings.setReplicationStartTime(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartTime());
					rpsReplicationSettings.setReplicationStartType(policy.getRpsSettings().getRpsReplicationSettings().getReplicationStartType());

					rpsReplicationSettings.setEnableReplication(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication());
					rpsReplicationSettings.setProtocol(policy.getRpsSettings().getRpsReplicationSettings().getProtocol());
					rpsReplicationSettings.setMakeupRetryStart(policy.getRpsSettings().getRpsReplicationSettings().getMakeupRetryStart());
					rpsReplicationSettings.setMakeupRetryTimes(policy.getRpsSettings().getRpsReplicationSettings().getMakeupRetryTimes());
					rpsReplicationSettings.getReplicationPolicySettings().setName(policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getName());
					rpsReplicationSettings.getReplicationPolicySettings().setUuid(policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getUuid());
				}
				
				if(policy.getRpsSettings().getRpsEmailAlertSettings() != null)
				{
					RpsEmailAlertSettings email = new RpsEmailAlertSettings();
					rpsSettings.setRpsEmailAlertSettings(email);
					RpsEmailAlertSettings emailAlerts = policy.getRpsSettings().getRpsEmailAlertSettings();
					
					email.setEnableSettings(emailAlerts.isEnableSettings());
					if (emailAlerts.isEnableSettings())
					{
						email.setCpuThreshold(emailAlerts.getCpuThreshold());
						email.setMemoryThreshold(emailAlerts.getMemoryThreshold());
						email.setDiskThreshold(emailAlerts.getDiskThreshold());
						email.setNetworkThreshold(emailAlerts.getNetworkThreshold());
						
						email.setContent(emailAlerts.getContent());					
						
						email.setEnableEmail(emailAlerts.isEnableEmail());
						email.setEnableEmailOnSuccess(emailAlerts.isEnableEmailOnSuccess());
						
						email.setEnableSpaceNotification(emailAlerts.isEnableSpaceNotification());
						email.setSpaceMeasureNum(emailAlerts.getSpaceMeasureNum());
						email.setSpaceMeasureUnit(emailAlerts.getSpaceMeasureUnit()!=null?emailAlerts.getSpaceMeasureUnit():"");
						
						email.setEnableDataStoreSpaceNotification(emailAlerts.isEnableDataStoreSpaceNotification());
						email.setDataStoreSpaceMeasureNum(emailAlerts.getDataStoreSpaceMeasureNum());
						email.setDataStoreSpaceMeasureUnit(emailAlerts.getDataStoreSpaceMeasureUnit());
					
						email.setEnableEmailOnMissedJob(emailAlerts.isEnableEmailOnMissedJob());
					
						email.setEnableProxy(emailAlerts.isEnableProxy());
						email.setEnableHTMLFormat(emailAlerts.isEnableHTMLFormat());
						email.setFromAddress(emailAlerts.getFromAddress());
						email.setProxyAddress(emailAlerts.getProxyAddress());
						email.setProxyPassword(emailAlerts.getProxyPassword());
						email.setProxyPort(emailAlerts.getProxyPort());
						email.setProxyUsername(emailAlerts.getProxyUsername());
						email.setSubject(emailAlerts.getSubject());
						email.setUrl(emailAlerts.getUrl());

						email.setMailServiceName(emailAlerts.getMailServiceName());
						email.setMailPassword(emailAlerts.getMailPassword());
						email.setSmtpPort(emailAlerts.getSmtpPort());
						email.setEnableSsl(emailAlerts.isEnableSsl());
						email.setEnableTls(emailAlerts.isEnableTls());
						email.setMailUser(emailAlerts.getMailUser());
						
						email.setMailAuth(emailAlerts.isMailAuth());
						email.setProxyAuth(emailAlerts.isProxyAuth());
						email.setSmtp(emailAlerts.getSmtp());
						
						if (emailAlerts.getRecipients() != null)
						{
							String[] rec = new String[emailAlerts.getRecipients().size()];
							for (int i=0; i<emailAlerts.getRecipients().size(); i++)
							{
								rec[i] = emailAlerts.getRecipients().get(i);						
							}
							List<String> recipients = Arrays.asList(rec);
							email.setRecipients(recipients);
						}
						else
							email.setRecipients(new ArrayList<String>());
					}
				}
				
			}
			
			if(policy.getRpsPreferenceSettings() != null)
			{
				RPSPreferenceSettings rpsPreferenceSettings = new RPSPreferenceSettings();
				result.setRpsPreferenceSettings(rpsPreferenceSettings);
			}
			// there are others not set from the parameter
		}
		return result;
	}
	
	/**
	 * Counterpart of decryptPolicy, applied just before writing. The replication password is
	 * encrypted whenever it is non-null. The replication proxy password is encrypted only when the
	 * proxy is enabled and the password is non-empty. The MSP server and HTTP proxy passwords are
	 * encrypted whenever their containers exist. Email passwords are encrypted only when
	 * non-empty. File archive and file copy configurations go through the shared file copy helper.
	 */
	protected void encryptPolicy(RPSPolicy policy)
	{
		if(policy != null)
		{

			if(policy.getRpsSettings() != null)
			{
				if(policy.getRpsSettings().getRpsReplicationSettings() != null)
				{
					RPSReplicationSettings replicationSetting = policy.getRpsSettings().getRpsReplicationSettings();
					if(replicationSetting!=null){
						
						if(replicationSetting.getPassword()!=null){
							replicationSetting.setPassword(CommonNativeInstance.getICommonNative().encrypt(replicationSetting.getPassword()));
						}
						if(replicationSetting.isEnableProxy() && !StringUtil.isEmptyOrNull(replicationSetting.getProxyPassword()))
						{							
							replicationSetting.setProxyPassword(CommonNativeInstance.getICommonNative().encrypt(replicationSetting.getProxyPassword()));
						}
					
						//check mspsetttings, maybe null objects for "d2d to rps to msp"
						if (replicationSetting.getMspReplicationSettings() != null)
						{
							MspReplicationSettings mspSetting = replicationSetting.getMspReplicationSettings();
							if (mspSetting.getMspServer() != null)
							{
								mspSetting.getMspServer().setPassword(CommonNativeInstance.getICommonNative().encrypt(mspSetting.getMspServer().getPassword()));
							}
							if (mspSetting.getMspReplicationHttpProxy() != null)
							{
								mspSetting.getMspReplicationHttpProxy().setProxyPassword(CommonNativeInstance.getICommonNative().encrypt(mspSetting.getMspReplicationHttpProxy().getProxyPassword()));
							}
						}
					}
				}
				
				RpsEmailAlertSettings emailAlertSetting = policy.getRpsSettings().getRpsEmailAlertSettings();
				if (emailAlertSetting != null)
				{
					if ( !StringUtil.isEmptyOrNull(emailAlertSetting.getMailPassword()))
						emailAlertSetting.setMailPassword(CommonNativeInstance.getICommonNative().encrypt(emailAlertSetting.getMailPassword()));
					if ( !StringUtil.isEmptyOrNull(emailAlertSetting.getProxyPassword()))
						emailAlertSetting.setProxyPassword(CommonNativeInstance.getICommonNative().encrypt(emailAlertSetting.getProxyPassword()));
				}
			}
			if (policy.getFileArchiveConfiguration() !=null){
				RPSFileCopyUtil.commonEncrypt(policy.getFileArchiveConfiguration());
				}			
			if (policy.getFileCopyConfiguration() != null){
				RPSFileCopyUtil.commonEncrypt(policy.getFileCopyConfiguration());
				}
		}
	}
	
	/**
	 * Decrypts in place. The replication password is decrypted whenever it is non-empty. Proxy
	 * passwords are decrypted only when the proxy is enabled, and MSP and email passwords only
	 * when non-empty.
	 */
	public static void decryptPolicy(RPSPolicy policy)
	{
		// Must see the same conditions as encryptPolicy for a value to round-trip through a save;
		// a value skipped on one side but not the other is stored or returned as given.
		if(policy != null)
		{
			if(policy.getRpsSettings() != null)
			{
				if(policy.getRpsSettings().getRpsReplicationSettings() != null){
					
					RPSReplicationSettings rpsSetting = policy.getRpsSettings().getRpsReplicationSettings();
					if( !StringUtil.isEmptyOrNull(rpsSetting.getPassword()) ){							
						rpsSetting.setPassword(CommonNativeInstance.getICommonNative().decrypt(rpsSetting.getPassword()));
					}
					if(rpsSetting.isEnableProxy() && ( !StringUtil.isEmptyOrNull(rpsSetting.getProxyPassword()) ))
					{							
						rpsSetting.setProxyPassword(CommonNativeInstance.getICommonNative().decrypt(rpsSetting.getProxyPassword()));
					}
					
					//check mspsetttings, maybe null objects for "d2d to rps to msp"
					if (rpsSetting.getMspReplicationSettings() != null)
					{
						MspReplicationSettings mspSetting = rpsSetting.getMspReplicationSettings();
						if (mspSetting.getMspServer() != null && !StringUtil.isEmptyOrNull(mspSetting.getMspServer().getPassword()))
						{
							mspSetting.getMspServer().setPassword(CommonNativeInstance.getICommonNative().decrypt(mspSetting.getMspServer().getPassword()));
						}
						if (mspSetting.getMspReplicationHttpProxy() != null && !StringUtil.isEmptyOrNull(mspSetting.getMspReplicationHttpProxy().getProxyPassword()))
						{
							mspSetting.getMspReplicationHttpProxy().setProxyPassword(CommonNativeInstance.getICommonNative().decrypt(mspSetting.getMspReplicationHttpProxy().getProxyPassword()));
						}
					}
				}			
				if (policy.getRpsSettings().getRpsEmailAlertSettings() != null)
				{
					if ( !StringUtil.isEmptyOrNull(policy.getRpsSettings().getRpsEmailAlertSettings().getMailPassword()))
						policy.getRpsSettings().getRpsEmailAlertSettings().setMailPassword(CommonNativeInstance.getICommonNative().decrypt(policy.getRpsSettings().getRpsEmailAlertSettings().getMailPassword() ));
					
					if ( !StringUtil.isEmptyOrNull(policy.getRpsSettings().getRpsEmailAlertSettings().getProxyPassword()))
						policy.getRpsSettings().getRpsEmailAlertSettings().setProxyPassword(CommonNativeInstance.getICommonNative().decrypt(policy.getRpsSettings().getRpsEmailAlertSettings().getProxyPassword() ));
				}
			}
			if (policy.getFileArchiveConfiguration() != null){
				RPSFileCopyUtil.commonDecrypt(policy.getFileArchiveConfiguration());
			}
			if (policy.getFileCopyConfiguration() != null){
				RPSFileCopyUtil.commonDecrypt(policy.getFileCopyConfiguration());
			}
		}
	}
	
	/**
	 * True only when the file exists, parses and has a name; every failure from getRPSPolicy is
	 * logged at debug level and gives false.
	 */
	public boolean isPolicyExist(String policyId)
	{
		boolean result = false;
		RPSPolicy rpsPolicy = null;
		try{
			rpsPolicy = getRPSPolicy(policyId);
			if (rpsPolicy != null)
				result = true;
		}catch (Exception e)
		{
			logger.debug(e.getMessage() + e.getStackTrace());
		}
		
		return result;
	}
	
	/**
	 * Looks up the remote D2D entry by server and client UUID, then loads the policy its policy
	 * UUID points to. It returns null when no entry is found or any step throws.
	 */
	public RPSPolicy getRPSPolicyOfD2D(String serveruuid, String clientuuid){
		RPSD2DServerInfo d2dServerInfo = null;
		try{
			d2dServerInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteD2D(serveruuid, clientuuid) ;
			if (d2dServerInfo != null)
			{
				RPSPolicy policy = getRPSPolicy(d2dServerInfo.GetPolicyUUID());
				if(policy == null){
					logger.error("getRPSPolicyOfD2D - get policy is null");
				}
				return policy;
			}
		}catch(Exception e){
			logger.error("Failed to get D2D's RPS Policy. D2D server name");
		}
		logger.error("getRPSPolicyOfD2D - return null for policy");
		return null;
	}
	
	/**
	 * Returns the first instance from the native lookup and maps the native error code on failure.
	 * Any other failure, such as a lookup that finds no instance, gives the common service error.
	 */
	public static DataStoreSettingInfo getDataStoreSettingInfo(String datastorename) throws ServiceException
	{
		try{
			// Index 0 of the native result: an empty array throws ArrayIndexOutOfBoundsException,
			// which is caught below as a non-service error.
			return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance(datastorename)[0];
		}catch	(Throwable	e)
		{
			throw RPSCommonUtil.processInternalException(e instanceof ServiceException ? RPSCommonUtil.DataStoreMapErrorCodes(((ServiceException)e).getErrorCode())
					: FlashServiceErrorCode.Common_ErrorOccursInService, null,e);
		}
	}
	
	/**
	 * @param dataStoreUUID
	 * @return RPSPolicy[]	the policy list own this data store, or null if there is none
	 */
	public RPSPolicy[] getPolicyListByDataStore(String dataStoreUUID){
		// Matches the argument against each policy's datastore name, case-insensitively, and skips
		// policies with an empty name. It returns null for an empty argument, an unreadable
		// folder, no match or a ServiceException, never an empty array.
		if (StringUtil.isEmptyOrNull(dataStoreUUID))
			return null;
		
		try {
			List<RPSPolicy> policyList = getRPSPolicySummaries();
			List<RPSPolicy> policyListByDataStore = new ArrayList<RPSPolicy>();
			
			if (policyList == null)
				return null;
			
			for (RPSPolicy p : policyList){
				String dsuuid = p.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
				if (StringUtil.isEmptyOrNull(dsuuid))
					continue;
				
				if (p.getRpsSettings().getRpsDataStoreSettings().getDataStoreName().equalsIgnoreCase(dataStoreUUID))
					policyListByDataStore.add(p);
			}
			if (policyListByDataStore.isEmpty())
				return null;
			else
				return policyListByDataStore.toArray(new RPSPolicy[0]);
		} catch (ServiceException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the stored plan UUID, or "" for an empty id or when the policy can't be read.
	 */
	public String getPlanUUIDByPolicy(String policyID){
		if (StringUtil.isEmptyOrNull(policyID))
			return "";
		try {
			RPSPolicy policy = getRPSPolicy(policyID);
			return policy.getPlanUUID();
		} catch (ServiceException e) {
			logger.error(e);
			return "";
		}
	}
	
	/**
	 * Returns the replication target plan UUID, or "" when the id is empty, the policy can't be
	 * read or it has no replication settings.
	 */
	public String getTargetPlanUUIDByPolicy(String policyID){
		if (StringUtil.isEmptyOrNull(policyID))
			return "";
		try {
			RPSPolicy policy = getRPSPolicy(policyID);
			RPSReplicationSettings setting = policy.getRpsSettings().getRpsReplicationSettings();
			if (setting == null)
				return "";
			else
				return setting.getTargetPlanUuid();
		} catch (ServiceException e) {
			logger.error(e);
			return "";
		}
	}
	
	/**
	 * Filters the registered clients by policy UUID, case-insensitively; it returns an empty list,
	 * never null, when there are no clients or none match.
	 */
	private List<BackupD2D>	getNodeByPolicy(String policyuuid)
	{
		List<BackupD2D> d2d=RPSCommonService.getInstance().getRegistedClientList();
		List<BackupD2D> retResult = new ArrayList<BackupD2D>();
		if (d2d != null)
		{
			for (BackupD2D d : d2d)
			{
				if(d.getPolicyUUID().equalsIgnoreCase(policyuuid))
				{
					retResult.add(d);
				}
			}
		}
		return retResult;
	}
	
	/**
	 * Retention counts come from the advance schedule's period schedule; any missing level along
	 * that chain gives 0, as in the weekly and monthly versions below.
	 */
	public int getDailyRetentionCount(RPSPolicy policy){
		if ( policy !=null && policy.getAdvanceSchedule() != null && policy.getAdvanceSchedule().getPeriodSchedule() !=null && policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule() != null)
			return policy.getAdvanceSchedule().getPeriodSchedule().getDaySchedule().getRetentionCount();
		return 0; //default is 0
	}
	
	public int getWeeklyRetentionCount(RPSPolicy policy){
		if ( policy !=null && policy.getAdvanceSchedule() != null && policy.getAdvanceSchedule().getPeriodSchedule() !=null && policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule() != null)
			return policy.getAdvanceSchedule().getPeriodSchedule().getWeekSchedule().getRetentionCount();
		return 0; //default is 0
	}
	
	public int getMonthlyRetentionCount(RPSPolicy policy){
		if ( policy !=null && policy.getAdvanceSchedule() != null && policy.getAdvanceSchedule().getPeriodSchedule() !=null && policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule() != null)
			return policy.getAdvanceSchedule().getPeriodSchedule().getMonthSchedule().getRetentionCount();
		return 0; //default is 0
	}
	
	/**
	 * Collects policies with replication enabled whose target plan UUID equals the argument
	 * exactly (case-sensitive). It returns an empty list, not null, when the policy folder can't
	 * be listed.
	 */
	public List<RPSPolicy> getPolicyByReplicationTargetPlanUUID(String targetUUID) throws ServiceException{
		List<RPSPolicy> results = new ArrayList<RPSPolicy>();
		List<RPSPolicy> policies = getRPSPolicySummaries();
		if (policies == null)
			return results;
		for (RPSPolicy p : policies){
			RPSReplicationSettings setting = p.getRpsSettings().getRpsReplicationSettings();
			if (setting != null && setting.isEnableReplication() && setting.getTargetPlanUuid().equals(targetUUID)){
				results.add(p);
			}
		}
		return results;
	}
}
