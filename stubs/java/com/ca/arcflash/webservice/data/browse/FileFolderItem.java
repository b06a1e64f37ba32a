// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.browse;

public class FileFolderItem {
	private File[] files = new File[0];
	private Folder[] folders = new Folder[0];

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	public Folder[] getFolders() {
		return folders;
	}

	public void setFolders(Folder[] folders) {
		this.folders = folders;
	}
}
