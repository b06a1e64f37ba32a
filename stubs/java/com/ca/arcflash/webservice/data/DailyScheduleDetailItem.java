// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

import java.util.ArrayList;

public class DailyScheduleDetailItem implements Comparable<DailyScheduleDetailItem> {
	private int dayofWeek;
	private ArrayList<ScheduleDetailItem> scheduleDetailItems;
	private ArrayList<ThrottleItem> throttleItems;
	private ArrayList<MergeDetailItem> mergeDetailItems;

	public int getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(int dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	public ArrayList<ScheduleDetailItem> getScheduleDetailItems() {
		return scheduleDetailItems;
	}

	public void setScheduleDetailItems(ArrayList<ScheduleDetailItem> scheduleDetailItems) {
		this.scheduleDetailItems = scheduleDetailItems;
	}

	public ArrayList<ThrottleItem> getThrottleItems() {
		return throttleItems;
	}

	public void setThrottleItems(ArrayList<ThrottleItem> throttleItems) {
		this.throttleItems = throttleItems;
	}

	public ArrayList<MergeDetailItem> getMergeDetailItems() {
		return mergeDetailItems;
	}

	public void setMergeDetailItems(ArrayList<MergeDetailItem> mergeDetailItems) {
		this.mergeDetailItems = mergeDetailItems;
	}

	@Override
	public int compareTo(DailyScheduleDetailItem other) {
		return Integer.compare(dayofWeek, other.dayofWeek);
	}
}
