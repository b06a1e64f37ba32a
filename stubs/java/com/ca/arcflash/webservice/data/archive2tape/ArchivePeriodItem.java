// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchivePeriodItem {
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
