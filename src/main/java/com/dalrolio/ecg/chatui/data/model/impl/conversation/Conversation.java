/*
 * A private chat, group chat, cross-service group or knight team conversation, as the channel's type says.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

public class Conversation extends BaseConversation {

    public Conversation(ChatChannel conversation) {
        this(conversation, false, false);
    }

    public Conversation(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }
}
