/*
 * Routes logging calls through a static list of appenders, which starts out holding only the
 * Logcat appender. The public helpers fill in a level and tag, and dispatch picks each appender's
 * method by that level.
 */
package cn.com.evteria.basetool.log;

import java.util.ArrayList;
import java.util.Iterator;

public final class Logger {

    /**
     * Only dispatch reads this list, and it always does so under the class lock.
     */
    private static ArrayList appenders = new ArrayList(1);

    static {
        appenders.add(new LogcatAppender());
    }

    /**
     * Being static and synchronized, concurrent callers reach the appenders one at a time.
     */
    private static synchronized void dispatch(byte level, String tag,
                                              String msg, Throwable tr) {
        if (level > LOG_DEBUG)
            return;
        try {
            Iterator it = appenders.iterator();
            while (it.hasNext()) {
                ILogAppender appender = (ILogAppender) it.next();

                switch (level) {
                    case LOG_ERROR:
                        appender.error(tag, msg, null);
                        break;
                    case LOG_WARNNING:
                        appender.warn(tag, msg);
                        break;
                    case LOG_DEBUG:
                        appender.debug(tag, msg);
                        break;
                    case LOG_INFO:
                        appender.info(tag, msg);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final byte LOG_ERROR = 0;

    private static final byte LOG_WARNNING = 3;

    private static final byte LOG_DEBUG = 2;

    private static final byte LOG_INFO = 1;

    public static void logError(String msg) {
        dispatch(LOG_ERROR, "MiGameSDK", msg, null);
    }

    public static void logDebug(String tag, String msg) {
        // A null message is replaced by the text "null" before dispatch; logError does not do
        // this.
        dispatch(LOG_DEBUG, tag, msg == null ? "null" : msg, null);
    }

    public static void logInfo(String msg) {
        dispatch(LOG_INFO, "MiGameSDK", msg == null ? "null" : msg, null);
    }
}
