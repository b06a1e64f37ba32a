/*
 * Builds a Quartz cron trigger for one weekday and start time.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import java.text.ParseException;

import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * Fires every week on dayOfWeek (1 is Sunday, as in Calendar) at the start of a time window, by
 * the local wall clock, so the time holds across daylight saving changes. The window's end is
 * not used here: the job checks it when it runs.
 */
public class DSTWeeklyTrigger extends CronTriggerImpl {
	private static final long serialVersionUID = 1L;

	public DSTWeeklyTrigger(int startHour, int startMinute, int endHour, int endMinute, int dayOfWeek) {
		try {
			// For startHour 22, startMinute 30 and dayOfWeek 2, the expression is "0 30 22 ? * 2":
			// second 0, any day of month, Monday. Out-of-range values surface as
			// IllegalArgumentException.
			setCronExpression("0 " + startMinute + " " + startHour + " ? * " + dayOfWeek);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid weekly schedule", e);
		}
	}
}
