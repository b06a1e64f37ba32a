// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class MergeDetailItem {
	private DayTime startTime;
	private DayTime endTime;

	public DayTime getStartTime() {
		return startTime;
	}

	public void setStartTime(DayTime startTime) {
		this.startTime = startTime;
	}

	public DayTime getEndTime() {
		return endTime;
	}

	public void setEndTime(DayTime endTime) {
		this.endTime = endTime;
	}
}
