/*
 * One log sink of the chat SDK: a name, a priority threshold (android.util.Log levels) and the
 * usual per-level methods. AndroidLog writes to logcat and DotLog turns messages into crash dots.
 */
package com.dalrolio.chatservice.chatui.log;

public interface ILog {
    String getName();

    void setLevel(int level);

    int getLevel();

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void wtf(String tag, String msg);
}
