/*
 * Turns a ScheduleDetailItem into a Quartz daily-time-interval trigger limited to one weekday,
 * with no end time.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.webservice.data.ScheduleDetailItem;

import java.util.Collections;
import java.util.Date;

import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.TimeOfDay;
import org.quartz.impl.triggers.DailyTimeIntervalTriggerImpl;

/**
 * Fires every week on dayOfWeek (1 is Sunday, as in Calendar), from the item's start time to its
 * end time, every interval minutes, from startTime on.
 */
public class AdvancedScheduleTrigger extends DailyTimeIntervalTriggerImpl {
	private static final long serialVersionUID = 1L;

	public AdvancedScheduleTrigger(String name, String group, Date startTime, ScheduleDetailItem item, int dayOfWeek) {
		// Intervals of 0 or less become 1, so an item with interval 0 or -5 fires every minute of
		// its window. The item and both of its times must be non-null, or the constructor throws.
		super(name, group, startTime, null,
				new TimeOfDay(item.getStartTime().getHour(), item.getStartTime().getMinute()),
				new TimeOfDay(item.getEndTime().getHour(), item.getEndTime().getMinute()),
				IntervalUnit.MINUTE, item.getInterval() > 0 ? item.getInterval() : 1);
		setDaysOfWeek(Collections.singleton(dayOfWeek));
	}
}
