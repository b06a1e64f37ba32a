// Stand-in for the shared agent library's job monitor syncher: reports job monitors to the console.
package com.ca.arcflash.service.common;

import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;

public class FlashSyncher {

	private static final FlashSyncher instance = new FlashSyncher();

	public static FlashSyncher getInstance() {
		return instance;
	}

	/**
	 * The report is dropped when no console is registered.
	 */
	public void reportRPSJobMonitor(FlashJobMonitor jobMonitor, String vmInstanceUUID, String planUUID,
			String nodeUUID, String rpsUUID, boolean runningOnServer) {
		NotifyMessage message = new NotifyMessage();
		message.setType("jobMonitor");
		message.addParameter("nodeUUID", nodeUUID);
		message.addParameter("vmInstanceUUID", vmInstanceUUID);
		message.addParameter("planUUID", planUUID);
		message.addParameter("rpsUUID", rpsUUID);
		message.addParameter("runningOnServer", String.valueOf(runningOnServer));
		message.addParameter("jobId", String.valueOf(jobMonitor.getJobId()));
		message.addParameter("jobType", String.valueOf(jobMonitor.getJobType()));
		message.addParameter("jobPhase", String.valueOf(jobMonitor.getJobPhase()));
		message.addParameter("jobStatus", String.valueOf(jobMonitor.getJobStatus()));
		message.addParameter("finished", String.valueOf(jobMonitor.isFinished()));
		ConsoleNotifier.send(message);
	}
}
