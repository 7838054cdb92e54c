/*
 * Conversation types of the chat screens and their chat service channel types. Conversation types:
 * 0 system (country and alliance system channels), 1 country, 2 alliance, 3 private chat, 4 group,
 * 5 local random room, 6 global random room, 7 cross-service group, 8 battle field, 10 world
 * championship team, 999 the custom tab's list; -1 unknown. Channel types: 0 country, 1 alliance,
 * 2 user, 3 chat room, 7 battle field, 8 alliance system, 10 country system, 11 cross-service
 * group, 12 global random, 13 local random, 14 knight team, 15 game team.
 */
package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.model.ChatChannel;

public class ConversationType {

    public static int wrapConversationType(ChatChannel channel) {
        return channel == null ? -1 : wrapConversationType(channel.channelType);
    }

    public static int wrapConversationType(int channelType) {
        switch (channelType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
            case 14:
                return 4;
            case 7:
                return 8;
            case 8:
            case 10:
                return 0;
            case 11:
                return 7;
            case 12:
                return 6;
            case 13:
                return 5;
            case 15:
                return 10;
            case 999:
                return 999;
            default:
                return -1;
        }
    }

    /** The channel type of a conversation type; a system conversation counts as the country one. */
    public static int toChannelType(int conversationType) {
        switch (conversationType) {
            case 0:
                return 10;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 13;
            case 6:
                return 12;
            case 7:
                return 11;
            case 8:
                return 7;
            case 10:
                return 15;
            case 14:
                // the knight team of the small-window chat (ChatFloatManager), by its channel type
                return 14;
            case 999:
                return 999;
            default:
                return -1;
        }
    }

    /** As toChannelType, telling the two system conversations and knight team groups by their id. */
    public static int toChannelType(String conversationId, int conversationType) {
        if (conversationType == 0 && "alliance_system_conversation_id".equals(conversationId)) {
            return 8;
        }
        if (conversationType == 4 && conversationId != null
                && KnightTeamHelper.isKnightTeam(KnightTeamHelper.getKnightTeamRoomId(conversationId))) {
            return 14;
        }
        return toChannelType(conversationType);
    }
}
