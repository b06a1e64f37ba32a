// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class PeriodSchedule {
	private EveryDaySchedule daySchedule;
	private EveryWeekSchedule weekSchedule;
	private EveryMonthSchedule monthSchedule;

	public EveryDaySchedule getDaySchedule() {
		return daySchedule;
	}

	public void setDaySchedule(EveryDaySchedule daySchedule) {
		this.daySchedule = daySchedule;
	}

	public EveryWeekSchedule getWeekSchedule() {
		return weekSchedule;
	}

	public void setWeekSchedule(EveryWeekSchedule weekSchedule) {
		this.weekSchedule = weekSchedule;
	}

	public EveryMonthSchedule getMonthSchedule() {
		return monthSchedule;
	}

	public void setMonthSchedule(EveryMonthSchedule monthSchedule) {
		this.monthSchedule = monthSchedule;
	}
}
