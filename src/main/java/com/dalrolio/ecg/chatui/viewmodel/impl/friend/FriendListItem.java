/*
 * Adapts an IFriendList into a list of friend row view models and tags every row with the one type
 * chosen at construction. getFriendList re-reads the source list and wraps each entry through
 * BaseFriendItem.wrap, so the type decides whether rows become new-friend, shielded or plain
 * friend rows.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.ArrayList;
import java.util.List;

public class FriendListItem implements IFriendListView {

    private IFriendList iFriendList;
    private int  type;

    public FriendListItem(IFriendList iFriendList) {
        this(iFriendList, BaseFriendItem.TYPE_DEFAULT);
    }

    public FriendListItem(IFriendList iFriendList, int type) {
        this.iFriendList = iFriendList;
        this.type = type;
    }

    @Override
    public boolean hasNewFriend() {
        // A missing source list reads as no new friends.
        return iFriendList == null ? false : iFriendList.hasNewFriend();
    }

    @Override
    public List<IFriendView> getFriendList() {
        // A null inner list yields a new empty list instead of null, so callers can iterate
        // without checking.
        if (iFriendList.getFriendList() == null) {
            return new ArrayList<>();
        }
        int size = iFriendList.getFriendList().size();
        List<IFriendView> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            IFriend friend = iFriendList.getFriendList().get(i);
            list.add(BaseFriendItem.wrap(friend, type));
        }
        return list;
    }

    public static FriendListItem wrap(IFriendList iFriendList) {
        return wrap(iFriendList, BaseFriendItem.TYPE_DEFAULT);
    }

    public static FriendListItem wrap(IFriendList iFriendList, int type) {
        return new FriendListItem(iFriendList, type);
    }
}
