/*
 * Maps chat channels and ids to the conversation and group ids the UI keys on, and sorts channel
 * types into single, multi and group chats. wrapConversationId folds three conversation types into
 * fixed ids and otherwise keeps the channel's own id. wrapGroupId and wrapChannelId convert
 * between the global and local conversations' ids and their fixed group ids. The chat-type checks
 * read channelType and compare it against fixed sets.
 */
package com.dalrolio.ecg.chatui.data.utils;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.GlobalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.LocalConversation;

/**
 * 转换统一的ID标识，为了唯一
 */

public class WrapUtils {
    /**
     * 转换ConversationId
     */
    public static String wrapConversationId(ChatChannel channel) {
        String id = null;
        if (channel == null) {
            return id;
        }
        // The type comes from ConversationType rather than channelType; types 0, 5 and 6 each map
        // to one fixed id, so every channel of that type shares a conversation, and any other type
        // keeps channelID.
        int type = ConversationType.wrapConversationType(channel);

        switch (type) {
            case 0:
                id = "system_conversation_id";
                break;
            case 5:
                id = "local_conversation_id";
                break;
            case 6:
                id = "global_conversation_id";
                break;
            default:
                id = channel.channelID;
                break;
        }
        return id;
    }

    /**
     * 拼装成conversationId，用于标记唯一
     */
    public static String wrapConversationId(String uid) {
        // A null or empty uid gives null; otherwise, for example, uid "123" becomes
        // "standalone@123".
        return TextUtils.isEmpty(uid)?null:"standalone@" + uid;
    }

    /**
     * 统一管理groupId
     */
    public static String wrapGroupId(String channelId) {
        // Null or empty input is returned unchanged, and so is any id that matches neither
        // conversation.
        if (!TextUtils.isEmpty(channelId)) {
            if (channelId.equals(GlobalConversation.getConversationId())) {
                channelId = "global_conversation_id";
            } else if (channelId.equals(LocalConversation.getConversationId())) {
                channelId = "local_conversation_id";
            }
        }
        return channelId;
    }
    /**
     * Reverses wrapGroupId for the two fixed ids; any other value, including null, is returned as
     * is.
     */
    public static String wrapChannelId(String groupId) {
        if ("global_conversation_id".equals(groupId)) {
            groupId = GlobalConversation.getConversationId();
        } else if ("local_conversation_id".equals(groupId)) {
            groupId = LocalConversation.getConversationId();
        }
        return groupId;
    }

    /**
     * 判断聊天类型
     */
    public static boolean isSingleChat(ChatChannel channel) {
        if (channel == null) {
            return false;
        }
        int messageType = channel.channelType;
        return isSingleChat(messageType);
    }

    public static boolean isSingleChat(int messageType) {
        // Every type outside the multi-chat set counts as single, so unknown types are treated as
        // single chats.
        return !isMultiChat(messageType);
    }

    public static boolean isMultiChat(int channelType) {
        return channelType == 0
                || channelType == 7
                || channelType == 1
                || channelType == 8
                || channelType == 3
                || channelType == 10;
    }

    public static boolean isGroupChat(ChatChannel channel) {
        if (channel == null) {
            return false;
        }
        int channelType = channel.channelType;
        return isGroupChat(channelType);

    }

    /**
     * Type 3 is both a group and a multi chat; type 11 is a group chat but, being outside the
     * multi set, also counts as single.
     */
    public static boolean isGroupChat(int channelType) {
        return channelType == 3
                || channelType == 11;
    }

}
