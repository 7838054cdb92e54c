/*
 * Entry points the game engine calls to tell the chat service about its host and its player: the
 * hosting activity, the player, the player's alliance and the game's language. Call
 * setHostActivity and setPlayerInfo before ChatServiceManager.initChatService.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

public class ServiceInterface {

    public static void setHostActivity(Activity activity) {
        ChatServiceController.hostActivity = activity;
        UIManager.init(activity);
        ChatUIManager.getInstance().init(activity);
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
}
