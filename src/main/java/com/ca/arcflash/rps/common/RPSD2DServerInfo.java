/*
 * JAXB-mapped description of a D2D node. It holds the node's connection details, credentials,
 * policy and login IDs, client identity, backup destination, IP addresses and VM details, all
 * written as XML attributes. Identity rests on clientUUID alone. Objects whose other fields differ
 * are still equal, and they act as the same key in sets and map lookups.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RPSD2DServerInfo",
propOrder = {
			  "d2dName", 
			  "d2dProtocol", 
			  "d2dPort", 
			  "d2dUsername", 
			  "d2dPassword",
			  "policyUUID", 
			  "loginUUID", 
			  "clientUUID", 
			  "clientName", 
			  "backupDestination",
			  "d2dIPList", 
			  "d2dSID", 
			  "vmUUID",
			  "vmHostName"})
public class RPSD2DServerInfo {
	@XmlAttribute(name = "d2dName")
	private String d2dName;
	
	@XmlAttribute(name = "d2dProtocol")
	private String d2dProtocol;
	
	@XmlAttribute(name = "d2dPort")
	private long   d2dPort;
	
	@XmlAttribute(name = "d2dUsername")
	private String d2dUsername;
	
	@XmlAttribute(name = "d2dPassword")
	private String d2dPassword;

	@XmlAttribute(name = "policyUUID")
	private String policyUUID;
	
	@XmlAttribute(name = "loginUUID")
	private String loginUUID;
	
	@XmlAttribute(name = "clientUUID")
	private String clientUUID;
	
	@XmlAttribute(name = "clientName")
	private String clientName;
	
	@XmlAttribute(name = "vm")
	private boolean isVM;
	
	@XmlAttribute(name = "backupDestination")
	private String backupDestination;
	
	// Because this list is bound as an attribute, JAXB writes it as one attribute whose values are
	// separated by spaces.
	@XmlAttribute(name = "d2dIPList")
	private List<String> d2dIPList;
	@XmlAttribute(name = "d2dSID")
	private String d2dSID;
	
	@XmlAttribute(name = "vmUUID")
	private String vmUUID;
	
	@XmlAttribute(name = "vmHostName")
	private String vmHostName;
	
	@XmlAttribute(name = "proxyClientUUID")
	private String proxyClientUUID;
	
	public String GetD2DName() { return d2dName;}
	public String GetD2DProtocol(){ return d2dProtocol;}
	public long GetD2DPort() { return d2dPort ;  }
	
	public void SetD2DName(String name) { d2dName = name; }
	public void SetD2DProtocol(String protocol){ d2dProtocol = protocol; }
	public void SetD2DPort(long port) {d2dPort = port;}
	
	public String GetD2DUsername(){ return d2dUsername; }
	public String GetD2DPassword(){ return d2dPassword; }
	public String GetPolicyUUID(){ return policyUUID; }
	public String GetLoginUUID(){ return loginUUID; }
	
	public void SetD2DUsername(String username){d2dUsername = username;}
	public void SetD2DPassword(String password){d2dPassword = password;}
	public void SetPolicyUUID(String uuid){policyUUID = uuid;}
	public void SetLoginUUID(String uuid){loginUUID = uuid;}
	
	public String getClientUUID() {
		return clientUUID;
	}
	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public boolean isVM() {
		return isVM;
	}
	public void setVM(boolean isVM) {
		this.isVM = isVM;
	}
	public String getBackupDestination() {
		return backupDestination;
	}
	public void setBackupDestination(String backupDestination) {
		this.backupDestination = backupDestination;
	}
	public List<String> getD2dIPList() {
		return d2dIPList;
	}
	public void setD2dIPList(List<String> d2dIPList) {
		this.d2dIPList = d2dIPList;
	}
	public String getD2dSID() {
		return d2dSID;
	}
	public void setD2dSID(String d2dSID) {
		this.d2dSID = d2dSID;
	}
	public String getVmUUID() {
		return vmUUID;
	}
	public void setVmUUID(String vmUUID) {
		this.vmUUID = vmUUID;
	}
	public String getVmHostName() {
		return vmHostName;
	}
	public void setVmHostName(String vmHostName) {
		this.vmHostName = vmHostName;
	}
	public String getProxyClientUUID() {
		return proxyClientUUID;
	}
	public void setProxyClientUUID(String proxyClientUUID) {
		this.proxyClientUUID = proxyClientUUID;
	}
	// Compares only clientUUID. Name, port, credentials and every other field are ignored.
	public boolean equals(Object anotherInfo){
		
		if(null == anotherInfo || !(anotherInfo instanceof RPSD2DServerInfo)){
			return false;
		}
		RPSD2DServerInfo otherOne = (RPSD2DServerInfo)anotherInfo;
		return StringUtil.equals(this.clientUUID, otherOne.getClientUUID());
	}
	
	
	// Matches equals: a null clientUUID hashes to 0. Changing clientUUID while the object is a map
	// key or set element breaks lookups for it.
	public int hashCode(){
		return this.clientUUID == null ? 0 : this.clientUUID.hashCode();
	}
	

	
}
