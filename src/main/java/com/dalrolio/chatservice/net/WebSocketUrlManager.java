/*
 * Keeps an ordered list of WebSocket URLs read from a config JSON and hands them out one at a
 * time. parse pulls the url.websocket array, drops empty entries and replaces the singleton's
 * list. select then returns each URL in turn. Every access to the list is synchronized on the
 * instance.
 */
package com.dalrolio.chatservice.net;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketUrlManager
{
    private static final String TAG = "WebSocketUrlManager";

    private final LinkedList<String> mList;

    /**
     * Position of the next URL to return; reset to 0 whenever the list is replaced.
     */
    private int mIndex; // 用于轮训选择第几个

    private WebSocketUrlManager()
    {
        mList = new LinkedList();
    }

    public static WebSocketUrlManager getInstance()
    {
        return Instance.instance;
    }

    public synchronized void setUrlList(List<String> list)
    {
        mIndex = 0;
        mList.clear();
        mList.addAll(list);
    }

    public synchronized boolean isEnable()
    {
        return !mList.isEmpty();
    }

    public synchronized String select()
    {
        // Advances by one per call with no wraparound. With two URLs the third call returns null
        // until setUrlList runs again.
        return mIndex >= 0 && mIndex < mList.size() ? mList.get(mIndex++) : null;
    }

    /**
     * A missing key or non-array value leaves the list unchanged, while an empty array clears it
     * so isEnable returns false.
     */
    public static void parse(JSONObject json)
    {
        try {
            if (json.has("url")) {
                JSONObject url = json.getJSONObject("url");
                if (url.has("websocket")) {
                    JSONArray array = url.optJSONArray("websocket");
                    if (array != null) {
                        List<String> lists = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            if (!TextUtils.isEmpty(item)) {
                                lists.add(item);
                            }
                        }
                        WebSocketUrlManager.getInstance().setUrlList(lists);
                    }
                }
            }
        }
        catch (Exception e) {
            SDKLog.e(TAG, "parse err:", e);
        }
    }

    /**
     * Holder class, so the instance is created once, thread-safely, on the first getInstance call.
     */
    private static class Instance
    {
        private static final WebSocketUrlManager instance = new WebSocketUrlManager();
    }
}
