// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class EveryDaySchedule {
	private int retentionCount;
	private boolean enabled;
	private DayTime dayTime;
	private Boolean[] dayEnabled;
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

	public Boolean[] getDayEnabled() {
		return dayEnabled;
	}

	public void setDayEnabled(Boolean[] dayEnabled) {
		this.dayEnabled = dayEnabled;
	}

	public boolean isGenerateCatalog() {
		return generateCatalog;
	}

	public void setGenerateCatalog(boolean generateCatalog) {
		this.generateCatalog = generateCatalog;
	}
}
