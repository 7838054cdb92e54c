/*
 * Shielded friend entry: isShield is always true, the name is the raw userName field instead of
 * the UserManager lookup, and shield and unshield forward the id to FriendManager.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.manager.FriendManager;

public class ShieldFriend extends BaseFriend {
    public ShieldFriend(UserInfo friend) {
        super(friend);
    }

    @Override
    public String getName() {
        // A null friend yields null here, unlike the empty string from BaseFriend.
        return friend == null ? null : friend.userName;
    }

    @Override
    public boolean isShield() {
        return true;
    }
    @Override
    public void unShieldFriend() {
        FriendManager.getInstance().unShieldFriend(getFriendId());
    }

    @Override
    public void shieldFriend() {
        FriendManager.getInstance().shieldFriend(getFriendId());
    }
}
