/*
 * Pairs a session number with its catalog status code; queryCatalogStatus returns an array of
 * these, and RpsCatalogJobQueryItem can carry them too.
 */
package com.ca.arcflash.rps.webservice.data.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RpsCatalogStatusItem {
	private long sessnum;
	private long catalogStatus;

	public long getSessnum() {
		return sessnum;
	}

	public void setSessnum(long sessnum) {
		this.sessnum = sessnum;
	}

	public long getCatalogStatus() {
		return catalogStatus;
	}

	public void setCatalogStatus(long catalogStatus) {
		this.catalogStatus = catalogStatus;
	}
}
