/*
 * Process-wide ILog singleton that turns log messages into crash reports through
 * ChatDot.dotCrashLog instead of printing them. A message is sent only when three checks all pass:
 * the remote switch in isEnableDot is on, the message priority is at or above mLevel, and the
 * message tag was registered through setTag. Every public level method funnels into the
 * three-argument dot, which does the tag check. mLevel starts at ASSERT, and wtf is gated at
 * ERROR, so nothing is sent until setLevel lowers the level.
 */
package com.dalrolio.chatservice.chatui.log;

import android.text.TextUtils;

import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class DotLog implements ILog{
    private final static String TAG = "DotLog";

    private int mLevel = android.util.Log.ASSERT;
    /**
     * Used as a set: only the keys matter and every value is TAG. The concurrent map lets setTag
     * add tags while other threads read them in dot.
     */
    private Map<String, String> mTag = new ConcurrentHashMap<String, String>();
    public static DotLog getInstance(){
        return Instance.instance;
    }

    private DotLog(){

    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees it is built once even when several threads call at the same time.
     */
    private static class Instance{
        public static final DotLog instance = new DotLog();
    }

    /**
     * Adds the array's tags to the allowed set and never removes any, so repeated calls accumulate
     * and a duplicate tag just overwrites its own entry. A null array is ignored and empty entries
     * are skipped; for example ["Chat", "", "Net"] registers Chat and Net.
     */
    public void setTag(JSONArray tagArray){
        if(tagArray != null) {
            for(int i=0; i< tagArray.length(); ++i) {
                String tag = tagArray.optString(i);
                if(!TextUtils.isEmpty(tag)) {
                    mTag.put(tag, TAG);
                }
            }
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void setLevel(int level) {
        mLevel = level;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public void v(String tag, String msg) {
        if (isEnableDot(android.util.Log.VERBOSE)) {
            dot(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (isEnableDot(android.util.Log.VERBOSE)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (isEnableDot(android.util.Log.DEBUG)) {
            dot(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (isEnableDot(android.util.Log.DEBUG)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (isEnableDot(android.util.Log.INFO)) {
            dot(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (isEnableDot(android.util.Log.INFO)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (isEnableDot(android.util.Log.WARN)) {
            dot(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (isEnableDot(android.util.Log.WARN)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, Throwable tr) {
        if (isEnableDot(android.util.Log.WARN)) {
            dot(tag, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (isEnableDot(android.util.Log.ERROR)) {
            dot(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (isEnableDot(android.util.Log.ERROR)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void wtf(String tag, String msg) {
        if (isEnableDot(android.util.Log.ERROR)) {
            dot(tag, msg);
        }
    }

    /**
     * Both the named remote switch and the threshold must pass. Example with mLevel DEBUG (3): an
     * INFO call checks 3 <= 4, which is true, so the message goes on to the tag check if the
     * switch is on.
     */
    private boolean isEnableDot(int level) {
        return SwitchManager.isEnable("analysis_click_new_chat_crash_android") && (mLevel <= level);
    }

    private void dot(String tag, String msg) {
        dot(tag, msg, null);
    }

    /**
     * Unlike the other helpers this one is public. A Throwable without text is sent with an empty
     * message, so this path never passes a null msg on to ChatDot.
     */
    public void dot(String tag, Throwable tr) {
        dot(tag, "", tr);
    }

    /**
     * Last gate: a tag that was never registered is dropped silently, so callers cannot tell a
     * filtered message from a sent one. tr is null when the call came from the two-argument
     * helper.
     */
    private void dot(String tag, String msg, Throwable tr) {
        if(mTag != null && mTag.containsKey(tag)) {
            ChatDot.dotCrashLog(tag, msg, tr);
        }
    }
}
