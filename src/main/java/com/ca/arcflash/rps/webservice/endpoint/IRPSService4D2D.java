/*
 * Declares a JAX-WS endpoint, extending IRPSBaseService, through which D2D nodes work with this
 * server. It covers registering and unregistering nodes and assigning plans, and forwarding job,
 * activity log, history, data store status and data sync events. It also covers submitting backup,
 * restore, copy, archive, catalog, conversion, BMR and Linux jobs, reading plan lists, and
 * browsing archive catalogs. Most operations report their outcome as a long or int whose meaning
 * this interface does not fix.
 */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.listener.service.event.ActivityLogEvent;
import com.ca.arcflash.listener.service.event.DataSyncEvent;
import com.ca.arcflash.listener.service.event.DatastoreStatusChangeEvent;
import com.ca.arcflash.listener.service.event.JobEvent;
import com.ca.arcflash.listener.service.event.JobHistoryEvent;
import com.ca.arcflash.rps.webservice.IRPSBaseService;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.JobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationConfig;
import com.ca.arcflash.webservice.data.archive.ArchiveDestinationVolumeConfig;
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
import com.ca.arcflash.webservice.data.restore.RpsPolicy4D2DRestore;
import java.util.List;

import javax.jws.WebService;

@WebService
public interface IRPSService4D2D extends IRPSBaseService {
	long assignPolicyToD2D(String uuid, String policy);

	long RegisterD2DToRPS(RegisterNodeInfo nodeInfo);

	long UnRegisterD2DFromRPS(RegisterNodeInfo nodeInfo);

	List<BackupD2D> getBackupD2DList();

	int checkUserByUUID(String uuid);

	int handleJobEvent(JobEvent event);

	int handleActivityLogEvent(ActivityLogEvent event);

	int handleJobHistoryEvent(JobHistoryEvent event);

	long RPSSubmitBackup(BackupJobArg arg);

	long RPSSubmitInstantVM(IVMJobArg arg);

	/**
	 * Takes the plan ids as one String rather than a list, so the separator between ids is part of
	 * the contract between caller and implementation.
	 */
	RPSPolicy[] getRPSPolicySummaries(String policyIds);

	RpsPolicy4D2D[] getRPSPolicyList();

	RpsPolicy4D2DRestore[] getRPSPolicyList4Restore();

	RpsPolicy4D2D getRPSPolicy4D2D(String policyUUID, boolean withDataStore);

	int handleDatastoreStatusChangeEvent(DatastoreStatusChangeEvent event);

	/**
	 * One method both adds and removes a converter. addOrRemove selects which of the two happens,
	 * so callers must pass it explicitly on every call.
	 */
	boolean addConverterToRPS(RegisterNodeInfo converterNodeInfo, String d2dNodeUUID, boolean addOrRemove);

	long RPSSubmitConversion(String d2dNodeUUID);

	long RPSSubmitCatalog(CatalogJobArg arg);

	void handleD2DIPChange(String d2dUUID, List<String> ipList);

	long RPSSubmitRestoreJob(RestoreJobArg arg);

	long RPSSubmitCopyJob(CopyJobArg arg);

	long RPSSubmitArchiveJob(ArchiveJobArg arg);

	long RPSSubmitBMRJob(BaseJobArg arg);

	/**
	 * Takes the same BaseJobArg as RPSSubmitBMRJob, so a caller can check with the exact argument
	 * it will submit.
	 */
	long canBMRJobRun(BaseJobArg arg);

	void reportBMRJobMonitor(JobMonitor jobMonitor);

	int handleDataSyncEvent(DataSyncEvent event);

	/**
	 * Linux backups are submitted as a list of arguments in one call, unlike RPSSubmitBackup,
	 * which takes one BackupJobArg.
	 */
	long rpsSubmitLinuxBackupJob(List<LinuxBackupJobArg> backupJobArgs);

	long rpsSubmitLinuxBaseJob(LinuxBaseJobArg baseJobArg);

	/**
	 * Registering a list takes a single plan string for all of its entries, while unregistering a
	 * list takes no plan.
	 */
	long RegisterD2DListToPolicy(List<RegisterNodeInfo> nodeInfo, String policy);

	long UnRegisterD2DListFromRPS(List<RegisterNodeInfo> d2dName);

	List<Long> getArchiveSessions(String d2dId,int startSessionNo,int scheduleType);

	boolean generateBackupInfoDB(String strBkDest, String usrName, String usrPwd);

	/**
	 * The catalog browsing methods share the same leading parameters: the catalog path, its
	 * credentials, a host name and the destination. getArchiveCatalogItemsCount and
	 * getArchiveCatalogItems also take the same volume and path, so a caller can read the count
	 * first and then page with index and count.
	 */
	ArchiveDestinationVolumeConfig[] getArchiveDestinationItems(String catalogPath, String catalogDirUserName, String catalogDirPassword, String hostName, ArchiveDestinationConfig destInfo);

	ArchiveCatalogItem[] getAllArchiveCatalogItems(String catalogPath, String catalogDirUserName, String catalogDirPassword, String hostName, ArchiveDestinationConfig destInfo, String strVolume, String strPath);

	long getArchiveCatalogItemsCount(String catalogPath, String catalogDirUserName, String catalogDirPassword, String hostName, ArchiveDestinationConfig destInfo, String strVolume, String strPath);

	ArchiveCatalogItem[] getArchiveCatalogItems(String catalogPath, String catalogDirUserName, String catalogDirPassword, String hostName, ArchiveDestinationConfig destInfo, String strVolume, String strPath, long index, long count);

	/**
	 * Takes a batch of job monitors and returns data store status elements in the same call.
	 */
	DataStoreStatusListElem[] reportASBUJobMonitor(List<FlashJobMonitor> jobMonitors);
}
