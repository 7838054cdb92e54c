/*
 * A list of conversations; its unread count is the sum of theirs.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import java.util.List;

public class ConversationList implements IConversationList {
    private final List<IConversation> conversations;

    public ConversationList(List<IConversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getUnreadCount() {
        int count = 0;
        if (conversations != null) {
            for (IConversation conversation : conversations) {
                if (conversation != null) {
                    count += conversation.getUnreadCount();
                }
            }
        }
        return count;
    }

    @Override
    public List<IConversation> getConversions() {
        return conversations;
    }
}
