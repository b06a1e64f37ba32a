// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive2tape;

import com.ca.arcflash.webservice.data.AdvanceSchedule;

public class ArchiveConfig {
	private AdvanceSchedule schedule;
	private ArchiveSource source;

	public AdvanceSchedule getSchedule() {
		return schedule;
	}

	public void setSchedule(AdvanceSchedule schedule) {
		this.schedule = schedule;
	}

	public ArchiveSource getSource() {
		return source;
	}

	public void setSource(ArchiveSource source) {
		this.source = source;
	}
}
