// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class ArchiveCloudDestInfo {
	private long id;
	private String accountName;
	private String cloudVendorURL;
	private int cloudVendorType;
	private int cloudSubVendorType;
	private String cloudVendorUserName;
	private String cloudVendorPassword;
	private String cloudBucketName;
	private String encodedCloudBucketName;
	private String cloudBucketRegionName;
	private String cloudCertificatePath;
	private String cloudCertificatePassword;
	private boolean cloudUseProxy;
	private String cloudProxyServerName;
	private int cloudProxyPort;
	private boolean cloudProxyRequireAuth;
	private String cloudProxyUserName;
	private String cloudProxyPassword;
	private int rrsFlag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getcloudVendorURL() {
		return cloudVendorURL;
	}

	public void setcloudVendorURL(String cloudVendorURL) {
		this.cloudVendorURL = cloudVendorURL;
	}

	public int getcloudVendorType() {
		return cloudVendorType;
	}

	public void setcloudVendorType(int cloudVendorType) {
		this.cloudVendorType = cloudVendorType;
	}

	public int getCloudSubVendorType() {
		return cloudSubVendorType;
	}

	public void setCloudSubVendorType(int cloudSubVendorType) {
		this.cloudSubVendorType = cloudSubVendorType;
	}

	public String getcloudVendorUserName() {
		return cloudVendorUserName;
	}

	public void setcloudVendorUserName(String cloudVendorUserName) {
		this.cloudVendorUserName = cloudVendorUserName;
	}

	public String getcloudVendorPassword() {
		return cloudVendorPassword;
	}

	public void setcloudVendorPassword(String cloudVendorPassword) {
		this.cloudVendorPassword = cloudVendorPassword;
	}

	public String getcloudBucketName() {
		return cloudBucketName;
	}

	public void setcloudBucketName(String cloudBucketName) {
		this.cloudBucketName = cloudBucketName;
	}

	public String getEncodedCloudBucketName() {
		return encodedCloudBucketName;
	}

	public void setEncodedCloudBucketName(String encodedCloudBucketName) {
		this.encodedCloudBucketName = encodedCloudBucketName;
	}

	public String getcloudBucketRegionName() {
		return cloudBucketRegionName;
	}

	public void setcloudBucketRegionName(String cloudBucketRegionName) {
		this.cloudBucketRegionName = cloudBucketRegionName;
	}

	public String getcloudCertificatePath() {
		return cloudCertificatePath;
	}

	public void setcloudCertificatePath(String cloudCertificatePath) {
		this.cloudCertificatePath = cloudCertificatePath;
	}

	public String getcloudCertificatePassword() {
		return cloudCertificatePassword;
	}

	public void setcloudCertificatePassword(String cloudCertificatePassword) {
		this.cloudCertificatePassword = cloudCertificatePassword;
	}

	public boolean iscloudUseProxy() {
		return cloudUseProxy;
	}

	public void setcloudUseProxy(boolean cloudUseProxy) {
		this.cloudUseProxy = cloudUseProxy;
	}

	public String getcloudProxyServerName() {
		return cloudProxyServerName;
	}

	public void setcloudProxyServerName(String cloudProxyServerName) {
		this.cloudProxyServerName = cloudProxyServerName;
	}

	public int getcloudProxyPort() {
		return cloudProxyPort;
	}

	public void setcloudProxyPort(int cloudProxyPort) {
		this.cloudProxyPort = cloudProxyPort;
	}

	public boolean iscloudProxyRequireAuth() {
		return cloudProxyRequireAuth;
	}

	public void setcloudProxyRequireAuth(boolean cloudProxyRequireAuth) {
		this.cloudProxyRequireAuth = cloudProxyRequireAuth;
	}

	public String getcloudProxyUserName() {
		return cloudProxyUserName;
	}

	public void setcloudProxyUserName(String cloudProxyUserName) {
		this.cloudProxyUserName = cloudProxyUserName;
	}

	public String getcloudProxyPassword() {
		return cloudProxyPassword;
	}

	public void setcloudProxyPassword(String cloudProxyPassword) {
		this.cloudProxyPassword = cloudProxyPassword;
	}

	public int getRRSFlag() {
		return rrsFlag;
	}

	public void setRRSFlag(int rrsFlag) {
		this.rrsFlag = rrsFlag;
	}
}
