/*
 * Questions the chat screens ask about the stored messages of a channel: whether one of its
 * unread messages mentions the player, and whether a message kind (post) belongs in a channel by
 * the chat setting's message types (no types set lets every kind in).
 */
package com.dalrolio.chatservice.chatui.database;

import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDBManager {

    public static boolean hasUnreadAtMessage(ChatChannel channel) {
        if (channel == null || channel.unreadCount <= 0) {
            return false;
        }
        String uid = UserManager.getInstance().getCurrentUserId();
        List<MsgItem> messages = channel.msgList;
        for (int i = Math.max(0, messages.size() - channel.unreadCount); i < messages.size(); i++) {
            List<InputAtContent> atList = messages.get(i).inputAtList;
            if (atList != null) {
                for (InputAtContent at : atList) {
                    if (uid.equals(at.getUid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** hasUnreadAtMessage for each channel, by channel id. */
    public static Map<String, Boolean> queryUnreadAtMessageState(List<ChatChannel> channels) {
        Map<String, Boolean> result = new HashMap<>();
        for (ChatChannel channel : channels) {
            if (channel != null && channel.channelID != null) {
                result.put(channel.channelID, hasUnreadAtMessage(channel));
            }
        }
        return result;
    }

    public static boolean isMessageNormalFiler(int post, int channelType) {
        ChatSetting setting = ConfigManager.getInstance().getChatSetting();
        return contains(setting.getNormalMessageTypesByChannelType(channelType), post);
    }

    public static boolean isKnightTeam(int post, int channelType) {
        return channelType == 14 && contains(ConfigManager.getInstance().getChatSetting().getKnightTeamMessageTypes(), post);
    }

    private static boolean contains(int[] types, int post) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (int type : types) {
            if (type == post) {
                return true;
            }
        }
        return false;
    }
}
