/*
 * Holds a capacity and a used space as longs, both zero until set; the XML elements carry the
 * field names capacitySapce and usedSpace, so renaming a field changes the wire format.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSDataStoreVolumeSize {
	private long capacitySapce;
	private long usedSpace;

	public long getCapacitySapce() {
		return capacitySapce;
	}

	public void setCapacitySapce(long capacitySapce) {
		this.capacitySapce = capacitySapce;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	public void setUsedSpace(long usedSpace) {
		this.usedSpace = usedSpace;
	}
}
