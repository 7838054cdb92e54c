/*
 * The chat server's clock as this device sees it: the device time corrected by the offset that
 * the server's time gave when the WebSocket logged in. Times are seconds, or milliseconds for
 * getCurrentTimeMS.
 */
package com.dalrolio.chatservice.model;

public class TimeManager {
    private volatile long offsetMS;

    private TimeManager() {
    }

    private static class Instance {
        public static final TimeManager instance = new TimeManager();
    }

    public static TimeManager getInstance() {
        return Instance.instance;
    }

    public void setServerTimeMS(long serverTimeMS) {
        offsetMS = serverTimeMS - System.currentTimeMillis();
    }

    public long getCurrentTimeMS() {
        return System.currentTimeMillis() + offsetMS;
    }

    public int getCurrentTime() {
        return (int) (getCurrentTimeMS() / 1000);
    }

    /** Whether a time (seconds) falls on today, on this device's calendar. */
    public boolean isToday(int time) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time * 1000L);
        return now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** A ban's remaining time (seconds) as h:mm:ss. */
    public static String getBannerTime(int seconds) {
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
