/*
 * Entry points the game engine calls to tell the chat service about its host and its player: the
 * hosting activity, the player, the player's alliance, the game's language and the player's auto
 * translation setting, and the screens it opens. Call setHostActivity and setPlayerInfo before
 * ChatServiceManager.initChatService.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.content.Intent;

import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.view.blog.BlogActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceInterface {

    public static void setHostActivity(Activity activity) {
        ChatServiceController.hostActivity = activity;
        ChatServiceController.hostClass = activity.getClass();
        UIManager.init(activity);
        ChatUIManager.getInstance().init(activity);
        AdMobManager.getInstance().init(activity);
    }

    public static void setPlayerInfo(String uid, String userName, int serverId, String lang) {
        UserInfo user = new UserInfo(uid);
        user.userName = userName;
        user.serverId = serverId;
        user.lang = lang;
        UserInfo old = UserManager.getInstance().getCurrentUser();
        if (old != null && uid.equals(old.uid)) {
            user.allianceId = old.allianceId;
            user.asn = old.asn;
            user.allianceRank = old.allianceRank;
        }
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The player joined an alliance, or its rank or short name changed. */
    public static void setPlayerAllianceInfo(String allianceId, String asn, int rank) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        boolean joined = !allianceId.equals(user.allianceId);
        user.allianceId = allianceId;
        user.asn = asn;
        user.allianceRank = rank;
        // The chat lists show the alliance conversation once its channel is the player's.
        ChannelManager.getInstance().getAllianceChannel();
        if (joined) {
            WebSocketManager.getInstance().joinRoom(WebSocketManager.getAllianceRoomId());
        }
    }

    /** The player is no longer in an alliance: leaves its room and forgets it. */
    public static void resetPlayerIsInAlliance(boolean reset) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (!reset || user == null || user.allianceId.isEmpty()) {
            return;
        }
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getAllianceRoomId());
        ChannelManager.getInstance().deleteChannel(ChannelManager.getInstance().getAllianceChannel());
        user.allianceId = "";
        user.asn = "";
        user.allianceRank = 0;
    }

    public static void setGameLanguage(String lang) {
        ConfigManager.getInstance().gameLang = lang;
    }

    /** The player's setting: received messages are translated into the game's language. */
    public static void setAutoTranslateEnable(boolean enable) {
        ConfigManager.autoTranlateEnableBySetting = enable;
    }

    private static final List<Activity> sActivityStack = new ArrayList<>();

    /** The engine opens the chat: ChatUIManager shows its screen for the channel type. */
    public static void showChatActivity(Activity activity, int channelType) {
        ChatUIManager.getInstance().showChatActivity(activity, channelType);
    }

    /** A page in a web view opens the private chat (channel type 2) with a player, the open mail's. */
    public static void showChatActivity(Activity activity, String uid, String userName) {
        UserManager.getInstance().getCurrentMail().opponentUid = uid;
        UserManager.getInstance().getCurrentMail().opponentName = userName;
        showChatActivity(activity, 2);
    }

    public static void showChatActivity(String uid, String userName) {
        showChatActivity(ChatServiceController.hostActivity, uid, userName);
    }

    /** The chat screens in front of the game, newest last. */
    public static synchronized void pushActivity(Activity activity) {
        sActivityStack.remove(activity);
        sActivityStack.add(activity);
    }

    public static synchronized void popActivity(Activity activity) {
        sActivityStack.remove(activity);
    }

    public static synchronized int getNativeActivityCount() {
        return sActivityStack.size();
    }

    /** Going back to the game closes every chat screen. */
    public static synchronized void clearActivityStack() {
        for (Activity activity : new ArrayList<>(sActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivityStack.clear();
    }

    /** The engine opens the blog: BlogActivity lists its posts. */
    public static void showBlogActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BlogActivity.class));
    }

    public static void showForumActivity(int type, Activity activity, String url) {
        JniController.getInstance().excuteJNIVoidMethod("showForum", new Object[]{type, url});
    }

    public static void showEmojSubscribActivity(Activity activity) {
        JniController.getInstance().excuteJNIVoidMethod("showEmojSubscribe", new Object[]{});
    }
}
