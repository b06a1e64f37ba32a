/*
 * Records one data store's running state together with a numeric error code and a message, and
 * carries no JAXB annotations. dataStoreId is a String here, while RPSDataStoreSettings keeps a
 * long dataStoreId, so the two are not interchangeable without conversion. errorCode starts at 0
 * and state starts null.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;

public class DataStoreStatusMonitorElement {
	private String dataStoreId;
	private DataStoreRunningState state;
	private long errorCode;
	private String errorMessage;

	public String getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(String dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public DataStoreRunningState getState() {
		return state;
	}

	public void setState(DataStoreRunningState state) {
		this.state = state;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
