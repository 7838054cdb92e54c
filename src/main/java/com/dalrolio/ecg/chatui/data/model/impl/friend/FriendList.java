/*
 * Holds a friend list as given and returns that same list reference; hasNewFriend always reports
 * false.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import java.util.List;

public class FriendList implements IFriendList {
    private List<IFriend> friends;

    public FriendList(List<IFriend> friends) {
        this.friends = friends;
    }

    @Override
    public boolean hasNewFriend() {
        return false;
    }

    @Override
    public List<IFriend> getFriendList() {
        return friends;
    }
}
