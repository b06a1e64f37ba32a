/*
 * Wraps an instant-VM job argument as a scheduler job. The constructor copies identifiers from the
 * argument's instant-VM configuration into the inherited job fields. launchJob passes the whole
 * argument to the job service. cancelJob looks up the source server for this job and asks the
 * service to cancel by the instant-VM job UUID.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.instantvm.InstantVMNode;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;

import org.apache.log4j.Logger;

public class InstantVMJob extends RPSBaseClientJob
{
	private final static Logger logger = Logger.getLogger(RPSBaseClientJob.class);
	private IVMJobArg ivmJobArg;
	public InstantVMJob(BaseJobArg jobArg)
	{
		super(jobArg);
		// The argument must be an IVMJobArg, or this cast throws.
		ivmJobArg = (IVMJobArg) jobArg;
                jobType = ((IVMJobArg) jobArg).getInstantVMConfig().getJobType();
                d2duuid = ((IVMJobArg) jobArg).getInstantVMConfig().getNodeUUID();
                // Host name and datastore UUID come only from the first instant-VM node, so the
                // configuration must hold at least one node or get(0) throws.
                d2dServerName = ((InstantVMNode)((IVMJobArg) jobArg).getInstantVMConfig().getInstantVMNodes().get(0)).getSessionInfo().getHostname();
                dataStoreID = ((InstantVMNode)((IVMJobArg) jobArg).getInstantVMConfig().getInstantVMNodes().get(0)).getSessionInfo().getRpsDatastoreUUID();
                jobID = ((IVMJobArg) jobArg).getInstantVMConfig().getJobID();
                shrmemid = ((IVMJobArg) jobArg).getInstantVMConfig().getJobID();
                jobIdentity = ((IVMJobArg) jobArg).getInstantVMConfig().getIVMJobUUID();
	}
	
	@Override
	public long launchJob()
	{
		return RPSJobService4D2D.getInstance().launchInstantVM(ivmJobArg);
	}
	
	@Override
	public long cancelJob(int reason)
	{
		// Any exception, including one from the server lookup, is logged and turned into -1;
		// success returns 0.
		try
		{
			RPSD2DServerInfo d2d = RPSCommonUtil.getD2DFromJob(this);
			RPSJobService4D2D.getInstance().cancelInstantVMJob(d2d, reason, ivmJobArg.getInstantVMConfig().getIVMJobUUID());
			return 0;
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
			return -1;
		}
	}


}
