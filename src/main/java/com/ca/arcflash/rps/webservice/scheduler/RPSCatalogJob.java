/*
 * Catalog job variant: it keeps a CatalogJobArg view of its argument and launches the catalog
 * through the agent job service. After completion it decides whether merge may start by checking
 * the replication service first, then the dependency job names. It also serializes its argument to
 * and from the string that RPSBaseClientJob stores in a saved job context.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.IJobDependency;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;

import java.util.Observer;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class RPSCatalogJob extends RPSBaseClientJob {

	private static final Logger logger = Logger.getLogger(RPSCatalogJob.class);
	
	/**
	 * Static and shared by every catalog job; the replication service is both the completion
	 * observer and the one dependency checked before merge.
	 */
	private static Observer[] observers = new Observer[] {
		RPSReplicationService.getInstance()};
	private static IJobDependency[] jobDependencies = new IJobDependency[] {
		RPSReplicationService.getInstance()};
	
	/**
	 * Typed argument used by the methods of this class; the inherited field of the same name holds
	 * the argument given to the superclass.
	 */
	private CatalogJobArg jobArg;
	
	public RPSCatalogJob(BaseJobArg jobArg) {
		// A non-catalog argument is copied into a new CatalogJobArg, and jobType is read again
		// from the given argument.
		super(jobArg);
		if (jobArg instanceof CatalogJobArg)
			this.jobArg = (CatalogJobArg) jobArg;
		else {
			this.jobArg = new CatalogJobArg(jobArg);
		}
		this.jobType = jobArg.getJobType();
	}
	
	public RPSCatalogJob() {
		
	}
	
	@Override
	public long launchJob() {
		// If the lock is not obtained, the argument gets error code -998 and launchCatalog is
		// still called, but its result is dropped and -998 is returned.
		if(!tryRWLockBetweenDNJobAndOtherJobs()){
			if (jobArg != null) {
				jobArg.setErrorCode(-998);
			}
			RPSJobService4D2D.getInstance().launchCatalog(jobArg);
			return -998;
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("Launch catalog job for " + jobArg.getD2dServerName());
		}
		
		return RPSJobService4D2D.getInstance().launchCatalog(jobArg);
	}

	@Override
	protected void afterComplete(FlashJobMonitor jobMonitor) {
	}

	@Override
	protected Observer[] getObservers() {
		return observers;
	}

	@Override
	public BaseJobArg getJobArg() {
		return jobArg;
	}

	@Override
	public long getJobType() {
		return jobType;
	}

	@Override
	public boolean canStartMergeAfterDone() {
		JobDependencySource source = new JobDependencySource(jobArg.getD2dServerUUID(), 
				jobArg.getJobType(), this.jobStatus);
		for (IJobDependency jobDep : jobDependencies) {
			if (jobDep.needRun(source)) {
				return false;
			}
		}
		if (jobArg.getJobDependencies() != null) {
			return canRunMerge4D2D(jobArg.getJobDependencies(), source);
		} else {
			return canRunMerge4D2D(getDefaultClientJobDependency(), source);
		}
	}

	/**
	 * Default dependency names by job type: 11 gets three names, 16 and 13 get one, 15 and 20 get
	 * another; any other type gives null.
	 */
	private String[] getDefaultClientJobDependency() {
		if(this.jobType == 11L){
			return new String[]{"CatalogJob", "FileCopyJob", "CopyJob"};
		}
		if(this.jobType == 16L || this.jobType == 13L){
			return new String[]{"CatalogJob"};
		}
		if(this.jobType == 15L || this.jobType == 20L){
			return new String[]{"VSphereCatalogJob"};
		}
		return null;
	}
	
	@Override
	protected BaseJobArg deserializeJobArgByContext(RPSJobContext rpsJobContext) {
		try {
			RPSContext context = RPSContext
					.newInstance(CatalogJobArg.class);
			String clientJobArg = RPSCommonUtil.decryptStr(rpsJobContext.getClientJobArg());
			Object obj = context.deserializeFromString(clientJobArg);
			if (obj != null)
				jobArg = (CatalogJobArg) obj;
		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}
		return jobArg;
	}

	@Override
	protected String serializedJobArg() {
		try {
			RPSContext context = RPSContext
					.newInstance(CatalogJobArg.class);
			String ret = context.serialize2String(jobArg);
			return ret;
		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
			return null;
		}
	}
}
