/*
 * Carries the parameters of one job as plain mutable fields, each read and written through its own
 * getter and setter pair with no validation, so values keep Java defaults (0, false, null) until a
 * caller sets them. Grouped values sit in separate objects: RPSRepEncCmpAttribute holds the source
 * and the destination encryption, compression and data-store settings, RPSRepProxy entries fill
 * the proxy list, and JDataMigrationRPInfo entries fill the migration list. toString joins most
 * scalar fields into CRLF-separated "name = value" text and adds a count and session GUIDs for the
 * migration list when it is present.
 */
package com.ca.arcflash.rps.jni.model;

import java.util.List;

public class JReplicationJobScript {
    /**
     * Nothing checks ranges, required values or links between fields, so any long may be 0 and any
     * String may be null when the object is read.
     */
    private long	Version;
    private long	JobID;
    private long	JobType;
    private long	targetJobType;
    /**
     * Kept apart from JobType; no code here derives one from the other or keeps the two
     * consistent.
     */
    private String	JobTypeString;
    private String	JobName;
    private String	D2DNodeName;
    private String	RPSNodeName;
    private String	rpsNodeID;
    private String	D2DNodeGUID;
    private String	PolicyGUID;
    private String	PolicyName;
    private String	DestinationRootPath;
    private String	DestinationUserName;
    /**
     * This field, RemoteDestinationPassword and password are never written by toString, so
     * printing the object does not show them.
     */
    private String	DestinationPassword;
    /**
     * BeginSession and EndSession are set independently; nothing enforces that the begin value is
     * not greater than the end value.
     */
    private long	BeginSession;
    private long	EndSession;
	private long	JobEndFlag;
	private long	MaxMackupRetryTimes;
	private String	RemotePolicyGUID;
    private String	RemoteTransportMode;
	private String	RemoteServer;
	private long	RemotePort;
	private String	RemotePolicyName;
	
	private String remoteRPSID;
	
	private long    StreamNumber;
	private long    BandWidthThrotting;
	
	private String	RemoteDestinationRootPath;
    private String	RemoteDestinationUserName;
    private String	RemoteDestinationPassword;
    
    /**
     * Both attribute objects are stored by reference and start as null; toString prints neither of
     * them.
     */
    private RPSRepEncCmpAttribute sourceEncCmpAttribute;  
    private RPSRepEncCmpAttribute destEncCmpAttribute;  
    
    /**
     * Stored by reference; the list and its RPSRepProxy entries are not printed by toString.
     */
    private List<RPSRepProxy> proxyList;
    
    private String srcPlanUUID;
    private String targetPlanUUID;
    private String targetPlanName;
    
    /**
     * The getter and setter for this flag are isMspUser and setMspUser, so bean-style tools see a
     * property named mspUser.
     */
    private boolean isMspUser;
    private String userName;
    private String password;
    private String domain;
    
	/*[INPUT]: Json string extended from input.*/
    private String jsonExtendsInfo;
    
    /*[Input]: Array of JDataMigrationRPInfo.*/
    private List<JDataMigrationRPInfo> dataMigrationRPInfo;
    
    
	/**
	 * Getters return field values directly and setters assign them directly, with no side effects
	 * elsewhere in the object.
	 */
	public long getVersion() {
		return Version;
	}


	public void setVersion(long version) {
		Version = version;
	}


	public long getJobID() {
		return JobID;
	}


	public void setJobID(long jobID) {
		JobID = jobID;
	}


	public long getJobType() {
		return JobType;
	}


	public void setJobType(long jobType) {
		JobType = jobType;
	}

	
	public String getJobTypeString() {
		return JobTypeString;
	}


	public void setJobTypeString(String jobTypeString) {
		JobTypeString = jobTypeString;
	}


	public String getJobName() {
		return JobName;
	}


	public void setJobName(String jobName) {
		JobName = jobName;
	}


	public String getD2DNodeName() {
		return D2DNodeName;
	}


	public void setD2DNodeName(String d2dNodeName) {
		D2DNodeName = d2dNodeName;
	}


	public String getD2DNodeGUID() {
		return D2DNodeGUID;
	}


	public void setD2DNodeGUID(String d2dNodeGUID) {
		D2DNodeGUID = d2dNodeGUID;
	}


	public String getPolicyGUID() {
		return PolicyGUID;
	}


	public void setPolicyGUID(String policyGUID) {
		PolicyGUID = policyGUID;
	}


	public String getDestinationRootPath() {
		return DestinationRootPath;
	}


	public void setDestinationRootPath(String destinationRootPath) {
		DestinationRootPath = destinationRootPath;
	}


	public String getDestinationUserName() {
		return DestinationUserName;
	}


	public void setDestinationUserName(String destinationUserName) {
		DestinationUserName = destinationUserName;
	}


	public String getDestinationPassword() {
		return DestinationPassword;
	}


	public void setDestinationPassword(String destinationPassword) {
		DestinationPassword = destinationPassword;
	}


	public long getBeginSession() {
		return BeginSession;
	}


	public void setBeginSession(long beginSession) {
		BeginSession = beginSession;
	}


	public long getEndSession() {
		return EndSession;
	}


	public void setEndSession(long endSession) {
		EndSession = endSession;
	}


	public long getJobEndFlag() {
		return JobEndFlag;
	}


	public void setJobEndFlag(long jobEndFlag) {
		JobEndFlag = jobEndFlag;
	}


	public long getMaxMackupRetryTimes() {
		return MaxMackupRetryTimes;
	}


	public void setMaxMackupRetryTimes(long maxMackupRetryTimes) {
		MaxMackupRetryTimes = maxMackupRetryTimes;
	}


	public String getRemotePolicyGUID() {
		return RemotePolicyGUID;
	}


	public void setRemotePolicyGUID(String remotePolicyGUID) {
		RemotePolicyGUID = remotePolicyGUID;
	}


	

	public String getRemoteServer() {
		return RemoteServer;
	}


	public void setRemoteServer(String remoteServer) {
		RemoteServer = remoteServer;
	}


	public long getRemotePort() {
		return RemotePort;
	}


	public void setRemotePort(long remotePort) {
		RemotePort = remotePort;
	}


	public String getRemoteDestinationRootPath() {
		return RemoteDestinationRootPath;
	}


	public void setRemoteDestinationRootPath(String remoteDestinationRootPath) {
		RemoteDestinationRootPath = remoteDestinationRootPath;
	}


	public String getRemoteDestinationUserName() {
		return RemoteDestinationUserName;
	}


	public void setRemoteDestinationUserName(String remoteDestinationUserName) {
		RemoteDestinationUserName = remoteDestinationUserName;
	}


	public String getRemoteDestinationPassword() {
		return RemoteDestinationPassword;
	}


	public void setRemoteDestinationPassword(String remoteDestinationPassword) {
		RemoteDestinationPassword = remoteDestinationPassword;
	}


	public String getRemoteTransportMode() {
		return RemoteTransportMode;
	}


	public void setRemoteTransportMode(String remoteTransportMode) {
		RemoteTransportMode = remoteTransportMode;
	}


	public long getStreamNumber() {
		return StreamNumber;
	}


	public void setStreamNumber(long streamNumber) {
		StreamNumber = streamNumber;
	}

	public long getBandWidthThrotting() {
		return BandWidthThrotting;
	}


	public void setBandWidthThrotting(long bandWidthThrotting) {
		BandWidthThrotting = bandWidthThrotting;
	}
	
	public RPSRepEncCmpAttribute getSourceEncCmpAttribute() {
		return sourceEncCmpAttribute;
	}


	public void setSourceEncCmpAttribute(RPSRepEncCmpAttribute encCmpAttribute) {
		this.sourceEncCmpAttribute = encCmpAttribute;
	}
	
	public RPSRepEncCmpAttribute getDestEncCmpAttribute() {
		return destEncCmpAttribute;
	}


	public void setDestEncCmpAttribute(RPSRepEncCmpAttribute encCmpAttribute) {
		this.destEncCmpAttribute = encCmpAttribute;
	}


	public String getRPSNodeName() {
		return RPSNodeName;
	}


	public void setRPSNodeName(String rPSNodeName) {
		RPSNodeName = rPSNodeName;
	}


	/**
	 * Returns the stored list itself rather than a copy, so changes made through the result also
	 * change what this object holds.
	 */
	public List<RPSRepProxy> getProxyList() {
		return proxyList;
	}


	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here as well.
	 */
	public void setProxyList(List<RPSRepProxy> proxyList) {
		this.proxyList = proxyList;
	}


	public void setPolicyName(String policyName) {
		PolicyName = policyName;
	}


	public String getPolicyName() {
		return PolicyName;
	}
	
	public void setRemotePolicyName(String remotePolicyName) {
		RemotePolicyName = remotePolicyName;
	}
	
	public String getRemotePolicyName() {
		return RemotePolicyName;
	}


	public String getRpsNodeID() {
		return rpsNodeID;
	}


	public void setRpsNodeID(String rpsNodeID) {
		this.rpsNodeID = rpsNodeID;
	}


	public String getRemoteRPSID() {
		return remoteRPSID;
	}


	public void setRemoteRPSID(String remoteRPSID) {
		this.remoteRPSID = remoteRPSID;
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

	/**
	 * Pairs with setMspUser; toString prints this flag as isMspUser and prints userName under the
	 * label MspUser.
	 */
	public boolean isMspUser() {
		return isMspUser;
	}

	public void setMspUser(boolean isMspUser) {
		this.isMspUser = isMspUser;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getJsonExtendsInfo() {
		return jsonExtendsInfo;
	}

	public void setJsonExtendsInfo(String jsonExtendsInfo) {
		this.jsonExtendsInfo = jsonExtendsInfo;
	}

	public long getTargetJobType() {
		return targetJobType;
	}

	public void setTargetJobType(long targetJobType) {
		this.targetJobType = targetJobType;
	}

	public String getTargetPlanName() {
		return targetPlanName;
	}

	public void setTargetPlanName(String targetPlanName) {
		this.targetPlanName = targetPlanName;
	}

	public List<JDataMigrationRPInfo> getDataMigrationRPInfo() {
		return dataMigrationRPInfo;
	}

	/**
	 * A null list is allowed; toString then leaves out the count line and the session GUID lines.
	 */
	public void setDataMigrationRPInfo(List<JDataMigrationRPInfo> dataMigrationRPInfo) {
		this.dataMigrationRPInfo = dataMigrationRPInfo;
	}

	/**
	 * Builds text for display only; nothing in this class parses it back into fields. JobName,
	 * PolicyName, RemotePolicyName, srcPlanUUID, targetPlanUUID, domain and the two attribute
	 * objects are not included.
	 */
	@Override
	public String toString()
	{
		// Every appended entry begins with a line break, so the returned text starts with "\r\n"
		// rather than with the first field.
		StringBuffer temp = new StringBuffer("");
		temp.append("\r\n Version = " + Version);
		temp.append("\r\n JobID = " + JobID);
		temp.append("\r\n JobType = " + JobType);
		temp.append("\r\n targetJobType = " + targetJobType);
		temp.append("\r\n JobTypeString = " + JobTypeString);
		temp.append("\r\n RPSNodeName = " + RPSNodeName);
		temp.append("\r\n D2DNodeName = " + D2DNodeName);
		temp.append("\r\n D2DNodeGUID = " + D2DNodeGUID);
		temp.append("\r\n PolicyGUID = " + PolicyGUID);
		temp.append("\r\n DestinationRootPath = " + DestinationRootPath);
		temp.append("\r\n DestinationUserName = " + DestinationUserName);
		temp.append("\r\n BeginSession = " + BeginSession);
		temp.append("\r\n EndSession = " + EndSession);
		temp.append("\r\n JobEndFlag = " + JobEndFlag);
		temp.append("\r\n MaxMackupRetryTimes = " + MaxMackupRetryTimes);
		temp.append("\r\n RemotePolicyGUID = " + RemotePolicyGUID);
		// The label printed here is RemoteProtocol, not RemoteTransportMode, so anyone searching
		// the printed text must look for that word.
		temp.append("\r\n RemoteProtocol = " + RemoteTransportMode);
		temp.append("\r\n RemoteServer = " + RemoteServer);
		temp.append("\r\n RemotePort = " + RemotePort);
		temp.append("\r\n StreamNumber = " + StreamNumber);
		temp.append("\r\n BandWidthThrotting = " + BandWidthThrotting);
		temp.append("\r\n RemoteDestinationRootPath = " + RemoteDestinationRootPath);
		temp.append("\r\n RemoteDestinationUserName = " + RemoteDestinationUserName);
		
		
		// This entry and the two MSP entries use a tab after the line break, so they print
		// indented compared with the other fields.
		temp.append("\r\n\tremoteRPSID = " + remoteRPSID);
		temp.append("\r\n rpsNodeID = " + rpsNodeID);
		
		temp.append("\r\n\tisMspUser = " + isMspUser);
		temp.append("\r\n\tMspUser = " + userName);
		temp.append("\r\n targetPlanName = " + targetPlanName);

		temp.append("\r\n jsonExtendInfo = " + jsonExtendsInfo);
		temp.append("\r\n isMigrateFromShare = " + isMigrateFromShare);
		// Guards against a null list. With two entries, for example, the text gains "rpInfoCount =
		// 2" followed by two sessionguid lines, one per entry in list order.
		if(dataMigrationRPInfo != null){
			temp.append("\r\n rpInfoCount = " + dataMigrationRPInfo.size());
			for(JDataMigrationRPInfo rpInfo : dataMigrationRPInfo)
				temp.append("\n\r sessionguid = " + rpInfo.getSessionGuid());
		}
		
		return temp.toString();
	}

	public boolean isMigrateFromShare() {
		return isMigrateFromShare;
	}
	
	public void setMigrateFromShare(boolean isMigrateFromShare) {
		this.isMigrateFromShare = isMigrateFromShare;
	}

	/**
	 * Declared after the methods but still an ordinary instance field, so it is false until
	 * setMigrateFromShare runs, and toString reads it like the others.
	 */
	private boolean isMigrateFromShare;
}
