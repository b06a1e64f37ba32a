/*
 * Describes one queued or running job for web service callers, and serves as the key the job queue
 * uses for its running jobs. Identity rests on d2duuid, dataStoreUUID, jobType and jobIdentity.
 * Names, ids, status and times are payload that can change freely.
 */
package com.ca.arcflash.rps.webservice.data;

import java.util.Date;
import java.util.Objects;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A job in the job queue, as reported to callers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSJobInfo {
	private String d2dServerName;
	private String rpsServerName;
	private String d2duuid;
	private String rpsuuid;
	private String policyUUID;
	private String dataStoreUUID;
	private String dataStoreName;
	private long jobType;
	private long jobId;
	private int jobMethod;
	private String jobIdentity;
	private String jobQueueIdentity;
	/**
	 * Status is left out of equals and hashCode, so moving a job from ToRun to Running keeps it
	 * the same key.
	 */
	private RPSJobStatus jobStatus;
	private Date startTime;
	private String planUUID;
	private String targetPlanUUID;

	public enum RPSJobStatus {
		ToRun, Running, Completed
	}

	/**
	 * JAXB needs this no-argument constructor to build instances when reading XML.
	 */
	public RPSJobInfo() {
	}

	/**
	 * Sets three of the four key fields while jobIdentity stays null, so two jobs built this way
	 * with equal values are equal.
	 */
	public RPSJobInfo(String d2duuid, String dataStoreUUID, long jobType) {
		this.d2duuid = d2duuid;
		this.dataStoreUUID = dataStoreUUID;
		this.jobType = jobType;
	}

	public RPSJobInfo(String d2dServerName, String rpsServerName, String d2duuid, String rpsuuid,
			String policyUUID, String dataStoreUUID, long jobType) {
		this(d2duuid, dataStoreUUID, jobType);
		this.d2dServerName = d2dServerName;
		this.rpsServerName = rpsServerName;
		this.rpsuuid = rpsuuid;
		this.policyUUID = policyUUID;
	}

	/**
	 * The job queue keys its running jobs by this class. A job is known by its node, data store,
	 * type and identity; status and job id change while it runs and take no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also rejects null, and it lets a subclass instance equal an RPSJobInfo.
		if (!(obj instanceof RPSJobInfo)) {
			return false;
		}
		RPSJobInfo other = (RPSJobInfo) obj;
		// Objects.equals counts two nulls as equal. Two jobs with the same node, the same store
		// and jobType 1, both with no jobIdentity but with job ids 5 and 6, are the same job.
		return jobType == other.jobType && Objects.equals(d2duuid, other.d2duuid)
				&& Objects.equals(dataStoreUUID, other.dataStoreUUID)
				&& Objects.equals(jobIdentity, other.jobIdentity);
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals; a field added to one must go into the other, or
		// equal jobs could hash apart.
		return Objects.hash(d2duuid, dataStoreUUID, jobType, jobIdentity);
	}

	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getRpsServerName() {
		return rpsServerName;
	}

	public void setRpsServerName(String rpsServerName) {
		this.rpsServerName = rpsServerName;
	}

	public String getD2duuid() {
		return d2duuid;
	}

	public void setD2duuid(String d2duuid) {
		this.d2duuid = d2duuid;
	}

	public String getRpsuuid() {
		return rpsuuid;
	}

	public void setRpsuuid(String rpsuuid) {
		this.rpsuuid = rpsuuid;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public int getJobMethod() {
		return jobMethod;
	}

	public void setJobMethod(int jobMethod) {
		this.jobMethod = jobMethod;
	}

	public String getJobIdentity() {
		return jobIdentity;
	}

	/**
	 * Changing jobIdentity, or any other key field, while the object is a key in a hash map
	 * changes its hash, and the map no longer finds it.
	 */
	public void setJobIdentity(String jobIdentity) {
		this.jobIdentity = jobIdentity;
	}

	public String getJobQueueIdentity() {
		return jobQueueIdentity;
	}

	public void setJobQueueIdentity(String jobQueueIdentity) {
		this.jobQueueIdentity = jobQueueIdentity;
	}

	public RPSJobStatus getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(RPSJobStatus jobStatus) {
		this.jobStatus = jobStatus;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	public String getTargetPlanUUID() {
		return targetPlanUUID;
	}

	public void setTargetPlanUUID(String targetPlanUUID) {
		this.targetPlanUUID = targetPlanUUID;
	}
}
