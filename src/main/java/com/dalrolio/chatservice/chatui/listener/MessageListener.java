/*
 * Hears the chat service's message events: a message sent, a scrolling text, messages received or
 * loaded in a channel, and a conversation deleted.
 */
package com.dalrolio.chatservice.chatui.listener;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

public interface MessageListener {
    void onMessageSend(ChatChannel channel, MsgItem msgItem);

    void onScrollText(MsgItem msgItem);

    void onReceive(ChatChannel channel);

    void onLoadMore(ChatChannel channel);

    void onMessageDelete(String channelID, int channelType);
}
