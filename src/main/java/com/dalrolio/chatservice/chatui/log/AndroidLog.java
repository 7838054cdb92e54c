/*
 * Sends each log message to the Android system log when its priority is at or above the configured
 * threshold, and also forwards it to the shared DotLog singleton, which applies its own level,
 * switch and tag rules. The threshold starts at ASSERT, so nothing reaches logcat until setLevel
 * lowers it. Forwarding to DotLog does not depend on this class's level, so the two sinks are
 * filtered separately.
 */
package com.dalrolio.chatservice.chatui.log;

import com.dalrolio.chatservice.chatui.mamager.COKPackageManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

public class AndroidLog implements ILog {
    private static final String TAG = "AndroidLog";

    /**
     * Android priorities rise from VERBOSE (2) to ASSERT (7). A message prints when level <= its
     * priority, so the ASSERT start value silences every method here, because the highest priority
     * checked is ERROR.
     */
    private int level = android.util.Log.ASSERT;
    /**
     * One instance for the whole process, so its level and registered tags are shared with every
     * other caller of DotLog.getInstance().
     */
    private final ILog log = DotLog.getInstance();

    @Override
    public String getName() {
        return "AndroidLog";
    }

    /**
     * The new threshold only controls logcat output; DotLog keeps its own level, which must be set
     * on it separately.
     */
    @Override
    public void setLevel(int level) {
        try{
            COKPackageManager.isInner(UIManager.getContext());
        }catch (Exception ex){
        }
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void v(String tag, String msg) {
        // Example: with level set to DEBUG (3), v is dropped from logcat because 3 <= 2 is false,
        // while d, i, w and e all print.
        if(level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, msg);
        }
        // Runs whatever the logcat threshold is, so DotLog decides by itself whether the message
        // is recorded.
        if(log != null) {
            log.v(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, msg, tr);
        }
        if(log != null) {
            log.v(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, msg);
        }
        if (log != null) {
            log.d(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, msg, tr);
        }
        if (log != null) {
            log.d(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg);
        }
        if (log != null) {
            log.i(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg, tr);
        }
        if (log != null) {
            log.i(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, msg);
        }
        if (log != null) {
            log.w(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, msg, tr);
        }
        if (log != null) {
            log.w(tag, msg, tr);
        }
    }

    /**
     * Throwable-only overload with no message text; DotLog turns it into a report with an empty
     * message.
     */
    @Override
    public void w(String tag, Throwable tr) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, tr);
        }
        if (log != null) {
            log.w(tag, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg);
        }
        if (log != null) {
            log.e(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg, tr);
        }
        if (log != null) {
            log.e(tag, msg, tr);
        }
    }

    /**
     * Gated at the ERROR threshold like e, so with the default ASSERT level it does not reach
     * logcat either.
     */
    @Override
    public void wtf(String tag, String msg) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.wtf(tag, msg);
        }
        if (log != null) {
            log.wtf(tag, msg);
        }
    }
}
