/*
 * The player's country chat.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

public class CountryConversion extends BaseConversation {

    public CountryConversion(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }

    @Override
    public int getType() {
        return 1;
    }
}
