/*
 * A list of user rows, and whether a friend request waits among them.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IFriendListView {
    boolean hasNewFriend();

    List<IFriendView> getFriendList();
}
