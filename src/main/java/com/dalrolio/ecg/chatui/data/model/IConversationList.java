/*
 * A list of conversations with their unread total.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IConversationList {
    int getUnreadCount();

    List<IConversation> getConversions();
}
