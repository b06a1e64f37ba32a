/*
 * Mutable job record linking a job and process ID to a node by UUID and name. It also holds source
 * RPS and plan identifiers and the target plan identifier. Login details are kept as user name,
 * password and domain with an MSP user flag. An extra info string and an optional archive info
 * object complete the record. toString gives a one-line summary for logs.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.webservice.data.archive.JJobScriptArchiveInfo;

public class JRPSJobInfo {
    /**
     * The first seven fields have package access, so code in this package can bypass the
     * accessors, while the rest are private.
     */
    long  jobId;
    String d2duuid;
    String d2dNodeName;
    long  processId;
    String sourceRpsUUID;
    String srcPlanUUID;
    String targetPlanUUID;
    private boolean isMspUser;
    private String userName;
    private String password;
    private String domain;
    private String extendsInfo;

    private JJobScriptArchiveInfo archiveInfo;

    public long getJobId() {
        return jobId;
    }
    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
    public String getD2duuid() {
        return d2duuid;
    }
    public void setD2duuid(String d2duuid) {
        this.d2duuid = d2duuid;
    }
    public String getD2dNodeName() {
        return d2dNodeName;
    }
    public void setD2dNodeName(String d2dNodeName) {
        this.d2dNodeName = d2dNodeName;
    }
    public long getProcessId() {
        return processId;
    }
    public void setProcessId(long processId) {
        this.processId = processId;
    }
    public String getSourceRpsUUID() {
        return sourceRpsUUID;
    }
    public void setSourceRpsUUID(String sourceRpsUUID) {
        this.sourceRpsUUID = sourceRpsUUID;
    }
	public String getSrcPlanUUID() {
		return srcPlanUUID;
	}
	public void setSrcPlanUUID(String srcPlanUUID) {
		this.srcPlanUUID = srcPlanUUID;
	}
	public String getTargetPlanUUID() {
		return targetPlanUUID;
	}
	public void setTargetPlanUUID(String targetPlanUUID) {
		this.targetPlanUUID = targetPlanUUID;
	}
    public boolean isMspUser() {
        return isMspUser;
    }
    public void setMspUser(boolean isMspUser) {
        this.isMspUser = isMspUser;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }
    public String getExtendsInfo() {
        return extendsInfo;
    }
    public void setExtendsInfo(String extendsInfo) {
        this.extendsInfo = extendsInfo;
    }
    
    
    /**
     * Nulls print as "null". The password and archiveInfo are not part of the output, and no
     * separator follows the last field.
     */
    @Override
	public String toString() {
		return "JobInfo : jobId  : " + jobId + ", d2duuid = " + d2duuid + ", d2dName = " + d2dNodeName 
				+ ", processId = " + processId + ", sourceRpsUUID = " + sourceRpsUUID
				+ ", srcPlanUUID = " + srcPlanUUID + ", targetPlanUUID = " + targetPlanUUID
				+ ", isMspUser = " + isMspUser + ", User = " + userName + ", domain = " + domain
				+ ", extendsInfo = " + extendsInfo;
	}
	/**
	 * Returns the stored reference, which is null until setArchiveInfo is called.
	 */
	public JJobScriptArchiveInfo getArchiveInfo() {
		return archiveInfo;
	}
	public void setArchiveInfo(JJobScriptArchiveInfo archiveInfo) {
		this.archiveInfo = archiveInfo;
	}
}
