/*
 * The global random chat room (channel type 12). Its id is the room the chat server gave for the
 * global random chat; until one is given there is no global conversation.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;

public class GlobalConversation extends BaseConversation {
    private static String sConversationId;

    public GlobalConversation(ChatChannel conversation) {
        this(conversation, true, false);
    }

    public GlobalConversation(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getId() {
        return "global_conversation_id";
    }

    @Override
    public ChatChannel getConversation() {
        ChatChannel channel = ChannelManager.getInstance().getChannel(12, getConversationId());
        if (channel != null) {
            conversation = channel;
        }
        return super.getConversation();
    }

    /** Named as the global chat's group names it (GlobalGroup), with a room or without. */
    @Override
    public IRecipient getRecipient() {
        return new BaseRecipient.Recipient(LanguageManager.getLangByKey("132281"));
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    public static boolean hasConversation() {
        return !TextUtils.isEmpty(getConversationId());
    }

    public static String getConversationId() {
        if (!TextUtils.isEmpty(WebSocketManager.globalRandomRoomId)) {
            sConversationId = WebSocketManager.globalRandomRoomId;
        }
        return sConversationId;
    }
}
