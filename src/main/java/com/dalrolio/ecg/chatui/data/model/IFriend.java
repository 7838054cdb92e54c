/*
 * A chat user as the chat screens see it: id, name, VIP and knight levels, and what the player can
 * do with the user (accept, refuse, shield, make a group). T is what it wraps (a UserInfo).
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriend<T> {
    T getFriend();

    String getFriendId();

    String getName();

    String getName(boolean ignoreAsn);

    boolean isSVip();

    String getVip();

    int getKnightLevel();

    int getKnightSubLevel();

    boolean isNpc();

    boolean isAccept();

    void acceptFriend();

    void refuseFriend();

    boolean isShield();

    void unShieldFriend();

    void shieldFriend();

    void createGroup(List<String> members, int createScenes);
}
