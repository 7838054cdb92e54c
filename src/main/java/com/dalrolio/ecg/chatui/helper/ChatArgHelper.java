/*
 * Checks that what the chat rows hand the helpers wraps what the chat service gives: a message a
 * MsgItem, a conversation or group a ChatChannel, a friend a UserInfo.
 */
package com.dalrolio.ecg.chatui.helper;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IMessage;

public class ChatArgHelper {

    public static boolean checkMessage(IMessage message) {
        return message != null && message.getMessage() instanceof MsgItem;
    }

    public static boolean checkConversation(IConversation conversation) {
        return conversation != null && conversation.getConversation() instanceof ChatChannel;
    }

    public static boolean checkGroup(IGroup group) {
        return group != null && group.getGroup() instanceof ChatChannel;
    }

    public static boolean checkFriend(IFriend friend) {
        return friend != null && friend.getFriend() instanceof UserInfo;
    }
}
