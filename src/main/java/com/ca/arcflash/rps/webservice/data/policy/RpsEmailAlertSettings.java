/*
 * Holds one plan's alert settings as a JAXB-bound bean: master and per-event email switches,
 * resource thresholds, space notification limits, message text and recipients, the mail server
 * connection and an optional proxy. Every boolean starts false and every int starts at 0, so a
 * default instance has every switch off and every threshold at 0. No method validates or relates
 * the fields, and the enable flags do not clear the values they govern.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RpsEmailAlertSettings {
	/**
	 * enableSettings and enableEmail are independent flags. This class does not make the per-event
	 * switches below depend on either one.
	 */
	private boolean enableSettings;
	private boolean enableEmail;
	private boolean enableEmailOnSuccess;
	private boolean enableEmailOnMissedJob;
	private boolean enableEmailOnMergeSuccess;
	private boolean enableEmailOnMergeFailure;
	/**
	 * The four thresholds are plain ints with no unit or range fixed here; any int, including a
	 * negative one, is stored as given.
	 */
	private int cpuThreshold;
	private int memoryThreshold;
	private int diskThreshold;
	private int networkThreshold;
	private boolean enableSpaceNotification;
	/**
	 * Each space limit is a number plus a unit string. The unit is free text, so an unexpected
	 * value passes through unchanged, and a null unit stays null.
	 */
	private int spaceMeasureNum;
	private String spaceMeasureUnit;
	/**
	 * The data store space limit uses the same number and unit pairing. It is switched by its own
	 * flag, independent of enableSpaceNotification.
	 */
	private boolean enableDataStoreSpaceNotification;
	private int dataStoreSpaceMeasureNum;
	private String dataStoreSpaceMeasureUnit;
	/**
	 * subject and content start null, and nothing here supplies default text when they are
	 * missing.
	 */
	private String subject;
	private String content;
	/**
	 * fromAddress is not checked for form.
	 */
	private String fromAddress;
	/**
	 * The setter keeps the caller's list itself, not a copy. The list starts null, and JAXB writes
	 * one element per entry.
	 */
	private List<String> recipients;
	/**
	 * enableHTMLFormat only records a choice; this class does not change subject or content to
	 * match it.
	 */
	private boolean enableHTMLFormat;
	private String url;
	private String mailServiceName;
	private String smtp;
	/**
	 * smtpPort defaults to 0 and is not range-checked.
	 */
	private int smtpPort;
	/**
	 * enableSsl and enableTls can both be true at once, since nothing here makes them exclusive.
	 */
	private boolean enableSsl;
	private boolean enableTls;
	/**
	 * A false mailAuth does not clear mailUser or mailPassword, and all three are marshalled as
	 * stored.
	 */
	private boolean mailAuth;
	private String mailUser;
	private String mailPassword;
	/**
	 * This proxy block is separate from the one in RPSReplicationSettings. Here the host field is
	 * proxyAddress and the auth flag is proxyAuth.
	 */
	private boolean enableProxy;
	private String proxyAddress;
	private int proxyPort;
	private boolean proxyAuth;
	private String proxyUsername;
	private String proxyPassword;

	public boolean isEnableSettings() {
		return enableSettings;
	}

	public void setEnableSettings(boolean enableSettings) {
		this.enableSettings = enableSettings;
	}

	public boolean isEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public boolean isEnableEmailOnSuccess() {
		return enableEmailOnSuccess;
	}

	public void setEnableEmailOnSuccess(boolean enableEmailOnSuccess) {
		this.enableEmailOnSuccess = enableEmailOnSuccess;
	}

	public boolean isEnableEmailOnMissedJob() {
		return enableEmailOnMissedJob;
	}

	public void setEnableEmailOnMissedJob(boolean enableEmailOnMissedJob) {
		this.enableEmailOnMissedJob = enableEmailOnMissedJob;
	}

	public boolean isEnableEmailOnMergeSuccess() {
		return enableEmailOnMergeSuccess;
	}

	public void setEnableEmailOnMergeSuccess(boolean enableEmailOnMergeSuccess) {
		this.enableEmailOnMergeSuccess = enableEmailOnMergeSuccess;
	}

	public boolean isEnableEmailOnMergeFailure() {
		return enableEmailOnMergeFailure;
	}

	public void setEnableEmailOnMergeFailure(boolean enableEmailOnMergeFailure) {
		this.enableEmailOnMergeFailure = enableEmailOnMergeFailure;
	}

	public int getCpuThreshold() {
		return cpuThreshold;
	}

	public void setCpuThreshold(int cpuThreshold) {
		this.cpuThreshold = cpuThreshold;
	}

	public int getMemoryThreshold() {
		return memoryThreshold;
	}

	public void setMemoryThreshold(int memoryThreshold) {
		this.memoryThreshold = memoryThreshold;
	}

	public int getDiskThreshold() {
		return diskThreshold;
	}

	public void setDiskThreshold(int diskThreshold) {
		this.diskThreshold = diskThreshold;
	}

	public int getNetworkThreshold() {
		return networkThreshold;
	}

	public void setNetworkThreshold(int networkThreshold) {
		this.networkThreshold = networkThreshold;
	}

	public boolean isEnableSpaceNotification() {
		return enableSpaceNotification;
	}

	public void setEnableSpaceNotification(boolean enableSpaceNotification) {
		this.enableSpaceNotification = enableSpaceNotification;
	}

	public int getSpaceMeasureNum() {
		return spaceMeasureNum;
	}

	public void setSpaceMeasureNum(int spaceMeasureNum) {
		this.spaceMeasureNum = spaceMeasureNum;
	}

	public String getSpaceMeasureUnit() {
		return spaceMeasureUnit;
	}

	public void setSpaceMeasureUnit(String spaceMeasureUnit) {
		this.spaceMeasureUnit = spaceMeasureUnit;
	}

	public boolean isEnableDataStoreSpaceNotification() {
		return enableDataStoreSpaceNotification;
	}

	public void setEnableDataStoreSpaceNotification(boolean enableDataStoreSpaceNotification) {
		this.enableDataStoreSpaceNotification = enableDataStoreSpaceNotification;
	}

	public int getDataStoreSpaceMeasureNum() {
		return dataStoreSpaceMeasureNum;
	}

	public void setDataStoreSpaceMeasureNum(int dataStoreSpaceMeasureNum) {
		this.dataStoreSpaceMeasureNum = dataStoreSpaceMeasureNum;
	}

	public String getDataStoreSpaceMeasureUnit() {
		return dataStoreSpaceMeasureUnit;
	}

	public void setDataStoreSpaceMeasureUnit(String dataStoreSpaceMeasureUnit) {
		this.dataStoreSpaceMeasureUnit = dataStoreSpaceMeasureUnit;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}

	public boolean isEnableHTMLFormat() {
		return enableHTMLFormat;
	}

	public void setEnableHTMLFormat(boolean enableHTMLFormat) {
		this.enableHTMLFormat = enableHTMLFormat;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMailServiceName() {
		return mailServiceName;
	}

	public void setMailServiceName(String mailServiceName) {
		this.mailServiceName = mailServiceName;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public boolean isEnableSsl() {
		return enableSsl;
	}

	public void setEnableSsl(boolean enableSsl) {
		this.enableSsl = enableSsl;
	}

	public boolean isEnableTls() {
		return enableTls;
	}

	public void setEnableTls(boolean enableTls) {
		this.enableTls = enableTls;
	}

	public boolean isMailAuth() {
		return mailAuth;
	}

	public void setMailAuth(boolean mailAuth) {
		this.mailAuth = mailAuth;
	}

	public String getMailUser() {
		return mailUser;
	}

	public void setMailUser(String mailUser) {
		this.mailUser = mailUser;
	}

	public String getMailPassword() {
		return mailPassword;
	}

	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}

	public boolean isEnableProxy() {
		return enableProxy;
	}

	public void setEnableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public boolean isProxyAuth() {
		return proxyAuth;
	}

	public void setProxyAuth(boolean proxyAuth) {
		this.proxyAuth = proxyAuth;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
