/*
 * A chat user as the game and the chat server describe one: ids, name, server, alliance and the
 * levels that the switch server is told about. The current player's UserInfo is set by the game
 * through ServiceInterface; other users arrive with their messages.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.config.ConfigManager;

public class UserInfo {
    public String uid = "";
    public String userName = "";
    public String lang = "";
    public int serverId;
    public int crossFightSrcServerId = -1;
    public String allianceId = "";
    /** Alliance short name. */
    public String asn = "";
    public int allianceRank;
    public int cityLevel;
    public String flagCountry = "";
    public int lordLevel;
    public int mGmod;
    public String officer = "";
    public int svipLevel;
    public int vipLevel;
    public int vipEndTime;
    public int worldId;
    public int knightLevel;
    public int knightSubLevel;
    /** Name of the head picture on the CDN, such as g044; empty for the default one. */
    public String headPic = "";

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        String pic = TextUtils.isEmpty(headPic) ? "g044" : headPic;
        return ConfigManager.getCDNUrl(pic.endsWith(".png") ? pic : pic + ".png");
    }

    /** The head picture frame the user wears, and how many frames it animates. */
    public String framePicName = "";
    public int frameCount;

    /** A user seen in a red package, with the head picture it gives. */
    public UserInfo(String uid, String userName, String headPic, int headPicVer) {
        this.uid = uid;
        this.userName = userName;
        this.headPic = headPic == null ? "" : headPic;
    }

    public boolean isVIP() {
        return vipLevel > 0 && vipEndTime > TimeManager.getInstance().getCurrentTime();
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isSVIP() {
        return svipLevel > 0;
    }

    public int getSVipLevel() {
        return svipLevel;
    }

    /** The game's NPC, whom players can mention with @, chats under the uid "npc". */
    public boolean isNpc() {
        return "npc".equals(uid);
    }
}
