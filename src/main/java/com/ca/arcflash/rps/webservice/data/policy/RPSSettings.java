/*
 * Groups a plan's server-side settings into five nested objects plus a concurrent replication job
 * count, all bound by JAXB through field access. Every nested object starts null, so a plan
 * unmarshalled without one of these elements yields null from that getter. Callers must check each
 * object before reading into it.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSettings {
	private RPSBasicSettings rpsBasicSettings;
	private RPSDataStoreSettings rpsDataStoreSettings;
	private RPSReplicationSettings rpsReplicationSettings;
	private RpsEmailAlertSettings rpsEmailAlertSettings;
	/**
	 * The field name rpsRetentionSettings differs from its type RpsRetentionSetting, and the XML
	 * element follows the field name.
	 */
	private RpsRetentionSetting rpsRetentionSettings;
	/**
	 * Defaults to 0 when it is never set or is missing from the XML; this class sets no lower or
	 * upper bound.
	 */
	private int concurrentReplicationJobCount;

	public RPSBasicSettings getRpsBasicSettings() {
		return rpsBasicSettings;
	}

	public void setRpsBasicSettings(RPSBasicSettings rpsBasicSettings) {
		this.rpsBasicSettings = rpsBasicSettings;
	}

	public RPSDataStoreSettings getRpsDataStoreSettings() {
		return rpsDataStoreSettings;
	}

	public void setRpsDataStoreSettings(RPSDataStoreSettings rpsDataStoreSettings) {
		this.rpsDataStoreSettings = rpsDataStoreSettings;
	}

	public RPSReplicationSettings getRpsReplicationSettings() {
		return rpsReplicationSettings;
	}

	public void setRpsReplicationSettings(RPSReplicationSettings rpsReplicationSettings) {
		this.rpsReplicationSettings = rpsReplicationSettings;
	}

	public RpsEmailAlertSettings getRpsEmailAlertSettings() {
		return rpsEmailAlertSettings;
	}

	public void setRpsEmailAlertSettings(RpsEmailAlertSettings rpsEmailAlertSettings) {
		this.rpsEmailAlertSettings = rpsEmailAlertSettings;
	}

	public RpsRetentionSetting getRpsRetentionSettings() {
		return rpsRetentionSettings;
	}

	public void setRpsRetentionSettings(RpsRetentionSetting rpsRetentionSettings) {
		this.rpsRetentionSettings = rpsRetentionSettings;
	}

	public int getConcurrentReplicationJobCount() {
		return concurrentReplicationJobCount;
	}

	public void setConcurrentReplicationJobCount(int concurrentReplicationJobCount) {
		this.concurrentReplicationJobCount = concurrentReplicationJobCount;
	}
}
