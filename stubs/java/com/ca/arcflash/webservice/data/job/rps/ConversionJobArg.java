// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

public class ConversionJobArg {
	private long jobID;
	private String rpsServerName;
	private String d2dServerName;
	private String d2duuid;

	public ConversionJobArg() {
	}

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public String getRpsServerName() {
		return rpsServerName;
	}

	public void setRpsServerName(String rpsServerName) {
		this.rpsServerName = rpsServerName;
	}

	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getD2duuid() {
		return d2duuid;
	}

	public void setD2duuid(String d2duuid) {
		this.d2duuid = d2duuid;
	}
}
