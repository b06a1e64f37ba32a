/*
 * Declares a JAX-WS endpoint that lists data stores, starts or stops one by id with no result
 * returned, and reads one store's state.
 */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.rps.webservice.data.doc.DataStoreIdentity;
import com.ca.arcflash.rps.webservice.data.doc.DataStoreState;

import javax.jws.WebService;

@WebService
public interface IRPSService {
	DataStoreIdentity[] getAllDataStores();

	void startDataStoreAsync(String dataStoreID);

	void stopDataStoreAsync(String dataStoreID);

	DataStoreState getDataStoreState(String dataStoreId);
}
