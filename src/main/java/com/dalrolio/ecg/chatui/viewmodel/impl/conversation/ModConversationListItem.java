package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

public class ModConversationListItem extends ConversationListItem {
    public ModConversationListItem(IConversationList conversationList) {
        super(conversationList);
    }

    @Override
    public List<IConversationView> getConversions() {
        List<IConversationView> conversions;
        if (conversationList.getConversions() == null) {
            conversions = new ArrayList<>();
        } else {
            int length = conversationList.getConversions().size();
            conversions = new ArrayList<>(length);
            for (IConversation item : conversationList.getConversions()) {
                conversions.add(BaseConversationItem.wrap(item));
            }
        }
        return conversions;
    }
}
