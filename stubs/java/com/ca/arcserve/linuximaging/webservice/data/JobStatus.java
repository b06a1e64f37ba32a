// Stand-in for the Linux backup server's job status bean.
package com.ca.arcserve.linuximaging.webservice.data;

public class JobStatus {
	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
