// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive2tape;

import java.util.List;

public class ArchiveSource {
	private List<ArchiveSourceItem> sourceItems;

	public List<ArchiveSourceItem> getSourceItems() {
		return sourceItems;
	}

	public void setSourceItems(List<ArchiveSourceItem> sourceItems) {
		this.sourceItems = sourceItems;
	}
}
