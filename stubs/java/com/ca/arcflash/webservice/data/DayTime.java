// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data;

public class DayTime {
	public static final DayTime BEGINNING_OF_DAY = new DayTime(0, 0);
	// 24:00, so that every time of the day is before it.
	public static final DayTime END_OF_DAY = new DayTime(24, 0);

	private int hour;
	private int minute;

	public DayTime() {
	}

	public DayTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	private int minutesOfDay() {
		return hour * 60 + minute;
	}

	public boolean before(DayTime other) {
		return minutesOfDay() < other.minutesOfDay();
	}

	public boolean after(DayTime other) {
		return minutesOfDay() > other.minutesOfDay();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DayTime)) {
			return false;
		}
		return minutesOfDay() == ((DayTime) obj).minutesOfDay();
	}

	@Override
	public int hashCode() {
		return minutesOfDay();
	}
}
