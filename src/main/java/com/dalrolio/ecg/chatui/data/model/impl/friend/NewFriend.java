/*
 * Friend entry whose accept and refuse actions forward the user's id to FriendManager, while
 * isAccept still reports false.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.manager.FriendManager;

public class NewFriend extends BaseFriend {
    public NewFriend(UserInfo friend) {
        super(friend);
    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {
        FriendManager.getInstance().acceptFriend(getFriendId());
    }

    @Override
    public void refuseFriend() {
        FriendManager.getInstance().refuseFriend(getFriendId());
    }
}
