/*
 * The player's alliance chat.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

public class AllianceConversation extends BaseConversation {

    public AllianceConversation(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }

    @Override
    public int getType() {
        return 2;
    }
}
