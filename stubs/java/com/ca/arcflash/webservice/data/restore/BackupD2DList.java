// Stand-in for the shared agent library's restore data class.
package com.ca.arcflash.webservice.data.restore;

import java.util.List;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BackupD2DList {
	private List<BackupD2D> d2dList;

	public BackupD2DList() {
	}

	public List<BackupD2D> getD2dList() {
		return d2dList;
	}

	public void setD2dList(List<BackupD2D> d2dList) {
		this.d2dList = d2dList;
	}
}
