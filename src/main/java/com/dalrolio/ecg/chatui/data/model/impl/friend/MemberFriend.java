/*
 * Friend variant whose name leaves out the asn prefix and falls back to a fixed label when no user
 * is attached.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

public class MemberFriend extends BaseFriend {
    public MemberFriend(UserInfo friend) {
        super(friend);
    }
    @Override
    public String getName() {
        return friend == null ? "Empire " : UserManager.getInstance().getNameStr(friend.uid);
    }

}
