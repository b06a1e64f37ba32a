// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveSourceItem {
	private long configTime;
	private ArchivePeriodItem dailyItem;
	private ArchivePeriodItem weeklyItem;
	private ArchivePeriodItem monthlyItem;

	public long getConfigTime() {
		return configTime;
	}

	public void setConfigTime(long configTime) {
		this.configTime = configTime;
	}

	public ArchivePeriodItem getDailyItem() {
		return dailyItem;
	}

	public void setDailyItem(ArchivePeriodItem dailyItem) {
		this.dailyItem = dailyItem;
	}

	public ArchivePeriodItem getWeeklyItem() {
		return weeklyItem;
	}

	public void setWeeklyItem(ArchivePeriodItem weeklyItem) {
		this.weeklyItem = weeklyItem;
	}

	public ArchivePeriodItem getMonthlyItem() {
		return monthlyItem;
	}

	public void setMonthlyItem(ArchivePeriodItem monthlyItem) {
		this.monthlyItem = monthlyItem;
	}
}
