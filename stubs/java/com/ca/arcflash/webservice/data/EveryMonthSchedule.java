// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class EveryMonthSchedule {
	private int retentionCount;
	private boolean enabled;
	private DayTime dayTime;
	private DayTime endTime;
	private boolean dayOfMonthEnabled;
	private int dayOfMonth;
	private boolean weekOfMonthEnabled;
	private int weekNumOfMonth;
	private int weekDayOfMonth;
	private boolean generateCatalog;

	public int getRetentionCount() {
		return retentionCount;
	}

	public void setRetentionCount(int retentionCount) {
		this.retentionCount = retentionCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public DayTime getDayTime() {
		return dayTime;
	}

	public void setDayTime(DayTime dayTime) {
		this.dayTime = dayTime;
	}

	public DayTime getEndTime() {
		return endTime;
	}

	public void setEndTime(DayTime endTime) {
		this.endTime = endTime;
	}

	public boolean isDayOfMonthEnabled() {
		return dayOfMonthEnabled;
	}

	public void setDayOfMonthEnabled(boolean dayOfMonthEnabled) {
		this.dayOfMonthEnabled = dayOfMonthEnabled;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public boolean isWeekOfMonthEnabled() {
		return weekOfMonthEnabled;
	}

	public void setWeekOfMonthEnabled(boolean weekOfMonthEnabled) {
		this.weekOfMonthEnabled = weekOfMonthEnabled;
	}

	public int getWeekNumOfMonth() {
		return weekNumOfMonth;
	}

	public void setWeekNumOfMonth(int weekNumOfMonth) {
		this.weekNumOfMonth = weekNumOfMonth;
	}

	public int getWeekDayOfMonth() {
		return weekDayOfMonth;
	}

	public void setWeekDayOfMonth(int weekDayOfMonth) {
		this.weekDayOfMonth = weekDayOfMonth;
	}

	public boolean isGenerateCatalog() {
		return generateCatalog;
	}

	public void setGenerateCatalog(boolean generateCatalog) {
		this.generateCatalog = generateCatalog;
	}
}
