/*
 * Serves as the web service endpoint that backup agents call on this server to register nodes,
 * assign policies, submit jobs, report job progress and browse archive catalogs. Most methods call
 * checkSession first and then hand the work to a singleton service: RPSCommonFunction's role,
 * RPSJobService4D2D, RPSJobService4LinuxD2D, RPSJobMonitorService, RPSCommonService or the native
 * facade. Failures are turned into AxisFault, so callers see a service error code rather than a
 * server exception. The only shared state is the injected WebServiceContext, which getCommonUtil
 * uses once to build a CommonServiceUtilImpl. The catalog methods keep a strict handle order: open
 * the machine, open a volume, read, close the volume, then close the machine.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.service.event.ActivityLogEvent;
import com.ca.arcflash.listener.service.event.DataSyncEvent;
import com.ca.arcflash.listener.service.event.DatastoreStatusChangeEvent;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryEvent;
import com.ca.arcflash.rps.common.CommonServiceUtilImpl;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.model.JArchiveCatalogDetail;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSSettings;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.filecopy.RPSFileCopyUtil;
import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSArchive2TapeService;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSJobService4LinuxD2D;
import com.ca.arcflash.service.RestoreService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationVolumeConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.backup.RpsPolicy4D2D;
import com.ca.arcflash.webservice.data.catalog.ArchiveCatalogItem;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.DataStoreInfo;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;
import com.ca.arcflash.webservice.data.restore.RpsPolicy4D2DRestore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * Published under the IRPSService4D2D contract. logger, checkSession, commonUtil, newLock and the
 * datastore and policy lookups used below come from BaseRPSServiceImpl.
 */
@WebService(endpointInterface = "com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D")
public class RPSService4D2DImpl extends BaseRPSServiceImpl implements
		IRPSService4D2D {

	/**
	 * The container injects the per-request context here. getCommonUtil reads it only once, when
	 * it builds commonUtil for the first time.
	 */
	@Resource
	private WebServiceContext context;
	
	@Override
	public long assignPolicyToD2D(String uuid, String policy)
	{
		checkSession();
		// The role's boolean result becomes the numeric contract: 0 on success, -1 on failure. The
		// failure is logged without the UUID or policy.
		if(RPSCommonFunction.getInstance().GetRPSRole().assignPolicyToD2D(uuid, policy))
			return 0;
		else{
			logger.error("failed to assign policy to d2d");
			return -1;
		}
	}

	@Override
	public long RegisterD2DToRPS(RegisterNodeInfo nodeInfo)
	{
		checkSession();
		// The role's return code passes through unchanged, so its meaning is set by
		// GetRPSRole().RegisterD2D.
		return RPSCommonFunction.getInstance().GetRPSRole().RegisterD2D(nodeInfo);
	}

	@Override
	public long UnRegisterD2DFromRPS(RegisterNodeInfo nodeInfo)
	{
		checkSession();
		return RPSCommonFunction.getInstance().GetRPSRole().UnregisterD2D(nodeInfo);
	}
	
	@Override
	protected CommonServiceUtilImpl getCommonUtil() {
		// Double-checked creation. The unlocked test skips the lock once commonUtil exists. The
		// second test inside the lock stops two threads that both saw null from each building
		// their own instance.
		if (commonUtil == null)
		{
			synchronized (newLock)
			{
				if(commonUtil == null)
					commonUtil = new CommonServiceUtilImpl(context);
			}
		}
		return commonUtil;
	}
	
	@Override
	public List<BackupD2D> getBackupD2DList()
	{
		checkSession();
		try {
			return RPSCommonService.getInstance().getBackupD2DList(true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Every exception becomes the same generic fault code. The real cause is kept only in
			// the log.
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	@Override
	public int checkUserByUUID(String uuid)
	{
		// Authenticates by the caller's UUID instead of a session, and returns the validator's
		// result code unchanged.
		return validateUserByUUID(uuid);
	}
	
	@Override
	public int handleJobEvent(JobEvent event)
	{
		logger.debug("[RPS]begin handleJobEvent");
		// Return codes: 1 for a null event, 2 for an event not sourced from D2D, 0 once every
		// monitor is forwarded.
		if(event == null)
			return 1;
		if(event.getSource() != FlashEvent.Source.D2D)
			return 2;
		
		String d2dUUID = event.getServerUuid();
		List<JobEventArg> jobEventArgList = event.getJobMonitors();
		RPSJobMonitorService rpsJMS = RPSJobMonitorService.getInstance();
		// Each argument's VM instance UUID is copied onto its monitor before the update, so
		// monitors from several VMs under one server UUID stay apart. The final false matches what
		// reportBMRJobMonitor passes.
		for(JobEventArg jeArg : jobEventArgList)
		{
			FlashJobMonitor jobMonitor = jeArg.getJobMonitor();
			jobMonitor.setVmInstanceUUID(jeArg.getVmInstanceUuid());
			logger.debug("[RPS]handleJobEvent : " +jobMonitor);
			rpsJMS.updateJobMonitor(jeArg.getPolicyId(), d2dUUID, jobMonitor, false);
		}
		return 0;
	}
	
	@Override
	public int handleActivityLogEvent(ActivityLogEvent event)
	{
		// Accepted and ignored. Always reports 0.
		return 0;
	}
	
	@Override
	public int handleJobHistoryEvent(JobHistoryEvent event)
	{
		return 0;
	}

	@Override
	public long RPSSubmitBackup(BackupJobArg arg)
	{
		checkSession();
		try {
            // Returns the job service's result unchanged.
            return RPSJobService4D2D.getInstance().submitBackup(arg);
        } catch (ServiceException se) {
       		throw convertServiceException2AxisFault(se);
        } catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	

	@Override
	public long RPSSubmitInstantVM(IVMJobArg arg)
	{
		checkSession();
		try {
			//log which agent submits the instant VM job
			logger.info("[IVM]Agent "+arg.getLocalD2DName()+"["+arg.getD2dLoginUUID()+"] submit Start IVM Job: "+arg.getInstantVMConfig().getIVMJobUUID());
            return RPSJobService4D2D.getInstance().submitInstantVM(arg);
        } catch (ServiceException se) {
        		throw convertServiceException2AxisFault(se);
        } catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	@Override
	public RPSPolicy[] getRPSPolicySummaries(String policyIds)
	{
		// Delegates to the base implementation. A null policyIds is used elsewhere in this class
		// to fetch every policy.
		return super.getRPSPolicySummaries(policyIds);
	}
	
	@Override
	public int handleDatastoreStatusChangeEvent(DatastoreStatusChangeEvent event)
	{
		return 0;
	}

	@Override
	public boolean addConverterToRPS(RegisterNodeInfo converterNodeInfo,
			String d2dNodeUUID, boolean addOrRemove) 
	{
		// Called without a session check. The boolean from the conversion service is returned as
		// is, and any exception propagates unwrapped.
		return RPSConversionService.getInstance().addD2dNode(converterNodeInfo, d2dNodeUUID, addOrRemove);
		
	}

	@Override
	public long RPSSubmitConversion(String d2dNodeUUID) 
	{
		checkSession();
		try {
            // Only the Throwable catch exists here, so every failure, including service errors,
            // surfaces with the generic error code.
            return RPSConversionService.getInstance().SubmitConversion(d2dNodeUUID);
       } catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	@Override
	public long RPSSubmitCatalog(CatalogJobArg arg) 
	{
		checkSession();
		try {
            return RPSJobService4D2D.getInstance().submitCatalog(arg);
        } catch (ServiceException se) {
        		throw convertServiceException2AxisFault(se);
        } catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	@Override
	public void handleD2DIPChange(String d2dUUID, List<String> ipList) {
		
		checkSession();
		// Replaces the node's stored IP list through the common service. Nothing is returned to
		// report the outcome.
		RPSCommonService.getInstance().updateD2DIPList(d2dUUID, ipList);
	}
	
	
	/**
	 * Builds one summary per policy. All datastores are fetched once up front and matched to each
	 * policy by name in setDataStoreSettings.
	 */
	public RpsPolicy4D2D[] getRPSPolicyList()
	{
		checkSession();
			List<RpsPolicy4D2D> rpsPolicies = new ArrayList<RpsPolicy4D2D>();
			try {
				RPSPolicy policies[] = getRPSPolicySummaries(null);
				DataStoreSettingInfo stores[] = getDataStoreInstance(null);
				for(RPSPolicy policy : policies)
				{
					RpsPolicy4D2D setting = new RpsPolicy4D2D();
					setting.setPolicyId(policy.getPolicyid());
					setting.setPolicyName(policy.getName());
					setting.setPolicyUUID(policy.getId());
					
					//fall back to a default retention count when none is configured
					if (policy.getRpsSettings() != null && policy.getRpsSettings().getRpsRetentionSettings()!= null){
						// The daily, weekly and monthly counts are derived by RPSPolicyManager
						// from the whole policy. In the fallback branch they are left at the
						// defaults of RpsPolicy4D2D.
						setting.setRetentionCount(policy.getRpsSettings().getRpsRetentionSettings().getRetentionCount());
						setting.setDailyCount(RPSPolicyManager.getInstance().getDailyRetentionCount(policy));
						setting.setWeeklyCount(RPSPolicyManager.getInstance().getWeeklyRetentionCount(policy));
						setting.setMonthlyCount(RPSPolicyManager.getInstance().getMonthlyRetentionCount(policy));
					}else
						setting.setRetentionCount(31);
					
					RPSSettings rpsSetting = policy.getRpsSettings();
					if (rpsSetting != null) {
						// When rpsSetting is present, its replication and datastore settings are
						// read without null checks.
						setting.setEnableReplication(rpsSetting.getRpsReplicationSettings().isEnableReplication());
						setDataStoreSettings(setting, rpsSetting.getRpsDataStoreSettings().getDataStoreName(), stores);
					}
					rpsPolicies.add(setting);
				}
				return rpsPolicies.toArray(new RpsPolicy4D2D[0]);
			} catch (Exception e) {
				// Every failure is routed through processServerException, which decides the fault
				// the caller sees.
				throw RPSCommonUtil.processServerException(e);
			}
	}
	
	/**
	 * Produces one entry per datastore, not per policy. Each entry lists the registered nodes
	 * whose destination is known. A datastore left with no such node is omitted from the result.
	 */
	public RpsPolicy4D2DRestore[] getRPSPolicyList4Restore()
	{
		checkSession();
			try {
				List<RpsPolicy4D2DRestore> rpsPolicies = new ArrayList<RpsPolicy4D2DRestore>();
				DataStoreStatusListElem[] dataStores = getDataStoreStatus(null);;
				if(dataStores != null){
					for(DataStoreStatusListElem datastore : dataStores)
					{
						DataStoreSettingInfo store = datastore.getDataStoreSetting();
						RpsPolicy4D2DRestore setting = new RpsPolicy4D2DRestore();
						setting.setDataStoreDisplayName(store.getDisplayName());
						setting.setDataStoreName(store.getDatastore_name());
						// The datastore's overall status is recorded even when it is not running
						// normally. Callers can then show it next to the node list.
						setting.setDataStoreOverallStatus(datastore.getDataStoreStatus().getOverallStatus());
						List<BackupD2D> d2d4Policy = new ArrayList<BackupD2D>();
						try {
							List<BackupD2D> d2ds = getRegistedClientByDatastore(store.getDatastore_name());
							// This continue moves on to the next datastore, so a datastore whose
							// client list is null never reaches the result.
							if(d2ds == null) continue;
							for(BackupD2D d2d : d2ds)
							{
								if(StringUtil.isEmptyOrNull(d2d.getDestination()))
									continue;
								// Makes each destination end in the node's hostname. For example,
								// host PC1 with X:\ds becomes X:\ds\PC1, X:\ds\ becomes X:\ds\PC1,
								// and X:\ds\PC1 is left as it is.
								if(!d2d.getDestination().endsWith(d2d.getHostname()))
								{
									if(d2d.getDestination().endsWith("\\"))
										d2d.setDestination(d2d.getDestination()+d2d.getHostname());
									else
										d2d.setDestination(d2d.getDestination()+"\\" + d2d.getHostname());
								}
								d2d4Policy.add(d2d);
							}
						} catch (Exception e) {
							// A failure for one datastore is logged and the loop continues. Any
							// nodes collected before the exception are still published below.
							logger.error("get d2d for datastore failed: "+store.getDisplayName()+","+datastore.getDataStoreStatus(), e);
						}
						
						if(!d2d4Policy.isEmpty()){
							setting.setD2dList(d2d4Policy);
							rpsPolicies.add(setting);
						}
					}
				}
				return rpsPolicies.toArray(new RpsPolicy4D2DRestore[0]);
			} catch (Exception e) {
				throw RPSCommonUtil.processServerException(e);
			}
	}
	
	/**
	 * Scans all policy summaries for the first one whose id equals policyUUID. Returns null when
	 * none matches, so callers must handle a missing policy.
	 */
	public RpsPolicy4D2D getRPSPolicy4D2D(String policyUUID, boolean withDataStore)
	{
		checkSession();
		try {
			RPSPolicy policies[] = getRPSPolicySummaries(null);
			RpsPolicy4D2D setting = null;
			for(RPSPolicy policy : policies)
			{
					if(policy.getId() == null || !policy.getId().equals(policyUUID))
						continue;
					setting = new RpsPolicy4D2D();
					setting.setPolicyId(policy.getPolicyid());
					setting.setPolicyName(policy.getName());
					setting.setPolicyUUID(policy.getId());
					setting.setEnableReplication(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication());
					setting.setDataStoreName(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
					if (policy.getRpsSettings().getRpsRetentionSettings() != null) {
						setting.setRetentionCount(policy.getRpsSettings().getRpsRetentionSettings().getRetentionCount());
						setting.setDailyCount(RPSPolicyManager.getInstance().getDailyRetentionCount(policy));
						setting.setWeeklyCount(RPSPolicyManager.getInstance().getWeeklyRetentionCount(policy));
						setting.setMonthlyCount(RPSPolicyManager.getInstance().getMonthlyRetentionCount(policy));
					} else
						setting.setRetentionCount(31);
					break;
			}
			if(setting != null && withDataStore)
			{
				// Only the first status element is used, looked up by the policy's datastore name.
				DataStoreStatusListElem[] stores = getDataStoreStatus(setting.getDataStoreName());
				if(stores != null && stores.length > 0 && stores[0].getDataStoreStatus() != null)
				{
					// When the datastore is ABNORMAL_BLOCK_ALL, its settings are not copied onto
					// the policy. The overall status is still set, so the caller can see why the
					// details are missing.
					if(stores[0].getDataStoreStatus().getOverallStatus() != DataStoreRunningState.ABNORMAL_BLOCK_ALL.getValue())
						RPSCommonService.getInstance().setDataStore4Policy(setting, stores[0].getDataStoreSetting());
					setting.setDataStoreOverallStatus(stores[0].getDataStoreStatus().getOverallStatus());
				}
						
			}
			return setting;
		} catch (Exception e) {
			throw RPSCommonUtil.processServerException(e);
		}
	}
	
	
	/**
	 * Always records storeUUID as the datastore name, even when no datastore matches. Names are
	 * compared case-insensitively, and each match is applied in turn, so the last one wins.
	 */
	private void setDataStoreSettings(RpsPolicy4D2D setting, String storeUUID, DataStoreSettingInfo stores[])
	{
		setting.setDataStoreName(storeUUID);
		if(stores == null) return;
		for(DataStoreSettingInfo datastore : stores)
		{
			if(datastore.getDatastore_name() == null)
			{
				// A datastore with no name is skipped after logging and cannot be matched.
				logger.error("Invalid datastore, uuid is null" + datastore.getDisplayName());
				continue;
			}
			if(!datastore.getDatastore_name().equalsIgnoreCase(storeUUID))
				continue;
			
			RPSCommonService.getInstance().setDataStore4Policy(setting, datastore);
		}
	}

	@Override
	public long RPSSubmitRestoreJob(RestoreJobArg arg) {
		checkSession();
		try {
			  // The submit result is discarded. This method returns 0 whenever submitJob does not
			  // throw, and every failure becomes the generic fault.
			  RPSJobService4D2D.getInstance().submitJob(arg);
	        } catch (Throwable e) {
				logger.error(e.getMessage(), e);
				throw AxisFault.fromAxisFault("Unhandled exception in web service",
						FlashServiceErrorCode.Common_ErrorOccursInService);
			}
		return 0;
	}

	@Override
	public long RPSSubmitCopyJob(CopyJobArg arg) {
		checkSession();
		try {
			  // Same contract as the restore submission: 0 on success, otherwise the generic
			  // fault.
			  RPSJobService4D2D.getInstance().submitJob(arg);
	        } catch (Throwable e) {
				logger.error(e.getMessage(), e);
				throw AxisFault.fromAxisFault("Unhandled exception in web service",
						FlashServiceErrorCode.Common_ErrorOccursInService);
			}
		return 0;
	}

	@Override
	public long RPSSubmitArchiveJob(ArchiveJobArg arg) {
		checkSession();
		try {
			  // Same contract as the restore submission: 0 on success, otherwise the generic
			  // fault.
			  RPSJobService4D2D.getInstance().submitJob(arg);
	        } catch (Throwable e) {
				logger.error(e.getMessage(), e);
				throw AxisFault.fromAxisFault("Unhandled exception in web service",
						FlashServiceErrorCode.Common_ErrorOccursInService);
			}
		return 0;
	}

	@Override
	public long RPSSubmitBMRJob(BaseJobArg arg)
	{
		checkSession();
		try {
			// The BMR submission result is returned unchanged. Any throwable becomes the generic
			// fault.
			return RPSJobService4D2D.getInstance().submitBMR(arg);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	@Override
	public long canBMRJobRun(BaseJobArg arg)
	{
		checkSession();
		try {
			// Returns the job service's own verdict code on whether a BMR job can start now.
			return RPSJobService4D2D.getInstance().canBMRJobRun(arg);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	@Override
	public void reportBMRJobMonitor(JobMonitor jobMonitor)
	{
		checkSession();
		try {

			// The policy and node are taken from the monitor itself, not from separate arguments.
			RPSJobMonitorService.getInstance().updateJobMonitor(jobMonitor.getRpsPolicyUUID(), jobMonitor.getD2dUuid(), jobMonitor, false);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
					FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	@Override
	public int handleDataSyncEvent(DataSyncEvent event) {
		return 0;
	}
	
	@Override
	public long rpsSubmitLinuxBackupJob(List<LinuxBackupJobArg> backupJobArgs)
	{
		checkSession();
		try {
            // Submits the whole list in one call. ServiceException keeps its specific code, while
            // other failures become the generic fault.
            return RPSJobService4LinuxD2D.getInstance().submitLinuxBackup(backupJobArgs);
        }
		catch (ServiceException se) {
			throw convertServiceException2AxisFault(se);
        }
		catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
								FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}
	
	@Override
	public long rpsSubmitLinuxBaseJob(LinuxBaseJobArg baseJobArg)
	{
		checkSession();
		try {
            // Unlike the Linux backup path, service errors here are not given their own mapping
            // and surface with the generic code.
            return RPSJobService4LinuxD2D.getInstance().submitLinuxBaseJob(baseJobArg);
        }
		catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
							FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	@Override
	public long RegisterD2DListToPolicy(List<RegisterNodeInfo> nodeInfo,
			String policy) {
		checkSession();
		// A null list and an empty list both return 0 with nothing registered.
		if(nodeInfo == null)
			return 0;
		for(RegisterNodeInfo info: nodeInfo)
		{
			if(logger.isDebugEnabled())
				logger.debug(CommonUtil.detailString(info));
			// Nodes are handled in list order, and processing stops at the first failure. Nodes
			// handled earlier stay registered and assigned. The result is the register code for a
			// failed registration, or -1 for a failed assignment.
			long ret = RPSCommonFunction.getInstance().GetRPSRole().RegisterD2D(info);
			if(ret != 0)
				return ret;
			if(!RPSCommonFunction.getInstance().GetRPSRole().assignPolicyToD2D(info.getClientUUID(), policy))
				return -1;
		}
		
		return 0;
	}

	@Override
	public long UnRegisterD2DListFromRPS(List<RegisterNodeInfo> d2dName) {
		checkSession();
		for(RegisterNodeInfo info: d2dName)
		{
			// Each unregister result is ignored, so the method always returns 0 once the loop
			// finishes.
			RPSCommonFunction.getInstance().GetRPSRole().UnregisterD2D(info);
		}
		return 0;
	}
	
	/**
	 * Lists the session numbers that can be sent to tape for one node and one schedule type.
	 * Returns null when the node, policy, archive configuration or enabled source is missing, or
	 * when no recovery points are found.
	 */
	@Override
	public List<Long> getArchiveSessions(String d2dId,int startSessionNo,int scheduleType)
	{
		checkSession();
		try{
			// The node is looked up through the remote role, and its policy UUID selects the
			// archive configuration.
			RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(d2dId);
			if(d2dInfo == null){
				logger.error("return null for no d2dInfo : " + d2dId);
				return null;
			}
			RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(d2dInfo.GetPolicyUUID());
			if(rpsPolicy == null || rpsPolicy.getArchiveTotape()== null){
				logger.error("return null for no rpsPolicy or no achive to tape config, rpsPolicy:" + rpsPolicy);
				return null;
			}
			
			ArchiveConfig ac = rpsPolicy.getArchiveTotape();
			if(ac == null){
				logger.error("return null for no ArchiveConfig, rpsPolicy:" + rpsPolicy);
				return null;
			}

			
			// Only the first source item is consulted. At least one of its daily, weekly or
			// monthly items must be enabled, otherwise nothing is returned.
			if(ac.getSource() != null && ac.getSource().getSourceItems() != null
					&& ac.getSource().getSourceItems().size()>0)
			{
				ArchiveSourceItem sourceItem =(ArchiveSourceItem) ac.getSource().getSourceItems().get(0);
				boolean isDailySet = (sourceItem.getDailyItem() != null && sourceItem.getDailyItem().isEnabled());
				boolean isWeeklySet = (sourceItem.getWeeklyItem() != null && sourceItem.getWeeklyItem().isEnabled());
				boolean isMonthlySet = (sourceItem.getMonthlyItem() != null && sourceItem.getMonthlyItem().isEnabled());
				if(!(isDailySet || isWeeklySet || isMonthlySet)){
					logger.debug("return null for no source selected for Archive to tape.");
					return null;
				}
				else
					logger.debug("isDailySet:" + isDailySet 
							+ ", isWeeklySet:" + isWeeklySet
							+ ", isMonthlySet:" +isMonthlySet);
				
			}
			
			
			DataStoreInfo dsInfo = RPSCommonService.getInstance().getDataStoreInfoByClient(d2dId);
			// Recovery points are read from the path built from the datastore's common path and
			// full backup destination, using the datastore's stored credentials.
			String destination = RPSCommonUtil.appendHostNameToDestination(dsInfo.getDsCommonPath(),
					dsInfo.getFullBackupDestination());	
			
			ConnectionInfo conn = new ConnectionInfo();
			conn.setDestination(destination);
			conn.setUserName(dsInfo.getDesUser());
			conn.setPassword(dsInfo.getDesPassword());
			
			// The window runs from the epoch to 999 years from now, so every recovery point at the
			// destination is returned.
			Calendar startCal = Calendar.getInstance();
			startCal.setTimeInMillis(0);
			Date beginDate = startCal.getTime();
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, 999);
			Date endDate = cal.getTime();
			List<Long> sessions = new ArrayList<Long>();
			List<RecoveryPoint> recoveryPoints =RestoreService.getInstance().getRecoveryPoints(conn, beginDate, endDate);
			
			if(recoveryPoints == null){
				logger.debug("getArchiveSesssions - return null for empty backups during period");
				return null;
			}
			
			// The first source item's configuration time is the cutoff. Recovery points at or
			// before it are excluded.
			long cfgTime = ((ArchiveSourceItem)(ac.getSource().getSourceItems().get(0))).getConfigTime();
			logger.debug("cfg time:" + new Date(cfgTime));
			for(int i =0;i <recoveryPoints.size();i++){
				RecoveryPoint rp = recoveryPoints.get(i);
				// Keeps points with backup status 1 or 4 whose retention flag equals scheduleType
				// and whose session number is strictly greater than startSessionNo. For example,
				// with startSessionNo 5, sessions 4, 5 and 6 yield only 6.
				if((rp.getBackupStatus() == 1
						|| rp.getBackupStatus() == 4)
						&& rp.getPeriodRetentionFlag() == scheduleType && rp.getSessionID() > startSessionNo
						&& rp.getTime().getTime() > cfgTime)
					sessions.add(rp.getSessionID());
			}
			logger.debug("getArchiveSesssions exit -get sessions:" + sessions);
			return sessions;
		}catch(ServiceException se)
		{
			// Service errors keep their own code. Any other throwable becomes the generic fault.
			throw convertServiceException2AxisFault(se);
		}catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw AxisFault.fromAxisFault("Unhandled exception in web service",
							FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}


	/**
	 * Passes straight through to the native facade and returns its boolean result. No session
	 * check is made.
	 */
	public boolean generateBackupInfoDB(String strBkDest, String usrName, String usrPwd){
		return RPSCommonService.getInstance().getRPSNativeFacade().generateBackupInfoDB(strBkDest, usrName, usrPwd);
	}
	
	
	/**
	 * Opens the archive machine, then builds one entry per volume. Each entry counts the items at
	 * the volume root, given as the empty path.
	 */
	public ArchiveDestinationVolumeConfig[] getArchiveDestinationItems(String catalogPath,
		String catalogDirUserName, String catalogDirPassword,
		String hostName,ArchiveDestinationConfig destInfo
		){
		
		long pMachineHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenMachine(catalogPath, catalogDirUserName, catalogDirPassword, hostName, destInfo);
		// A machine handle of zero or less is treated as failure, and the caller receives an empty
		// array instead of an exception.
		if(pMachineHandle <= 0){
			logger.warn("The value of machine handle is invalid : " + pMachineHandle);
			return new ArchiveDestinationVolumeConfig[0];
		}
		
		List<String> volumeList = RPSCommonService.getInstance().getRPSNativeFacade().GetArchiveVolumeList(pMachineHandle);
		// The array is sized from the volume list, and index advances once per volume, so each
		// slot is filled in list order.
		ArchiveDestinationVolumeConfig[] archiveDestVolumes = new ArchiveDestinationVolumeConfig[volumeList.size()];
		long pVolumeHandle;
		long childCount;
		int index = 0;
		for(String volume : volumeList){
			pVolumeHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenVolume(pMachineHandle, volume);
			childCount = RPSCommonService.getInstance().getRPSNativeFacade().GetArchiveChildItemCount(pVolumeHandle, "");
			archiveDestVolumes[index] = new ArchiveDestinationVolumeConfig();
			archiveDestVolumes[index].setCatalogFilePath(catalogPath);
			archiveDestVolumes[index].setChildrenCount(childCount);
			archiveDestVolumes[index].setDisplayName(volume);
			archiveDestVolumes[index].setGuid(volume);
			archiveDestVolumes[index].setvolumeHandle(pVolumeHandle);
			index++;
			// The handle recorded on each entry is closed here before the method returns. Volumes
			// whose handle is not positive are not closed.
			if(pVolumeHandle > 0)
				RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseVolume(pVolumeHandle);
		}
		
		// The machine is closed last, only after every volume has been released.
		RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseMachine(pMachineHandle);
		
		return archiveDestVolumes;
	}
	
	@Override
	public ArchiveCatalogItem[] getAllArchiveCatalogItems(String catalogPath,
			String catalogDirUserName, String catalogDirPassword,
			String hostName, ArchiveDestinationConfig destInfo,
			String strVolume, String strPath) {
		
		// Follows the same open-machine, open-volume, read, close sequence, returning every child
		// item under strPath converted by RPSFileCopyUtil.
		long pMachineHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenMachine(catalogPath, catalogDirUserName, catalogDirPassword, hostName, destInfo);
		if(pMachineHandle <= 0){
			logger.warn("The value of machine handle is invalid : " + pMachineHandle);
			return new ArchiveCatalogItem[0];
		}
		List<ArchiveCatalogItem> resultList = new ArrayList<ArchiveCatalogItem>();
		List<JArchiveCatalogDetail> details = null;
		long pVolumeHandle = 0;
		
		pVolumeHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenVolume(pMachineHandle, strVolume);
		details = RPSCommonService.getInstance().getRPSNativeFacade().GetArchiveChildItems(pVolumeHandle, strPath);
		
		// A null result from the native call yields an empty array. The handles are still closed
		// either way.
		if(details != null)
		{
			for(JArchiveCatalogDetail detail : details)
				resultList.add(RPSFileCopyUtil.convert2ArchiveCatalogItem(detail));
		}
		if(pVolumeHandle > 0)
			RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseVolume(pVolumeHandle);
		
		RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseMachine(pMachineHandle);
		
		return resultList.toArray(new ArchiveCatalogItem[0]);
	}
	
	
	
	@Override
	public long getArchiveCatalogItemsCount(String catalogPath,
			String catalogDirUserName, String catalogDirPassword,
			String hostName, ArchiveDestinationConfig destInfo,
			String strVolume, String strPath) {
		
		// Returns the number of child items under strPath in strVolume.
		long pMachineHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenMachine(catalogPath, catalogDirUserName, catalogDirPassword, hostName, destInfo);
		if(pMachineHandle <= 0){
			logger.warn("The value of machine handle is invalid : " + pMachineHandle);
			// A bad machine handle returns 0, which callers cannot tell apart from an empty
			// folder.
			return 0;
		}
		
		long count = 0;
		
		long pVolumeHandle = 0;
		
		pVolumeHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenVolume(pMachineHandle, strVolume);
		count = RPSCommonService.getInstance().getRPSNativeFacade().GetArchiveChildItemCount(pVolumeHandle, strPath);
		
		if(pVolumeHandle > 0)
			RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseVolume(pVolumeHandle);
		
		RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseMachine(pMachineHandle);
		
		return count;
	}
	
	@Override
	public ArchiveCatalogItem[] getArchiveCatalogItems(String catalogPath,
			String catalogDirUserName, String catalogDirPassword,
			String hostName, ArchiveDestinationConfig destInfo,
			String strVolume, String strPath, long index, long count) {
		
		// Paged form of getAllArchiveCatalogItems.
		long pMachineHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenMachine(catalogPath, catalogDirUserName, catalogDirPassword, hostName, destInfo);
		if(pMachineHandle <= 0){
			logger.warn("The value of machine handle is invalid : " + pMachineHandle);
			return new ArchiveCatalogItem[0];
		}
		List<ArchiveCatalogItem> resultList = new ArrayList<ArchiveCatalogItem>();
		List<JArchiveCatalogDetail> details = null;
		long pVolumeHandle = 0;
		
		pVolumeHandle = RPSCommonService.getInstance().getRPSNativeFacade().ArchiveOpenVolume(pMachineHandle, strVolume);
		// index and count are passed unchanged to GetArchiveChildItemsEx, which selects the window
		// of child items to return.
		details = RPSCommonService.getInstance().getRPSNativeFacade().GetArchiveChildItemsEx(pVolumeHandle, strPath, index, count);
		
		if(details != null)
		{
			for(JArchiveCatalogDetail detail : details)
				resultList.add(RPSFileCopyUtil.convert2ArchiveCatalogItem(detail));
		}
		if(pVolumeHandle > 0)
			RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseVolume(pVolumeHandle);
		
		RPSCommonService.getInstance().getRPSNativeFacade().ArchiveCloseMachine(pMachineHandle);
		
		return resultList.toArray(new ArchiveCatalogItem[0]);
	}
	
    @Override
    public DataStoreStatusListElem[] reportASBUJobMonitor(List<FlashJobMonitor> jobMonitors)
    {
    	// No session check is made. The monitors go to the archive-to-tape service, and the
    	// datastore status list it returns is passed back to the caller unchanged.
    	return RPSArchive2TapeService.getInstance().reportASBUJobMonitors(jobMonitors);
    }
}
