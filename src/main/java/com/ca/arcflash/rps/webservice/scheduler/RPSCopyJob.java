/*
 * Sends a copy job to a D2D server and keeps its argument as a CopyJobArg that can be written to
 * and read back from a string. launchJob hands the argument to the D2D job service,
 * getJobMonitorFromD2D fetches its progress from that D2D, and serializedJobArg and
 * deserializeJobArgByContext turn the argument into stored text and back through JAXB.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.service.RPSJobService4D2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSCopyJob extends RPSBaseClientJob {

    private static final Logger logger = Logger.getLogger(RPSCopyJob.class);
    private CopyJobArg jobArg;

    /**
     * A CopyJobArg is kept as it is; any other BaseJobArg is wrapped with new CopyJobArg(arg). The
     * no-argument constructor leaves jobArg null until deserializeJobArgByContext sets it.
     */
    public RPSCopyJob(BaseJobArg arg) {
        super(arg);
        if (arg instanceof CopyJobArg) {
            jobArg = (CopyJobArg) arg;
        } else {
            jobArg = new CopyJobArg(arg);
        }
    }

    public RPSCopyJob() {
        super();
    }

    @Override
    public long launchJob() {
        logger.debug("Launch copy job to d2d");
        // Without the lock the copy is still sent to the D2D, carrying error code -998 when jobArg
        // is not null, and -998 is returned.
        if (!tryRWLockBetweenDNJobAndOtherJobs()) {
            if (jobArg != null) {
                jobArg.setErrorCode(-998L);
            }
            RPSJobService4D2D.getInstance().launchCopy(jobArg);
            return -998L;
        }
        return RPSJobService4D2D.getInstance().launchCopy(jobArg);
    }

    @Override
    protected FlashJobMonitor getJobMonitorFromD2D() {
        // A monitor is only requested when the argument names a local D2D; otherwise null is
        // returned.
        if (!StringUtil.isEmptyOrNull(jobArg.getLocalD2DName())) {
            RPSD2DServerInfo d2d =
                RPSJobService4D2D.getInstance().getD2DServerInfo4Job(jobArg);
            FlashJobMonitor[] monitors =
                RPSJobMonitorService.getInstance().getJobMonitorFromD2D(d2d, jobType);
            return getJobMonitor(monitors);
        }

        return null;
    }

    @Override
    protected BaseJobArg deserializeJobArgByContext(RPSJobContext context) {
        try {
            RPSContext jcontext = RPSContext.newInstance(CopyJobArg.class);
            String clientJobArg = RPSCommonUtil.decryptStr(context.getClientJobArg());
            Object obj = jcontext.deserializeFromString(clientJobArg);
            if (obj != null) {
                jobArg = (CopyJobArg) obj;
                jobArg.setD2dLoginUUID(context.getJobSource().getD2dLoginUUID());
            }
        } catch (JAXBException e) {
            logger.error("Failed to serialize job argument", e);
        }
        return jobArg;
    }

    @Override
    protected String serializedJobArg() {
        try {
            RPSContext context = RPSContext.newInstance(CopyJobArg.class);
            String ret = context.serialize2String(jobArg);
            return ret;
        } catch (JAXBException e) {
            logger.error("Failed to serialize job argument", e);
        }
        return null;
    }
}
