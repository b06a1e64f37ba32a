/*
 * Base for Linux jobs run through the RPS. It translates Linux argument job types into RPS job
 * types and methods, both at construction and on resume. It launches, cancels and monitors jobs
 * through RPSJobService4LinuxD2D. The argument is serialised with RPSContext for argClass, which
 * deserialisation reselects from the stored job type. A resume is accepted only if the Linux
 * server still lists linuxJobUUID among its running jobs.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.job.LinuxBackupJobArg;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4LinuxD2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSLinuxBaseJob extends RPSBaseClientJob {
	private static final Logger logger = Logger
			.getLogger(RPSLinuxBaseJob.class);
	/**
	 * The job's UUID on the Linux server. It is matched case-insensitively against running job
	 * status and passed when cancelling.
	 */
	protected String linuxJobUUID = null;
	/**
	 * Set from the argument at construction, reset on deserialisation, and used by
	 * serializedJobArg. The no-arg constructor leaves it null.
	 */
	protected Class<? extends LinuxBaseJobArg> argClass;

	public RPSLinuxBaseJob(LinuxBaseJobArg arg){
		super(arg);
		argClass = arg.getClass();
		// jobArg must be set before the two conversions, which read its job type. jobIdentity is
		// tested after conversion, so argument type 24 (mapped to 60) takes the Linux job UUID.
		jobArg = arg;
		linuxJobUUID = arg.getJobuuid();
		convertLinuxJobType();
		convertLinuxJobMethod();
		if (jobType == 60L)
			jobIdentity = arg.getJobuuid();
		isLinux = true;
	}

	public RPSLinuxBaseJob(){
		isLinux = true;
	}

	protected void convertLinuxJobMethod(){
	}

	protected void convertLinuxJobType(){
		// convert job type for all different type
		if(jobArg.getJobType() == 4L ||
				jobArg.getJobType() == 3L ||
				jobArg.getJobType() == 5L)
			jobType = 0L;
		else if(jobArg.getJobType() == 21L ||
				jobArg.getJobType() == 26L)
			jobType = 42L;
		else if(jobArg.getJobType() == 23L)
			jobType = 1L;
		else if(jobArg.getJobType() == 24L)
			jobType = 60L;
	}

	/**
	 * Launch Linux job. 
	 * @return long
	 * -998 if the read/write lock could not be acquired,
	 * -1 if another job of this type holds the job lock,
	 * otherwise the result of launching the job.
	 */
	@Override
	public long launchJob(){
			RPSJobService4LinuxD2D service = RPSJobService4LinuxD2D.getInstance();
			if (!tryRWLockBetweenDNJobAndOtherJobs()) {
				if (jobArg != null) {
					jobArg.setErrorCode(-998L);
				}
				service.luanchLinuxJob((LinuxBaseJobArg) jobArg);
				return -998L;
			}
			if(!getJobLock()){
				logger.warn("There is another Linux"+RPSCommonUtil.jobType2String(jobType)+"job running, this job will not run");
				return -1;
			}
			return service.luanchLinuxJob((LinuxBaseJobArg) jobArg);
	}
	
	@Override
	protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
		// Stored job type 0 selects the backup argument class, and every other type selects the
		// base class.
		if( context.getJobType() == 0L )
			argClass = LinuxBackupJobArg.class;
		else
			argClass = LinuxBaseJobArg.class;
		
		try{
			RPSContext jcontext = RPSContext.newInstance(argClass);
			// The client argument is decrypted before parsing. The login UUID is decrypted
			// separately with the early-version routine.
			String clientJobArg = RPSCommonUtil.decryptStr(context.getClientJobArg());
			Object obj = jcontext.deserializeFromString(clientJobArg);
			if (obj != null) {
				jobArg = argClass.cast(obj);
				((LinuxBaseJobArg) jobArg).setD2dLoginUUID(RPSCommonUtil
						.decryptStrWithEarlyVersion(context.getJobSource()
								.getD2dLoginUUID()));
			}
		}catch (JAXBException e){
			logger.error("Failed to serialize job argument", e);
		}
		// When parsing fails or yields null, the existing jobArg is returned unchanged.
		return jobArg;
	}

	@Override
	protected String serializedJobArg() {
		try {
			RPSContext context = RPSContext.newInstance(argClass);
			String ret = context.serialize2String(jobArg);
			return ret;

		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}
		// Null is returned when JAXB serialisation fails.
		return null;
	}
	
	@Override
	protected FlashJobMonitor getResumedJobMonitor(FlashJobMonitor jobMonitor) {
		// the job can be resumed only if it is still in the running job list of the linux server

		RPSJobService4LinuxD2D service = RPSJobService4LinuxD2D
				.getInstance();
		// The incoming monitor is ignored. A match returns a new empty FlashJobMonitor, and no
		// match updates the job status with null and returns null.
		JobStatus[] jobStatusList =  service.getRunningJobStatusList((LinuxBaseJobArg) jobArg);
		if (jobStatusList != null && jobStatusList.length > 0){
			for(JobStatus status: jobStatusList){
				if(linuxJobUUID.equalsIgnoreCase(status.getUuid())){
					logger.info("Resume job for client : " + jobArg.getD2dServerName()
							+ " jobType : " + RPSCommonUtil.jobType2String(jobType)+" success");
					return new FlashJobMonitor();
				}
			}
		}

		// can't get the job status from the linux server, there will not be a resume job
		logger.info("Resume job but can't get job monitor from d2d web service, jobType :"
						+ RPSCommonUtil.jobType2String(jobType)
						+ " for client : "
						+ jobArg.getD2dServerName() + " may have already finished");
		updateJobStatus(null);
		return null;
	}

	@Override
	public long cancelJob(int reason) {
		try{
			// Any exception from the service is logged by message and turns the result into -1.
			// Otherwise the result is 0.
			RPSJobService4LinuxD2D.getInstance().cancelLinuxJob((LinuxBaseJobArg)jobArg, linuxJobUUID, reason);
			return 0L;
		}catch(Exception e){
			logger.error(e.getMessage());
		}
		return -1L;

	}

	@Override
	protected FlashJobMonitor getJobMonitor() {
		FlashJobMonitor[] monitors = null;
			// Monitors are fetched by node UUID and RPS job type, and one of them is chosen by the
			// inherited getJobMonitor.
			monitors = RPSJobMonitorService
					.getInstance().getJobMonitorsByType(d2duuid, jobType);	
		return getJobMonitor(monitors);
	}
	
	public void initResumeJob(RPSJobContext context, LinuxBaseJobArg arg){
		// RPS identity comes from the local server, while the job fields come from the stored
		// argument and context.
		RPSD2DServerInfo localServer = RPSCommonFunction.getInstance().GetRPSRole().getLocalServerInfo();
		rpsuuid = localServer.getClientUUID();
		rpsServerName = localServer.GetD2DName();
		this.linuxJobUUID = arg.getJobuuid();
		this.jobArg = arg;
		this.d2dServerName = arg.getD2dServerName();
		this.d2duuid = arg.getD2dServerUUID();
		this.policyID = arg.getPolicyUUID();
		this.dataStoreID = arg.getDataStoreUUID();	
		this.dataStoreName = arg.getDataStoreName();
		this.isVM = arg.isVM();
		// jobType first takes the stored context type. jobIdentity is then tested against it,
		// before convertLinuxJobType may rewrite jobType from the argument's own type.
		this.jobType = context.getJobType();
		this.jobID = context.getJobID();
		// The shared memory id is given the same value as the job ID.
		this.shrmemid = context.getJobID();
		this.isManual = arg.isManual();
		if(jobType == 60L)
			jobIdentity = arg.getJobuuid();
		convertLinuxJobType();
		convertLinuxJobMethod();
	}
}
