/*
 * Represents the local chat without a backing channel, using a fixed id and reporting no members
 * and a null member list. Its name is looked up by key, with the original-language text for the
 * configured game language passed as the second argument.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.List;

public class LocalGroup extends BaseGroup {

    public LocalGroup() {
        this(null);
    }

    public LocalGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_LOCAL_CHAT;
    }

    @Override
    public String getGroupId() {
        return "local_conversation_id";
    }

    @Override
    public String getName() {
        return LanguageManager.getLangByKey("132280", LanguageManager.getOriginalLangByKey(ConfigManager.getInstance().gameLang));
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
