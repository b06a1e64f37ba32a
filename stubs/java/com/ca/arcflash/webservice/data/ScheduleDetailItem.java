// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class ScheduleDetailItem {
	private DayTime startTime;
	private DayTime endTime;
	private int interval;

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

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
