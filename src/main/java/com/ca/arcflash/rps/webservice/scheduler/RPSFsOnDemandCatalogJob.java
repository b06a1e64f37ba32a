/*
 * A catalog job started on demand. It behaves like RPSFsCatalogJob, with job type 11 and the same
 * two observers, but never lets a merge start after it finishes.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;

import java.util.Observer;

public class RPSFsOnDemandCatalogJob extends RPSFsCatalogJob {
	private static Observer[] observers = 
			new Observer[]{ RPSFsCatalogService.getInstance(), RPSReplicationService.getInstance() } ;
	
	public RPSFsOnDemandCatalogJob() {
		super();
		jobType = 11L;
	}
	
	@Override
	protected Observer[] getObservers() {
		return observers;
	}
	
	@Override
	public boolean canStartMergeAfterDone() {
		return false;
	}
	
}
