/*
 * Formats millisecond timestamps as date and time strings in the default locale and time zone, and
 * formats a millisecond duration as hh:mm:ss. getTimeToShow picks the short or the full form based
 * on TimeManager's check for today.
 */
package com.dalrolio.ecg.chatui.utils;

import com.dalrolio.chatservice.model.TimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    private static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
	
	/**
	 * A Date is only an instant; the formatters below render it in the device's default time zone.
	 */
	private static Date getUtcDate(long timeMillis) {
		return new Date(timeMillis);
	}
	
	public static String getTime(long timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return formatter.format(getUtcDate(timeMillis));
	}
	
	public static String geTimeYMD(long timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return formatter.format(getUtcDate(timeMillis));
	}
	
	public static String getTimeHM(long timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return formatter.format(getUtcDate(timeMillis));
	}

	public static String getTimeToShow(long time) {
		// Today's times show only hours and minutes; any other day shows the full date and time.
		return TimeManager.getInstance().isToday((int) (time / 1000)) ? getTimeHM(time) : getTime(time);
	}

	public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        int hours = 0;
        int mins = 0;
        int msils = (int) (duration % 1000);
        int seconds = (int) Math.floor(duration / 1000);
        // Whole days are dropped so hours stay within 0..23; for example, 90 061 000 ms is 90 061
        // s, which becomes 3 661 s and prints as 01:01:01.
        if (seconds >= SECONDS_PER_DAY) {
            seconds = seconds - (seconds / SECONDS_PER_DAY * SECONDS_PER_DAY);
        }
        if (seconds >= SECONDS_PER_HOUR) {
            hours = seconds / SECONDS_PER_HOUR;
            seconds = seconds - (hours * SECONDS_PER_HOUR);
        }
        if (seconds >= SECONDS_PER_MINUTE) {
            mins = seconds / SECONDS_PER_MINUTE;
            seconds = seconds - (mins * SECONDS_PER_MINUTE);
        }

        sb.append(format(hours))
                .append(":")
                .append(format(mins))
                .append(":")
                .append(format(seconds));
        return sb.toString();
    }

    /**
     * Pads to two digits; zero and negative values print as "00", and values of 10 or more print
     * unchanged.
     */
    private static String format(int n) {
        String r = null;
        if(n < 1) {
            r = "00";
        } else if(n < 10) {
           r = "0" + n;
        } else {
            r = "" + n;
        }
        return r;
    }
}
