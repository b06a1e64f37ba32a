/*
 * Collects the settings of one data store in one XML-bound object: identity, node limit, a common
 * settings block, encryption and compression choices, and GDD with its own DedupSettingInfo block.
 * Nested blocks are held by reference, so editing a returned DataStoreCommonInfo or
 * DedupSettingInfo changes these settings too.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Settings of one data store. datastore_name holds the store's UUID; displayName is what users see.
 * The enable flags are 0 (off) or a positive value (on).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreSettingInfo {
	/**
	 * datastore_id is a numeric id separate from datastore_name. DataStoreState.convert reads only
	 * datastore_name.
	 */
	private long datastore_id;
	private String datastore_name;
	private String displayName;
	/**
	 * maxNodeCount reads 0 when never set, and nothing here checks it against a range.
	 */
	private int maxNodeCount;
	/**
	 * DSCommSetting and GDDSetting are capitalized fields, so with FIELD access their XML elements
	 * carry exactly those names. Either may be null, in which case it is left out.
	 */
	private DataStoreCommonInfo DSCommSetting;
	private int enableEncryption;
	/**
	 * The method fields are plain ints kept regardless of their enable flag, so a method value may
	 * be present while the feature is off.
	 */
	private int encryptionMethod;
	private String encryptionPwd;
	private int enableCompression;
	private int compressionMethod;
	private int enableGDD;
	private DedupSettingInfo GDDSetting;
	/**
	 * version and ownershipHostName are stored as given; nothing here increments or compares
	 * version.
	 */
	private long version;
	private String ownershipHostName;

	public long getDatastore_id() {
		return datastore_id;
	}

	public void setDatastore_id(long datastore_id) {
		this.datastore_id = datastore_id;
	}

	public String getDatastore_name() {
		return datastore_name;
	}

	public void setDatastore_name(String datastore_name) {
		this.datastore_name = datastore_name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getMaxNodeCount() {
		return maxNodeCount;
	}

	public void setMaxNodeCount(int maxNodeCount) {
		this.maxNodeCount = maxNodeCount;
	}

	public DataStoreCommonInfo getDSCommSetting() {
		return DSCommSetting;
	}

	public void setDSCommSetting(DataStoreCommonInfo DSCommSetting) {
		this.DSCommSetting = DSCommSetting;
	}

	public int getEnableEncryption() {
		return enableEncryption;
	}

	public void setEnableEncryption(int enableEncryption) {
		this.enableEncryption = enableEncryption;
	}

	public int getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(int encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public String getEncryptionPwd() {
		return encryptionPwd;
	}

	public void setEncryptionPwd(String encryptionPwd) {
		this.encryptionPwd = encryptionPwd;
	}

	public int getEnableCompression() {
		return enableCompression;
	}

	public void setEnableCompression(int enableCompression) {
		this.enableCompression = enableCompression;
	}

	public int getCompressionMethod() {
		return compressionMethod;
	}

	public void setCompressionMethod(int compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	public int getEnableGDD() {
		return enableGDD;
	}

	public void setEnableGDD(int enableGDD) {
		this.enableGDD = enableGDD;
	}

	public DedupSettingInfo getGDDSetting() {
		return GDDSetting;
	}

	public void setGDDSetting(DedupSettingInfo GDDSetting) {
		this.GDDSetting = GDDSetting;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getOwnershipHostName() {
		return ownershipHostName;
	}

	public void setOwnershipHostName(String ownershipHostName) {
		this.ownershipHostName = ownershipHostName;
	}
}
