/*
 * Accepts a replication job that arrives at this RPS from a source RPS and launches it locally.
 * The constructor copies identifiers from the incoming JRPSJobInfo and the extends model, then
 * looks up the target policy to fill in the data store name and the file-copy schedule. launchJob
 * runs three gates in order: the read/write lock, then the user credential check, then the native
 * run command. Each failure, and each waiting-queue outcome, is reported back to the client as a
 * stop command carrying a distinct numeric code. Email alerts are sent after completion, and after
 * a failed launch as a missed job.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSMSPService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive.JJobScriptArchiveInfo;
import com.ca.arcflash.webservice.data.merge.MergeJobStatus;

import java.util.Observer;

import org.apache.log4j.Logger;

public class RPSReplicationInBoundJob extends AbstractRPSJob{
		
	private Logger logger = Logger.getLogger(RPSReplicationInBoundJob.class);
	
	private JRPSJobInfo jRpsJobInfo;	

	/**
	 * @return the jRpsJobInfo
	 */
	public JRPSJobInfo getjRpsJobInfo() {
		return jRpsJobInfo;
	}
	
	/**
	 * @param jRpsJobInfo the jRpsJobInfo to set
	 */
	public void setjRpsJobInfo(JRPSJobInfo jRpsJobInfo) {
		this.jRpsJobInfo = jRpsJobInfo;
	}
	
	/**
	 * jRpsJobInfo must be non-null because it is read before the try block. Policy lookup errors
	 * are only logged, which leaves dataStoreID and the archive info unset. setArchiveInfo changes
	 * the caller's object before it is stored.
	 */
	public RPSReplicationInBoundJob(JRPSJobInfo jRpsJobInfo, RPSReplicationExtendsModel model)
	{
		logger.info("Begin to get parameters of RPS Replication in-bound job...; jobid : "
				+ jRpsJobInfo.getJobId());
		
		jobType = getJobType();
		
		this.jobID = jRpsJobInfo.getJobId();
		this.d2duuid = jRpsJobInfo.getD2duuid();
		this.d2dServerName = jRpsJobInfo.getD2dNodeName();
		// rpsServerName and rpsuuid are taken from the local server, but getRpsuuid returns the
		// source RPS UUID from the job info instead.
		this.rpsServerName = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().GetD2DName();
		this.rpsuuid = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo().getClientUUID();
		this.policyID = model.getTargetPolicyUUID();
		this.isManual = model.isManual();
		
		try
		{
			//get datastore name and archive info
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyID);
			if (policy != null)
			{
				this.dataStoreID = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
				jRpsJobInfo.setArchiveInfo(getArchiveInfo(policy.getFileCopyConfiguration()));
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		
		this.planID = jRpsJobInfo.getSrcPlanUUID();
		this.targetPlanUUID = jRpsJobInfo.getTargetPlanUUID();
		
		this.timestamp = System.currentTimeMillis();
		
		this.jRpsJobInfo = jRpsJobInfo;
	}
	
	/**
	 * This constructor leaves jRpsJobInfo null. setjRpsJobInfo must be called before launchJob,
	 * getRpsuuid or addToWaitingQueue, since each of them dereferences it.
	 */
	public RPSReplicationInBoundJob()
	{
		logger.info("RPSReplicationInBoundJob()...");
		
		jobType = getJobType();
	}
	
	@Override
	public long launchJob()
	{
		boolean bLogin = false;
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		
		// The lock is checked before credentials, so a busy lock returns -998 with code 84 and no
		// login is attempted.
		if(!this.tryRWLockBetweenDNJobAndOtherJobs())
		{
			//Job stopped status will update to UI
			facade.rpsSendClientJobStopCmdOnJobArrival(this.jRpsJobInfo, 84);
			return -998L;
		}
		
		//domain user login test
		try
		{
			// MSP users are validated by user name and password only, while other users are also
			// validated against their domain. Any exception from either call leaves bLogin false.
			if (jRpsJobInfo.isMspUser())
			{
				RPSMSPService.validateMSPUser(jRpsJobInfo.getUserName(), 
						jRpsJobInfo.getPassword());
			}
			else
			{
				CommonService.getInstance().validateUser(jRpsJobInfo.getUserName(), 
						jRpsJobInfo.getPassword(), 
						jRpsJobInfo.getDomain());
			}

			bLogin = true;
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		
		if (!bLogin)
		{
			//Job stopped status will be update to UI
			facade.rpsSendClientJobStopCmdOnJobArrival(this.jRpsJobInfo, 81);
			logger.info("Authentication failed for user : " + jRpsJobInfo.getUserName());
			return -1;
		}
		
		// Returns 0 only if the native facade accepts the run command, and -1 otherwise.
		if (facade.rpsSendClientJobRunCmdOnJobArrival(jRpsJobInfo))
		{
			logger.info("RPSReplicationInBoundJob successfully start, jobid : " + jRpsJobInfo.getJobId());
			return 0;
		}
		else
		{
			logger.info("RPSReplicationInBoundJob failed to start, jobid : " + jRpsJobInfo.getJobId());
			return -1;
		}
	}
	
	@Override
	public void run()
	{
		logger.info("Begin to start RPS Replication in-bound job : " + jobID);
		
		super.run();
	}

	@Override
	protected void afterComplete(FlashJobMonitor monitor) {
		
		sendEmail(monitor, false);
		
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	@Override
	public long getJobType() {
		return 24L;
	}

	@Override
	public String getRpsuuid() {	
		return jRpsJobInfo.getSourceRpsUUID();
	}
	
	/**
	 * A positive result means the job was queued to wait, and the client gets code 82. Any other
	 * non-success result sends code 85. Success sends nothing.
	 */
	@Override
	protected int addToWaitingQueue() {
		int ret = super.addToWaitingQueue();
		
		if (ret > 0)
		{
			logger.info("Replication in-bound job : " + jRpsJobInfo.getJobId() 
					+ " is waiting, inform client the waiting status");
			RPSCommonService.getInstance().getRPSNativeFacade().rpsSendClientJobStopCmdOnJobArrival(
					jRpsJobInfo, 82);
		}
		else if (ret != RPSJobQueueErrorCode.jobQueueSuccess)
		{
			//Job stopped status will be update to UI
			logger.info("Replicatin in-bound job: " + jRpsJobInfo.getJobId()
					+ " add to waiting queue failed, inform client the failed status");
			RPSCommonService.getInstance().getRPSNativeFacade().rpsSendClientJobStopCmdOnJobArrival(
					jRpsJobInfo, 85);
		}
		
		return ret;
	}
	
	/**
	 * For a missed job only the missed-job flag counts. Otherwise, isEnableEmail covers every
	 * non-finish status and isEnableEmailOnSuccess covers the finish status. For example, a
	 * finished job with only isEnableEmail set sends no mail.
	 */
	@Override
	protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting, FlashJobMonitor monitor,boolean missed) {
		boolean send = false;
		if(missed){
			if(emailAlertSetting.isEnableEmailOnMissedJob())
				send = true;
		}else{
			if( (emailAlertSetting.isEnableEmail() 
					&& !(monitor.getJobStatus() == MergeJobStatus.EJS_JOB_FINISH.getValue()))
					|| (emailAlertSetting.isEnableEmailOnSuccess() 
							&& monitor.getJobStatus()== MergeJobStatus.EJS_JOB_FINISH.getValue())
			  ){
				send = true;
			}
		}
		return send;
	}
	
	@Override
	public void afterLaunchFailed(long errorCode) {
		super.afterLaunchFailed(errorCode);
		
		// A null monitor is passed because the job never ran. The missed=true flag routes the
		// decision to the missed-job setting.
		sendEmail(null, true); //send email on missed job
	}
	
	/**
	 * When file copy is disabled, only the feature flag (false) is set. "Advanced" mode, matched
	 * case-insensitively, uses schedule type 2 and copies the daily, weekly and monthly flags. Any
	 * other mode uses type 1, clears those flags and copies the every-N-backups count. A null
	 * config throws, and the constructor catches it.
	 */
	private JJobScriptArchiveInfo getArchiveInfo(ArchiveConfiguration fileCopyConfig)
	{
		JJobScriptArchiveInfo archiveInfo = new JJobScriptArchiveInfo();
		
		archiveInfo.setbFileCopyFeatureEnabled(fileCopyConfig.isbArchiveAfterBackup());		
		if (fileCopyConfig.isbArchiveAfterBackup())
		{
			if ("Advanced".equalsIgnoreCase(fileCopyConfig.getStrScheduleMode()))
			{
				archiveInfo.setDwFileCpySchType(2);
				archiveInfo.setbDailyBackup(fileCopyConfig.isbDailyBackup());
				archiveInfo.setbWeeklyBackup(fileCopyConfig.isbWeeklyBackup());
				archiveInfo.setbMonthlyBackup(fileCopyConfig.isbMonthlyBackup());
			}
			else
			{
				archiveInfo.setDwFileCpySchType(1);
				archiveInfo.setbDailyBackup(false);
				archiveInfo.setbWeeklyBackup(false);
				archiveInfo.setbMonthlyBackup(false);
				archiveInfo.setDwSubmitArchiveAfterNBackups(fileCopyConfig.getiArchiveAfterNBackups());	
			}
						
		}
		
		return archiveInfo;
	}
	
	/**
	 * One static array is shared by every instance and is built when the class loads.
	 */
	private static Observer[] observers = new Observer[] { RPSReplicationService.getInstance(), 
		RPSFileCopyService.getInstance(), 
		RPSConversionService.getInstance() };
}
