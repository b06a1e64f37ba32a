/*
 * Holds a job's schedule type, start time in milliseconds and start day of week; getDate turns the
 * start time into a time-of-day Date.
 */
package com.ca.arcflash.rps.webservice.service;

import java.util.Date;

public class RPSJobScheduleSetting {
	
	private int scheduleType;
	private long startTime;
	private int startDayofWeek;
	
	public int getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getStartDayofWeek() {
		return startDayofWeek;
	}
	public void setStartDayofWeek(int startDayofWeek) {
		this.startDayofWeek = startDayofWeek;
	}
	
	/**
	 * Splits milliseconds into hour, minute and second. For example, 3,723,000 ms becomes 3723 s,
	 * which gives second 3, then 62 minutes, which gives minute 2 and hour 1, so 01:02:03. The
	 * date part is left to the deprecated constructor. A negative start time gives null.
	 */
	public Date getDate()
	{
		Date result = null;
		
		if (startTime > 0) {
			int hour = 0;
			int minute = 0;
			int second = 0;
			long time = startTime;
			time /= 1000;	//milliseconds to seconds
			second = (int) (time % 60);
			time /= 60;	//seconds to minutes
			minute = (int) (time % 60);
			hour = (int) (time / 60);
			
			result = new Date(0, 0, 0, hour, minute, second);
		}
		else if (startTime==0)
		{
			result = new Date(0, 0, 0, 0, 0, 0);
		}
		return result;
		
	}

}
