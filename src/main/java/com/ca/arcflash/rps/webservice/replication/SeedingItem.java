/*
 * Binds, by field, one node to seed: the node's name and UUID, whether seeding reads from a share,
 * the share path with its account, and the recovery points to migrate, each with its session
 * passwords.
 */
package com.ca.arcflash.rps.webservice.replication;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SeedingItem {
	private String clientName;
	private String clientUUID;
	/**
	 * JAXB field access uses the name bSeedingFromShare as the element name, while the accessors
	 * are isbSeedingFromShare and setbSeedingFromShare; renaming the field changes the XML.
	 */
	private boolean bSeedingFromShare;
	/**
	 * May be set whether or not bSeedingFromShare is true, since nothing here ties the share
	 * fields to the flag.
	 */
	private String srcShareFolderPath;
	private String shareFolderUserName;
	private String shareFolderPassword;
	private List<MigrationRPItem> migrationRPInfo;

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public boolean isbSeedingFromShare() {
		return bSeedingFromShare;
	}

	public void setbSeedingFromShare(boolean bSeedingFromShare) {
		this.bSeedingFromShare = bSeedingFromShare;
	}

	public String getSrcShareFolderPath() {
		return srcShareFolderPath;
	}

	public void setSrcShareFolderPath(String srcShareFolderPath) {
		this.srcShareFolderPath = srcShareFolderPath;
	}

	public String getShareFolderUserName() {
		return shareFolderUserName;
	}

	public void setShareFolderUserName(String shareFolderUserName) {
		this.shareFolderUserName = shareFolderUserName;
	}

	public String getShareFolderPassword() {
		return shareFolderPassword;
	}

	public void setShareFolderPassword(String shareFolderPassword) {
		this.shareFolderPassword = shareFolderPassword;
	}

	public List<MigrationRPItem> getMigrationRPInfo() {
		return migrationRPInfo;
	}

	public void setMigrationRPInfo(List<MigrationRPItem> migrationRPInfo) {
		this.migrationRPInfo = migrationRPInfo;
	}
}
