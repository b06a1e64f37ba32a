/*
 * Declares the operations a recovery point server publishes as a SOAP web service. JAX-WS turns
 * each method into an operation and each parameter and return type into XML, so the data classes
 * used here must stay JAXB-bindable. The operations cover log-in and trust, job control through
 * ControlJobFilter, plan and data store queries, job queue listings by data store, node or job
 * type, paged activity logs and job history, catalog queries and node registration. Changing a
 * signature changes the published contract for every client.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogStatusItem;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.activitylog.ActivityLogResult;
import com.ca.arcflash.webservice.data.catalog.CatalogJobPara;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryResult;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.DataStoreInfo;
import java.util.List;

import javax.jws.WebService;

@WebService
public interface IRPSBaseService {
	String validateUser(String uPrinc, String pWord, String domain);

	String login(String uPrinc, String pWord, String domain);

	String establishTrust(String uPrinc, String pWord, String domain);

	int validateUserByUUID(String uuid);

	/**
	 * A ControlJobFilter built with its default constructor has jobType -1, so only the fields a
	 * caller sets narrow which jobs are cancelled or resumed.
	 */
	long RPSCancelJob(ControlJobFilter filter);

	long RPSResumeJob(ControlJobFilter filter);

	/**
	 * planUuids here, and dataStoreIds in getDataStoreInstance and getDataStoreStatus, are single
	 * strings and not arrays, although an array of records comes back.
	 */
	RPSPolicy[] getRPSPolicySummaries(String planUuids);

	boolean isRPSPolicyEnabled(String planUuid);

	DataStoreSettingInfo[] getDataStoreInstance(String dataStoreIds);

	long validateDest(String path, String domain, String user, String pwd);

	long cancelJob(String d2dUUID, long jobScriptID, long jobType);

	List<BackupD2D> getRegistedClientList();

	List<BackupD2D> getRegistedClientByDatastore(String dataStoreUUID);

	DataStoreInfo getDataStoreInfo4Lightintegration(String agentServerUUID);

	/**
	 * startNum and requestedNum page through the log; getJobActivityLogs pages the same way,
	 * within the one scriptId.
	 */
	ActivityLogResult getActivityLogs(int startNum, int requestedNum);

	ActivityLogResult getJobActivityLogs(long scriptId, int startNum, int requestedNum);

	DataStoreStatusListElem[] getDataStoreStatus(String dataStoreIds);

	DataStoreHealthStatus getDataStoreHealthStatus(String storeUUID);

	int pauseMerge(MergeAPISource mergeAPISource, String uuid);

	int resumeMerge(MergeAPISource mergeAPISource, String uuid);

	RPSJobInfo[] getRPSJobs();

	RPSJobInfo[] getRPSRunningJobs(String dataStoreUUID);

	RPSJobInfo[] getRPSWaitingJobs(String dataStoreUUID);

	RPSJobInfo[] getRPSRunningJobsByType(String dataStoreUUID, long jobType);

	RPSJobInfo[] getRPSWaitingJobsByType(String dataStoreUUID, long jobType);

	RPSJobInfo[] getClientRunningJobs(String clientUUID);

	RPSJobInfo[] getClientWaitingJobs(String clientUUID);

	/**
	 * getDefaultJobHistoryFilter returns a filter of the same type, which a caller can adjust and
	 * pass here together with the page bounds.
	 */
	FlashJobHistoryResult getJobHistory(int startNum, int requestedNum, FlashJobHistoryFilter filter);

	FlashJobHistoryFilter getDefaultJobHistoryFilter();

	RPSVersionInfo getVersionInfo();

	String getRPSServerID();

	long submitFSOndemandCatalogJob(CatalogJobPara para);

	NetworkPath[] getMappedNetworkPath(String userName);

	RpsCatalogStatusItem[] queryCatalogStatus(RpsCatalogJobQueryItem catalogItem);

	FlashJobMonitor[] getJobMonitorsByD2DUuidAndType(String d2dServerUUID, long jobType);

	void DataStoreUpdateDSPathStatus(String dataStoreId);

	void RegisterAndAssignD2DListToRPS(List<RegisterNodeInfo> d2dNodeInfoArr, String assignedPlanUUID);

	boolean isASBUAgentInstalled();
}
