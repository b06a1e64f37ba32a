// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class ArchiveDestinationConfig {
	private boolean bArchiveToDrive;
	private String strArchiveDestinationPassword;
	private boolean bArchiveToCloud;
	private ArchiveCloudDestInfo cloudConfig;

	public boolean isbArchiveToDrive() {
		return bArchiveToDrive;
	}

	public void setbArchiveToDrive(boolean bArchiveToDrive) {
		this.bArchiveToDrive = bArchiveToDrive;
	}

	public String getStrArchiveDestinationPassword() {
		return strArchiveDestinationPassword;
	}

	public void setStrArchiveDestinationPassword(String strArchiveDestinationPassword) {
		this.strArchiveDestinationPassword = strArchiveDestinationPassword;
	}

	public boolean isbArchiveToCloud() {
		return bArchiveToCloud;
	}

	public void setbArchiveToCloud(boolean bArchiveToCloud) {
		this.bArchiveToCloud = bArchiveToCloud;
	}

	public ArchiveCloudDestInfo getCloudConfig() {
		return cloudConfig;
	}

	public void setCloudConfig(ArchiveCloudDestInfo cloudConfig) {
		this.cloudConfig = cloudConfig;
	}
}
