/*
 * Static log facade of the chat SDK. Every call goes to one AndroidLog, which prints to logcat at
 * or above its level and forwards to DotLog. setLevel changes the logcat threshold; the global
 * config sets it (7, ASSERT, keeps logcat quiet).
 */
package com.dalrolio.chatservice.chatui.log;

public class SDKLog {
    private static final ILog sLog = new AndroidLog();
    private static int sLevel;

    public static void setLevel(int level) {
        sLevel = level;
        sLog.setLevel(level);
    }

    public static void v(String tag, String msg) {
        sLog.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        sLog.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        sLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        sLog.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        sLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        sLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLog.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        sLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLog.e(tag, msg, tr);
    }

    public static int getLevel() {
        return sLevel;
    }
}
