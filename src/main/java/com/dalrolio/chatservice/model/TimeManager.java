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
}
