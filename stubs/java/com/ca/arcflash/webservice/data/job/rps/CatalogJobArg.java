// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CatalogJobArg extends BaseJobArg {
	private long sessNum;
	private String destination;
	private String userName;
	private String password;
	private String serverIdentity;

	public CatalogJobArg() {
	}

	public CatalogJobArg(BaseJobArg other) {
		super(other);
	}

	public long getSessNum() {
		return sessNum;
	}

	public void setSessNum(long sessNum) {
		this.sessNum = sessNum;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerIdentity() {
		return serverIdentity;
	}

	public void setServerIdentity(String serverIdentity) {
		this.serverIdentity = serverIdentity;
	}
}
