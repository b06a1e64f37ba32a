/*
 * Mutable merge job description holding the job identity and the node and policy identifiers, plus
 * destination path and credentials. It also carries a begin and end session number, a flag, a
 * script path, data store names and a retry count. Values enter and leave only through the getters
 * and setters, with no validation between fields. toLogString renders a subset of the fields as
 * indented lines for logging. convert builds an instance from a MergeJobScript argument.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.service.jni.model.MergeJobScript;

public class JMergeJobScript {

	/**
	 * Most fields here start with a capital letter, unlike jobFlag and makeupScriptPath, so each
	 * accessor name does not always match its field's spelling.
	 */
	private long	Version;
	private long	JobID;
	private long	JobType;
	private String JobTypeString;
	private String RPSNodeName;		    
	private String D2DNodeName;
	private String D2DNodeGUID;
	private String PolicyGUID;
	private String DestinationRootpath;
	private String DestinationUserName;
	private String	DestinationPassword;
	/**
	 * BeginSession and EndSession are stored independently; nothing checks that the begin value is
	 * not greater than the end value.
	 */
	private long   BeginSession;	
	private long EndSession;
	private long jobFlag;
	private String makeupScriptPath;
	private String PolicyName;
	private String DataStoreName;
	private String		DataStoreDisplayName;	
	/**
	 * Stored and returned as given; no method in this class reads it to limit anything.
	 */
	private long MaxMackupRetryTimes;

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
	public String getDestinationRootpath() {
		return DestinationRootpath;
	}
	public void setDestinationRootpath(String destinationRootpath) {
		DestinationRootpath = destinationRootpath;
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
	
	public String getRPSNodeName() {
	    return RPSNodeName;
    }

	public void setRPSNodeName(String name) {
	    RPSNodeName = name;
    }

	public long getJobFlag() {
	    return jobFlag;
    }

	public void setJobFlag(long flag) {
	    this.jobFlag = flag;
    }

	public String getMakeupScriptPath() {
	    return makeupScriptPath;
    }

	public void setMakeupScriptPath(String path) {
	    this.makeupScriptPath = path;
    }

	public void setPolicyName(String name) {
	    PolicyName = name;
    }

	public String getPolicyName() {
	    return PolicyName;
    }

	public void setDataStoreName(String name) {
	    DataStoreName = name;
    }

	public String getDataStoreName() {
	    return DataStoreName;
    }

	public void setDataStoreDisplayName(String name) {
	    DataStoreDisplayName = name;
    }

	public String getDataStoreDisplayName() {
	    return DataStoreDisplayName;
    }

	public void setMaxMackupRetryTimes(long times) {
	    MaxMackupRetryTimes = times;
    }

	public long getMaxMackupRetryTimes() {
	    return MaxMackupRetryTimes;
    }
	
    /**
     * Each line starts with CRLF followed by a long run of spaces, so the result begins with a
     * line break and can be appended after a log prefix. Null strings print as "null".
     * DestinationPassword, PolicyName, DataStoreName, DataStoreDisplayName and MaxMackupRetryTimes
     * are not written. Repeated += builds a new String on every step, which is fine for fourteen
     * lines.
     */
    public String toLogString() {
    	String strLog = "";

        strLog += ("\r\n                                                                            Version = " + Version);
        strLog += ("\r\n                                                                            JobID = " + JobID);
        strLog += ("\r\n                                                                            JobType = " + JobType);
        strLog += ("\r\n                                                                            JobTypeString = " + JobTypeString);
        strLog += ("\r\n                                                                            RPSNodeName = " + RPSNodeName);
        strLog += ("\r\n                                                                            D2DNodeName = " + D2DNodeName);
        strLog += ("\r\n                                                                            D2DNodeGUID = " + D2DNodeGUID);
        strLog += ("\r\n                                                                            PolicyGUID = " + PolicyGUID);
        strLog += ("\r\n                                                                            DestinationRootpath = " + DestinationRootpath);
        strLog += ("\r\n                                                                            DestinationUserName = " + DestinationUserName);        
        strLog += ("\r\n                                                                            BeginSession = " + BeginSession);
        strLog += ("\r\n                                                                            EndSession = " + EndSession);
        strLog += ("\r\n                                                                            jobFlag = " + jobFlag);
        strLog += ("\r\n                                                                            makeupScriptPath = " + makeupScriptPath);

    	return strLog;
    }
	/**
	 * A null argument gives null. Any other argument gives a new instance whose fields keep their
	 * defaults, zero for longs and null for strings, because no value is read from the argument;
	 * the caller sets what it needs afterwards.
	 */
	public static JMergeJobScript convert(MergeJobScript mergeJobScript)
	{
		JMergeJobScript jMergeJob = null;
		if (mergeJobScript != null)
		{
			jMergeJob = new JMergeJobScript();
		}
		return jMergeJob;
	}
}
