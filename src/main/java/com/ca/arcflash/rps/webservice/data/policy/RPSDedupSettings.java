/*
 * Holds a single string bound by JAXB through field access; it stays null until it is set or
 * unmarshalled.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSDedupSettings {
	private String dedupStore;

	public String getDedupStore() {
		return dedupStore;
	}

	public void setDedupStore(String dedupStore) {
		this.dedupStore = dedupStore;
	}
}
