// Stand-in for the shared agent library's job argument base class.
package com.ca.arcflash.webservice.data.job.rps;

public class BaseJobArg {
	private String d2dServerName;
	private String d2dServerUUID;
	private String dataStoreName;
	private String dataStoreUUID;
	private String policyUUID;
	private long jobId;
	private long jobType;
	private String jobName;
	private String jobDetailGroup;
	private String jobDetailName;
	private long errorCode;
	private String[] jobDependencies;
	private boolean vm;
	private boolean manual;

	public BaseJobArg() {
	}

	public BaseJobArg(BaseJobArg other) {
		this.d2dServerName = other.d2dServerName;
		this.d2dServerUUID = other.d2dServerUUID;
		this.dataStoreName = other.dataStoreName;
		this.dataStoreUUID = other.dataStoreUUID;
		this.policyUUID = other.policyUUID;
		this.jobId = other.jobId;
		this.jobType = other.jobType;
		this.jobName = other.jobName;
		this.jobDetailGroup = other.jobDetailGroup;
		this.jobDetailName = other.jobDetailName;
		this.errorCode = other.errorCode;
		this.jobDependencies = other.jobDependencies;
		this.vm = other.vm;
		this.manual = other.manual;
	}

	public String getD2dServerName() {
		return d2dServerName;
	}

	public void setD2dServerName(String d2dServerName) {
		this.d2dServerName = d2dServerName;
	}

	public String getD2dServerUUID() {
		return d2dServerUUID;
	}

	public void setD2dServerUUID(String d2dServerUUID) {
		this.d2dServerUUID = d2dServerUUID;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStoreUUID() {
		return dataStoreUUID;
	}

	public void setDataStoreUUID(String dataStoreUUID) {
		this.dataStoreUUID = dataStoreUUID;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getJobType() {
		return jobType;
	}

	public void setJobType(long jobType) {
		this.jobType = jobType;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobDetailGroup() {
		return jobDetailGroup;
	}

	public void setJobDetailGroup(String jobDetailGroup) {
		this.jobDetailGroup = jobDetailGroup;
	}

	public String getJobDetailName() {
		return jobDetailName;
	}

	public void setJobDetailName(String jobDetailName) {
		this.jobDetailName = jobDetailName;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String[] getJobDependencies() {
		return jobDependencies;
	}

	public void setJobDependencies(String[] jobDependencies) {
		this.jobDependencies = jobDependencies;
	}

	public boolean isVM() {
		return vm;
	}

	public void setVM(boolean vm) {
		this.vm = vm;
	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}
}
