// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class ArchiveDiskDestInfo {
	private String archiveDiskDestPath;
	private String archiveDiskUserName;
	private String archiveDiskPassword;

	public String getArchiveDiskDestPath() {
		return archiveDiskDestPath;
	}

	public void setArchiveDiskDestPath(String archiveDiskDestPath) {
		this.archiveDiskDestPath = archiveDiskDestPath;
	}

	public String getArchiveDiskUserName() {
		return archiveDiskUserName;
	}

	public void setArchiveDiskUserName(String archiveDiskUserName) {
		this.archiveDiskUserName = archiveDiskUserName;
	}

	public String getArchiveDiskPassword() {
		return archiveDiskPassword;
	}

	public void setArchiveDiskPassword(String archiveDiskPassword) {
		this.archiveDiskPassword = archiveDiskPassword;
	}
}
