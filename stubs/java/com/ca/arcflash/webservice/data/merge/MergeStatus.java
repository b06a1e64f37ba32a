// Stand-in for the shared agent library's merge status class.
package com.ca.arcflash.webservice.data.merge;

import com.ca.arcflash.webservice.data.FlashJobMonitor;
import java.io.Serializable;

public class MergeStatus extends FlashJobMonitor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private Status status = Status.NOTRUNNING;
	private boolean manualPause;
	private boolean canResume;
	private String rpsuuid;
	private float progress;
	private long remainTime;
	private MergeJobMonitor jobMonitor;

	public enum Status {
		NOTRUNNING, TORUNN, RUNNING, PAUSING, PAUSED, PAUSED_MANUALLY
	}

	public MergeStatus() {
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isManualPause() {
		return manualPause;
	}

	public void setManualPause(boolean manualPause) {
		this.manualPause = manualPause;
	}

	public boolean isCanResume() {
		return canResume;
	}

	public void setCanResume(boolean canResume) {
		this.canResume = canResume;
	}

	public String getRpsuuid() {
		return rpsuuid;
	}

	public void setRpsuuid(String rpsuuid) {
		this.rpsuuid = rpsuuid;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public long getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}

	public MergeJobMonitor getJobMonitor() {
		return jobMonitor;
	}

	public void setJobMonitor(MergeJobMonitor jobMonitor) {
		this.jobMonitor = jobMonitor;
	}
}
