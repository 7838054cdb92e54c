/*
 * Adapts a UserInfo into the IFriend view, resolving display names through UserManager and VIP
 * text from the user's fields. The accept, refuse and shield actions do nothing here; NewFriend
 * and ShieldFriend override them. createGroup forwards to GroupManager. The static wrap methods
 * pick the subclass: MemberFriend or Friend by the isMember flag, and ShieldFriend through
 * wrapShield.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.GroupManager;

import java.util.List;

public abstract class BaseFriend implements IFriend<UserInfo> {
    protected UserInfo friend;

    public BaseFriend(UserInfo friend) {
        this.friend = friend;
    }

    @Override
    public UserInfo getFriend() {
        return friend;
    }

    @Override
    public String getFriendId() {
        return friend == null ? null : friend.uid;
    }

    @Override
    public String getName() {
        String name;
        if (friend == null) {
            name = "";
        } else {
            name = UserManager.getInstance().getNameStr(friend.uid);
            if (!TextUtils.isEmpty(friend.asn)) {
                name = "(" + friend.asn + ")" + name;
            }
        }
        return name;
    }

    @Override
    public String getName(boolean ignoreAsn) {
        // Ignores its flag and always leaves out the asn prefix.
        return friend == null ? "" : UserManager.getInstance().getNameStr(friend.uid);
    }

    @Override
    public boolean isSVip() {
        return friend == null ? false : friend.isSVIP();
    }

    @Override
    public String getVip() {
        // SVIP takes precedence over VIP, and the level is returned as text. Null means neither
        // applies or there is no friend.
        String vip = null;
        if (friend != null) {
            if (friend.isSVIP()) {
                vip = friend.getSVipLevel() + "";
            } else {
                if (friend.isVIP()) {
                    vip = friend.getVipLevel() + "";
                }
            }
        }
        return vip;
    }

    @Override
    public int getKnightLevel() {
        return friend.knightLevel;
    }

    @Override
    public int getKnightSubLevel() {
        return friend.knightSubLevel;
    }

    @Override
    public boolean isNpc() {
        return friend == null ? false : friend.isNpc();
    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public boolean isShield() {
        return false;
    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public void createGroup(List<String> members, int createScenes) {
        // Null or empty member lists are dropped before reaching GroupManager.
        if (members == null || members.isEmpty()) {
            return;
        }
        GroupManager.getInstance().createGroup(members, createScenes);
    }


    @Override
    public String toString() {
        return getName();
    }

    public static IFriend wrap(UserInfo friend) {
        // The non-member path, which produces a Friend.
        return wrap(friend, false);
    }

    public static BaseFriend wrap(UserInfo friend, boolean isMember) {
        return isMember ? new MemberFriend(friend) : new Friend(friend);
    }

    public static IFriend wrapShield(UserInfo friend) {
        return new ShieldFriend(friend);
    }
}
