/*
 * Binds, by field, one node's requested merge: the node and data store by name and UUID, the plan
 * by UUID, the destination path with its account, and a retention block. Nothing here validates or
 * derives values. Every field is null, false or 0 when unset or absent from the XML.
 */
package com.ca.arcflash.rps.webservice.replication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A merge asked for by hand. Unless usingpolicyconfig is set, the retention counts here replace the plan's.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ManualMergeItem {
	/**
	 * Names and UUIDs are separate fields, and no link between them is checked, so a mismatched
	 * pair passes through unchanged.
	 */
	private String d2dname;
	private String d2duuid;
	private String datastorename;
	private String datastoreuuid;
	private String policyuuid;
	private String destinationFullPath;
	private String destinationUserName;
	private String destinationPassWord;
	/**
	 * Defaults to false, so an item that omits this element falls under the rule that its own
	 * counts apply, zeros included.
	 */
	private boolean usingpolicyconfig;
	/**
	 * A plain count with no range check; 0 and negative values pass through unchanged.
	 */
	private int retentionCount;
	/**
	 * The daily, weekly and monthly counts are stored independently of this flag, and nothing here
	 * ties them to it.
	 */
	private boolean periodEnabled;
	private int dailyCount;
	private int weeklyCount;
	private int monthlyCount;
	/**
	 * A primitive boolean, so the XML cannot express unset: absence reads as false.
	 */
	private boolean resumeJob;

	public String getD2dname() {
		return d2dname;
	}

	public void setD2dname(String d2dname) {
		this.d2dname = d2dname;
	}

	public String getD2duuid() {
		return d2duuid;
	}

	public void setD2duuid(String d2duuid) {
		this.d2duuid = d2duuid;
	}

	public String getDatastorename() {
		return datastorename;
	}

	public void setDatastorename(String datastorename) {
		this.datastorename = datastorename;
	}

	public String getDatastoreuuid() {
		return datastoreuuid;
	}

	public void setDatastoreuuid(String datastoreuuid) {
		this.datastoreuuid = datastoreuuid;
	}

	public String getPolicyuuid() {
		return policyuuid;
	}

	public void setPolicyuuid(String policyuuid) {
		this.policyuuid = policyuuid;
	}

	public String getDestinationFullPath() {
		return destinationFullPath;
	}

	public void setDestinationFullPath(String destinationFullPath) {
		this.destinationFullPath = destinationFullPath;
	}

	public String getDestinationUserName() {
		return destinationUserName;
	}

	public void setDestinationUserName(String destinationUserName) {
		this.destinationUserName = destinationUserName;
	}

	public String getDestinationPassWord() {
		return destinationPassWord;
	}

	public void setDestinationPassWord(String destinationPassWord) {
		this.destinationPassWord = destinationPassWord;
	}

	public boolean isUsingpolicyconfig() {
		return usingpolicyconfig;
	}

	public void setUsingpolicyconfig(boolean usingpolicyconfig) {
		this.usingpolicyconfig = usingpolicyconfig;
	}

	public int getRetentionCount() {
		return retentionCount;
	}

	public void setRetentionCount(int retentionCount) {
		this.retentionCount = retentionCount;
	}

	public boolean isPeriodEnabled() {
		return periodEnabled;
	}

	public void setPeriodEnabled(boolean periodEnabled) {
		this.periodEnabled = periodEnabled;
	}

	public int getDailyCount() {
		return dailyCount;
	}

	public void setDailyCount(int dailyCount) {
		this.dailyCount = dailyCount;
	}

	public int getWeeklyCount() {
		return weeklyCount;
	}

	public void setWeeklyCount(int weeklyCount) {
		this.weeklyCount = weeklyCount;
	}

	public int getMonthlyCount() {
		return monthlyCount;
	}

	public void setMonthlyCount(int monthlyCount) {
		this.monthlyCount = monthlyCount;
	}

	public boolean isResumeJob() {
		return resumeJob;
	}

	public void setResumeJob(boolean resumeJob) {
		this.resumeJob = resumeJob;
	}
}
