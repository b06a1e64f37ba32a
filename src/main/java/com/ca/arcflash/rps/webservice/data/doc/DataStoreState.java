/*
 * Builds a flat, XML-bound view of one data store from a status list element. convert copies the
 * id and display name from the settings part, and the running state, health and error fields from
 * the status part. The getters then expose the result.
 */
package com.ca.arcflash.rps.webservice.data.doc;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The state of one data store as the console sees it: its identity from the settings and its
 * running state, health and error from the status.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreState {
	private String dataStoreID;
	private String displayName;
	/**
	 * Both enum fields start at UNKNOWN rather than null. A view built without a status, or from a
	 * status with no overall health, still yields non-null values.
	 */
	private DataStoreRunningState runningState = DataStoreRunningState.UNKNOWN;
	private DataStoreHealthStatus healthStatus = DataStoreHealthStatus.UNKNOWN;
	/**
	 * errorCode stays 0 and errorMessage null when the element has no status.
	 */
	private long errorCode;
	private String errorMessage;

	/**
	 * A part missing from the element leaves its fields at their defaults: no id and name
	 * without settings, UNKNOWN state and health without a status.
	 */
	public static DataStoreState convert(DataStoreStatusListElem elem) {
		// elem must not be null; a null element throws NullPointerException at the first getter
		// call.
		DataStoreState state = new DataStoreState();
		DataStoreSettingInfo setting = elem.getDataStoreSetting();
		if (setting != null) {
			// The id is taken from datastore_name, not from the numeric datastore_id.
			state.setDataStoreID(setting.getDatastore_name());
			state.setDisplayName(setting.getDisplayName());
		}
		DataStoreStatus status = elem.getDataStoreStatus();
		if (status != null) {
			// The overall status is cast to int before DataStoreRunningState.parseInt maps it to
			// an enum value.
			state.setRunningState(DataStoreRunningState.parseInt((int) status.getOverallStatus()));
			// A null overall health leaves healthStatus at UNKNOWN instead of overwriting it with
			// null. For example, a status with no health and error code 5 gives UNKNOWN health and
			// error code 5.
			if (status.getOverallHealthStatus() != null) {
				state.setHealthStatus(status.getOverallHealthStatus());
			}
			state.setErrorCode(status.getStatusErrorCode());
			state.setErrorMessage(status.getStatusErrorMessage());
		}
		return state;
	}

	public String getDataStoreID() {
		return dataStoreID;
	}

	public void setDataStoreID(String dataStoreID) {
		this.dataStoreID = dataStoreID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public DataStoreRunningState getRunningState() {
		return runningState;
	}

	public void setRunningState(DataStoreRunningState runningState) {
		this.runningState = runningState;
	}

	public DataStoreHealthStatus getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(DataStoreHealthStatus healthStatus) {
		this.healthStatus = healthStatus;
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
