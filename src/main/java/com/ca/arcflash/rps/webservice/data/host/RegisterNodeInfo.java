/*
 * Describes a node being registered. It holds how to reach the node (name, protocol, port, IP
 * list) and the UUIDs that tie it to a login, client and policy. It also holds a backup
 * destination, VM name, host and UUIDs, and a linuxNode flag. It is a field-bound XML carrier with
 * no checks or derived values.
 */
package com.ca.arcflash.rps.webservice.data.host;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RegisterNodeInfo {
	private String nodeName;
	private String protocol;
	/**
	 * port is a long with no range check, unlike RpsHost's int port, so any value is kept,
	 * including 0 when unset.
	 */
	private long port;
	private String loginUUID;
	private String clientUUID;
	private String policyUUID;
	private String backupDestination;
	/**
	 * ipList is stored by reference and may be null; editing the returned list changes this
	 * object. JAXB writes one element per entry.
	 */
	private List<String> ipList;
	private String d2dSID;
	/**
	 * The four VM fields are independent strings. Nothing here requires them to be set together or
	 * only for a particular kind of node.
	 */
	private String vmName;
	private String vmHostName;
	private String vmUUID;
	private String vmInstanceUUID;
	private boolean linuxNode;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	public String getLoginUUID() {
		return loginUUID;
	}

	public void setLoginUUID(String loginUUID) {
		this.loginUUID = loginUUID;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public String getPolicyUUID() {
		return policyUUID;
	}

	public void setPolicyUUID(String policyUUID) {
		this.policyUUID = policyUUID;
	}

	public String getBackupDestination() {
		return backupDestination;
	}

	public void setBackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}

	public List<String> getIpList() {
		return ipList;
	}

	public void setIpList(List<String> ipList) {
		this.ipList = ipList;
	}

	public String getD2dSID() {
		return d2dSID;
	}

	public void setD2dSID(String d2dSID) {
		this.d2dSID = d2dSID;
	}

	public String getVmName() {
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getVmHostName() {
		return vmHostName;
	}

	public void setVmHostName(String vmHostName) {
		this.vmHostName = vmHostName;
	}

	public String getVmUUID() {
		return vmUUID;
	}

	public void setVmUUID(String vmUUID) {
		this.vmUUID = vmUUID;
	}

	public String getVmInstanceUUID() {
		return vmInstanceUUID;
	}

	public void setVmInstanceUUID(String vmInstanceUUID) {
		this.vmInstanceUUID = vmInstanceUUID;
	}

	public boolean isLinuxNode() {
		return linuxNode;
	}

	public void setLinuxNode(boolean linuxNode) {
		this.linuxNode = linuxNode;
	}
}
