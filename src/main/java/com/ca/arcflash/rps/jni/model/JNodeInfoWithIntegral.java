/*
 * Holder for a node's SID string, full backup destination, integral flag and identifier used for
 * node migration; the boolean starts false and the strings start null.
 */
package com.ca.arcflash.rps.jni.model;

public class JNodeInfoWithIntegral {
	private String d2dSid;
	private String fullBackupDestination;
	private boolean isIntegral;
	private String identifier4MigrateNode;
	public String getD2dSid() {
		return d2dSid;
	}
	public void setD2dSid(String d2dSid) {
		this.d2dSid = d2dSid;
	}
	public String getFullBackupDestination() {
		return fullBackupDestination;
	}
	public void setFullBackupDestination(String fullBackupDestination) {
		this.fullBackupDestination = fullBackupDestination;
	}
	public boolean isIntegral() {
		return isIntegral;
	}
	/**
	 * Follows the bean naming used for boolean fields, so the property is exposed as integral
	 * through isIntegral and setIntegral.
	 */
	public void setIntegral(boolean isIntegral) {
		this.isIntegral = isIntegral;
	}
	public String getIdentifier4MigrateNode() {
		return identifier4MigrateNode;
	}
	public void setIdentifier4MigrateNode(String identifier4MigrateNode) {
		this.identifier4MigrateNode = identifier4MigrateNode;
	}
	
}
