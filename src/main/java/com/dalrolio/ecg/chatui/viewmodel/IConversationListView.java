/*
 * A list of conversation rows with the list's unread state.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IConversationListView {
    boolean hasUnread();

    int getUnreadCount();

    List<IConversationView> getConversions();
}
