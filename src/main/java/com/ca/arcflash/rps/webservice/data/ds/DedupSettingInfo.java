/*
 * Holds deduplication settings for one data store: block size, and three store locations, each
 * with its own user and password. It also holds memory and capacity figures, a hash role mode, and
 * a warn and error threshold pair for the index, data and hash stores and for memory. It is
 * reached through DataStoreSettingInfo.getGDDSetting. Every value is stored and returned as given,
 * with no range, unit or consistency check.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DedupSettingInfo {
	/**
	 * blockSize is an int that reads 0 when never set; nothing here requires it to be positive.
	 */
	private int blockSize;
	/**
	 * The index, data and hash stores each keep a path, user and password triple. The triples are
	 * independent, so pointing two stores at one path is not detected here.
	 */
	private String indexStorePath;
	private String indexStoreUser;
	private String indexStorePassword;
	private String dataStorePath;
	private String dataStoreUser;
	private String dataStorePassword;
	private String hashStorePath;
	private String hashStoreUser;
	private String hashStorePassword;
	/**
	 * memorySize is an int and memMinRequireSize a long, with no units stated. Nothing checks that
	 * memorySize meets memMinRequireSize.
	 */
	private int memorySize;
	/**
	 * dataCapacity is a long and nothing here checks it against the space at dataStorePath.
	 */
	private long dataCapacity;
	/**
	 * hashRoleMode is a bare int code with no named constants in this class, and any value is
	 * accepted.
	 */
	private int hashRoleMode;
	private long memMinRequireSize;
	/**
	 * Eight thresholds follow as doubles, a warn and an error value per resource. All read 0.0
	 * until set, and nothing orders a warn value against its error value.
	 */
	private double indexStoreWarnThreshold;
	private double indexStoreErrorThreshold;
	private double dataStoreWarnThreshold;
	private double dataStoreErrorThreshold;
	private double hashStoreWarnThreshold;
	private double hashStoreErrorThreshold;
	/**
	 * The memory pair has no path of its own. DataStoreRolePath lists DATASTOREMEMORY and
	 * SYSTEMMEMORY beside the paths, but nothing here links the two types.
	 */
	private double memoryWarnThreshold;
	private double memoryErrorThreshold;

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public String getIndexStorePath() {
		return indexStorePath;
	}

	public void setIndexStorePath(String indexStorePath) {
		this.indexStorePath = indexStorePath;
	}

	public String getIndexStoreUser() {
		return indexStoreUser;
	}

	public void setIndexStoreUser(String indexStoreUser) {
		this.indexStoreUser = indexStoreUser;
	}

	public String getIndexStorePassword() {
		return indexStorePassword;
	}

	public void setIndexStorePassword(String indexStorePassword) {
		this.indexStorePassword = indexStorePassword;
	}

	public String getDataStorePath() {
		return dataStorePath;
	}

	public void setDataStorePath(String dataStorePath) {
		this.dataStorePath = dataStorePath;
	}

	public String getDataStoreUser() {
		return dataStoreUser;
	}

	public void setDataStoreUser(String dataStoreUser) {
		this.dataStoreUser = dataStoreUser;
	}

	public String getDataStorePassword() {
		return dataStorePassword;
	}

	public void setDataStorePassword(String dataStorePassword) {
		this.dataStorePassword = dataStorePassword;
	}

	public String getHashStorePath() {
		return hashStorePath;
	}

	public void setHashStorePath(String hashStorePath) {
		this.hashStorePath = hashStorePath;
	}

	public String getHashStoreUser() {
		return hashStoreUser;
	}

	public void setHashStoreUser(String hashStoreUser) {
		this.hashStoreUser = hashStoreUser;
	}

	public String getHashStorePassword() {
		return hashStorePassword;
	}

	public void setHashStorePassword(String hashStorePassword) {
		this.hashStorePassword = hashStorePassword;
	}

	public int getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(int memorySize) {
		this.memorySize = memorySize;
	}

	public long getDataCapacity() {
		return dataCapacity;
	}

	public void setDataCapacity(long dataCapacity) {
		this.dataCapacity = dataCapacity;
	}

	public int getHashRoleMode() {
		return hashRoleMode;
	}

	public void setHashRoleMode(int hashRoleMode) {
		this.hashRoleMode = hashRoleMode;
	}

	public long getMemMinRequireSize() {
		return memMinRequireSize;
	}

	public void setMemMinRequireSize(long memMinRequireSize) {
		this.memMinRequireSize = memMinRequireSize;
	}

	public double getIndexStoreWarnThreshold() {
		return indexStoreWarnThreshold;
	}

	public void setIndexStoreWarnThreshold(double indexStoreWarnThreshold) {
		this.indexStoreWarnThreshold = indexStoreWarnThreshold;
	}

	public double getIndexStoreErrorThreshold() {
		return indexStoreErrorThreshold;
	}

	public void setIndexStoreErrorThreshold(double indexStoreErrorThreshold) {
		this.indexStoreErrorThreshold = indexStoreErrorThreshold;
	}

	public double getDataStoreWarnThreshold() {
		return dataStoreWarnThreshold;
	}

	public void setDataStoreWarnThreshold(double dataStoreWarnThreshold) {
		this.dataStoreWarnThreshold = dataStoreWarnThreshold;
	}

	public double getDataStoreErrorThreshold() {
		return dataStoreErrorThreshold;
	}

	public void setDataStoreErrorThreshold(double dataStoreErrorThreshold) {
		this.dataStoreErrorThreshold = dataStoreErrorThreshold;
	}

	public double getHashStoreWarnThreshold() {
		return hashStoreWarnThreshold;
	}

	public void setHashStoreWarnThreshold(double hashStoreWarnThreshold) {
		this.hashStoreWarnThreshold = hashStoreWarnThreshold;
	}

	public double getHashStoreErrorThreshold() {
		return hashStoreErrorThreshold;
	}

	public void setHashStoreErrorThreshold(double hashStoreErrorThreshold) {
		this.hashStoreErrorThreshold = hashStoreErrorThreshold;
	}

	public double getMemoryWarnThreshold() {
		return memoryWarnThreshold;
	}

	public void setMemoryWarnThreshold(double memoryWarnThreshold) {
		this.memoryWarnThreshold = memoryWarnThreshold;
	}

	public double getMemoryErrorThreshold() {
		return memoryErrorThreshold;
	}

	public void setMemoryErrorThreshold(double memoryErrorThreshold) {
		this.memoryErrorThreshold = memoryErrorThreshold;
	}
}
