/*
 * Deletes a set of nodes from a data store. execute reads the data store, destination credentials,
 * version and node lists from the Quartz job data map, decrypts the password, reduces each node
 * entry to a D2D UUID in nodesUUID and calls the inherited run(). launchJob builds a
 * JDeleteNodesJobScript from those fields and passes it to the delete-nodes service.
 * getRPSJobContext and flushJobToDisk persist the job id, data store id and purged nodes to a file
 * that removeJobFromDisk deletes.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.jni.model.JDeleteNodesJobScript;
import com.ca.arcflash.rps.webservice.data.policy.RpsEmailAlertSettings;
import com.ca.arcflash.rps.webservice.service.RPSDeleteNodesService;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RPSDeleteNodesJob extends AbstractRPSJob {

    private static final Logger logger = Logger.getLogger(RPSDeleteNodesJob.class);
    /**
     * Always null; getObservers returns it, so this job registers no observers.
     */
    private static final Observer[] observers = null;
    private String userName;
    private String password;
    private String destination;
    private long version;
    private List<JDeleteNodesJobScript.NodeInfo> nodeInfo4JobScript;

    public RPSDeleteNodesJob() {
        // The job type is fixed when the object is created, before execute runs.
        jobType = 51L;
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // No lock is requested in this method; any Throwable, such as a missing nodes list, is
        // caught without logging and releaseJobLock is called.
        try {
            JobDataMap dataMap = context.getJobDetail().getJobDataMap();
            dataStoreID = dataMap.getString("dataStoreID");
            dataStoreName = dataMap.getString("dataStoreName");
            userName = dataMap.getString("userName");
            String pwd = dataMap.getString("password");
            password = RPSWSJNI.RPSDecryptString(pwd);
            destination = dataMap.getString("destination");
            version = dataMap.getLong("version");
            // Unchecked casts: a value of another type throws ClassCastException when the cast
            // applies, which the catch below handles.
            nodeInfo4JobScript = (ArrayList<JDeleteNodesJobScript.NodeInfo>) dataMap.get("nodeInfo4JobScript");
            List<String> nodes = (List<String>)dataMap.get("nodes");
            for (String node : nodes) {
                // When no D2D UUID can be taken from an entry (empty string), the entry itself is
                // added unchanged.
                String d2dUUID = StringUtil.getD2DUUIDFromFullDestination(node);
                if (d2dUUID.equals("")) {
                    nodesUUID.add(node);
                    continue;
                }
                nodesUUID.add(d2dUUID);
            }
            run();
        } catch (Throwable e) {
            releaseJobLock();
        }
    }

    @Override
    public long launchJob() {
        // -998 is returned without calling the base launchJob or the service when the lock is not
        // obtained; the base launchJob's own result is ignored.
        if (!tryRWLockBetweenDNJobAndOtherJobs()) {
            return -998L;
        }
        super.launchJob();
        return RPSDeleteNodesService.getInstance().launchDeleteNodesJob(
            generateDeleteNodesJobScript());
    }

    @Override
    protected void afterComplete(FlashJobMonitor monitor) {

    }

    @Override
    public void afterLaunchFailed(long errorCode) {
        super.afterLaunchFailed(errorCode);
    }

    @Override
    protected boolean enableEmailAlert(RpsEmailAlertSettings emailAlertSetting,
        FlashJobMonitor monitor, boolean missed) {
        return false;
    }

    @Override
    protected Observer[] getObservers() {
        return observers;
    }

    public JDeleteNodesJobScript generateDeleteNodesJobScript() {
        // The script carries the decrypted password and the node info list as read in execute.
        JDeleteNodesJobScript jobScript = new JDeleteNodesJobScript();
        jobScript.setDataStoreUUID(dataStoreID);
        jobScript.setDestinationPassword(password);
        jobScript.setDestinationPath(destination);
        jobScript.setDestinationUserName(userName);
        jobScript.setJobID(jobID);
        jobScript.setVersion(version);
        jobScript.setNodeList(nodeInfo4JobScript);
        return jobScript;
    }

    @Override
    public void flushJobToDisk(String fileName) {
        try {
            RPSContext context = RPSContext.newInstance(RPSJobContext.class);
            context.serializedToDisk(getRPSJobContext(), fileName);
        } catch (Throwable t) {
            logger.error("Failed to serialize the job to disk");
        }
    }

    @Override
    protected RPSJobContext getRPSJobContext() {
        // Only the data store id, job id and nodesUUID are saved; credentials, destination and
        // version are not.
        RPSJobContext context = new RPSJobContext();
        context.setDataStoreID(dataStoreID);
        context.setJobID(jobID);
        context.setPurgedNodes(nodesUUID);
        return context;
    }

    @Override
    public String getJobIdentity() {
        return "" + jobID;
    }

    @Override
    public void removeJobFromDisk(String fileName) {
        // Only an existing regular file is deleted, and the result of delete is ignored.
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    protected void initRPSInfoFromJobMonitor(FlashJobMonitor jJM) {
        // The server name from the monitor is used only when none has been set.
        if (StringUtil.isEmptyOrNull(d2dServerName)) {
            d2dServerName = jJM.getD2dServerName();
        }
    }
}
