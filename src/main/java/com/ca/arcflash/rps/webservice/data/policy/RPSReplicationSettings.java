/*
 * Carries one plan's replication target and transfer options as a JAXB-bound bean: the target
 * server and its credentials, transport, streams, compression, encryption and bandwidth, a start
 * schedule, make-up retries, an optional proxy, and references to the target plan. No method
 * validates or relates the fields, so an unset host or a port of 0 is stored as is. The flags
 * enableReplication and enableProxy do not clear or guard any other field in this class.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Where and how a plan replicates. protocol is 0 for HTTP and 1 for HTTPS; transportMode 0 for socket and 1 for HTTP;
 * makeupRetryStart is in minutes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSReplicationSettings {
	private boolean enableReplication;
	private String hostName;
	/**
	 * port and transportPort are separate values. Both default to 0, and neither is checked
	 * against the 1 to 65535 range.
	 */
	private int port;
	private int protocol;
	private String userName;
	private String password;
	private int transportMode;
	private int transportPort;
	private int streamNumber;
	/**
	 * compress, encryption and bandwidthType are plain ints whose codes this class does not
	 * define, and they default to 0.
	 */
	private int compress;
	private int encryption;
	private int bandwidthType;
	/**
	 * bandwidthThrotting is a long kept beside the separate rpsBandWidthThrottlingSettings object,
	 * which starts null. Nothing here keeps the two in step.
	 */
	private long bandwidthThrotting;
	private RPSBandWidthThrottlingSettings rpsBandWidthThrottlingSettings;
	/**
	 * The four replicationStart fields are stored independently, and all start at 0. This class
	 * fixes neither their meaning nor their units.
	 */
	private int replicationStartType;
	private long replicationStartTime;
	private int replicationStartDayOfWeek;
	private int replicationStartLoop;
	private int makeupRetryStart;
	/**
	 * makeupRetryTimes is stored as given, and a negative value is not rejected.
	 */
	private int makeupRetryTimes;
	/**
	 * enableProxy defaults to false. The proxy fields below keep their values even while it is
	 * false and are marshalled whatever its value.
	 */
	private boolean enableProxy;
	private String proxyHostname;
	private int proxyPort;
	private boolean proxyRequireAuthentication;
	private String proxyUsername;
	private String proxyPassword;
	/**
	 * Starts as an empty ReplicationPolicySettings, so getReplicationPolicySettings returns
	 * non-null unless a caller sets null. When the XML omits the element, JAXB keeps this initial
	 * instance.
	 */
	private ReplicationPolicySettings replicationPolicySettings = new ReplicationPolicySettings();
	/**
	 * targetPlanUuid is a separate string from the uuid inside replicationPolicySettings; this
	 * class neither compares nor syncs them.
	 */
	private String targetPlanUuid;
	/**
	 * Unlike replicationPolicySettings, this field starts null, so callers must check it before
	 * use.
	 */
	private MspReplicationSettings mspReplicationSettings;

	public boolean isEnableReplication() {
		return enableReplication;
	}

	public void setEnableReplication(boolean enableReplication) {
		this.enableReplication = enableReplication;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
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

	public int getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(int transportMode) {
		this.transportMode = transportMode;
	}

	public int getTransportPort() {
		return transportPort;
	}

	public void setTransportPort(int transportPort) {
		this.transportPort = transportPort;
	}

	public int getStreamNumber() {
		return streamNumber;
	}

	public void setStreamNumber(int streamNumber) {
		this.streamNumber = streamNumber;
	}

	public int getCompress() {
		return compress;
	}

	public void setCompress(int compress) {
		this.compress = compress;
	}

	public int getEncryption() {
		return encryption;
	}

	public void setEncryption(int encryption) {
		this.encryption = encryption;
	}

	public int getBandwidthType() {
		return bandwidthType;
	}

	public void setBandwidthType(int bandwidthType) {
		this.bandwidthType = bandwidthType;
	}

	public long getBandwidthThrotting() {
		return bandwidthThrotting;
	}

	public void setBandwidthThrotting(long bandwidthThrotting) {
		this.bandwidthThrotting = bandwidthThrotting;
	}

	public RPSBandWidthThrottlingSettings getRpsBandWidthThrottlingSettings() {
		return rpsBandWidthThrottlingSettings;
	}

	public void setRpsBandWidthThrottlingSettings(RPSBandWidthThrottlingSettings rpsBandWidthThrottlingSettings) {
		this.rpsBandWidthThrottlingSettings = rpsBandWidthThrottlingSettings;
	}

	public int getReplicationStartType() {
		return replicationStartType;
	}

	public void setReplicationStartType(int replicationStartType) {
		this.replicationStartType = replicationStartType;
	}

	public long getReplicationStartTime() {
		return replicationStartTime;
	}

	public void setReplicationStartTime(long replicationStartTime) {
		this.replicationStartTime = replicationStartTime;
	}

	public int getReplicationStartDayOfWeek() {
		return replicationStartDayOfWeek;
	}

	public void setReplicationStartDayOfWeek(int replicationStartDayOfWeek) {
		this.replicationStartDayOfWeek = replicationStartDayOfWeek;
	}

	public int getReplicationStartLoop() {
		return replicationStartLoop;
	}

	public void setReplicationStartLoop(int replicationStartLoop) {
		this.replicationStartLoop = replicationStartLoop;
	}

	public int getMakeupRetryStart() {
		return makeupRetryStart;
	}

	public void setMakeupRetryStart(int makeupRetryStart) {
		this.makeupRetryStart = makeupRetryStart;
	}

	public int getMakeupRetryTimes() {
		return makeupRetryTimes;
	}

	public void setMakeupRetryTimes(int makeupRetryTimes) {
		this.makeupRetryTimes = makeupRetryTimes;
	}

	public boolean isEnableProxy() {
		return enableProxy;
	}

	public void setEnableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
	}

	public String getProxyHostname() {
		return proxyHostname;
	}

	public void setProxyHostname(String proxyHostname) {
		this.proxyHostname = proxyHostname;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public boolean isProxyRequireAuthentication() {
		return proxyRequireAuthentication;
	}

	public void setProxyRequireAuthentication(boolean proxyRequireAuthentication) {
		this.proxyRequireAuthentication = proxyRequireAuthentication;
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

	public ReplicationPolicySettings getReplicationPolicySettings() {
		return replicationPolicySettings;
	}

	public void setReplicationPolicySettings(ReplicationPolicySettings replicationPolicySettings) {
		this.replicationPolicySettings = replicationPolicySettings;
	}

	public String getTargetPlanUuid() {
		return targetPlanUuid;
	}

	public void setTargetPlanUuid(String targetPlanUuid) {
		this.targetPlanUuid = targetPlanUuid;
	}

	public MspReplicationSettings getMspReplicationSettings() {
		return mspReplicationSettings;
	}

	public void setMspReplicationSettings(MspReplicationSettings mspReplicationSettings) {
		this.mspReplicationSettings = mspReplicationSettings;
	}
}
