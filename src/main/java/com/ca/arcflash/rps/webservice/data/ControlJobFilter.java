/*
 * Carries the criteria of IRPSBaseService.RPSCancelJob and RPSResumeJob. With FIELD access, JAXB
 * binds the private fields directly, so their names are the XML element names.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Selects the jobs to cancel or resume. An empty dataStoreUUID or clientUUID matches any store or node,
 * and a negative jobType (the default) any job type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ControlJobFilter {
	/**
	 * Control mask for cancelling the matching jobs on this server.
	 */
	public static final long CONTROL_TYPE_CANCEL_LOCAL = 1L;

	private String dataStoreUUID;
	private String clientUUID;
	/**
	 * Starts at -1, so a filter whose job type is never set matches every job type.
	 */
	private long jobType = -1L;

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}
}
