/*
 * A list of friends, and whether a friend request waits among them.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriendList {
    boolean hasNewFriend();

    List<IFriend> getFriendList();
}
