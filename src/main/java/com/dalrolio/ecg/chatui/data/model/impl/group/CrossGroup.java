/*
 * A cross-service group (channel type 11): its members come from the channel, and it can be quit
 * but not renamed or added to.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

public class CrossGroup extends BaseGroup {
    public CrossGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_CROSS_CHAT;
    }
}
