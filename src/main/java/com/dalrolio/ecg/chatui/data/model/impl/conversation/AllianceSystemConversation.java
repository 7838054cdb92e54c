/*
 * The alliance's system messages (channel type 8), shown as a system conversation of its own.
 * Nothing is sent into it.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

public class AllianceSystemConversation extends BaseConversation {

    public AllianceSystemConversation(ChatChannel conversation, boolean hasMoreData) {
        super(conversation, hasMoreData, false);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getId() {
        return "alliance_system_conversation_id";
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }
}
