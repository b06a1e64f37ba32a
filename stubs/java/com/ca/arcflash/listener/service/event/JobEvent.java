// Stand-in for the shared agent library's job event class.
package com.ca.arcflash.listener.service.event;

import java.util.ArrayList;
import java.util.List;

public class JobEvent extends FlashEvent {
	private List<JobEventArg> jobMonitors = new ArrayList<JobEventArg>();

	public JobEvent() {
	}

	public List<JobEventArg> getJobMonitors() {
		return jobMonitors;
	}

	public void setJobMonitors(List<JobEventArg> jobMonitors) {
		this.jobMonitors = jobMonitors;
	}
}
