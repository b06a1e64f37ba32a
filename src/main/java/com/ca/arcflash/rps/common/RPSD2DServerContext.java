/*
 * JAXB-mapped record pairing a D2D name with a D2D job ID and an RPS job ID. Its fields are bound
 * directly as XML attributes.
 */
package com.ca.arcflash.rps.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RPSD2DServerContext",
propOrder = {
    		  "d2dName",
              "d2dJobID",
              "rpsJobID" })
public class RPSD2DServerContext{

	@XmlAttribute(name = "d2dName")
	private String d2dName;
	
	@XmlAttribute(name = "d2dJobID")
	private long   d2dJobID;

	@XmlAttribute(name = "rpsJobID")
	private long   rpsJobID;
	
	
	public void SetD2DName(String name) { d2dName = name; }
	public String GetD2DName() { return d2dName;}
	
	public void SetD2DJobID(long id){ d2dJobID = id; }
	public long GetD2DJobID(){ return d2dJobID; }
	
	public void SetRPSJobID(long id){ rpsJobID = id; }
	public long GetRPSJobID(){ return rpsJobID;}

}
