/*
 * Represents the global chat, which needs no channel. Its id is a fixed string and its name comes
 * from a localized key. It reports no members and a null member list, so BaseGroup's channel-based
 * id and name are never used.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.chatservice.model.LanguageManager;

import java.util.List;

public class GlobalGroup extends BaseGroup {

    public GlobalGroup() {
        this(null);
    }

    public GlobalGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_GLOBAL_CHAT;
    }

    @Override
    public String getGroupId() {
        return "global_conversation_id";
    }

    @Override
    public String getName() {
        return LanguageManager.getLangByKey("132281");
    }

    @Override
    public boolean hasMember() {
        return false;
    }

    @Override
    public List<IFriend> getMembers() {
        return null;
    }
}
