/*
 * Gives a flat, string-only view of one plan for summary lists: its id and name, its data store's
 * name, display name and error code, and a replication target. Every field is a String, including
 * policyId and the error code, so a numeric id or code must be converted by the caller. All fields
 * start null, and nothing here fills them from an RPSPolicy.
 */
package com.ca.arcflash.rps.webservice.data.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSummary {
	private String policyId;
	private String policyName;
	private String dataStoreName;
	private String dataStoreDispName;
	private String dataStoreErrorCode;
	private String replicationTo;

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreDispName() {
		return dataStoreDispName;
	}

	public void setDataStoreDispName(String dataStoreDispName) {
		this.dataStoreDispName = dataStoreDispName;
	}

	public String getDataStoreErrorCode() {
		return dataStoreErrorCode;
	}

	public void setDataStoreErrorCode(String dataStoreErrorCode) {
		this.dataStoreErrorCode = dataStoreErrorCode;
	}

	public String getReplicationTo() {
		return replicationTo;
	}

	public void setReplicationTo(String replicationTo) {
		this.replicationTo = replicationTo;
	}
}
