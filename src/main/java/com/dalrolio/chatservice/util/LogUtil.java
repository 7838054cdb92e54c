/*
 * Older logging helpers of the chat service, written over SDKLog: a line with the calling method's
 * name and the given values, and exceptions with their stack trace.
 */
package com.dalrolio.chatservice.util;

import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void printVariablesWithFuctionName(int level, String tag, Object... variables) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder line = new StringBuilder(stack.length > 3 ? stack[3].getMethodName() : "");
        for (Object variable : variables) {
            line.append(' ').append(variable);
        }
        if (level >= Log.ERROR) {
            SDKLog.e(tag, line.toString());
        } else if (level >= Log.INFO) {
            SDKLog.i(tag, line.toString());
        } else {
            SDKLog.d(tag, line.toString());
        }
    }

    public static void printException(Exception e) {
        SDKLog.e(TAG, "exception:", e);
    }

    public static void printException(Exception e, boolean track) {
        printException(e);
    }

    public static void trackMessage(String message) {
        SDKLog.e(TAG, message);
    }

    /** What the player does in the chat screens, for the log server. */
    public static void trackAction(String action) {
        trackMessage("action:" + action);
    }

    public static void trackPageView(String page) {
        trackMessage("page:" + page);
    }

    public static void trackATplayers(String uids) {
        trackMessage("at:" + uids);
    }

    public static void trackNearby(String action) {
        trackMessage("nearby:" + action);
    }
}
