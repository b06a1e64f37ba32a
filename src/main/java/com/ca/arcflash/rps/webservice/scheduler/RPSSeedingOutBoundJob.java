/*
 * Quartz job that seeds recovery points as job type 43, either from a datastore's recovery point
 * list for one node or, when migrating, from a source share. execute reads the job data map,
 * builds the session group and a thread pool context, then calls run, which leads to launchJob.
 * launchJob checks the read/write lock and the per-node lock, records job history, and hands the
 * session group to a BaseRepJobLauncher or MigrationJobLauncher. The session group and pool
 * context are kept in the RPSJobContext so a resumed job gets them back. cleanup deletes the
 * seeding policy once every seeding job sharing the pool UUID is done.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.BaseRepJobLauncher;
import com.ca.arcflash.rps.webservice.replication.MigrationJobLauncher;
import com.ca.arcflash.rps.webservice.replication.MigrationRPItem;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSSeedingOutBoundJob extends AbstractRPSJob{
	
	private static final Logger logger = Logger.getLogger(RPSSeedingOutBoundJob.class);
	protected RPSThreadPoolContext poolContext;
	
	//for migration from share
	private boolean isMigrateFromShare = false;
	private String targetDataStoreUUID = "";
	private String srcSharePath = "";
	private String srcShareUser = "";
	private String srcSharePwd = "";	
	private List<MigrationRPItem> migrationRPInfo = null;
	
	@Override
	public void execute(JobExecutionContext context)throws JobExecutionException {
		super.execute(context);
		JobDetail jobDetail = context.getJobDetail();
		JobDataMap dataMap = jobDetail.getJobDataMap();
		
		isMigrateFromShare = dataMap.getBoolean("isMigrateFromShare");
	    // A missing or unreadable JobFlag falls back to 0.
	    try{jobFlag = jobDetail.getJobDataMap().getLong("JobFlag");} catch(Exception e) {jobFlag = 0L;}	
	    
	    if(isMigrateFromShare) {
	    	targetDataStoreUUID = getStringFromDataMap(dataMap, "TargetDataStoreUUID");
	    	
	    	srcSharePath = getStringFromDataMap(dataMap, "SrcSharePath");
	    	srcShareUser = getStringFromDataMap(dataMap, "SrcShareUser");
	    	srcSharePwd = getStringFromDataMap(dataMap, "SrcSharePassword");
	    	
	    	migrationRPInfo = (List<MigrationRPItem>)dataMap.get("RecoveryPointItem");
	    	
	    	// The stored share password is decrypted before the share session group is built.
	    	sessionGroup = RPSCommonUtil.getSessionGroup(srcSharePath, srcShareUser, 
	    			RPSCommonUtil.decryptStr(srcSharePwd), d2dServerName, false);
	    } else {
	    	sessionGroup = RPSReplicationService.getInstance().getRecoveryPointList(dataStoreID, d2duuid, d2dServerName);
	    }
	    
	    // Only non-migration jobs add the node's own UUID to nodesUUID.
	    if(!isMigrateFromShare) {
	    	nodesUUID.add(d2duuid);
	    }
	    // Without a session group the job stops here, and neither the pool context nor run is
	    // reached.
	    if(sessionGroup == null){
	    	logger.error("Can't get session group by dsID : " + dataStoreID + " d2duuid : " +  d2duuid + " d2dServerName : " + d2dServerName );
	    	return;
	    }
	    
		generateThreadPoolContext(jobDetail);
		
		if(poolContext == null || !poolContext.isRegular()){
			logger.warn("Invalid"+"thread pool context: " + poolContext);
		}
		
		//launch job
		jobPhase = 0;
		run();
	}
	
	/**
	 * The pool is keyed by the target datastore UUID when migrating, else by dataStoreID, and
	 * cleanup uses that same key to find the seeding queue. The context becomes regular only for a
	 * positive maximumPoolSize, with core and maximum both set to it, so 4 gives core 4 and max 4.
	 * Any exception is logged and leaves the context partly filled, which execute then reports as
	 * invalid.
	 */
	private void generateThreadPoolContext(JobDetail jobDetail){
		try{
			poolContext = new  RPSThreadPoolContext();
			if(isMigrateFromShare) {
				poolContext.setUuid(targetDataStoreUUID);
			} else {
				poolContext.setUuid(dataStoreID);
			}
			poolContext.setJobType(43L);
			
			int poolSize = jobDetail.getJobDataMap().getInt("maximumPoolSize");
			if(poolSize > 0){
				poolContext.setRegular(true);
				poolContext.setCorePoolSize(poolSize);
				poolContext.setMaximumPoolSize(poolSize);
			}					
		}catch(Exception e){
			logger.error(e);			
		}
	}
	
	@Override
	protected Observer[] getObservers(){
		return null;
	}
	
	@Override
	public long launchJob(){		
		// Returns -998 before any history is written when the read/write lock cannot be taken.
		if (!tryRWLockBetweenDNJobAndOtherJobs()) {
			return -998L;
		}
		
		super.launchJob();
		updateJobHistory();
				
		// A node that already holds the lock gets an error activity log and a result of -1.
		if (!this.getJobLock()) {
			logger.info("skip rps job for node " + this.d2dServerName + 
					". Because another job is running for this node");
			String log = WebServiceMessages.getResource("RPSJumpstartFailedByOtherJobRunning", this.d2dServerName);			
			//write activity log
			RPSActivityLogUtil.writeErrALog(this.jobID, log);
			return -1;
		}		
		
		//launch replication job
		BaseRepJobLauncher launcher = null;
		if(isMigrateFromShare) {
			launcher = new MigrationJobLauncher(this, sessionGroup);
		} else {
			launcher = new BaseRepJobLauncher(this, sessionGroup);
		}
		
		return launcher.launchJob();
	}	
	
	private long updateJobHistory() {
		// The RPS UUID fills three of the history's UUID slots, next to job type 43, the datastore
		// and its version.
		JJobHistory history = RPSCommonUtil.generateJobHistory(this.jobID,
				43L, this.rpsuuid, this.d2duuid, this.d2dServerName, 
				this.rpsuuid, this.rpsuuid, this.dataStoreID, this.getDataStoreVersion(this.dataStoreID), "",
				0L, "", "");
		return RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(history);
	}
	
	protected void setJobRelevantInfo(FlashJobMonitor jJM){
		super.setJobRelevantInfo(jJM);
		if(this.isMigrateFromShare){//set source common path to the share path
			jJM.setSrcCommonPath(this.srcSharePath);
		}
	}
	
	@Override
	protected void afterComplete(FlashJobMonitor jobMonitor){}
	
	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor mon, boolean iscancelled) {
		return false;
	}
	
	@Override
	public void cleanup(FlashJobMonitor jJM){
		super.cleanup(jJM);
		// Policy deletion waits until RPSJobQueue reports that every seeding job for this pool
		// UUID is done, and the seeding queue is removed first.
		if(RPSJobQueue.isAllSeedingDone(this.poolContext.getUuid())) {
			RPSJobQueue.removeSeedingJobQueue(this.poolContext.getUuid());
			//delete the seeding policy and its replication target policy
			RPSPolicy policy = null;
			try {
				policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			} catch (ServiceException e1) {
				logger.error(e1);
			}
			// If the policy lookup failed or found nothing, an empty list is passed to
			// deleteRPSPolicies. Otherwise the list holds the seeding policy and the UUID of its
			// replication target policy.
			List<String> pList = new ArrayList<String>();
			if ( policy != null) {
					logger.debug("remove seeding policy for " + this.policyID);
					pList.add(policy.getId());
					String pTarget = policy.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().getUuid();
					logger.debug("remove seeding target policy for " + pTarget);
					pList.add(pTarget);
			}
			try {
				RPSPolicyManager.getInstance().deleteRPSPolicies(pList);
			} catch (ServiceException e) {
				logger.error(e.getMessage());
			}
		}
	}
	
	@Override
	protected boolean getJobLock() {
		logger.info("Get seeding job lock for client: " + this.d2dServerName);
		// The lock is the one from requestReplicationJobLock, keyed by node UUID and job UUID;
		// releaseJobLock frees it with the same pair.
		return RPSSimpleJobLock.requestReplicationJobLock(this.d2duuid, this.jobUUID);
	}
	
	@Override
	public void afterLaunchFailed(long errorCode){
		super.afterLaunchFailed(errorCode);
		// The job is marked ended with status 3, and the e-mail uses a monitor with status 3 and
		// start time 0.
		RPSCommonService.getInstance().getRPSNativeFacade()
		.markRPSJobEnd(this.jobID, 3L);
		
		FlashJobMonitor mon = new FlashJobMonitor();
		mon.setJobStatus(3L);
		mon.setStartTime(0);
		
		sendEmail(mon, false);
	}
	
	@Override
	protected void releaseJobLock(){
		logger.info("Release seeding job lock for client: " + this.d2dServerName);
		RPSSimpleJobLock.releaseReplicationJobLock(this.d2duuid, this.jobUUID);
	}
	
	@Override
	public long getJobType() {
		return 43L;
	}
	
	@Override
	protected RPSJobContext getRPSJobContext(){
		// The session group and pool context are stored in the context so that
		// setJobValueByContext can restore them on resume.
		RPSJobContext jobContext = super.getRPSJobContext();
		jobContext.setRpsSessionGroup(this.sessionGroup);
		jobContext.setPoolContext(this.poolContext);
		return jobContext;
	}
	
	@Override
	protected void setJobValueByContext(RPSJobContext jobContext){
		// A null context is logged, and no fields change.
		if(jobContext == null){
			logger.error("resume seeding job context is null");
			return;
		}
		super.setJobValueByContext(jobContext);
		this.sessionGroup = jobContext.getRpsSessionGroup();
		this.poolContext = jobContext.getPoolContext();
	}

	public RPSThreadPoolContext getPoolContext() {
		return poolContext;
	}
	
	public List<MigrationRPItem> getMigrationRPInfo() {
		return migrationRPInfo;
	}

	public void setMigrationRPInfo(List<MigrationRPItem> migrationRPInfo) {
		this.migrationRPInfo = migrationRPInfo;
	}

	@Override
	public boolean needCheckDataStore() {
		// Share migrations skip the datastore check, since their source is a share rather than
		// dataStoreID.
		if(this.isMigrateFromShare)
			return false;
		
		return true;
	}
	public boolean isMigrateFromShare() {
		return isMigrateFromShare;
	}
	
	public String getSrcSharePath() {
		return srcSharePath;
	}
}
