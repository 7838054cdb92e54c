/*
 * Formats a millisecond timestamp as year-month-day with hour and minute, using the default time
 * zone and locale.
 */
package com.dalrolio.chatservice.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	public static String getDateYMDHMStr(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String createTime = sdf.format(cal.getTime());
		return createTime;
	}
}
