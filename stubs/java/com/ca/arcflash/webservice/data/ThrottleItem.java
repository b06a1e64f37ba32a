// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class ThrottleItem {
	private DayTime startTime;
	private DayTime endTime;
	private long throttleValue;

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

	public long getThrottleValue() {
		return throttleValue;
	}

	public void setThrottleValue(long throttleValue) {
		this.throttleValue = throttleValue;
	}
}
