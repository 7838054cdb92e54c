/*
 * The battle field chat.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

public class BattleConversion extends BaseConversation {

    public BattleConversion(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }

    @Override
    public int getType() {
        return 8;
    }
}
