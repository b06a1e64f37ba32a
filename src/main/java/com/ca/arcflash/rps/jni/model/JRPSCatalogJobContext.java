/*
 * Adds an RPS server identification string to the CatalogJobContext it extends. The constructor
 * only forwards job id, type and connection to the superclass, so the new field stays null until
 * its setter is called.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.service.jni.model.CatalogJobContext;
import com.ca.arcflash.service.jni.model.JNetConnInfo;

public class JRPSCatalogJobContext extends CatalogJobContext{
	/**
	 * Package-private, so classes in this package can read or write it directly without going
	 * through the accessors.
	 */
	String rpsServerIdentification;
	
	public JRPSCatalogJobContext(long jobId, long type,
			JNetConnInfo conn){
		super(jobId, type, conn);
	}

	public String getRpsServerIdentification() {
    	return rpsServerIdentification;
    }

	public void setRpsServerIdentification(String rpsServerIdentification) {
    	this.rpsServerIdentification = rpsServerIdentification;
    }
	
}
