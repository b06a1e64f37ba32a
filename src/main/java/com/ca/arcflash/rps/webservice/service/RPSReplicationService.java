/*
 * Schedules and drives replication jobs that copy a node's backups from this server to a target
 * server, using a dedicated Quartz scheduler owned by one shared instance. Job details come from
 * the inherited job service and are keyed by a name built from the source server and the node.
 * Scheduled, immediate and retry runs go in a regular group, and makeup runs that repeat after a
 * failure go in a separate group. As an observer of backup, catalog, replication and
 * inbound-replication jobs, update sends each finished job to a handler that schedules the
 * follow-up replication, a makeup or retry job, or a conversion job. Before a manual run, the
 * source and destination data stores and the target version are checked, and each failure writes
 * an activity log entry and throws. Further helpers register replication start and finish with the
 * target, keep a pending list of node replications, build recovery point lists and decide whether
 * replication should follow another job.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRemoteRole;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.ManualReplicationItem;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationInfo;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationUtil;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.DSTWeeklyTrigger;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationInBoundJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationJob;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.WinRegistry;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.restore.BackupD2D;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Single shared instance (see getInstance) whose own scheduler and schedule hooks override those
 * of the inherited job service; needRun answers the IJobDependency question of whether replication
 * should follow a finished job.
 */
public class RPSReplicationService extends RPSBaseJobService implements IJobDependency {
    private static final Logger logger = Logger.getLogger(RPSReplicationService.class);
    /**
     * Created eagerly when the class loads, so the scheduler below is built and started before the
     * first getInstance call returns.
     */
    private static final RPSReplicationService instance = new RPSReplicationService();
    /**
     * Owned by this instance and shared by every scheduling and removal method; it stays null if
     * creating the scheduler throws in the constructor.
     */
    private Scheduler scheduler;
    
    /**
     * Bit flags combined with OR into a job flag, which is stored in the job's data map under
     * JobFlag; a makeup run without detection is 1 | 4 | 8 = 13, and with detection it is 1 | 4 =
     * 5.
     */
    public static final long RPS_REPLICATION_FLAG_REPLICATE_BACKUP = 0x00000001;
    public static final long RPS_REPLICATION_FLAG_REPLICATE_CATALOG = 0x00000002;
    public static final long RPS_REPLICATION_FLAG_MAKEUP = 0x00000004;
    public static final long RPS_REPLICATION_FLAG_WITHOUT_DETECT = 8L;
    
    /**
     * One job name may exist once in each group: scheduled, immediate, retry and advance runs go
     * in the first group and makeup runs in the second, so a makeup job and a regular job for one
     * node never share a Quartz key.
     */
    public static final String REPLICATION_JOB_GROUP = "ReplicationJobGroup";
    public static final String REPLICATION_JOB_MAKE_UP_GROUP = "ReplicationMakeupJobGroup";
    /**
     * Filled, in order, with source server name, source server UUID, node name and node UUID, for
     * example ReplicationJob_rps1_s-1@node1_c-1; a suffix may be appended after formatting.
     */
    public static final String REPLICATION_JOB_NAME_PREFIX = "ReplicationJob_%s_%s@%s_%s";
    public static final String REPLICATION_JOB_NAME_SUFFIX_ONCE = "_Once";
 
    /**
     * Static list of deferred replication requests with at most one entry per server and node
     * pair, because addReplicationPendingJob ignores a pair that is already listed; only the three
     * pending-job methods below read or change it.
     */
    private static List<RPSReplicationPendingItem> pendingList = new LinkedList<RPSReplicationPendingItem>();

    /**
     * Maps a node UUID to true once createSchedule or createManuallySchedule has scheduled a job
     * for it; update resets it to false whenever an observed job reports in.
     */
    private Map<String, Boolean> replicationScheduled = new Hashtable<String, Boolean>();
    
    /**
     * Replication job should not be rescheduled in 5 minutes
     */
    public static final long REPLICATION_JOB_WAITING_RETRY_INTERVAL = 5 * 60 * 1000;

    /**
     * Builds a Quartz scheduler from getProperties, starts it so triggers can fire at once, and
     * registers it in the inherited scheduler list; a SchedulerException is only printed, which
     * leaves the scheduler field unset.
     */
    private RPSReplicationService() {
        try {
            Properties properties = getProperties();
            StdSchedulerFactory schedFact = new StdSchedulerFactory(properties);
            this.scheduler = schedFact.getScheduler();
            scheduler.start();
            this.schedulerList.add(scheduler);
        }
        catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    public static RPSReplicationService getInstance() {
        return instance;
    }

    /**
     * Starts from the shared job property template under the scheduler name
     * RPSReplicationQuartzScheduler and sets the Quartz thread pool size, which limits how many
     * replication jobs this scheduler runs at the same time.
     */
    protected Properties getProperties(){
        Properties p = RPSCommonUtil.getJobPropertiesTemplate("RPSReplicationQuartzScheduler");
        p.setProperty("org.quartz.threadPool.threadCount", String.valueOf(getMaxReplicationJobs()));
        return p;

    }
    
    /**
     * Defaults to 20 and replaces that only with a positive integer read from the
     * maxReplicationJobs registry value. A missing or empty value, "0" or "-5" keep 20. A
     * non-numeric value throws NumberFormatException, which is logged and also keeps 20.
     */
    protected int getMaxReplicationJobs(){
        int maxReplicationJobs = 20;
        try{
            String max =  WinRegistry.readString(-2147483646 /* HKEY_LOCAL_MACHINE */, 
                    CommonRegistryKey.getRPSRegistryRoot(), "maxReplicationJobs");
            if (max != null && !max.isEmpty()){
                int temp = Integer.parseInt(max);
                if (temp > 0){
                    maxReplicationJobs = temp;  
                }
            }
        }
        catch(Exception e){
            logger.error("Failed to get maxReplicationJobs from registry.\r\n" +  e.getStackTrace());
        }
        
        logger.info("maxReplicationJobs = " + maxReplicationJobs);
      
        return maxReplicationJobs;
    }
    

    /**
     * Schedules an immediate replication for one node with the given trigger; if the policy lookup
     * throws, the method returns without scheduling, and a null trigger also schedules nothing.
     */
    @Override
    protected void createManuallySchedule(
            RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            Trigger atrigger, JobDataMap jobExDetail) throws SchedulerException {
        
        logger.info("RPSReplication createSchedule");
        RPSPolicy policy = null;
        try {
            policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
        } 
        catch (ServiceException e1) {
            e1.printStackTrace();
            return;
        }
        AbstractTrigger trigger=(AbstractTrigger)atrigger;
        if (trigger != null) {
            // The immediateTrigger suffix gives this job a key different from the plain name used
            // by retry, makeup and advance schedules, so they can coexist; if this same key is
            // already scheduled, Quartz throws ObjectAlreadyExistsException and it reaches the
            // caller.
            String jobName = getReplicationJobName(
                    serverInfo.GetD2DName(),
                    serverInfo.getClientUUID(),
                    clientInfo.getClientName(),
                    clientInfo.getClientUUID(),
                    "immediateTrigger"
                    );
            
            // The trigger takes the job's name and group, so the trigger and the job share one
            // identifiable key.
            trigger.setGroup(REPLICATION_JOB_GROUP);
            trigger.setName(jobName);
            
            JobDetail detail = createJobDetail(
                    jobName,REPLICATION_JOB_GROUP,
                    serverInfo, clientInfo, RPS_REPLICATION_FLAG_REPLICATE_BACKUP );
            if(detail==null){
                logger.info("Replication job will not scheduled. Because job detail got null. server Name: = " + serverInfo.GetD2DName() +
                        "\r\n client Name: = " +  clientInfo.getClientName());
                return;
            }
            
            //add information to jobDataMap for manually run replication.
            if(jobExDetail!=null){
                boolean isManually=false;
                if(jobExDetail.containsKey("isManual")){
                    isManually=jobExDetail.getBooleanValue("isManual");
                }
                if(isManually){
                    JobDataMap jobDetail=detail.getJobDataMap();
                    // Extra keys are merged only when isManual is present and true. Keys already
                    // set by createJobDetail, such as JobFlag, are kept and never overwritten by
                    // the caller's map.
                    for(String key:jobExDetail.getKeys()){
                        if(!jobDetail.containsKey(key)){
                            jobDetail.put(key, jobExDetail.get(key));
                        }
                    }
                }
            }
            
            this.scheduler.scheduleJob(detail,trigger);
            // Records that a job is now scheduled for this node; update sets it back to false when
            // a job reports in.
            replicationScheduled.put(clientInfo.getClientUUID(), true);
            logger.info("Replication job scheduled. server Name: = " + serverInfo.GetD2DName() +
                    "\r\n client Name: = " +  clientInfo.getClientName() +
                    "\r\nNext fire time = " + trigger.getNextFireTime()
            );
        }
    }

    
    /**
     * Works like createManuallySchedule without the extra data, but first returns without
     * scheduling when the current time falls outside the policy's replication time windows.
     */
    @Override
    protected void createSchedule(
            RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            Trigger atrigger) throws SchedulerException {
        
        logger.info("RPSReplication createSchedule");
        RPSPolicy policy = null;
        try {
            policy = RPSPolicyManager.getInstance().getRPSPolicy(clientInfo.GetPolicyUUID());
        } 
        catch (ServiceException e1) {
            e1.printStackTrace();
            return;
        }
        // isInReplicationTimeRange returns true when the policy has no windows, so only a policy
        // whose windows exclude the present moment is skipped here.
        if(!isInReplicationTimeRange(policy.getAdvanceSchedule())){
            logger.info("RPSReplication createSchedule not in time range");
            return;
        }
        
        AbstractTrigger trigger=(AbstractTrigger)atrigger;
        if (trigger != null) {
            String jobName = getReplicationJobName(
                    serverInfo.GetD2DName(),
                    serverInfo.getClientUUID(),
                    clientInfo.getClientName(),
                    clientInfo.getClientUUID(),
                    "immediateTrigger"
                    );
            
            trigger.setGroup(REPLICATION_JOB_GROUP);
            trigger.setName(jobName);
            
            JobDetail detail = createJobDetail(
                    jobName,REPLICATION_JOB_GROUP,
                    serverInfo, clientInfo, RPS_REPLICATION_FLAG_REPLICATE_BACKUP);
            
            if (detail == null) {
                logger.info("Replication job will not scheduled. Because job detail got null. server Name: = " + serverInfo.GetD2DName() +
                        "\r\n client Name: = " +  clientInfo.getClientName());
                return;
            }
            
            this.scheduler.scheduleJob(detail,trigger);
            replicationScheduled.put(clientInfo.getClientUUID(), true);
            logger.info("Replication job scheduled. server Name: = " + serverInfo.GetD2DName() +
                    "\r\n client Name: = " +  clientInfo.getClientName() +
                    "\r\nNext fire time = " + trigger.getNextFireTime()
            );
        }
    }

    /**
     * Returns the policy's replication settings, or null when the policy, its RPS settings or the
     * replication settings themselves are null; each null case is logged as an error.
     */
    public RPSReplicationSettings getRPSReplicationSetting(RPSPolicy rpsPolicy){
        
        if (rpsPolicy == null){
            logger.error("rpsPolicy is null");
            return null;
        }
        if (rpsPolicy.getRpsSettings() == null){
            logger.error("rpsSettings is null");
            return null;
        }
        if (rpsPolicy.getRpsSettings().getRpsReplicationSettings() == null){
            logger.error("getRpsReplicationSettings is null");
        }
        return rpsPolicy.getRpsSettings().getRpsReplicationSettings();
    }
    
    /**
     * Resolves the server and the node from the remote role and deletes the makeup job stored
     * under the plain name. Quartz returns false rather than throwing for a key that is not
     * scheduled, so the info line is written either way.
     */
    public void removeMakeupJobSchedule(String serveruuid, String clientuuid){
        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuid);
        RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuid, clientuuid);
        try{
            scheduler.deleteJob(new JobKey(getReplicationJobName(serverInfo.GetD2DName(), 
                            serveruuid, 
                            clientInfo.getClientName(), 
                            clientuuid, 
                            ""), 
                    REPLICATION_JOB_MAKE_UP_GROUP));
            logger.info("removeMakeupJobSchedule for :" + clientInfo.getClientName());
        }
        catch(SchedulerException e){
            logger.debug(e);
            logger.error("removeMakeupJobSchedule :" + e.getMessage());
        }
    }
    
    /**
     * Walks every remote source server and each of its nodes and asks for a makeup job with
     * detection enabled; the per-node method catches its own exceptions, so one failing node does
     * not stop the loop.
     */
    public void triggerMakeupReplicationJob(){
        List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteRPSList();
        for (RPSD2DServerInfo server : serverInfoList){
            // The node list is cast to CopyOnWriteArrayList, so the role must return that type;
            // iteration then runs over a snapshot even if the role changes the list meanwhile.
            @SuppressWarnings("unchecked")
            CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>)RPSCommonFunction.getInstance().
            GetRemoteRPSRole().getD2DListForRPS(server.getClientUUID());
            for (RPSD2DServerInfo client : clientInfoList){
                triggerMakeupReplicationJob(server, client, true);
            }
        }
    }
    
    /**
     * For a job that reported waiting, schedules a single replication run
     * REPLICATION_JOB_WAITING_RETRY_INTERVAL from now, carrying the original job ID under JobId;
     * it returns early when the node's schedule is disabled.
     */
    public void triggerRetryReplicationJob(String serveruuid, String clientuuid, long jobId){
        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serveruuid);
        RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serveruuid, clientuuid);
        
        RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(serverInfo.
                getClientUUID(), clientInfo.getClientUUID());
        
        if (isScheduleDisabled(rpsPolicy.getId(), clientInfo.getClientUUID())){
            return;
        }
           
        try{
            String jobName = getReplicationJobName(
                    serverInfo.GetD2DName(),
                    serverInfo.getClientUUID(),
                    clientInfo.getClientName(),
                    clientInfo.getClientUUID(),
                    ""
                    );
            
            // Built with a name, a group and a start time, this SimpleTriggerImpl fires once at
            // that time, here five minutes from now, with no repeats.
            SimpleTrigger trigger = new SimpleTriggerImpl(
                    jobName,
                    REPLICATION_JOB_GROUP,
                    new Date(System.currentTimeMillis() + REPLICATION_JOB_WAITING_RETRY_INTERVAL));
            
            JobDetail detail = createJobDetail(
                    jobName,REPLICATION_JOB_GROUP,
                    serverInfo, clientInfo,RPS_REPLICATION_FLAG_REPLICATE_BACKUP);
            
            if (detail == null) {
                logger.info("Replication job will not scheduled. Because job detail got null. server Name: = " + serverInfo.GetD2DName() +
                        "\r\n client Name: = " +  clientInfo.getClientName());
                return;
            }
            
            // Added after createJobDetail so that the retried run can be tied to the earlier job's
            // ID.
            detail.getJobDataMap().put("JobId", jobId);
            
            // Uses the plain name in the regular group, so if an advance schedule job or another
            // retry for this node already holds that key, Quartz throws and the catch below logs
            // it.
            scheduler.scheduleJob(detail,trigger);
            logger.info("Replication job scheduled in interval " +  REPLICATION_JOB_WAITING_RETRY_INTERVAL + ". server Name: = " + serverInfo.GetD2DName() +
                    "\r\n client Name: = " +  clientInfo.getClientName()
                    );
        }
        catch(Exception e){
            logger.error("triggerRetryReplicationJob failed: " + e.getMessage());
            logger.debug(e);
        }
    }
    
    /**
     * Makeup request without detection: passing false adds RPS_REPLICATION_FLAG_WITHOUT_DETECT to
     * the job flag.
     */
    public void triggerMakeupReplicationJob(String serveruuid, String clientuuid) {
        triggerMakeupReplicationJob(serveruuid, clientuuid, false);
    }
    
    /**
     * Resolves server and node info from the remote role by UUID and passes them to the
     * object-based overload.
     */
    public void triggerMakeupReplicationJob(String serveruuid, String clientuuid, boolean bDetect) {
        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().
                GetRemoteRPSRole().getServerInfo(serveruuid);
        RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().
                GetRemoteRPSRole().getD2D(serveruuid, clientuuid);
        triggerMakeupReplicationJob(serverInfo, clientInfo, bDetect);
    }
    
    /**
     * Schedules a repeating makeup job for one node only when replication is enabled in its
     * policy, the schedule is not disabled and the makeup retry count is not negative. A retry
     * count of 0 still passes and gives one run (see createMakeupTrigger).
     */
    public void triggerMakeupReplicationJob(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo, boolean bDetect){
        try{
            RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(serverInfo.
                    getClientUUID(), clientInfo.getClientUUID());
            
            RPSReplicationSettings rpsReplicationSettings = getRPSReplicationSetting(rpsPolicy);
            
            if(rpsReplicationSettings == null || !rpsReplicationSettings.isEnableReplication()){
                return;
            }
            
            if (isScheduleDisabled(rpsPolicy.getId(), clientInfo.getClientUUID())){
                logger.warn("Replication makeup will not run because plan is disabled" + 
                    " Policy: " +
                    rpsPolicy.getId() +
                    " Client: " + 
                    clientInfo.getClientName() +
                    " UUID : " +
                    clientInfo.getClientUUID());
                return;
            }
            if (rpsReplicationSettings.getMakeupRetryTimes() < 0){
                return;
            }
                        
            String jobName = getReplicationJobName(
                    serverInfo.GetD2DName(),
                    serverInfo.getClientUUID(),
                    clientInfo.getClientName(),
                    clientInfo.getClientUUID(),
                    ""
                    );
            
            SimpleTrigger trigger = createMakeupTrigger(
                    rpsReplicationSettings, 
                    jobName);
            
            // Called from processReplicationNotify, bDetect is false, which gives 1 | 4 | 8 = 13;
            // called from the all-nodes sweep, it is true, which gives 5.
            long jobFlag = RPS_REPLICATION_FLAG_REPLICATE_BACKUP | RPS_REPLICATION_FLAG_MAKEUP;
            if(!bDetect){
                jobFlag |= RPS_REPLICATION_FLAG_WITHOUT_DETECT;
            }
            
            JobDetail detail = createJobDetail(
                    jobName, REPLICATION_JOB_MAKE_UP_GROUP,
                    serverInfo, clientInfo, jobFlag);
            
            // On success, the activity log entry under job type code 22 names the node and shows
            // the retry start value.
            if (detail != null) {
                scheduler.scheduleJob(detail,trigger);
                String msg = WebServiceMessages.getResource("RPSReplicationMakeUpJobCreated", clientInfo.getClientName(), String.valueOf(rpsReplicationSettings.getMakeupRetryStart()));
                RPSActivityLogUtil.writeInfoALog(msg, clientInfo.getClientUUID(), 22L);
                logger.info("Replication makeup job scheduled. server Name: = " + serverInfo.GetD2DName() +
                        "\r\n client Name: = " +  clientInfo.getClientName());
            }
            else {
                logger.info("Replication makeup job will not scheduled. Because job detail got null. server Name: = " + serverInfo.GetD2DName() +
                        "\r\n client Name: = " +  clientInfo.getClientName());
            }
        }
        catch(Exception e){
            // Any exception, including one for a makeup job already held under the same key, is
            // logged and swallowed so callers looping over many nodes carry on.
            logger.error("triggerMakeupReplicationJob failed: " + e.getMessage());
            logger.debug(e);
        }
    }
    
    /**
     * schedule a replication job by Manually!
     * @param item
     */
    public void scheduleJobByManually(ManualReplicationItem item)throws ServiceException{
    	
    	logger.info("Schedule Manually Replication Job Strat");
    	// Searches every remote source server's nodes for the first one whose policy UUID and node
    	// UUID both match the item, ignoring case; once set, the flag also ends the outer loop.
    	boolean ismatched=false;
    	RPSRemoteRole role=RPSCommonFunction.getInstance().GetRemoteRPSRole();
    	List<RPSD2DServerInfo>rpslist=role.getRemoteRPSList();
    	RPSD2DServerInfo serverinfo;
    	RPSD2DServerInfo clientinfo;		
		for (Iterator<RPSD2DServerInfo>it=rpslist.iterator();it.hasNext();) {
			serverinfo=it.next();
			for(Iterator<RPSD2DServerInfo>subit=role.getD2DListForRPS(serverinfo.getClientUUID()).iterator();subit.hasNext();){
				clientinfo=subit.next();
				if(clientinfo.GetPolicyUUID().equalsIgnoreCase(item.getPolicyUUID())&&
						clientinfo.getClientUUID().equalsIgnoreCase(item.getNodeUUID())){
					ismatched=true;
				    // Each check either returns true or throws ServiceException, so the job is
				    // scheduled only when both pass and any failure reaches the caller; a second
				    // matching node is never considered.
				    if(canSourceDataStoreRunRepJob(clientinfo)&&canDestinationRpsRunRepJob(clientinfo, serverinfo)){
						getInstance().scheduleJobByManually(serverinfo, clientinfo);
					}
				    break;
				}
			}
			if(ismatched){
				break;
			}
		}
		
		// A missing match is only logged; the caller gets no exception.
		if(!ismatched){
			logger.info("not found policy ["+item.getPolicyUUID()+"] for replication !");
		}
    	
    }
    
    /**
     * validate the data store status is support job type.
     * </br/> if supported, validate pass.
     * </br/> if not support, raise ServiceException.
     * @param clientinfo
     * @return
     */
    public boolean canSourceDataStoreRunRepJob(RPSD2DServerInfo clientinfo)throws ServiceException{
    	// Reads the status of the data store tied to the node's policy and uses only the first
    	// status element; the method returns true or throws, never false.
    	DataStoreSettingInfo datastore=RPSPolicyManager.getInstance().getDataStore4Policy(clientinfo.GetPolicyUUID());
		DataStoreStatusListElem [] status=RPSDataStoreManager.getInstance().getDataStoreStatus(datastore.getDatastore_name());
		if(status!=null&&status.length>0){
			DataStoreStatusListElem s=status[0];
			long overAllStatus = s.getDataStoreStatus().getOverallStatus();
			// Job type code 22 is passed, so the shared rule decides whether that job type may run
			// under this overall status.
			if(RPSCommonUtil.isJobCanRunByDataStoreStatus(overAllStatus, 22L)){
				return true;
			}else{
				String message=WebServiceMessages.getResource("jobNotRunStoppedDataStore", datastore.getDisplayName(),
						RPSCommonUtil.getLocalServername(),
						RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
						RPSCommonUtil.jobType2String(22L),clientinfo.getClientName());
                // The warning always goes to the activity log for the node.
                RPSActivityLogUtil.writeWarnALog(message, clientinfo.getClientUUID(), 22L);
				// The detailed logger line is written only when debug logging is enabled, even
				// though it logs at warn level.
				if(logger.isDebugEnabled()){
	                logger.warn( new StringBuilder().append("datastore :").append(datastore.getDatastore_name()).
	                		append("is stopped, skip manually replication job for current node :").
	                		append(clientinfo.getClientName()).
	                		append("type :").append(22L).toString());
				}
				throw new ServiceException(message,FlashServiceErrorCode.RPS_DATASTORE_STOPPED);
			}
		}else{
			// A null or empty status array means no instance of the data store could be found.
			throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS);
		}
    }
    /**
     * validate the destination rps is support this job type.	 
     * @param clientinfo
     * @param serverinfo
     * @return
     * @throws ServiceException
     */
    public boolean canDestinationRpsRunRepJob(RPSD2DServerInfo clientinfo, RPSD2DServerInfo serverinfo)throws ServiceException{
    	 // Checks the destination side in order: local policy, its replication settings, the
    	 // connection to the target, version compatibility, the destination policy, and the state
    	 // of that policy's data store. Each failure writes an error activity log entry for the
    	 // node and throws, and success returns true.
    	 String policyUUID=clientinfo.GetPolicyUUID();
    	 String clientname=clientinfo.getClientName();
    	 String clientUUID=clientinfo.getClientUUID();
    	 RPSPolicy localPolicy = null;
         // A ServiceException from the lookup is only logged; the resulting null policy leads to
         // the RPS_POLICY_NULL throw at the end.
         try {
             localPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyUUID);
         }
         catch (ServiceException se) {
             logger.error(se);
         }

         if (localPolicy != null) {
             // Decrypted in place, so the settings handed to the connection call below are in
             // decrypted form.
             RPSPolicyManager.decryptPolicy(localPolicy);
             if (localPolicy.getRpsSettings() == null
                     || localPolicy.getRpsSettings().getRpsReplicationSettings() == null) {
                 logger.error("Policy setting is not correct rpssetting or rpsreplicationsetting is null ");
                 throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_RPSSETTINGS_NULL);
             }
           
             logger.info("Replication script: connect to remote rps server ");
             RPSReplicationSettings rpsReplicationSettings =
                     localPolicy.getRpsSettings()
                             .getRpsReplicationSettings();
             
             // Check version first.
             RPSWebServiceClientProxy client = null;
             client = RPSCommonUtil.connectToRemoteRPSBySetting(rpsReplicationSettings);
             // A null client means the connection failed; when a proxy is enabled, the message
             // also names the proxy host.
             if(client==null){
            	 boolean bWithProxy = false;
            	 String message = "";
                 if(rpsReplicationSettings!=null){
                     bWithProxy = rpsReplicationSettings.isEnableProxy();
                 }
                 if(bWithProxy){
                     message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotConnectTargetWithProxy", clientname, 
                             rpsReplicationSettings.getHostName(), 
                             rpsReplicationSettings.getProxyHostname());
                 }
                 else{
                     message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotConnectTarget", clientname, 
                            rpsReplicationSettings.getHostName());
                 }
                 RPSActivityLogUtil.writeErrALog(message, clientUUID, 22L);
                 logger.error("Replication job cannot connect to remote host: " + rpsReplicationSettings.getHostName());
                 throw new ServiceException(FlashServiceErrorCode.Common_CantConnectService);
             }
             
             RPSVersionInfo targetRPSVersion = client.getServiceForRPS().getVersionInfo();
             RPSVersionInfo sourceRPSVersion = RPSConfiguration.getRPSVersionInfo();
             // A result of 0 means the versions are compatible; -1 and -2 select their own
             // messages, and any other nonzero value throws with an empty message.
             int checkVersionRet = RPSReplicationUtil.checkRPSVersion(sourceRPSVersion, targetRPSVersion);
             if(checkVersionRet != 0){
                 String msg = "";
                 if(checkVersionRet == -1){
                     msg =  WebServiceMessages.getResource("RPSReplicationSkipJobBecauseVersion", clientname, 
                             rpsReplicationSettings.getHostName(), serverinfo.GetD2DName());
                 }
                 else if(checkVersionRet == -2){
                     msg =  WebServiceMessages.getResource("RPSReplicationSkipJobBecauseNullVersion", clientname, 
                             serverinfo.GetD2DName(), 
                             rpsReplicationSettings.getHostName());
                 }
                 RPSActivityLogUtil.writeErrALog(msg, clientUUID, 22L);
                 logger.error(msg);
                 throw new ServiceException(FlashServiceErrorCode.RPS_REPLICATION_TARGET_VERSION_LOWER_THAN_SOURCE_VERSION);
             }
             // Exceptions from the remote lookup are logged and treated as no policy, so a null
             // result and an empty array both end in RPS_POLICY_NULL.
             RPSPolicy[] destRPSPolicy = null;
             try {
                 destRPSPolicy =
                         client.getServiceForRPS()
                                 .getRPSPolicy(rpsReplicationSettings
                                         .getReplicationPolicySettings()
                                         .getUuid());
             }
             catch (Exception e) {
                 logger.error(e);
             }
             if (destRPSPolicy == null || destRPSPolicy.length == 0) {
                 logger.error("destination rps policy is null. PolicyUUID : "
                         + rpsReplicationSettings.getReplicationPolicySettings()
                                 .getUuid());
                 String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetPolicy", clientname, 
                         rpsReplicationSettings.getReplicationPolicySettings().getName(), rpsReplicationSettings.getHostName());
                 RPSActivityLogUtil.writeErrALog(message, clientUUID, 22L);
                 logger.error("RPS Replication Job cannot get destination policy" + rpsReplicationSettings.getReplicationPolicySettings().getUuid());
                 throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_NULL);
             }
             // Only the first returned policy is used, and it is decrypted before its data store
             // settings are read.
             RPSPolicy remotePolicy = destRPSPolicy[0];
             RPSPolicyManager.decryptPolicy(remotePolicy);
             String dataStoreUUID = remotePolicy.getRpsSettings()
                     .getRpsDataStoreSettings().getDataStoreName();
             
             DataStoreStatusListElem[] elements = null;
             try {
                 elements = client.getServiceForRPS().getDataStoreStatus(dataStoreUUID);
             }
             catch (Exception e) {
                 logger.error(e);
             }
             // A failed remote call and a null result both end here.
             if (elements == null) {
                 logger.error("Can't get datastore elements list : "
                         + remotePolicy.getRpsSettings()
                                 .getRpsDataStoreSettings().getDataStoreName());
                 String message = WebServiceMessages.getResource("RPSReplicationSkipJobBecauseCannotGetDataStore", clientname, 
                         remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName(), 
                         rpsReplicationSettings.getHostName());
                 RPSActivityLogUtil.writeErrALog(message, clientUUID, 22L);
                 logger.error("RPS Manually Replication Job cannot get destination data store:" + dataStoreUUID);
                 throw new ServiceException(
                         FlashServiceErrorCode.RPS_DATASTORE_ERROR_FAIL_TO_GET_STATUS);
             }
             long overAllStatus = elements[0].getDataStoreStatus().getOverallStatus();
             // Unlike the source check, the destination data store must be exactly RUNNING; any
             // other state throws RPS_DATASTORE_STOPPED with the formatted message.
             if (overAllStatus != DataStoreRunningState.RUNNING.getValue()) {
                 String jobType = RPSCommonUtil.jobType2String(22L);
                 String message = WebServiceMessages.getResource("jobNotRunStoppedDataStore", elements[0].getDataStoreSetting().getDisplayName(),
                         rpsReplicationSettings.getHostName(),
                         RPSDataStoreUtil.convertDataStoreStatus2String(overAllStatus),
                         jobType,clientname );
                 RPSActivityLogUtil.writeErrALog(message, clientUUID, 22L);
                 logger.error("Destination data store is not in running status : " + overAllStatus);
                 throw new ServiceException(message,
                         FlashServiceErrorCode.RPS_DATASTORE_STOPPED);
             }
             return true;
         }
         else{
        	 logger.error("Cann't get rps policy by policyId : " + policyUUID);
             throw new ServiceException(FlashServiceErrorCode.RPS_POLICY_NULL);
         }
    }
    /**
     * schedule a replication job by Manually!
     * @param serverInfo
     * @param clientInfo
     */
    public void scheduleJobByManually(RPSD2DServerInfo serverInfo, RPSD2DServerInfo clientInfo){
    	// Marks the run as manual in a new data map; createManuallySchedule looks for this
    	// isManual entry before merging the map's other keys into the job.
    	JobDataMap jobDetail=new JobDataMap();
    	jobDetail.put("isManual", true);
    	scheduleJobByServerClient(serverInfo, clientInfo, true,jobDetail,true);
    }
    

    /**
     * Builds the makeup trigger from the settings' retry start (in minutes) and retry count; the
     * same value serves as the first delay and as the gap between runs.
     */
    private SimpleTrigger createMakeupTrigger(RPSReplicationSettings settings, String jobName){
        SimpleTriggerImpl trig = new SimpleTriggerImpl();

        // A retry start of 10 gives 600000 ms, so the first run is ten minutes from now and later
        // runs follow every ten minutes.
        long repeatInterval = new Long(60000 * settings.getMakeupRetryStart());
        long startMillis = System.currentTimeMillis() + repeatInterval;
        
        trig.setStartTime(new Date(startMillis));
        
        // A retry count of 3 gives a repeat count of 2, which is three runs in all; counts of 0 or
        // 1 leave the default repeat count of 0, a single run.
        if (settings.getMakeupRetryTimes() > 1) {
            trig.setRepeatCount(settings.getMakeupRetryTimes() - 1);
        }
        
        trig.setRepeatInterval(repeatInterval);
        
        // The group and name equal the makeup job's key, which isReplicationMakeupEnable and
        // removeMakeupJobSchedule rebuild to find or delete it.
        trig.setGroup(REPLICATION_JOB_MAKE_UP_GROUP);
        trig.setName(jobName);
        
        logger.info("Create makup job trigger Interval : " + trig.getRepeatInterval() + " RepeatCount :" + trig.getRepeatCount());
        return trig;
    }
    
    //Replication job format:
    //ReplicationJob_<source RPS>_<source rps uuid>@<d2d server name>_<client uuid>
    private String getReplicationJobName(String serverName, String serveruuid, String clientName, String clientuuid, String suffix){
        // The suffix is appended after formatting, so with immediateTrigger the example becomes
        // ReplicationJob_rps1_s-1@node1_c-1immediateTrigger; an empty suffix gives the plain name
        // shared by retry, makeup and advance schedules.
        return String.format(REPLICATION_JOB_NAME_PREFIX, serverName, serveruuid, clientName, clientuuid) + suffix;
    } 
    
    /**
     * Builds a job history record with job type code 22, passing serveruuid in two argument
     * positions, and writes it through the native facade, returning the facade's result.
     */
    public long updateJobHistory(long jobID,
            String d2duuid,
            String d2dName,
            String serveruuid,
            String targetuuid,
            String sourceDatastoreUUID,
            long sourceDataStoreVersion,
            String targetDatastoreUUID,
            long targetDataStoreVersion,
            String planUUID, String targetPlanUUID) {
        
        JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(jobID,
                22L,
                serveruuid,
                d2duuid,
                d2dName,
                serveruuid,
                targetuuid,
                sourceDatastoreUUID,
                sourceDataStoreVersion,
                targetDatastoreUUID,
                targetDataStoreVersion,
                planUUID,
                targetPlanUUID);
        return RPSCommonService
                .getInstance()
                .getRPSNativeFacade()
                .updateRPSJobHistory(jobHistory);
    }
    
    /**
     * Returns -1 without calling native code when the script is null; otherwise stamps version 1
     * and job type code 22 on the script before submitting, so callers need not set them.
     */
    public long submitReplicationJob(JReplicationJobScript jobScript){
        
        long result = -1;
        if(jobScript != null){
            jobScript.setVersion(1L);
            jobScript.setJobType(22L);
            result = RPSCommonService.getInstance().getRPSNativeFacade().replicate(jobScript);
        }
        return result;
    }
    
    /**
     * Observer callback from finished jobs: resets the node's scheduled flag to false, then
     * dispatches on the observable's concrete class to the handler that schedules the follow-up
     * work.
     */
    @Override
    public void update(Observable o, Object arg) {
        
        // Only AbstractRPSJob instances are handled; anything else is logged and ignored.
        if(o == null || !(o instanceof AbstractRPSJob)){
            logger.error("the object is not a AbstractRPSJob instance");
        }
        else{
            String uuid = ((AbstractRPSJob)o).getD2duuid();
            // The reset comes before dispatch, so a handler whose scheduling reaches
            // createSchedule or createManuallySchedule sets the flag back to true.
            replicationScheduled.put(uuid, false);
            try{
                if(o instanceof RPSBackupJob){
                    processBackupNotify(o, arg);
                }
                else if (o instanceof  RPSLinuxBackupJob)  {
                    processLinuxBackupNotify(o, arg);
                }
                else if(o instanceof RPSReplicationJob){
                    processReplicationNotify(o, arg);
                }
                else if(o instanceof RPSFsCatalogJob  || o instanceof RPSCatalogJob){
                    processCatalogNotify(o, arg);
                }
                else if(o instanceof RPSReplicationInBoundJob){
                    processReplicationInBoundNotify(o,arg);
                }
                else{
                    logger.error("the object is neither a RPSBackupJob/RPSReplicationJob/RPSCatalogJob : " + o.getClass().toString());
                }
            } finally {
                if ( !replicationScheduled.get(uuid)){
                }
            }
        }
        return;
    }
    
   
    /**
     * When an inbound replication for a node finishes, schedules replication onward from this
     * server for the same node, resolving the source server from the job info's source RPS UUID.
     */
    private void processReplicationInBoundNotify(Observable o, Object arg) {
        RPSReplicationInBoundJob job = (RPSReplicationInBoundJob)o;
        
        FlashJobMonitor monitor = null;
        if(arg != null && arg instanceof FlashJobMonitor){
            monitor = (FlashJobMonitor)arg;
        }
        JRPSJobInfo info = job.getjRpsJobInfo();
        RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(info.getSourceRpsUUID());
        RPSD2DServerInfo d2dInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serverInfo.getClientUUID(), info.getD2duuid());
        getInstance().scheduleJobByServerClient(serverInfo, d2dInfo, true);
                
        // A conversion job is also scheduled when a monitor is present and its job status equals
        // 1; with a null monitor, only replication is scheduled.
        if(monitor!=null && monitor.getJobStatus()==1L){
            // also schedule the conversion job for this node
            RPSConversionService.getInstance().scheduleJob(serverInfo, d2dInfo, true);
        }
    }
    
    /**
     * A null arg is treated as a possible timeout, and replication is still scheduled for the
     * node. A finished monitor also schedules, an unfinished monitor is logged as an error, and
     * any other arg type is ignored.
     */
    private void processCatalogNotify(Observable o, Object arg) {
        AbstractRPSJob job = (AbstractRPSJob)o;
        if(arg == null){
            logger.warn("Replication update -- Catalog job for :" + job.getD2duuid() + 
                    " may get a timeout, we still try to start replication job at this situation");
            scheduleLocalJob(job.getD2duuid());
            return;
        }
        if (arg != null){
            if (arg instanceof FlashJobMonitor){
                FlashJobMonitor monitor = (FlashJobMonitor)arg;
                if (monitor.isFinished()){
                    //do job schedule;
                    logger.info("Schdeule replication job by catalog job : " + job.getD2duuid());
                    scheduleLocalJob(job.getD2duuid());
                }
                else{  
                    logger.error("RPSCatalog update -- arg is not a FlashJobMonitor :" + arg.getClass());
                }
            }
        }
    }

    /**
     * Follows the same pattern for Linux backup jobs, keyed by the job argument's server UUID;
     * here an unfinished monitor is ignored and a non-monitor arg is logged as an error.
     */
    private void processLinuxBackupNotify(Observable o, Object arg) {
        RPSLinuxBackupJob job = (RPSLinuxBackupJob)o;
        if(arg == null){
            logger.warn("Replication update -- Linux Backup job for :" 
                    + job.getJobArg().getD2dServerName() + 
                    " may get a timeout, we still try to start replication job at this situation");
            scheduleLocalJob(job.getJobArg().getD2dServerUUID());
            return;
        }
        if (arg != null){
            if (arg instanceof FlashJobMonitor){
                FlashJobMonitor monitor = (FlashJobMonitor)arg;
                if (monitor.isFinished()){
                    //do job schedule;
                    scheduleLocalJob(job.getJobArg().getD2dServerUUID());
                }
            }
            else{
                logger.error("Replication update -- arg is not a FlashJobMonitor : " + arg.getClass());
            }
        }
    }
    
    /**
     * Handles RPSBackupJob the same way as processLinuxBackupNotify: a null arg or a finished
     * monitor schedules the node's replication, and an unfinished monitor does nothing.
     */
    private void processBackupNotify(Observable o, Object arg) {
        RPSBackupJob job = (RPSBackupJob)o;
        if(arg == null){
            logger.warn("Replication update -- Backup job for :" + 
                        job.getJobArg().getD2dServerName() + 
                    " may get a timeout, we still try to start replication job at this situation");
            scheduleLocalJob(job.getJobArg().getD2dServerUUID());
            return;
        }
        if (arg != null){
            if (arg instanceof FlashJobMonitor){
                FlashJobMonitor monitor = (FlashJobMonitor)arg;
                if (monitor.isFinished()){
                    //do job schedule;
                    scheduleLocalJob(job.getJobArg().getD2dServerUUID());
                }
            }
            else{
                logger.error("Replication update -- arg is not a FlashJobMonitor : " + arg.getClass());
            }
        }
    }

    /**
     * Reacts to a replication job's outcome: a failed run that is neither a makeup nor a manual
     * run gets a makeup job, and a waiting run gets a one-shot retry in five minutes carrying its
     * job ID.
     */
    private void processReplicationNotify(Observable o, Object arg) {
        if (arg == null){
            logger.error("processReplicationNotify get null arguments");
            return;
        }
        if (arg instanceof FlashJobMonitor) {
            FlashJobMonitor monitor = (FlashJobMonitor) arg;
            RPSReplicationJob job = (RPSReplicationJob) o;
            logger.info("processReplicationNotify id: " + monitor.getJobId()
                    + " Type: "
                    + RPSCommonUtil.jobType2String(monitor.getJobType()));
            // Excluding makeup jobs keeps a failed makeup run from creating another makeup job,
            // since its own trigger already repeats; failed manual runs get no makeup either.
            if (RPSReplicationJob.isJobFailed(monitor.getJobStatus()) &&
                   !isMakeupJob(job.getJobFlag()) &&
                   !job.isManual()) {
                triggerMakeupReplicationJob(job.getRpsuuid(), job.getD2duuid());
            }
            else if (RPSReplicationJob.isJobWaiting(monitor.getJobStatus())) {
                triggerRetryReplicationJob(job.getRpsuuid(), job.getD2duuid(), monitor.getJobId());
            }
        }
    }
    
    /**
     * Returns null for an empty UUID, for a policy without RPS or basic settings, or on any
     * exception; otherwise lists sessions for the node from the policy's data store.
     */
    public RPSSessionGroup getRecoveryPointList(String serveruuid, String clientuuid) {
        
        RPSSessionGroup result = null;
        
        if (StringUtil.isEmptyOrNull(serveruuid) || StringUtil.isEmptyOrNull(clientuuid)) {
            logger.error("getReocveryPointList error: serveruuid or clientuuid is empty");
            return result;
        }
        
        RPSPolicy rpsPolicy =
                RPSPolicyManager.getInstance().getRPSPolicyOfD2D(
                        serveruuid, clientuuid);
        
        if (rpsPolicy != null && rpsPolicy.getRpsSettings() != null &&
                rpsPolicy.getRpsSettings().getRpsBasicSettings() != null) {
            try {
                 DataStoreSettingInfo info = RPSPolicyManager.getDataStoreSettingInfo(rpsPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
                 String fileStorePath = info.getDSCommSetting().getStorePath();
                 String fileStoreUserName = info.getDSCommSetting().getUser();
                 String fileStorePassword = info.getDSCommSetting().getPassword();
                 RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRPSRole().
                         getD2D(serveruuid, clientuuid);
                 // The destination combines the data store's store path with the node's backup
                 // destination through appendHostNameToDestination.
                 String destination = RPSCommonUtil.appendHostNameToDestination(fileStorePath, clientInfo.getBackupDestination());
                 // isDedupe is true only when EnableGDD equals 1; any other value counts as false.
                 boolean isDedupe = info.getEnableGDD() == 1L;
                 result = RPSCommonUtil.getSessionGroup(destination, fileStoreUserName, fileStorePassword, clientInfo.getClientName(),isDedupe);
            }catch(Exception e){
                logger.error("failed to get sessions for d2d, error "+e.getMessage());
                e.printStackTrace();
            }
        }
      
        return result;
    }
    

    /**
     * Get client session group by data store uuid and d2d uuid
     * @param dataStoreID
     * @param d2duuid
     * @param d2dName
     */
    public RPSSessionGroup getRecoveryPointList(String dataStoreID, String d2duuid, String d2dName){
        
            // Resolves the data store instance and then the node among the store's registered
            // clients by UUID, ignoring case; each missing piece is logged and returns null.
            DataStoreSettingInfo dsInfos[] = RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreID);
            if (dsInfos == null) {
                logger.error("can't get data store instance by data store " + dataStoreID);
                return null;
            }
            List<BackupD2D> d2ds = null;
            try {
                d2ds = RPSCommonService.getInstance().getRegistedClientList(dataStoreID);
            }
            catch (ServiceException se) {
                logger.error(se);
            }
            BackupD2D d2d = null;
            if (d2ds != null) {
                // The loop does not stop at a match, so with duplicate UUIDs the last matching
                // entry is used.
                for (BackupD2D d : d2ds) {
                    if (d.getClientUUID().equalsIgnoreCase(d2duuid)) {
                        d2d = d;
                    }
                }
            }
            else{
                logger.error("Can't get d2d list from data store : " + dataStoreID );
                return null;
            }
            if (d2d == null) {
                logger.error("Can't find d2d " + d2duuid + " in data store : " + dataStoreID);
                return null;
            }
            
            // Uses the first data store instance's path and credentials, and the stored password
            // is decrypted before the session lookup.
            String destination =  
                    RPSCommonUtil.appendHostNameToDestination(dsInfos[0].getDSCommSetting().getStorePath(), 
                            d2d.getFullBackupDestination());
            boolean isDedupe = dsInfos[0].getEnableGDD() == 1L;
            return RPSCommonUtil.getSessionGroup(destination, dsInfos[0].getDSCommSetting().getUser(), 
                    RPSCommonUtil.decryptStr(dsInfos[0].getDSCommSetting().getPassword()), d2dName, isDedupe);
        
    }
    
    /**
     * Wraps the inherited builder with RPSReplicationJob as the job class and also stores jobFlag
     * under JobFlag; returns null when the inherited builder does, and every caller checks for
     * that.
     */
    private JobDetail createJobDetail(
            String jobName,
            String jobGroup,
            RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            long jobFlag) {

        JobDetail detail = super.createJobDetail(jobName, jobGroup, serverInfo,
                clientInfo, jobFlag, RPSReplicationJob.class);

        if (detail == null) {
            return null;
        }

        detail.getJobDataMap().put("JobFlag", jobFlag);

        return detail;
    }

    /**
     * A policy with replication missing or disabled yields an empty setting; otherwise the start
     * type, start day of week and start time are copied from the replication settings.
     */
    @Override
    protected RPSJobScheduleSetting createJobScheduleSetting(RPSPolicy policy) {
        RPSJobScheduleSetting scheduleSetting = new RPSJobScheduleSetting();
        RPSReplicationSettings repSetting = getRPSReplicationSetting(policy);
        if (repSetting != null && repSetting.isEnableReplication()){
            scheduleSetting.setScheduleType(repSetting.getReplicationStartType());
            scheduleSetting.setStartDayofWeek(repSetting.getReplicationStartDayOfWeek());
            scheduleSetting.setStartTime(repSetting.getReplicationStartTime());
        }
        return scheduleSetting;
    }
    
    /**
     * False when the policy has no replication settings or replication is disabled; the log line
     * shows "null" or the enable flag.
     */
    @Override
    protected boolean isJobEnable(RPSPolicy policy) {
        RPSReplicationSettings repSetting = getRPSReplicationSetting(policy);
        if (repSetting == null || !repSetting.isEnableReplication()){
            logger.info("Replication is not enable, skip schedule replication job" + (repSetting == null? "null" : repSetting.isEnableReplication()));
            return false;
        }
        return true;
    }
    
    /**
     * Deletes the plain-named job for the node from both the regular and the makeup group; Quartz
     * deletes a job's triggers with it, so advance schedule triggers are removed too.
     */
    @Override
    protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo) {

        if (serverInfo == null || clientInfo == null) {
            logger.error("removeJob with error parameters");
            return;
        }

        String serverName = serverInfo.GetD2DName();
        String serveruuid = serverInfo.getClientUUID();
        String clientName = clientInfo.getClientName();
        String clientuuid = clientInfo.getClientUUID();

        // An empty node UUID or name returns without deleting anything.
        if (StringUtil.isEmptyOrNull(clientuuid)
                || StringUtil.isEmptyOrNull(clientName)) {
            return;
        }

        try {
            // Jobs named with the immediateTrigger suffix have a different key and are not deleted
            // by these calls.
            scheduler.deleteJob(new JobKey(getReplicationJobName(
                    serverName,
                    serveruuid,
                    clientName,
                    clientuuid,
                    ""), REPLICATION_JOB_GROUP));

            scheduler.deleteJob(new JobKey(getReplicationJobName(
                    serverName,
                    serveruuid,
                    clientName,
                    clientuuid,
                    ""), REPLICATION_JOB_MAKE_UP_GROUP));
        }
        catch (SchedulerException e) {
            logger.error("Error occurs when removing replication jobs from scheduler" + e.getMessage());
        }
    }
    
   

    //Check if makeup job has scheduled
    public boolean isMakekupJobScheduled(String rpsPolicyUUID){
        // An empty or null policy UUID matches every node; otherwise only nodes whose policy UUID
        // matches, ignoring case, are checked. Returns true at the first node with a makeup job in
        // the scheduler, and false on any exception.
        try {
            List<RPSD2DServerInfo> serverInfoList = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteRPSList();
            for (RPSD2DServerInfo server : serverInfoList) {
                @SuppressWarnings("unchecked")
                CopyOnWriteArrayList<RPSD2DServerInfo> clientInfoList = (CopyOnWriteArrayList<RPSD2DServerInfo>)RPSCommonFunction.getInstance()
                        .GetRemoteRPSRole()
                        .getD2DListForRPS(server.getClientUUID());
                // A null node list for a server is skipped.
                if(clientInfoList == null){
                    continue;
                }
                for (RPSD2DServerInfo client : clientInfoList) {
                    if (!(StringUtil.isEmptyOrNull(rpsPolicyUUID) || rpsPolicyUUID.equalsIgnoreCase(client.GetPolicyUUID()))) {
                        continue;
                    }
                    if (isReplicationMakeupEnable(server, client)) {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception e) {
            logger.error(e);
            return false;
        }
    }
    
    /**
     * Check if there is  replication makeup job scheduled for the clients
     * @param serverInfo
     * @param clientInfo
     * @return
     */
    private boolean isReplicationMakeupEnable(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo) {
        // A makeup job counts as scheduled when Quartz holds a job with the plain name in the
        // makeup group; a SchedulerException counts as not scheduled.
        try {
            JobDetail detail =
                    scheduler.getJobDetail(new JobKey(
                            getReplicationJobName(
                                    serverInfo.getClientName(),
                                    serverInfo.getClientUUID(),
                                    clientInfo.getClientName(),
                                    clientInfo.getClientUUID(),
                                    ""),
                            REPLICATION_JOB_MAKE_UP_GROUP));

            if (detail == null) {
                return false;
            }

            return true;

        }
        catch (SchedulerException e) {
            logger.error(e.getMessage());
        }
        return false;
    }
    
    /**
     * Appends a pending request unless the same server and node pair, ignoring case, is already
     * listed; a duplicate is ignored, and the first item's job flag stays.
     */
    public void addReplicationPendingJob(String serverUUID, String clientUUID, long jobFlag){
        logger.info("addReplicationPendingJob start");
        for(RPSReplicationPendingItem item: pendingList){
            if(item.getClientUUID().equalsIgnoreCase(clientUUID) && 
                    item.getServerUUID().equalsIgnoreCase(serverUUID)){
                return;
            }
        }    
        RPSReplicationPendingItem item = new RPSReplicationPendingItem();
        item.setClientUUID(clientUUID);
        item.setServerUUID(serverUUID);
        item.setJobFlag(jobFlag);
        pendingList.add(item);    
    }
    
    /**
     * Tests the makeup bit: 13 & 4 = 4 gives true, and 9 & 4 = 0 gives false.
     */
    public boolean isMakeupJob(long jobFlag){
        if((jobFlag & RPS_REPLICATION_FLAG_MAKEUP) != 0){
            return true;
        }
        return false;
    }
    
    /**
     * Removes the first item for the pair; the break right after remove ends the for-each before
     * its iterator could see the changed list.
     */
    public void removeReplicationPendingJob(String serverUUID, String clientUUID){
        if (pendingList.isEmpty()){
            return;
        }
        for(RPSReplicationPendingItem item:pendingList){
            if(item.getClientUUID().equalsIgnoreCase(clientUUID) &&
                    item.getServerUUID().equalsIgnoreCase(serverUUID)){
                logger.info("remove pending job clientUUID : " +  clientUUID
                        + " serverUUID : " + serverUUID);
                pendingList.remove(item);
                break;
            }
        }
    }
    
    /**
     * Takes the pair's pending item off the list; a non-makeup item is scheduled at once through
     * the inherited scheduleJobByServerClient, while a makeup item is dropped without scheduling.
     */
    public void launchReplicationPendingJob(String serverUUID, String clientUUID){
        if (pendingList.isEmpty()){
            return;
        }
        for(RPSReplicationPendingItem item:pendingList){
            if(item.getClientUUID().equalsIgnoreCase(clientUUID) &&
                    item.getServerUUID().equalsIgnoreCase(serverUUID)){
                if(!isMakeupJob(item.getJobFlag())){
                    RPSD2DServerInfo serverInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getServerInfo(serverUUID);
                    RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(serverUUID, clientUUID);
                    scheduleJobByServerClient(serverInfo, clientInfo, true);
                }
                pendingList.remove(item);
                break;
            }
        }
    }
    
    /**
     * Quartz shutdown() does not wait for running jobs to complete; any Throwable is logged so the
     * caller is not interrupted.
     */
    public void stopJobScheduler() {
        if (scheduler != null) {
            try{
                logger.info("Shutdown rps replication job scheduler");
                scheduler.shutdown();
            }catch (Throwable e){
                logger.error("Failed to shutdown rps replication job scheduler", e);
            }
        }
    }
    
    /**
     * Dependency check for a finished job: delegates with the job's node UUID and status.
     */
    @Override
    public boolean needRun(JobDependencySource source) {
        return runReplicationAfterJob(source.getClientUUID(), source.getJobStatus());
    }
    
    /**
     * Only job statuses -1, 10 and 1 can lead to replication; for those, the node's policy on the
     * local server decides through isJobEnable.
     */
    private boolean runReplicationAfterJob(String clientUUID, long jobStatus){
        if(jobStatus == -1 || jobStatus == 10 || jobStatus == 1){
            RPSD2DServerInfo server = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
            RPSPolicy rpsPolicy =
                    RPSPolicyManager.getInstance().getRPSPolicyOfD2D(
                            server.getClientUUID(), clientUUID);
            if(isJobEnable(rpsPolicy)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tells the target server that a node's replication started or finished. Returns false when
     * the policy, the remote node info or the connection is missing, or when replication is
     * disabled, and true otherwise.
     */
    public boolean registerReplicationJobInfo(RPSReplicationJob.ReplicationRegisterType type, 
            String rpsServerName, 
            String d2dServerName, 
            String srcRpsuuid,
            String d2dClientUUID,
            long jobStatus,
            String dsUUID){
        
        RPSPolicy rpsPolicy = 
                RPSPolicyManager.getInstance().getRPSPolicyOfD2D(srcRpsuuid,d2dClientUUID);
        RPSD2DServerInfo clientInfo = null;
        
        try{
            // A failure to read node info is logged and handled as null below.
            clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getRemoteD2D(srcRpsuuid,
                d2dClientUUID);
        }
        catch(Exception e){
            logger.error("Get client info failed: " + e.getMessage());
        }
        
        if(rpsPolicy == null){
            logger.error("can't get correct rps policy, RPS: " + rpsServerName + ", rpsuuid: " + srcRpsuuid +
                    "D2D : " + d2dServerName + ", UUID" + d2dClientUUID);
            return false;
        }
        
        if(clientInfo == null){
            logger.error("can't get correct client info, RPS: " + rpsServerName + ", rpsuuid: " + srcRpsuuid +
                    "D2D : " + d2dServerName + ", UUID" + d2dClientUUID);
            return false;
        }
        
        // Decrypted in place, so the settings used to connect and to fill the info carry decrypted
        // values.
        RPSPolicyManager.decryptPolicy(rpsPolicy);
        RPSReplicationSettings rpsReplicationSettings = rpsPolicy.getRpsSettings().getRpsReplicationSettings();
        if(rpsReplicationSettings == null ||!rpsReplicationSettings.isEnableReplication()){
            return false;
        }
        
        // VM identity and the agent OS info, read from the data store and backup destination, are
        // added to the info sent to the target.
        RPSReplicationInfo info = createRPSReplicationInfo(rpsReplicationSettings, d2dServerName, d2dClientUUID, clientInfo.GetLoginUUID(), srcRpsuuid);
        info.setVm(clientInfo.isVM());
        info.setVmHostname(clientInfo.getVmHostName());
        info.setVmuuid(clientInfo.getVmUUID());
        info.setOsInfo(RPSCommonUtil.getAgentOSInfo(dsUUID,clientInfo.getBackupDestination()));
        RPSWebServiceClientProxy client = RPSCommonUtil.connectToRemoteRPSBySetting(rpsReplicationSettings);
        if(client == null){
            logger.error("can't connect to target MSP server");
            return false;
        }
        // A type other than start or finish makes no remote call but still returns true;
        // exceptions from the remote calls are not caught here.
        if(type == RPSReplicationJob.ReplicationRegisterType.REP_JOB_FINISH){
            client.getServiceForRPS().sourceReplicationFinished(info, jobStatus);
        }
        else if(type == RPSReplicationJob.ReplicationRegisterType.REP_JOB_START){
            client.getServiceForRPS().sourceReplicationStarted(info);
        }
        
        return true;
    }
    
    /**
     * Fills the info sent to the target: node name and UUID, this server's name and UUID as the
     * source, both login UUIDs encrypted with encryptStr, the target policy UUID, node SID, backup
     * destination and the settings' MSP replication part.
     */
    private RPSReplicationInfo createRPSReplicationInfo(RPSReplicationSettings rpsReplicationSettings,
            String d2dServerName,
            String d2dClientUUID,
            String d2dLoginUUID, 
            String srcRPSUUID){
        RPSReplicationInfo info = new RPSReplicationInfo();
        info.setD2dName(d2dServerName);
        info.setD2duuid(d2dClientUUID);
        info.setClientLoginUUID(RPSCommonUtil.encryptStr(d2dLoginUUID));
        RPSD2DServerInfo localServerInfo = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
        info.setRpsName(localServerInfo.getClientName());
        info.setRpsuuid(localServerInfo.getClientUUID());
        info.setRpsLoginUUID(RPSCommonUtil.encryptStr(localServerInfo.GetLoginUUID()));
        info.setPolicyuuid(rpsReplicationSettings.getReplicationPolicySettings().getUuid());
        RPSD2DServerInfo clientInfo = RPSCommonFunction.getInstance().GetRemoteRPSRole().getD2D(srcRPSUUID, d2dClientUUID);
        info.setD2dSid(clientInfo.getD2dSID());
        info.setBackupDestination(clientInfo.getBackupDestination());
        info.setMspReplicationSettings(rpsReplicationSettings.getMspReplicationSettings());    
        try{
            // The node list covers all nodes under local policies that replicate to the same
            // target plan; on a ServiceException the list is left unset and the info is still
            // returned.
            List<RPSPolicy> policies = RPSPolicyManager.getInstance().getPolicyByReplicationTargetPlanUUID(rpsReplicationSettings.getTargetPlanUuid());
            List<RPSD2DServerInfo> serverInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2DInfoByPolicyList(policies);
            info.setNodeList(RPSCommonUtil.converServerNodeInfo2RegisterNodeInfo(serverInfo));
        }
        catch(ServiceException e){
            e.printStackTrace();
        }    
        return info;
    }
    
    /**
     * Replaces the node's advance schedule: existing jobs are removed first, then one durable job
     * gets one weekly trigger per time window per day.
     */
    @Override
    protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
            RPSD2DServerInfo clientInfo,
            AdvanceSchedule advanceSchedule,
            JobDataMap jobDetail) throws SchedulerException {
        // Removal comes first so that addJob below, with replace false, does not fail on an
        // existing key, and so that an empty schedule leaves nothing scheduled.
        removeJobSchedule(serverInfo, clientInfo);
        List<DailyScheduleDetailItem> dailySchedules = advanceSchedule.getDailyScheduleDetailItems();
        if(dailySchedules == null || dailySchedules.size() == 0){
            logger.warn("No Replication time range, no need to schedule replication job");
            return;
        }
        String jobName = getReplicationJobName(
                serverInfo.GetD2DName(),
                serverInfo.getClientUUID(),
                clientInfo.getClientName(),
                clientInfo.getClientUUID(),
                ""
                );
        // Built by the inherited builder with flag 0, so no JobFlag entry is added the way the
        // private overload would add one.
        JobDetailImpl jd = createJobDetail(jobName, REPLICATION_JOB_GROUP, serverInfo, clientInfo, 0, RPSReplicationJob.class);
        if(jd==null){
            logger.info("Replication job will not scheduled. Because job detail is null. server Name: = " + serverInfo.GetD2DName() +
                    "\r\n client Name: = " +  clientInfo.getClientName());
            return;
        }
        // Quartz requires a durable job for addJob without a trigger, and durability keeps the job
        // stored even when none of its triggers remain.
        jd.setDurability(true);
        try{
            scheduler.addJob(jd, false);
            // The counter runs across all days, so two days with two windows and one window give
            // triggers named trigger1, trigger2 and trigger3 after the job name.
            int triggerNumber = 1;
            for(DailyScheduleDetailItem dailySchedule: dailySchedules){
                ArrayList<ScheduleDetailItem> replicationDetailItems = dailySchedule.getScheduleDetailItems();
                if(replicationDetailItems != null){
                    for(ScheduleDetailItem scheduleDetailItem:replicationDetailItems){
                        // Each window's start and end hour and minute, plus the day of week,
                        // define one weekly trigger that points at the shared job.
                        AbstractTrigger trigger = new DSTWeeklyTrigger(
                                scheduleDetailItem.getStartTime().getHour(), 
                                scheduleDetailItem.getStartTime().getMinute(),
                                scheduleDetailItem.getEndTime().getHour(), 
                                scheduleDetailItem.getEndTime().getMinute(),
                                dailySchedule.getDayofWeek());
                        trigger.setName(jd.getName() + "trigger" + triggerNumber);
                        triggerNumber++;
                        trigger.setGroup(REPLICATION_JOB_GROUP);
                        trigger.setJobName(jd.getName());
                        trigger.setJobGroup(REPLICATION_JOB_GROUP);
                        scheduler.scheduleJob(trigger);
                    }
                }
            }
        }
        catch(SchedulerException se){
            // Errors are logged and not rethrown, so triggers added before the failure stay
            // scheduled.
            logger.error("Failed to schedule replication job for quartz error" + se.getMessage());
        }
        catch(Exception e){
            logger.error("Failed to schedule replication job" + e.getMessage());
        }
    }
    
    //if current time is in Replication time range
    public boolean isInReplicationTimeRange(AdvanceSchedule advSchedule){
        // True when no daily item has windows. Otherwise true only when today matches an item's
        // day and the current hour and minute equal a window's start or lie strictly between start
        // and end, so 08:00 is inside an 08:00 to 12:00 window and 12:00 is not.
        List<DailyScheduleDetailItem> dailySchedules = advSchedule.getDailyScheduleDetailItems();
        if(dailySchedules != null && dailySchedules.size() != 0){
            boolean hasSchedule = false;
            for(DailyScheduleDetailItem dailySchedule: dailySchedules){
                ArrayList<ScheduleDetailItem> scheduleDetailItems = dailySchedule.getScheduleDetailItems();
                if(scheduleDetailItems != null && scheduleDetailItems.size() >0) {
                    hasSchedule = true;
                    Calendar now = Calendar.getInstance();
                    // Compared with the item's day as a Calendar.DAY_OF_WEEK value, where Sunday
                    // is 1 and Saturday is 7, so stored days must use that numbering.
                    int day = now.get(Calendar.DAY_OF_WEEK);
                    if(day == dailySchedule.getDayofWeek()){
                        for(ScheduleDetailItem scheduleDetailItem: scheduleDetailItems){
                            int hour = now.get(Calendar.HOUR_OF_DAY);
                            int minute = now.get(Calendar.MINUTE);
                            DayTime dayTime = new DayTime(hour,minute);
                            DayTime endTime = scheduleDetailItem.getEndTime();               
                            // An end of 00:00 is read as the end of the day, so a 22:00 to 00:00
                            // window includes 23:30.
                            if(endTime.equals(DayTime.BEGINNING_OF_DAY)){
                                endTime = DayTime.END_OF_DAY;
                            }
                            if(dayTime.equals(scheduleDetailItem.getStartTime())||(dayTime.after(scheduleDetailItem.getStartTime()) && dayTime.before(endTime))){
                                return true;
                            }
                        }
                    }
                }
            }
             // Reached when windows exist but none of them covers the present moment.
             if(hasSchedule){
                 return false;
             }
        }
        return true;
    }
    /**
     * True when the policy has an advance schedule with at least one day holding at least one time
     * window.
     */
    @Override
    protected boolean hasAdvanceSchedule(RPSPolicy policy) {
        AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
        if(advanceSchedule == null){
            return false;
        }
        
        List<DailyScheduleDetailItem> dailySchedule = advanceSchedule.getDailyScheduleDetailItems();
        if(dailySchedule != null && dailySchedule.size() != 0){
            for(DailyScheduleDetailItem dailyScheduleDetailItem:dailySchedule){
                ArrayList<ScheduleDetailItem> replicationSchedules = dailyScheduleDetailItem.getScheduleDetailItems();
                if(replicationSchedules != null && replicationSchedules.size() != 0){
                    return true;
                }
            }
        }
        
        return false;
        
    }

    
    /**
     * Returns the concurrent replication job limit for a policy: a nonzero policy value wins, and
     * zero falls back to the first data store instance's max node count, so policy 0 with a max
     * node count of 8 gives 8. It returns -1 for a missing policy, settings or data store, or on a
     * ServiceException.
     */
    public int getReplicationMaxJobCount(String policyId){
        int result = 0;
        try{
            RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
            if(policy == null || policy.getRpsSettings() == null){
                logger.error("can't get rps policy. PolicyUUID : " + policyId);
                return -1;
            }
            
            result=policy.getRpsSettings().getConcurrentReplicationJobCount();
            if(result !=0)
            	return result;
            String storeName = policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
            DataStoreSettingInfo infos [] = RPSDataStoreManager.getInstance().
                    getDataStoreInstance(storeName);
            
            if (infos == null || infos.length == 0) {
                logger.error("can't get data store. DataStoreUUID : " + 
            storeName);
                return -1;
            }
            result = infos[0].getMaxNodeCount();
        }
        catch(ServiceException e){
            logger.error(e);
            return -1;
        }
        return result;
    }
    
}
