/*
 * A list of conversation rows, one per conversation in list order.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

public class ConversationListItem implements IConversationListView {
    protected IConversationList conversationList;

    public ConversationListItem(IConversationList conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        return conversationList.getUnreadCount();
    }

    @Override
    public List<IConversationView> getConversions() {
        List<IConversationView> conversions = new ArrayList<>();
        if (conversationList.getConversions() != null) {
            for (IConversation item : conversationList.getConversions()) {
                IConversationView view = BaseConversationItem.wrap(item);
                if (view != null) {
                    conversions.add(view);
                }
            }
        }
        return conversions;
    }
}
