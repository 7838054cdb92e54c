/*
 * Holds the player's conversations by channel type and id, and maps the chat server's room ids to
 * them: "<prefix>country_<serverId>" is the country (type 0), "<prefix>alliance_<allianceId>" the
 * alliance (type 1), "14_<teamId>" a knight team (14), "apply_..." a cross-service group (11) and
 * any other room a group chat (3). A private chat (type 2) has the other user's uid as its id, with
 * "@mod" after it for a chat with a moderator. The system channels of the country and the alliance
 * are types 10 and 8.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {
    public static final String MOD_SUFFIX = "@mod";

    private final Map<String, ChatChannel> channels = new ConcurrentHashMap<>();

    private ChannelManager() {
    }

    private static class Instance {
        public static final ChannelManager instance = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return Instance.instance;
    }

    /** The channel of that type and id, made when it is first asked for. */
    public synchronized ChatChannel getChannel(int channelType, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        String key = channelType + "_" + channelId;
        ChatChannel channel = channels.get(key);
        if (channel == null) {
            channel = new ChatChannel(channelType, channelId);
            channels.put(key, channel);
        }
        return channel;
    }

    public ChatChannel getCountryChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        countryChannel = user == null ? null : getChannel(0, String.valueOf(user.serverId));
        return countryChannel;
    }

    public ChatChannel getAllianceChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        allianceChannel = user == null ? null : getChannel(1, user.allianceId);
        return allianceChannel;
    }

    public ChatChannel getCountrySysChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : getChannel(10, String.valueOf(user.serverId));
    }

    public ChatChannel getAllianceSysChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : getChannel(8, user.allianceId);
    }

    /** The channel a room message belongs to. */
    public ChatChannel getChannelByRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        String country = WebSocketManager.getRoomIdPrefix() + "country_";
        String alliance = WebSocketManager.getRoomIdPrefix() + "alliance_";
        if (roomId.startsWith(country)) {
            return getChannel(0, roomId.substring(country.length()));
        } else if (roomId.startsWith(alliance)) {
            return getChannel(1, roomId.substring(alliance.length()));
        } else if (KnightTeamHelper.isKnightTeam(roomId)) {
            return getChannel(14, KnightTeamHelper.getKnightTeamChannelId(roomId));
        } else if (CrossServiceChatHelper.isCrossServiceGroup(roomId)) {
            return getChannel(11, roomId);
        }
        return getChannel(3, roomId);
    }

    /** The private chats: "message" gives those with players, "mod" those with moderators. */
    public List<ChatChannel> getAllMsgChannelById(String channelId) {
        List<ChatChannel> result = new ArrayList<>();
        boolean mod = "mod".equals(channelId);
        for (ChatChannel channel : channels.values()) {
            if (channel.channelType == 2 && channel.channelID.endsWith(MOD_SUFFIX) == mod) {
                result.add(channel);
            }
        }
        return result;
    }

    public List<ChatChannel> getLoadedChannelListById(String channelId) {
        List<ChatChannel> result = new ArrayList<>();
        for (ChatChannel channel : getAllMsgChannelById(channelId)) {
            if (channel.hasInitLoaded()) {
                result.add(channel);
            }
        }
        return result;
    }

    public String getActualUidFromChannelId(String channelId) {
        if (channelId != null && channelId.endsWith(MOD_SUFFIX)) {
            return channelId.substring(0, channelId.length() - MOD_SUFFIX.length());
        }
        return channelId;
    }

    /** Forgets a conversation and its stored messages. */
    public void deleteChannel(ChatChannel channel) {
        if (channel != null) {
            channels.remove(channel.channelType + "_" + channel.channelID);
            DBManager.getInstance().deleteChatTable(channel.getChatTable());
        }
    }

    /** The player's country and alliance channels, once asked for. */
    public volatile ChatChannel countryChannel;
    public volatile ChatChannel allianceChannel;

    public ChatChannel getBattleFieldChannel() {
        return getChannel(7, WebSocketManager.getBattleFieldRoomId());
    }

    /** The chats of the player's message list: private chats, group rooms and knight teams. */
    public List<ChatChannel> getAllMessageChannel() {
        List<ChatChannel> result = new ArrayList<>();
        for (ChatChannel channel : channels.values()) {
            int type = channel.channelType;
            if (type == 2 || type == 3 || type == 11 || type == 14) {
                result.add(channel);
            }
        }
        return result;
    }

    /** The red packages waiting to be opened (state 1), by package id. */
    public Map<String, MsgItem> getUnHandleRedPackageMap() {
        Map<String, MsgItem> result = new ConcurrentHashMap<>();
        for (ChatChannel channel : channels.values()) {
            for (MsgItem item : channel.msgList) {
                if (item.isRedPackageMessage() && item.messageState == 1 && !TextUtils.isEmpty(item.attachmentId)) {
                    result.put(item.attachmentId, item);
                }
            }
        }
        return result;
    }

    /** The player's own channel of a type: country, alliance, their system channels, battle field. */
    public ChatChannel getChannel(int channelType) {
        switch (channelType) {
            case 0:
                return getCountryChannel();
            case 1:
                return getAllianceChannel();
            case 7:
                return getBattleFieldChannel();
            case 8:
                return getAllianceSysChannel();
            case 10:
                return getCountrySysChannel();
            default:
                return null;
        }
    }

    /** Loads the channel's next older messages from the database, and tells the chat screens. */
    public void loadMoreMsgFromDB(ChatChannel channel, int minSeqId, int maxSeqId, int minCreateTime, boolean notify) {
        if (channel != null && channel.loadMoreMsg() > 0 && notify) {
            MessageWrapper.getInstance().onLoadMore(channel);
        }
    }
}
