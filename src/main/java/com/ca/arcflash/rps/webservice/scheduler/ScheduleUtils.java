/*
 * Builds Quartz simple and cron triggers. Each factory names its trigger by kind plus a random
 * UUID, and none of them sets a job, a group or an end time.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import org.quartz.SimpleTrigger;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Quartz triggers for the job schedules. Each gets a unique name; callers may rename it.
 */
public class ScheduleUtils {
	private static final long HOUR_MS = 60L * 60L * 1000L;

	/**
	 * Fires now, then repeatCount more times every repeatInterval ms.
	 */
	public static SimpleTriggerImpl makeImmediateTrigger(int repeatCount, long repeatInterval) {
		SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(newName("immediate"));
		trigger.setStartTime(new Date());
		// A repeatCount of 2 gives three firings in all: the first one now, then two more.
		trigger.setRepeatCount(repeatCount);
		trigger.setRepeatInterval(repeatInterval);
		return trigger;
	}

	/**
	 * Fires now and then every given number of hours, with no end.
	 */
	public static SimpleTriggerImpl makeHourlyTrigger(int hours) {
		SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(newName("hourly"));
		trigger.setStartTime(new Date());
		trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
		// hours is widened before being multiplied by the long constant, so 1000 hours gives
		// 3,600,000,000 ms without int overflow. Values of 0 or less are not rejected here.
		trigger.setRepeatInterval(hours * HOUR_MS);
		return trigger;
	}

	/**
	 * Fires every day at hour:minute.
	 */
	public static CronTriggerImpl makeDailyTrigger(int hour, int minute) {
		// For hour 2 and minute 15 this gives "0 15 2 * * ?", second 0 of 02:15 every day. The
		// day-of-week field is ? because Quartz does not allow both day fields to be set.
		return cronTrigger("daily", "0 " + minute + " " + hour + " * * ?");
	}

	/**
	 * Fires every week on dayOfWeek (1 is Sunday, as in Calendar) at hour:minute.
	 */
	public static CronTriggerImpl makeWeeklyTrigger(int dayOfWeek, int hour, int minute) {
		return cronTrigger("weekly", "0 " + minute + " " + hour + " ? * " + dayOfWeek);
	}

	static CronTriggerImpl cronTrigger(String kind, String expression) {
		CronTriggerImpl trigger = new CronTriggerImpl();
		trigger.setName(newName(kind));
		try {
			trigger.setCronExpression(expression);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid schedule " + expression, e);
		}
		return trigger;
	}

	private static String newName(String kind) {
		return kind + "-" + UUID.randomUUID();
	}
}
