// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

public class DataStoreInfo {
	private String dsID;
	private String desUser;
	private String desPassword;
	private String fullBackupDestination;
	private String dsPassword;
	private String dsCommonPath;

	public DataStoreInfo() {
	}

	public String getDsID() {
		return dsID;
	}

	public void setDsID(String dsID) {
		this.dsID = dsID;
	}

	public String getDesUser() {
		return desUser;
	}

	public void setDesUser(String desUser) {
		this.desUser = desUser;
	}

	public String getDesPassword() {
		return desPassword;
	}

	public void setDesPassword(String desPassword) {
		this.desPassword = desPassword;
	}

	public String getFullBackupDestination() {
		return fullBackupDestination;
	}

	public void setFullBackupDestination(String fullBackupDestination) {
		this.fullBackupDestination = fullBackupDestination;
	}

	public String getDsPassword() {
		return dsPassword;
	}

	public void setDsPassword(String dsPassword) {
		this.dsPassword = dsPassword;
	}

	public String getDsCommonPath() {
		return dsCommonPath;
	}

	public void setDsCommonPath(String dsCommonPath) {
		this.dsCommonPath = dsCommonPath;
	}
}
