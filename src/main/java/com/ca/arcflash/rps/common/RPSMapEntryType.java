/*
 * Pairs one RPSD2DServerInfo key, as element rpsInfo, with a list of entries written as d2dInfo
 * elements.
 */
package com.ca.arcflash.rps.common;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
class RPSMapEntryType {
	@XmlElement(name = "rpsInfo")
	public RPSD2DServerInfo key;
	@XmlElement(name = "d2dInfo")
	public CopyOnWriteArrayList<RPSD2DServerInfo> value;
}
