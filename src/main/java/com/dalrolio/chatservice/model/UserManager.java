/*
 * Keeps the users the chat service knows: the current player, the users seen in messages, the
 * player's friends, alliance members and block list.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserManager {
    private volatile UserInfo currentUser;
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final HashMap<String, UserInfo> friends = new HashMap<>();
    private final List<String> blockList = new ArrayList<>();
    /** The player's alliance members by uid; null until the game hands them over. */
    public HashMap<String, UserInfo> allianceMemberInfoMap;

    private UserManager() {
    }

    private static class Instance {
        public static final UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return Instance.instance;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public String getCurrentUserId() {
        UserInfo user = currentUser;
        return user == null ? "" : user.uid;
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
        if (user != null) {
            putUser(user);
        }
    }

    public void putUser(UserInfo user) {
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            users.put(user.uid, user);
        }
    }

    public UserInfo getUser(String uid) {
        return TextUtils.isEmpty(uid) ? null : users.get(uid);
    }

    /** The user's name, or the uid when the user or the name is unknown. */
    public String getNameStr(String uid) {
        UserInfo user = getUser(uid);
        return user == null || TextUtils.isEmpty(user.userName) ? uid : user.userName;
    }

    public HashMap<String, UserInfo> getFriendMember() {
        return friends;
    }

    public boolean containFriendMemberInMap(String uid) {
        return uid != null && friends.containsKey(uid);
    }

    public List<String> getBlockList() {
        return blockList;
    }
}
