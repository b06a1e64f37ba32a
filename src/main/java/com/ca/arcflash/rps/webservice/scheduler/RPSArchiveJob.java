/*
 * Runs an archive job for a source server. The constructor keeps the argument as an ArchiveJobArg,
 * converting other argument types. launchJob passes it to the job service once the read/write lock
 * against conflicting jobs is taken. The argument is stored as XML through RPSContext, and the
 * stored client argument is decrypted before it is read back.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSArchiveJob extends RPSBaseClientJob 
{
	private final static Logger logger = Logger.getLogger(RPSArchiveJob.class);
	private ArchiveJobArg jobArg;
	
	public RPSArchiveJob(BaseJobArg baseJobArg)
	{
		super(baseJobArg);
		if(baseJobArg instanceof ArchiveJobArg)
		{
			this.jobArg = (ArchiveJobArg)baseJobArg;
		}
		else
		{
			this.jobArg = new ArchiveJobArg(baseJobArg);
		}
	}
	
	/**
	 * With this constructor jobArg stays null until deserializeJobArgByContext sets it.
	 */
	public RPSArchiveJob()
	{
		
	}

	@Override
	public long launchJob() 
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("Launch archive job for " + jobArg.getD2dServerName());
		}

                // lock held by a conflicting job
                if(!tryRWLockBetweenDNJobAndOtherJobs())
                {
                    // Returned without calling the job service, so no archive starts while a
                    // conflicting job holds the lock.
                    return -998L;
                }                

		return RPSJobService4D2D.getInstance().launchArchive(jobArg);
	}

	@Override
	protected BaseJobArg deserializeJobArgByContext(RPSJobContext context)
	{
		try {
			RPSContext jcontext = RPSContext.newInstance(ArchiveJobArg.class);
			String clientJobArg = RPSCommonUtil.decryptStr(context.getClientJobArg());
			Object obj = jcontext.deserializeFromString(clientJobArg);
			// A null result or a JAXB failure leaves the previous jobArg in place, and that is
			// what gets returned.
			if(obj != null) {
				this.jobArg = (ArchiveJobArg)obj;
			}
		} catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}

		return this.jobArg;
	}

	@Override
	protected String serializedJobArg()
	{
		try{
			RPSContext context = RPSContext.newInstance(ArchiveJobArg.class);
			String ret = context.serialize2String(this.jobArg);
			return ret;
		}
		catch (JAXBException e) {
			logger.error("Failed to serialize job argument", e);
		}

		// Null is returned only when serialization throws.
		return null;
	}
}
