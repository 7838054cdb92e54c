/*
 * Keeps an in-memory cache of chat users keyed by user id. The cache is filled from JSON strings,
 * JSON objects or id/name pairs, and read by id or for a display name. Every static addChatUser
 * overload parses or builds a ChatUser and passes it to the instance addChatUser, which keeps only
 * the newest copy per id by update time. The cache is a ConcurrentHashMap held by a lazily created
 * singleton.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.ChatUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ChatUserManager {

    private static final String TAG = "ChatUserManager";
    private Map<String, ChatUser> mUserCache;

    private ChatUserManager() {
        mUserCache = new ConcurrentHashMap<>();
    }

    public static ChatUserManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final ChatUserManager instance = new ChatUserManager();
    }

    /**
     * Users that are null or have an empty id are dropped silently. An existing entry is replaced
     * only when the new update time is strictly greater: a cached 100 is replaced by 200, but an
     * incoming 100 or 50 leaves it in place.
     */
    public synchronized void addChatUser(ChatUser user) {
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            if (mUserCache.containsKey(user.getUserId())) {
                ChatUser oldUser = mUserCache.get(user.getUserId());
                if (oldUser.getUpdateTime() < user.getUpdateTime()) {
                    mUserCache.put(user.getUserId(), user);
                } else {
                    SDKLog.d(TAG, "add not valid user.");
                }
            } else {
                mUserCache.put(user.getUserId(), user);
            }
        }
    }

    /**
     * Returns null both for an empty uid and for an id that is not cached.
     */
    public ChatUser getChatUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return mUserCache.get(uid);
    }

    /**
     * Null when the user is unknown, so callers must handle a missing name.
     */
    public String getChatUserName(String uid) {
        ChatUser user = getChatUser(uid);
        return user != null ? user.getUserName() : null;
    }

    /**
     * Parse failures are logged, and an empty string is ignored without logging.
     */
    public static void addChatUser(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            ChatUser user = ChatUser.parse(userJson);
            if (user != null) {
                ChatUserManager.getInstance().addChatUser(user);
            } else {
                SDKLog.d(TAG, "add user failed.");
            }
        }
    }

    public static void addChatUser(JSONObject userObj) {
        if (userObj != null) {
            ChatUser user = ChatUser.parse(userObj);
            if (user != null) {
                ChatUserManager.getInstance().addChatUser(user);
            } else {
                SDKLog.d(TAG, "add user failed.");
            }
        }
    }

    /**
     * Both id and name must be non-empty; the resulting user carries only these two values from
     * this call.
     */
    public static void addChatUser(String uid, String userName) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(userName)) {
            ChatUser user = new ChatUser(uid, userName);
            ChatUserManager.getInstance().addChatUser(user);
        }
    }

    /**
     * A null userObj is not filtered here; how it is handled is left to ChatUser.parse.
     */
    public static void addChatUser(String uid, JSONObject userObj) {
        if (!TextUtils.isEmpty(uid)) {
            ChatUser user = ChatUser.parse(uid, userObj);
            if (user != null) {
                ChatUserManager.getInstance().addChatUser(user);
            } else {
                SDKLog.d(TAG, "add user failed.");
            }
        }
    }
}
