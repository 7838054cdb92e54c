/*
 * Converts millisecond values into a calendar field and into zero-padded clock strings. Every
 * method is static and keeps no state, and date fields are read through the device's default
 * calendar and time zone.
 */
package com.dalrolio.chatservice.chatui.time;

import java.util.Calendar;
import java.util.Date;

public class TimeHelper {

    private static final int SECONDS_PER_MINUTE = 60;

    private static final int SECONDS_PER_HOUR = 60 * 60;

    private static final int SECONDS_PER_DAY = 60 * 60 * 24;

    /**
     * Both instants are reduced to their day-of-month through getDate, and those two numbers are
     * compared together with the year and month of each instant.
     */
    public static boolean isSameDay(long preMills, long curMills) {
        int preDate = getDate(preMills);
        int curDate = getDate(curMills);
        Calendar preCalendar = Calendar.getInstance();
        preCalendar.setTimeInMillis(preMills);
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(curMills);
        return preDate == curDate
                && preCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR)
                && preCalendar.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH);
    }

    public static int getDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int date = calendar.get(Calendar.DATE);
        return date;
    }

    /**
     * The milliseconds are cut to whole seconds, then whole days are taken out, then hours, then
     * minutes. For example, 3725000 ms gives 3725 s; taking 1 hour leaves 125 s, and taking 2
     * minutes leaves 5 s, so the result is "01:02:05".
     */
    public static String formatDuration(long duration) {
        StringBuffer formatBuffer = new StringBuffer();
        int mm = (int) (duration % 1000);
        int ss = (int) Math.floor(duration / 1000);
        int hh = 0;
        int mi = 0;
        if (ss >= SECONDS_PER_DAY) {
            int day = ss / SECONDS_PER_DAY;
            ss -= day * SECONDS_PER_DAY;
        }
        if (ss >= SECONDS_PER_HOUR) {
            hh = ss / SECONDS_PER_HOUR;
            ss -= hh * SECONDS_PER_HOUR;
        }
        if (ss >= SECONDS_PER_MINUTE) {
            mi = ss / SECONDS_PER_MINUTE;
            ss -= mi * SECONDS_PER_MINUTE;
        }
        formatBuffer.append(format(hh));
        formatBuffer.append(":");
        formatBuffer.append(format(mi));
        formatBuffer.append(":");
        formatBuffer.append(format(ss));
        return formatBuffer.toString();
    }

    /**
     * Values below 1, negatives included, print as "00". Values 1 to 9 get a leading zero, and
     * larger values print unpadded.
     */
    private static String format(int time) {
        String str;
        if (time < 1) {
            str = "00";
        } else if (time < 10) {
            str = "0" + time;
        } else {
            str = "" + time;
        }
        return str;
    }

}
