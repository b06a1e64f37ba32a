/*
 * Turns a list of job monitors into data store status entries. It collects the distinct data store
 * UUIDs the monitors name, asks the data store manager for each store's status, and returns one
 * entry per store that has a status.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RPSArchive2TapeService {
	private static final Logger logger = Logger
			.getLogger(RPSArchive2TapeService.class);
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final RPSArchive2TapeService instance = new RPSArchive2TapeService();
	
	private RPSArchive2TapeService() { }

	public static RPSArchive2TapeService getInstance() {
		return instance;
	}
	
	public DataStoreStatusListElem[] reportASBUJobMonitors(List<FlashJobMonitor> jobMonitors) {
		// A null list gets the same empty array as a list that names no store, so callers can
		// always iterate the result.
		if(jobMonitors == null) {
			logger.error("ASBU job monitor is null - return");
			return new DataStoreStatusListElem[0];
		}
		
		// The set collapses duplicates, so ten monitors on one store cause a single status lookup.
		Set<String> dataStoreSet = getARequiredDataStores(jobMonitors);
		
		if(dataStoreSet.size() <= 0) {
			logger.error("Can not get required data stores by job monitors - return");
			return new DataStoreStatusListElem[0];
		}
		
		List<DataStoreStatusListElem> dataStoreStatusListElem = new ArrayList<DataStoreStatusListElem>();
		
		// The order follows the HashSet, not the monitor list, and stores with no status are
		// dropped, so the result can be shorter than the set.
		for (String dataStoreUUID : dataStoreSet) {
			DataStoreStatusListElem[] status = RPSDataStoreManager.getInstance().getDataStoreStatus(dataStoreUUID);
			
			if(status == null || status.length <= 0) {
				continue;
			}
			
			// Only the first element of each status array is kept.
			dataStoreStatusListElem.add(status[0]);
		}
		
		return dataStoreStatusListElem.toArray(new DataStoreStatusListElem[0]);
	}

	private Set<String> getARequiredDataStores(
			List<FlashJobMonitor> jobMonitors) {
		Set<String> resultSet = new HashSet<String>();
		for (FlashJobMonitor monitor : jobMonitors) {
			// Monitors whose UUID is null or empty are skipped.
			if(!StringUtil.isEmptyOrNull(monitor.getDataStoreUUID())) {
				resultSet.add(monitor.getDataStoreUUID());
			}
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug(resultSet);
		}
		
		return resultSet;
	}
}
