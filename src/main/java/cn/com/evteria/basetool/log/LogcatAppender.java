/*
 * Forwards each log call to Android's Logcat at the matching priority, using the tag and message
 * unchanged.
 */
package cn.com.evteria.basetool.log;

import android.util.Log;

public class LogcatAppender implements ILogAppender {
    /**
     * The class holds no state, so close has nothing to do.
     */
    @Override
    public void close() {
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        // The throwable overload is used only when one is given, so its stack trace goes with the
        // message.
        if (tr != null) {
            Log.e(tag, msg, tr);
        } else {
            Log.e(tag, msg);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

}
