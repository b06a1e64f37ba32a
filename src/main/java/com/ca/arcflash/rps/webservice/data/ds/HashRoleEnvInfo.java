package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Memory of the machine that hosts the hash role, in bytes, as the engine reports it in XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HashRoleEnvInfo")
public class HashRoleEnvInfo {
	private Long physMemory;
	private Long freeMemory;

	public Long getPhysMemory() {
		return physMemory;
	}

	public void setPhysMemory(Long physMemory) {
		this.physMemory = physMemory;
	}

	public Long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(Long freeMemory) {
		this.freeMemory = freeMemory;
	}
}
