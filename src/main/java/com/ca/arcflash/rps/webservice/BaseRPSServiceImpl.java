/*
 * Implements the shared RPS web-service operations by forwarding each call to a singleton manager
 * or service, or to a static helper, and returning its result. Most methods first call
 * checkSession(); validateUser, login, establishTrust and validateUserByUUID do not. Failures are
 * mostly wrapped through RPSCommonUtil.processServerException, while validateDest and
 * isASBUAgentInstalled throw an AxisFault instead. validateDest takes a per-root-path lock from
 * RemoteFolderConnCache before touching connections. queryCatalogStatus first reads the data store
 * state through this class's own getDataStoreStatus and only then asks the catalog service.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.ControlJobFilter;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogJobQueryItem;
import com.ca.arcflash.rps.webservice.data.catalog.RpsCatalogStatusItem;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.service.BrowserService;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.RemoteFolderConnCache;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.activitylog.ActivityLogResult;
import com.ca.arcflash.webservice.data.catalog.CatalogJobPara;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryResult;
import com.ca.arcflash.webservice.data.merge.MergeAPISource;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.DataStoreInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

abstract public class BaseRPSServiceImpl extends RPSServiceSessionChecker implements IRPSBaseService{
	  /**
	   * Every subclass shares this logger, and it logs under the RPSServiceImpl category rather
	   * than this class's own name.
	   */
	  protected static Logger logger = Logger.getLogger(RPSServiceImpl.class);		
    

	@Override
	public String validateUser(String uPrinc, String pWord, String domain) {
		// Passes true, as login does, so these two calls behave the same; establishTrust differs
		// only by passing false.
		return getCommonUtil().validateUser(uPrinc, pWord, domain, true);	
	}
	
	@Override
	public String login(String uPrinc, String pWord, String domain)
	{
	   return getCommonUtil().validateUser(uPrinc, pWord, domain, true);
	}
	
	@Override
	public String establishTrust(String uPrinc, String pWord, String domain)
	{
	   return getCommonUtil().validateUser(uPrinc, pWord, domain, false);
	}

	@Override
	public int validateUserByUUID(String uuid)
	{
	    return getCommonUtil().validateUserByUUID(uuid);
	}

	@Override
	public long RPSCancelJob(ControlJobFilter filter){
	    checkSession();
	    // The boolean selects the action: true cancels the filtered jobs here, and RPSResumeJob
	    // passes false to resume them.
	    return RPSCommonFunction.getInstance().RPSControlJob(true, filter);
	}

	@Override
	public long RPSResumeJob(ControlJobFilter filter){
	    checkSession();
	    return RPSCommonFunction.getInstance().RPSControlJob(false, filter);
	}

	@Override
	public RPSPolicy[] getRPSPolicySummaries(String planUuids) {
	    checkSession();
		try{		
			return RPSPolicyManager.getInstance().getRPSPolicyArray(planUuids);
		}catch(Exception e){
			throw RPSCommonUtil.processServerException(e);
		}
	}

	@Override
	public boolean isRPSPolicyEnabled(String planUuid){
	    checkSession();
		try{		
			// Negates the disabled check, so any plan not recorded as disabled is reported as
			// enabled.
			return !DisabledPlan.getInstance().isPlanDisabled(planUuid);
		}catch(Exception e){
			throw RPSCommonUtil.processServerException(e);
		}		
	}

    @Override
    public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreIds) {
        checkSession();
        // Nothing is caught here, so anything the data store manager throws reaches the caller
        // unconverted.
        DataStoreSettingInfo[] temp = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreIds);
        return temp;
    }

    @Override
    public long validateDest(String path, String domain, String user,
            String pwd) {
        checkSession();
        // Stays null when the cache has no lock for the root path; validation then goes ahead
        // unlocked and the finally block skips unlock.
        Lock remtoeFolderConnLock = null;
        try {
            // Every later step uses this root instead of the given path: the lock lookup, the
            // disconnect, the session cache and the validation itself.
            String rootPath = CommonUtils.getRootPath(path);
            remtoeFolderConnLock = RemoteFolderConnCache.getInstance().getLockByPath(rootPath);
            // Holding the lock while dropping all connections to that machine keeps other callers
            // on the same store from using a connection that is being torn down.
            if (remtoeFolderConnLock != null) {
                // need lock on same back-end store
                remtoeFolderConnLock.lock();
                // disconnect all connections to the same machine before validateDest
                RemoteFolderConnCache.getInstance().disconnectAllToMachine(RemoteFolderConnCache.getMachineName(rootPath));
            }
            // Runs whether or not a lock was found, so the current session always records the root
            // path and credentials before validation.
            RemoteFolderConnCache.cachePathToSession(getSession(), rootPath, domain, user, pwd);
            
            return BrowserService.getInstance().validateDest(rootPath, domain, user, pwd);
        } catch (ServiceException e) {
            // A ServiceException keeps its own error through conversion; any other Throwable is
            // logged and reported as the generic service error.
            throw convertServiceException2AxisFault(e);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e );
            throw AxisFault.fromAxisFault("Unhandled exception in web service", FlashServiceErrorCode.Common_ErrorOccursInService);
        } finally {
            // Unlocking in finally releases the lock even when validation or the disconnect
            // throws.
            if (remtoeFolderConnLock != null) {
                remtoeFolderConnLock.unlock();
            }
        }
    }

    @Override
    public long cancelJob(String d2dUUID, long jobScriptID, long jobType){
        checkSession();  
        logger.info("cancelJob: d2dUUID " + d2dUUID +
            ", jobId " + jobScriptID + ", jobType " + jobType);
            
        return RPSJobMonitorService.getInstance().cancelJobs(
            jobScriptID, jobType, d2dUUID);
    }
    
    @Override
    public List<BackupD2D> getRegistedClientList(){
        checkSession();
        // The empty list is always replaced on success, so the caller gets exactly what the
        // service returns; on failure an exception is thrown instead.
        List<BackupD2D> backupD2Ds = new ArrayList<BackupD2D>();
        try{
            backupD2Ds = 
                RPSCommonService.getInstance().getRegistedClientList();
        }catch(Throwable e){
            throw RPSCommonUtil.processServerException(e);
        }
        return backupD2Ds; 
    }

    @Override
    public List<BackupD2D> getRegistedClientByDatastore(String dataStoreUUID){
        checkSession();
        List<BackupD2D> backupD2Ds = new ArrayList<BackupD2D>();
        try{
            // The overload that takes a data store UUID limits the result to clients of that
            // store.
            backupD2Ds = 
                RPSCommonService.getInstance().getRegistedClientList(dataStoreUUID);
        }catch(Throwable e){
            logger.error(e.getMessage(), e );
            throw RPSCommonUtil.processServerException(e);
        }
        return backupD2Ds; 
    }

    @Override
    public DataStoreInfo getDataStoreInfo4Lightintegration(String agentServerUUID){
        checkSession();
        DataStoreInfo dsInfo = null;
        try{
            dsInfo = RPSCommonService.getInstance().getDataStoreInfoByClient(agentServerUUID);
        }catch(Throwable e){
            logger.error(e.getMessage(), e );
            throw RPSCommonUtil.processServerException(e);
        }
        return dsInfo;
    }
    
    @Override
    public ActivityLogResult getActivityLogs(int startNum, int requestedNum) {
        checkSession();
        return RPSCommonService.getInstance().getActivityLogs(startNum, requestedNum);
    }

    @Override
    public ActivityLogResult getJobActivityLogs(long scriptId, int startNum, int requestedNum) {
        checkSession();
        return RPSCommonService.getInstance().getJobActivityLogs(scriptId, startNum, requestedNum);
    }

    @Override
    public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreIds) {
        checkSession();
        logger.debug("BaseRPSServiceImpl.getDataStoreStatus() storeUUID is:" + dataStoreIds);
        
        DataStoreStatusListElem[] dataStoreStatusListElem = RPSDataStoreManager.getInstance().getDataStoreStatus(dataStoreIds);
    
        // The loop only logs a store's name and overall status; entries whose status or setting is
        // null are skipped, and the array is returned unchanged.
        if(dataStoreStatusListElem != null && dataStoreStatusListElem.length > 0) {
            for(int i = 0; i < dataStoreStatusListElem.length; i++) {
                if(dataStoreStatusListElem[i] != null && dataStoreStatusListElem[i].getDataStoreStatus() != null &&
                        dataStoreStatusListElem[i].getDataStoreSetting() != null) {
                    logger.debug("BaseRPSServiceImpl.getDataStoreStatus() storeUUID is:" + dataStoreStatusListElem[i].getDataStoreSetting().getDatastore_name() + " Status is:" + dataStoreStatusListElem[i].getDataStoreStatus().getOverallStatus());
                }    
            }
        }
        
        return dataStoreStatusListElem;
    }

    @Override
    public DataStoreHealthStatus getDataStoreHealthStatus(String storeUUID) {
        checkSession();
        DataStoreHealthStatus dataStoreHealthStatus = null;
        try{
            dataStoreHealthStatus = RPSDataStoreManager.getInstance().getDataStoreHealthStatus(storeUUID);
        }
        catch(SOAPFaultException soapFaultException) {
            // SOAP faults are logged and rethrown as they are, so only other Throwables go through
            // processServerException.
            logger.error("BaseRPSServiceImpl.getDataStoreHealthStatus() got exception:" + soapFaultException.getMessage(), soapFaultException);
            throw soapFaultException;
        }
        catch(Throwable t){
        	logger.error("BaseRPSServiceImpl.getDataStoreHealthStatus() got exception:" + t.getMessage(), t);
            throw RPSCommonUtil.processServerException(t);
        }
        return dataStoreHealthStatus;
    }
    
    @Override
    public int pauseMerge(MergeAPISource mergeAPISource, String uuid){
		checkSession();
		try {
			return RPSMergeService.getInstance().pauseMerge(mergeAPISource, uuid);
		} catch (Throwable e) {
			throw RPSCommonUtil.processServerException(e);
		}
    }
    
    @Override
    public int resumeMerge(MergeAPISource mergeAPISource, String uuid){
    	checkSession();
    	try {
    		// Resumes on behalf of this server's own client UUID with the flag set to true.
    		return RPSMergeService.getInstance().resumeMerge(mergeAPISource, uuid,
    				RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientUUID(), true);
    	} catch (Throwable e) {
    		// A failed resume is recorded through the merge service before the exception is
    		// converted and thrown.
    		RPSMergeService.getInstance().logResumeFailByManual(e);
    		throw RPSCommonUtil.processServerException(e);
    	}
    }
    
    @Override
    public RPSJobInfo[] getRPSJobs(){
		checkSession();
    	try {
    		// Returns the running jobs with no data store or type filter, unlike the overloads
    		// used below.
    		return RPSJobQueue.getRunningJobs();
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }

    /*
     * Get the jobs running on the given data store
     */
    @Override
    public RPSJobInfo[] getRPSRunningJobs(String dataStoreUUID) {
    	checkSession();
    	try{
    		return RPSJobQueue.getRunningJobs(dataStoreUUID);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }
    
    @Override
    public RPSJobInfo[] getRPSWaitingJobs(String dataStoreUUID) {
    	checkSession();
    	try{
    		return RPSJobQueue.getWaitingJobs(dataStoreUUID);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }

    @Override
    public RPSJobInfo[] getRPSRunningJobsByType(String dataStoreUUID, long jobType){
    	checkSession();
    	try{
    		return RPSJobQueue.getRunningJobs(dataStoreUUID, jobType);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }
    
    @Override
    public RPSJobInfo[] getRPSWaitingJobsByType(String dataStoreUUID, long jobType) {
    	checkSession();
    	try{
    		return RPSJobQueue.getWaitingJobs(dataStoreUUID, jobType);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }
    
    @Override
    public RPSJobInfo[] getClientRunningJobs(String clientUUID) {
    	checkSession();
    	try{
    		return RPSJobQueue.getClientRunningJobs(clientUUID);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }
    
    @Override
    public RPSJobInfo[] getClientWaitingJobs(String clientUUID){
    	checkSession();
    	try{
    		return RPSJobQueue.getClientWaitingJobs(clientUUID);
    	} catch (Throwable e) {
    		throw RPSCommonUtil.processServerException(e);
    	}
    }

    @Override
    public FlashJobHistoryResult getJobHistory(int startNum, int requestedNum, FlashJobHistoryFilter filter){
    	checkSession();
    	try{
    		return RPSCommonService.getInstance().getJobHistory(startNum, requestedNum, filter);
    	} catch(Throwable e){
    		throw RPSCommonUtil.processServerException(e);
    	}
    }


    @Override
    public FlashJobHistoryFilter getDefaultJobHistoryFilter(){
    	checkSession();
    	// Builds a fresh filter on each call; nothing is cached or read from configuration.
    	return new FlashJobHistoryFilter();
    }

    @Override
    public RPSVersionInfo getVersionInfo() {
    	checkSession();
    	return RPSConfiguration.getRPSVersionInfo();
    }
    
    @Override
    public String getRPSServerID() {
    	checkSession();
    	return RPSConfiguration.getRPSNodeID();
    }
    
    @Override
	public long submitFSOndemandCatalogJob(CatalogJobPara para)
	{
    	checkSession();
    	try{
    		return RPSFsCatalogService.getInstance().submitRpsOnDemandCatalogJob(para);
    	} catch(Throwable e){
    		throw RPSCommonUtil.processServerException(e);
    	}
	}

    @Override
    public NetworkPath[] getMappedNetworkPath(String userName){
    	checkSession();
    	logger.debug("getMappedNetworkPath(String) - start");
    	logger.debug("userName:" + userName);
    	NetworkPath[] pathArr = null;
    	
    	try{
    		pathArr = RPSCommonService.getInstance().getMappedNetworkPath(userName);
    	} catch (Throwable t) {
    		throw RPSCommonUtil.processServerException(t);
        }
	   
    	logger.debug("getMappedNetworkPath(String) - end");
	   
    	return pathArr;
    }
    
    @Override
	public RpsCatalogStatusItem[] queryCatalogStatus(RpsCatalogJobQueryItem catalogItem){
    	// Stays null when the request or its status items are missing, so those cases return null
    	// with no error raised.
    	RpsCatalogStatusItem[] items = null;
    	checkSession();
    	if(catalogItem == null){
    		return items;
    	}
    	if(catalogItem.getStatusItem() == null){
    		return items;
    	}
        
    	logger.info("call queryCatalogStatus. backupDest: " + catalogItem.getBackupDest() + " clientUUID: " + catalogItem.getClientuuid());

        // Joins the session numbers for the log, each followed by a semicolon; for example,
        // sessions 3 and 5 give "3;5;".
        StringBuilder ses = new StringBuilder();
        for(int i = 0; i< catalogItem.getStatusItem().length;i++){
            ses.append(catalogItem.getStatusItem()[i].getSessnum());
            ses.append(";");
        }
        logger.info("call queryCatalogStatus. session count:"+catalogItem.getStatusItem().length+". They are:"+ses.toString());

        // A return code of 0 lets the catalog service be called; 4 marks a data store that cannot
        // serve the query.
        int ret = 0;
        String dsUUID = catalogItem.getDataStoreUUID();
        try{
        	// Uses this class's own method, which checks the session again and logs each store's
        	// status.
        	DataStoreStatusListElem[] dss = getDataStoreStatus(dsUUID);
        	// the data store must be running (or restore-only) to query catalog status
        	if(dss == null || dss.length <1 || dss[0] == null || dss[0].getDataStoreStatus() == null ||
        			(dss[0].getDataStoreStatus().getOverallStatus() != DataStoreRunningState.RUNNING.getValue() && 
        			dss[0].getDataStoreStatus().getOverallStatus() != DataStoreRunningState.ABNORMAL_RESTORE_ONLY.getValue())){
        		ret = 4;
        		// The items array is the request's own array, so setting status 4 on each session
        		// hands the caller back its own input, now marked.
        		items = catalogItem.getStatusItem();
        		for(int i=0; i< catalogItem.getStatusItem().length; i++){
        			items[i].setCatalogStatus(4L);
        		}
        	}
        	if(ret ==0){
	        	// Null credentials become empty strings before the request reaches the catalog
	        	// service.
	        	if(catalogItem.getUserName() == null){
	        		catalogItem.setUserName("");
	        	}
	        	if(catalogItem.getPassword() == null){
	        		catalogItem.setPassword("");
	        	}
	        	String id = catalogItem.getClientuuid();
				// The client's queue is passed along with the request; the returned code is only
				// logged, and the caller gets the status items as the service left them on the
				// request.
				ret = RPSFsCatalogService.getInstance().queryCatalogStatus(catalogItem, RPSCommonService.getClientQueue(id));
				items = catalogItem.getStatusItem();
        	}
        } catch(Throwable e){
    		logger.error(e.getMessage(), e );
    		throw RPSCommonUtil.processServerException(e);
    	}
        logger.info("queryCatalogStatus return: " + ret);
        return items;
    }

    @Override
    public FlashJobMonitor[] getJobMonitorsByD2DUuidAndType(
        String d2dServerUUID, long jobType)
    {
        checkSession();
        // No exception conversion here, unlike most methods, so anything the monitor service
        // throws propagates as it is.
        return RPSJobMonitorService.getInstance().
            getJobMonitorsByType(d2dServerUUID, jobType);
    }

    @Override
    public void DataStoreUpdateDSPathStatus(String dataStoreId) {
        checkSession();
        RPSDataStoreManager.getInstance().DataStoreUpdateDSPathStatus(dataStoreId);
    }

    @Override
	public void RegisterAndAssignD2DListToRPS(
			List<RegisterNodeInfo> d2dNodeInfoArr, String assignedPlanUUID) {
        checkSession();
		// Each node is registered and then assigned the plan, one node at a time.
		for(RegisterNodeInfo nodeInfo : d2dNodeInfoArr){
			RPSCommonFunction.getInstance().GetRPSRole().RegisterD2D(nodeInfo);
			// A failed assignment is only logged; the loop goes on to the next node, and the
			// caller sees no error.
			if(!RPSCommonFunction.getInstance().GetRPSRole().assignPolicyToD2D(nodeInfo.getClientUUID(), assignedPlanUUID))
			{
				logger.error("failed to assign policy to d2d");
			}
		}
	}
	
    @Override
    public boolean isASBUAgentInstalled() {
        checkSession();
        boolean isASBUAgentInstalled = false;
        try{
            isASBUAgentInstalled = RPSCommonService.getInstance().getRPSNativeFacade().isASBUAgentInstalled();
        } catch(Throwable e){
            logger.error(e.getMessage(), e );
            // Any failure, native ones included, is logged and reported as the generic service
            // error rather than going through processServerException.
            throw AxisFault.fromAxisFault("Unhandled exception in web service", FlashServiceErrorCode.Common_ErrorOccursInService);
        }
        return isASBUAgentInstalled;
    }
}
