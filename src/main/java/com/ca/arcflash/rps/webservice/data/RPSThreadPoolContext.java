/*
 * Names a job pool by uuid and jobType, and carries the pool sizes and the regular flag that
 * decide whether an existing pool is resized.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Which job pool a job runs in: the pool kept for uuid and jobType. Only a regular context resizes
 * an existing pool.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSThreadPoolContext {
	private String uuid;
	private long jobType;
	/**
	 * Both sizes are zero until set.
	 */
	private int corePoolSize;
	private int maximumPoolSize;
	/**
	 * False until setRegular(true), so a new context leaves an existing pool's size alone.
	 */
	private boolean regular;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public int getMaximumPoolSize() {
		return maximumPoolSize;
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public boolean isRegular() {
		return regular;
	}

	public void setRegular(boolean regular) {
		this.regular = regular;
	}
}
