// Stand-in for the shared agent library's event class.
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

public class DatastoreStatusChangeEventArg {
	private String serverUuid;
	private String datastoreUuid;
	private DataStoreRunningState state;
	private long elapsedTimeInSec;
	private long estRemainTimeInSec;
	private DataStoreStatus dataStoreStatus;
	private EdgeServiceFaultBean faultBean;

	public DatastoreStatusChangeEventArg() {
	}

	public DatastoreStatusChangeEventArg(String datastoreUuid, DataStoreRunningState state, long elapsedTimeInSec,
			long estRemainTimeInSec, DataStoreStatus dataStoreStatus, EdgeServiceFaultBean faultBean) {
		this.datastoreUuid = datastoreUuid;
		this.state = state;
		this.elapsedTimeInSec = elapsedTimeInSec;
		this.estRemainTimeInSec = estRemainTimeInSec;
		this.dataStoreStatus = dataStoreStatus;
		this.faultBean = faultBean;
	}

	public DatastoreStatusChangeEventArg(String datastoreUuid, DataStoreRunningState state, long elapsedTimeInSec,
			long estRemainTimeInSec, EdgeServiceFaultBean faultBean) {
		this(datastoreUuid, state, elapsedTimeInSec, estRemainTimeInSec, null, faultBean);
	}

	public DatastoreStatusChangeEventArg(String datastoreUuid, DataStoreRunningState state, EdgeServiceFaultBean faultBean) {
		this(datastoreUuid, state, 0, 0, null, faultBean);
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public String getDatastoreUuid() {
		return datastoreUuid;
	}

	public void setDatastoreUuid(String datastoreUuid) {
		this.datastoreUuid = datastoreUuid;
	}

	public DataStoreRunningState getState() {
		return state;
	}

	public void setState(DataStoreRunningState state) {
		this.state = state;
	}

	public long getElapsedTimeInSec() {
		return elapsedTimeInSec;
	}

	public void setElapsedTimeInSec(long elapsedTimeInSec) {
		this.elapsedTimeInSec = elapsedTimeInSec;
	}

	public long getEstRemainTimeInSec() {
		return estRemainTimeInSec;
	}

	public void setEstRemainTimeInSec(long estRemainTimeInSec) {
		this.estRemainTimeInSec = estRemainTimeInSec;
	}

	public DataStoreStatus getDataStoreStatus() {
		return dataStoreStatus;
	}

	public void setDataStoreStatus(DataStoreStatus dataStoreStatus) {
		this.dataStoreStatus = dataStoreStatus;
	}

	public EdgeServiceFaultBean getFaultBean() {
		return faultBean;
	}

	public void setFaultBean(EdgeServiceFaultBean faultBean) {
		this.faultBean = faultBean;
	}
}
