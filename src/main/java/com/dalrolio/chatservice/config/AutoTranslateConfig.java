/*
 * Holds the settings for automatic message translation, read from the message_auto_translate
 * object of a JSON config. parse starts from defaults (counts 0, empty arrays, 5 per request) and
 * overwrites only keys that are present, so a missing or malformed section yields defaults. copy
 * moves another instance's values into this one, so existing references to this object see the new
 * settings.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoTranslateConfig {
    private static final String TAG = "AutoTranslateConfig";

    private static final int DEFAULT_MAX_REQUEST = 5;
    private int historyCount = 0;
    private int chatViewCount = 0;
    /**
     * Empty arrays rather than null, so readers can iterate without a null check unless a setter
     * is given null.
     */
    private int[] postArray = new int[0];
    private int[] channelTypeArray = new int[0];
    /**
     * Used when max_count_per_request is absent, and also when it is present but not numeric.
     */
    private int maxRequestCount = DEFAULT_MAX_REQUEST;

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public int getChatViewCount() {
        return chatViewCount;
    }

    public void setChatViewCount(int chatViewCount) {
        this.chatViewCount = chatViewCount;
    }

    public int[] getPostArray() {
        return postArray;
    }

    public void setPostArray(int[] postArray) {
        this.postArray = postArray;
    }

    public int[] getChannelTypeArray() {
        return channelTypeArray;
    }

    public void setChannelTypeArray(int[] channelTypeArray) {
        this.channelTypeArray = channelTypeArray;
    }

    public int getMaxRequestCount() {
        return maxRequestCount;
    }

    public void setMaxRequestCount(int maxRequestCount) {
        this.maxRequestCount = maxRequestCount;
    }

    /**
     * Arrays are shared by reference, not cloned, so changing an element later affects both
     * objects; config must not be null.
     */
    public void copy(AutoTranslateConfig config) {
        this.historyCount = config.historyCount;
        this.chatViewCount = config.chatViewCount;
        this.postArray = config.postArray;
        this.channelTypeArray = config.channelTypeArray;
        this.maxRequestCount = config.maxRequestCount;
    }

    public static AutoTranslateConfig parse(JSONObject jsonObject) {
        AutoTranslateConfig config = new AutoTranslateConfig();
        try {
            if (jsonObject.has("message_auto_translate")) {
                // A present key whose value is not an object gives null here, leaving every field
                // at its default.
                JSONObject autoTranslate = jsonObject.optJSONObject("message_auto_translate");
                if (autoTranslate != null) {
                    if (autoTranslate.has("history_count")) {
                        // optInt also converts numeric strings; "12" becomes 12 while "abc"
                        // becomes 0.
                        config.setHistoryCount(autoTranslate.optInt("history_count", 0));
                    }
                    if (autoTranslate.has("enter_chat_view_count")) {
                        config.setChatViewCount(autoTranslate.optInt("enter_chat_view_count", 0));
                    }
                    if (autoTranslate.has("post_array")) {
                        JSONArray postArray = autoTranslate.optJSONArray("post_array");
                        if (postArray != null) {
                            // The result has the same length as the JSON array, and a non-numeric
                            // element becomes -1; for example [1, "x", 3] becomes {1, -1, 3}.
                            int[] postArr = new int[postArray.length()];
                            for (int i = 0; i < postArray.length(); i++) {
                                postArr[i] = postArray.optInt(i, -1);
                            }
                            config.setPostArray(postArr);
                        }
                    }
                    if (autoTranslate.has("channel_type_array")) {
                        JSONArray channelTypeArray = autoTranslate.optJSONArray("channel_type_array");
                        if (channelTypeArray != null) {
                            int[] channelTypeArr = new int[channelTypeArray.length()];
                            for (int i = 0; i < channelTypeArray.length(); i++) {
                                channelTypeArr[i] = channelTypeArray.optInt(i, -1);
                            }
                            config.setChannelTypeArray(channelTypeArr);
                        }
                    }
                    if (autoTranslate.has("max_count_per_request")) {
                        // A non-numeric value such as "many" falls back to 5.
                        config.setMaxRequestCount(autoTranslate.optInt("max_count_per_request", DEFAULT_MAX_REQUEST));
                    }
                }
            }
        } catch (Exception e) {
            // A null jsonObject fails on has(), lands here and still returns a config holding only
            // defaults.
            SDKLog.e(TAG, "parse error", e);
        }
        return config;
    }
}
