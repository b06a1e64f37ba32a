/*
 * Serializes, through JAXB field access, a Linux job argument that carries one integer,
 * advanceSessionType, beyond what it inherits.
 */
package com.ca.arcflash.rps.webservice.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "linuxBackupJobArg")
public class LinuxBackupJobArg extends LinuxBaseJobArg {
	/**
	 * Defaults to 0 when never set or when the XML has no such element.
	 */
	private int advanceSessionType;

	public int getAdvanceSessionType() {
		return advanceSessionType;
	}

	public void setAdvanceSessionType(int advanceSessionType) {
		this.advanceSessionType = advanceSessionType;
	}
}
