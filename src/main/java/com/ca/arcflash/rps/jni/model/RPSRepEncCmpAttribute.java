/*
 * Holds one side's encryption, compression and data-store settings as plain fields with getters
 * and setters. JReplicationJobScript keeps one instance for the source and one for the
 * destination, both stored by reference.
 */
package com.ca.arcflash.rps.jni.model;

public class RPSRepEncCmpAttribute {
    /**
     * The enable flags are kept as long rather than boolean and the algorithm fields as long
     * codes; no code here checks their values.
     */
    private long enableEncrypt;
    private long encyptAlg;
    private String dataPassword;
    private long enableCmprs;    
    private long cmprsAlg;
    
    private long enableGDD;    
    /**
     * dsName and dsDisplayName are accessed through getDSName, setDSName, getDSDisplayName and
     * setDSDisplayName, so bean tools see the properties as DSName and DSDisplayName.
     */
    private String dsName;
    private String dsDisplayName;
    
    public long getEnableEncrypt() {
		return enableEncrypt;
	}


	public void setEnableEncrypt(long enableEncrypt) {
		this.enableEncrypt = enableEncrypt;
	}


	public long getEncyptAlg() {
		return encyptAlg;
	}


	public void setEncyptAlg(long encyptAlg) {
		this.encyptAlg = encyptAlg;
	}


	public String getDataPassword() {
		return dataPassword;
	}


	public void setDataPassword(String dataPassword) {
		this.dataPassword = dataPassword;
	}


	public long getEnableCmprs() {
		return enableCmprs;
	}


	public void setEnableCmprs(long enableCmprs) {
		this.enableCmprs = enableCmprs;
	}


	public long getCmprsAlg() {
		return cmprsAlg;
	}


	public void setCmprsAlg(long cmprsAlg) {
		this.cmprsAlg = cmprsAlg;
	}

	public long getEnableGDD() {
		return enableGDD;
	}


	public void setEnableGDD(long enableGDD) {
		this.enableGDD = enableGDD;
	}


	public String getDSName() {
		return dsName;
	}


	public void setDSName(String dsName) {
		this.dsName = dsName;
	}
	
	public void setDSDisplayName(String dsDisplayName) {
		this.dsDisplayName = dsDisplayName;
	}
	
	public String getDSDisplayName() {
		return dsDisplayName;
	}
	
}
