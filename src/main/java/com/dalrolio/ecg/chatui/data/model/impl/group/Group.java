/*
 * A group chat the players made themselves (a chat room or knight team): members can be added, and
 * it can be renamed and quit.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

public class Group extends BaseGroup {
    public Group(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_GROUP_CHAT;
    }
}
