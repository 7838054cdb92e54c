/*
 * One destination for the SDK's log lines. Logger hands each call to every appender in its list,
 * by level; LogcatAppender is the one it starts with.
 */
package cn.com.evteria.basetool.log;

public interface ILogAppender {
    void close();

    void error(String tag, String msg, Throwable tr);

    void warn(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);
}
