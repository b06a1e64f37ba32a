/*
 * Groups the recovery points of one node with its name and full path. The list is stored and
 * returned as given and is null until set; JAXB writes each entry as a repeated recoveryPoints
 * element.
 */
package com.ca.arcflash.rps.webservice.data;

import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RecoveryPointWithNodeInfo {
	private String nodeName;
	private String fullPath;
	private List<RecoveryPoint> recoveryPoints;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public List<RecoveryPoint> getRecoveryPoints() {
		return recoveryPoints;
	}

	public void setRecoveryPoints(List<RecoveryPoint> recoveryPoints) {
		this.recoveryPoints = recoveryPoints;
	}
}
