/*
 * Runs backup jobs for a source server and decides what may follow them. launchJob attaches the
 * policy's file-copy settings, takes the lock against conflicting jobs, takes a per-server backup
 * lock and sets the catalog flag, then hands the argument to the job service. Queueing folds a new
 * backup into one already waiting for the same server, keeping whichever period-retention flag and
 * job method rank higher. After the job, canStartMergeAfterDone allows a merge only when no
 * replication, conversion or catalog dependency still needs to run.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.job.RPSJobDependencySource;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSConversionService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;

import java.util.Observer;
import java.util.concurrent.BlockingQueue;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSBackupJob extends RPSBaseClientJob {
    private final static Logger logger = Logger.getLogger(RPSBackupJob.class);

    private BackupJobArg backupArg = null;

    /**
     * Shared by every backup job and returned by getObservers; file copy is observed here but is
     * not among the dependencies checked before a merge.
     */
    private static Observer[] observers = new Observer[] {
	    RPSFsCatalogService.getInstance(),
	    RPSReplicationService.getInstance(),
	    RPSConversionService.getInstance(),
            RPSFileCopyService.getInstance()};
    
    private static IJobDependency[] jobDependencies = new IJobDependency[]{
        RPSReplicationService.getInstance(),
        RPSConversionService.getInstance(),
        RPSFsCatalogService.getInstance()
    };

    public RPSBackupJob(final BaseJobArg jobParam) {
	super(jobParam);
	if (jobParam instanceof BackupJobArg) {
	    backupArg = (BackupJobArg) jobParam;
	} else {
	    backupArg = new BackupJobArg(jobParam);
	}
	this.jobMethod = backupArg.getJobMethod();
	// Job type is 3 for VM sources and 0 otherwise; getDefaultClientDependency maps these two
	// values to catalog job names.
	this.jobType = jobParam.isVM() ? 3L : 0L;
    }
    
    public RPSBackupJob(){
	// -1 marks the method as unknown, so getJobMethod reads it from backupArg on its first call.
	this.jobMethod = -1;
    }

    @Override
    public BackupJobArg getJobArg() {
	return backupArg;
    }

    @Override
    public long launchJob() {
	BackupJobArg arg = getJobArg();
	
	// get file copy configuration
	try{
	    RPSPolicy policy = RPSPolicyManager.getInstance()
		    .getRPSPolicy(policyID);
	    if (policy != null && policy.getFileCopyConfiguration() != null) {
		ArchiveConfiguration fileCopyConfig = policy
			.getFileCopyConfiguration();
		arg.setArchiveConfig(fileCopyConfig);
	    }
	}catch(ServiceException e){
	    logger.error("Get policy error for backup");
	}
	
	
	// lock held by a conflicting job
	if(!tryRWLockBetweenDNJobAndOtherJobs()){
		 // When the lock is busy, the argument is still sent to the job service, carrying error
		 // code -998. The service's result is dropped and -998 is returned.
		 if(arg != null)
		 {
			 arg.setErrorCode(-998L);
		 }
		 RPSJobService4D2D.getInstance().launchBackup(getJobArg());
		 
		 return -998L;
	 }
	
	// The lock is keyed by d2dServerName and jobUUID; releaseJobLock frees it with the same key.
	if (!getJobLock()) {
	    logger.warn("There is another backup job running, this job will not run");
	    return -1;
	}
	if (arg != null) {
	    // The catalog flag is decided from the period-retention flag and the policy ID.
	    boolean enableCatalog = RPSFsCatalogService.isEnableCatalog(
		    arg.getPeriodRetentionFlag(), policyID);
	    arg.setEnableCatalog(enableCatalog);
	}
	return RPSJobService4D2D.getInstance().launchBackup(getJobArg());
    }

    @Override
    protected boolean getJobLock() {
	logger.info("Request job lock: " + d2dServerName);
	boolean canGetKey =RPSSimpleJobLock.requestRPSBackupJobLock(d2dServerName, jobUUID);
	return canGetKey;
    }
    
    @Override
    protected void  releaseJobLock(){
        //release the lock after the job
        RPSSimpleJobLock.releaseRPSBackupJobLock(d2dServerName,jobUUID);
        logger.info("Release job lock: " + d2dServerName);
    }
    
    @Override
    protected void afterComplete(FlashJobMonitor monitor){
        
    }

    @Override
    protected Observer[] getObservers() {
	return observers;
    }
    
    @Override
    public boolean canStartMergeAfterDone(){
        // Dependencies are asked in order, and the first one that needs to run blocks the merge.
        RPSJobDependencySource source = new RPSJobDependencySource(jobArg.getD2dServerUUID(), jobArg.getJobType(), jobStatus, this);
        for (IJobDependency jobDep : jobDependencies) {
            if (jobDep.needRun(source)) {
                 if(logger.isDebugEnabled()){
                    logger.debug("There is " + jobDep + " will run, merge job cannot run.");
                }
                return false;
            }
        }
        // Any status other than 10 allows the merge once no dependency is pending; only status 10
        // goes on to the client-side checks.
        if(jobStatus != 10L){
            return true;
        }
        String[] jobTypeDepend=null;
        // Dependencies listed in the argument take precedence over the defaults derived from job
        // type.
        if(backupArg.getJobDependencies() != null){
            return canRunMerge4D2D(backupArg.getJobDependencies(), source);
        }else{          
            jobTypeDepend=getDefaultClientDependency();
            return canRunMerge4D2D(jobTypeDepend, source);
        }
    }

    private String[] getDefaultClientDependency(){
    	if(this.jobType== 0L){
            return new String[]{"CatalogJob"};
    	}else if(this.jobType== 3L){
            return new String[]{"VSphereCatalogJob"};
    	}

        // Any other job type yields null, which is passed to canRunMerge4D2D as is.
        return null;
    }
    
    
    @Override
    protected int addToWaitingQueue() {
        // With no waiting queue for this datastore and type, the base class queues the job as
        // usual.
        BlockingQueue<Runnable> queue = RPSJobQueue.getWaitingJobQueue(getDataStoreUUID(), getJobType());
        if (queue == null){
            return super.addToWaitingQueue();
        }
        //iterate the jobqueue to find whether there is a backup job for this d2d
        for (Runnable job : queue) {
            AbstractRPSJob rpsJob = ((RPSJobQueueTask) job).getJob();
            if (rpsJob instanceof RPSBackupJob) {
                RPSBackupJob backupJob = (RPSBackupJob) rpsJob;
                if (getD2duuid().equals(backupJob.getD2duuid())) {
                    // The new job is never queued itself. The waiting job may take over its method
                    // and retention flag, and 0 is returned either way.
                    replaceWithHighPriorityJob(backupJob, this);
                    return 0;
                }
            }
        }
        return super.addToWaitingQueue();
    }
    
    private void replaceWithHighPriorityJob(RPSBackupJob oldJob, RPSBackupJob newJob) {        
        int oldPeriodFlag = oldJob.getJobArg().getPeriodRetentionFlag();
        int newPeriodFlag = newJob.getJobArg().getPeriodRetentionFlag();

        int oldMethod = oldJob.getJobArg().getJobMethod();
        int newMethod = newJob.getJobArg().getJobMethod();

        // Example: old flag 1 and new flag 2 give 1, because the old flag has bit 1 and the new
        // one is non-zero, so the waiting job takes the new values.
        int result = comparePeriodRetention(oldPeriodFlag, newPeriodFlag);

        if (result == 0) {// the PeriodRetentionFlags are same 
            // With equal flags the job method decides; otherwise the method plays no part.
            if (isNewMethodWithHigherPriority(oldMethod, newMethod)) {
                replaceOldJob(oldJob, newJob);
            }
        } else if (result == 1) {// the newPeriodFlag is higher
            replaceOldJob(oldJob, newJob);
        }
    }

    private void replaceOldJob(RPSBackupJob oldJob, RPSBackupJob newJob) {
        oldJob.setJobMethod(newJob.getJobMethod());
        oldJob.getJobArg().setPeriodRetentionFlag(newJob.getJobArg().getPeriodRetentionFlag());
        // The method is written to both the job field and its argument, so getJobMethod and the
        // serialized argument agree. The updated job is then saved back to the waiting queue.
        oldJob.backupArg.setJobMethod(newJob.getJobMethod());
        RPSJobQueue.saveJobToWaitingQueue(oldJob);
    }
    
    // returns 0 if equal, 1 if the new flag has the higher priority, -1 otherwise
    private int comparePeriodRetention(int oldPeriodFlag, int newPeriodFlag){
        if (oldPeriodFlag == newPeriodFlag) {
            return 0;
        }

        // Any non-zero new flag beats a zero old flag.
        if (oldPeriodFlag == 0 && newPeriodFlag != 0) {
            return 1;
        }

        // An old flag with bit 4 ranks highest, so the waiting job is kept.
        if ((oldPeriodFlag & 4) != 0) {
            return -1;
        }

        // An old flag with bit 2 loses only to a new flag with bit 4. For example, old 2 and new 6
        // give 1, while old 2 and new 1 give -1.
        if ((oldPeriodFlag & 2) != 0) {
            if ((newPeriodFlag & 4) != 0) {
                return 1;
            } else {
                return -1;
            }
        }

        // An old flag with bit 1 loses to any non-zero new flag.
        if ((oldPeriodFlag & 1) != 0) {
            if (newPeriodFlag == 0) {
                return -1;
            } else {
                return 1;
            }
        }

        // An old non-zero flag with none of bits 1, 2 or 4 set, such as 8, loses to any different
        // new flag.
        return 1;
    }
    
    private boolean isNewMethodWithHigherPriority(int oldMethod, int newMethod) {
        // The new method wins when the old one is 1, whatever the new value, or when the old is 2
        // and the new is 0. For example, old 2 and new 1 keep the waiting job unchanged.
        if ((oldMethod == 2 && newMethod == 0)
                || (oldMethod == 1)) {
            return true;
        }
        return false;
    }

    @Override
    protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
	try {
	    RPSContext jcontext = RPSContext
		    .newInstance(BackupJobArg.class);
	    String clientJobArg = RPSCommonUtil.decryptStr(context.getClientJobArg());
	    Object obj = jcontext.deserializeFromString(clientJobArg);
	    // The login UUID is taken from the context's job source, not from the stored XML.
	    if (obj != null) {
		this.backupArg = (BackupJobArg) obj;
		// set the d2d login uuid to the job arg
		this.backupArg
			.setD2dLoginUUID(context.getJobSource().getD2dLoginUUID());
	    }
	} catch (JAXBException e) {
	    logger.error("Failed to serialize job argument", e);
	}

	return this.backupArg;
    }

    @Override
    protected String serializedJobArg() {
	try {
	    RPSContext context = RPSContext
		    .newInstance(BackupJobArg.class);
	    String ret = context.serialize2String(this.backupArg);
	    return ret;
	} catch (JAXBException e) {
	    logger.error("Failed to serialize job argument", e);
	}

	return null;
    }
    
    @Override
    public int getJobMethod(){
	// A negative value, such as the -1 set by the no-argument constructor, is replaced from
	// backupArg on first use.
	if(jobMethod < 0){
		jobMethod = backupArg.getJobMethod();
	}
	return jobMethod;
    }

}
