/*
 * Keeps the users the chat service knows: the current player, the users seen in messages, the
 * player's friends, alliance members and block list.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.controller.JniController;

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

    private final MailInfo currentMail = new MailInfo();
    /** Users whose messages the player blocked (type 1) or banned (type 2), by type. */
    private final Map<Integer, List<String>> restrictUsers = new ConcurrentHashMap<>();

    public MailInfo getCurrentMail() {
        return currentMail;
    }

    /** The users of the player's country whose messages were loaded; the @ candidates there. */
    public List<UserInfo> getCurrentCountryLoadUser() {
        List<UserInfo> result = new ArrayList<>();
        UserInfo current = currentUser;
        for (UserInfo user : users.values()) {
            if (current != null && user.serverId == current.serverId) {
                result.add(user);
            }
        }
        return result;
    }

    public List<UserInfo> getAllianceAtMemberList() {
        return allianceMemberInfoMap == null ? new ArrayList<UserInfo>() : new ArrayList<>(allianceMemberInfoMap.values());
    }

    /** Asks the game about a user it does not know yet. */
    public static void checkUser(String uid, String name, int updateTime) {
        if (!TextUtils.isEmpty(uid) && getInstance().getUser(uid) == null) {
            JniController.getInstance().excuteJNIVoidMethod("getUserInfo", new Object[]{uid, name, updateTime});
        }
    }

    public static String createUidStr(ArrayList<String> uids) {
        return TextUtils.join("|", uids);
    }

    public static String createNameStr(ArrayList<String> uids) {
        List<String> names = new ArrayList<>();
        for (String uid : uids) {
            names.add(getInstance().getNameStr(uid));
        }
        return TextUtils.join("|", names);
    }

    public void addRestrictUser(String uid, int type) {
        List<String> list = restrictUsers.get(type);
        if (list == null) {
            list = new java.util.concurrent.CopyOnWriteArrayList<>();
            restrictUsers.put(type, list);
        }
        if (!TextUtils.isEmpty(uid) && !list.contains(uid)) {
            list.add(uid);
        }
        if (type == 1 && !blockList.contains(uid)) {
            blockList.add(uid);
        }
    }

    public void removeRestrictUser(String uid, int type) {
        List<String> list = restrictUsers.get(type);
        if (list != null) {
            list.remove(uid);
        }
        if (type == 1) {
            blockList.remove(uid);
        }
    }

    /** Reports a message to the game (type 1 its text, 2 its sender's head picture). */
    public void addReportContent(MsgItem item, int type) {
        JniController.getInstance().excuteJNIVoidMethod("reportContent", new Object[]{item.uid, item.msg, type});
    }
}
