// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

import java.util.List;

public class AdvanceSchedule {
	private boolean periodEnabled;
	private List<DailyScheduleDetailItem> dailyScheduleDetailItems;
	private PeriodSchedule periodSchedule;
	private long scheduleStartTime;

	public boolean isPeriodEnabled() {
		return periodEnabled;
	}

	public void setPeriodEnabled(boolean periodEnabled) {
		this.periodEnabled = periodEnabled;
	}

	public List<DailyScheduleDetailItem> getDailyScheduleDetailItems() {
		return dailyScheduleDetailItems;
	}

	public void setDailyScheduleDetailItems(List<DailyScheduleDetailItem> dailyScheduleDetailItems) {
		this.dailyScheduleDetailItems = dailyScheduleDetailItems;
	}

	public PeriodSchedule getPeriodSchedule() {
		return periodSchedule;
	}

	public void setPeriodSchedule(PeriodSchedule periodSchedule) {
		this.periodSchedule = periodSchedule;
	}

	public long getScheduleStartTime() {
		return scheduleStartTime;
	}

	public void setScheduleStartTime(long scheduleStartTime) {
		this.scheduleStartTime = scheduleStartTime;
	}
}
