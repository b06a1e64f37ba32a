/*
 * JAXB root element holding a list of D2D job contexts. Each entry is written as a "d2dcontext"
 * element.
 */
package com.ca.arcflash.rps.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RPSD2DServerContextList",
         propOrder = {"contextList"})
@XmlRootElement(name = "RPSD2DServerContextList")
public class RPSD2DServerContextList{
	
	@XmlElement(name = "d2dcontext")
	protected List<RPSD2DServerContext> contextList;
	
	// Creates the list on first access, so callers never get null and can add entries directly to
	// this object's list. After setContextList(null), the next call creates a new empty list.
	public List<RPSD2DServerContext> GetContextList(){
		if (contextList == null) {
			contextList = new ArrayList<RPSD2DServerContext>();
		}
		return this.contextList;
	}
	
	public void setContextList(List<RPSD2DServerContext> list) {
		this.contextList = list;
	}
}
