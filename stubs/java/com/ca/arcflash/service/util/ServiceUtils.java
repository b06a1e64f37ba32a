// Stand-in for the shared agent library's service helpers.
package com.ca.arcflash.service.util;

import java.util.Date;
import java.util.TimeZone;

public class ServiceUtils {

	/** The server time zone's offset from UTC at the given date, in milliseconds. */
	public static int getServerTimeZoneOffsetByDate(Date date) {
		return TimeZone.getDefault().getOffset(date.getTime());
	}
}
