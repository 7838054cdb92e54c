/*
 * A chat sender's id, display name, avatar URL and update time, built from message JSON. The parse
 * overloads form a chain: a JSON string becomes an object, the "sender" id and "senderInfo" object
 * are pulled from it, and those two fill the fields. Every overload catches and logs its own
 * exceptions and returns null rather than throwing, so callers only need a null check.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class ChatUser {

    private static final String TAG = "ChatUser";

    String userId;
    String userName;
    String headUrl;
    long updateTime;

    public ChatUser() {}

    public ChatUser(String userId, String name) {
        this.userId = userId;
        userName = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A user needs both an id and a name, and the parse methods return null for any user where
     * this is true.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName);
    }

    /**
     * Returns null for an empty string, for text that is not valid JSON, or when a later step in
     * the chain rejects the data.
     */
    public static ChatUser parse(String senderInfo) {
        try {
            if (!TextUtils.isEmpty(senderInfo)) {
                JSONObject object = new JSONObject(senderInfo);
                return parse(object);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }

    /**
     * Needs a non-empty "sender" string and a "senderInfo" object. If either is missing, the
     * result is null.
     */
    public static ChatUser parse(JSONObject message) {
        try {
            if (message != null) {
                String userId = message.optString("sender");
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject object = message.optJSONObject("senderInfo");
                    if (object != null) {
                        return parse(userId, object);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }

    /**
     * An empty userId throws inside the try, so it is logged and ends as null like any other
     * failure.
     */
    public static ChatUser parse(String userId, JSONObject object) {
        try {
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("UserId is null.");
            }
            if (object == null || object.length() == 0) {
                return null;
            }
            ChatUser chatUser = new ChatUser();
            chatUser.userId = userId;

            if (object.has("userName")) {
                chatUser.userName = object.getString("userName");
            }
            if (object.has("headPicUrl")) {
                chatUser.headUrl = object.getString("headPicUrl");
            }
            // If the key is absent, updateTime stays at 0.
            if (object.has("lastUpdateTime")) {
                chatUser.updateTime = object.getLong("lastUpdateTime");
            }
            // If "userName" is missing the user counts as empty, so a senderInfo that holds only
            // an avatar gives null.
            if (!chatUser.isEmpty()) {
                return chatUser;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }

}
