/*
 * Hears the group room commands the chat server answered, with the channel and the message they
 * came with.
 */
package com.dalrolio.chatservice.net;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;

public interface IChatListener {
    void onReceiveChatCmd(RoomGroupCmd cmd, ChatChannel channel, MsgItem item);
}
