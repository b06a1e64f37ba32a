/*
 * Adds the Linux server's job id to the source-info job argument. XmlSeeAlso makes a JAXB context
 * built from this class also able to bind LinuxBackupJobArg.
 */
package com.ca.arcflash.rps.webservice.job;

import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A job that a Linux backup server runs for one of its nodes; jobuuid is that server's id of the job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "linuxBaseJobArg")
@XmlSeeAlso(LinuxBackupJobArg.class)
public class LinuxBaseJobArg extends BaseJobArgWithSourceInfo {
	private String jobuuid;

	public String getJobuuid() {
		return jobuuid;
	}

	public void setJobuuid(String jobuuid) {
		this.jobuuid = jobuuid;
	}
}
