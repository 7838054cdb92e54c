/*
 * The player's friends from the chat service: friends, friend requests and the shield list, single
 * users, and the actions on them; the subject tells which user changed.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import io.reactivex.Single;
import io.reactivex.subjects.Subject;

public interface FriendApi extends BaseApi {
    Subject getFriendSubject();

    boolean isCurrentFriend(String userId);

    IFriend getCurrentFriend();

    boolean isShieldFriend(String userId);

    IFriend getFriend(String userId);

    Single<IFriendList> querySingleFriendList();

    Single<IFriendList> querySingleNewFriendList();

    Single<IFriendList> querySingleShieldFriendList();

    Single<IFriendList> querySingleAllFriendList();

    Single<IFriend> querySingleFriend(String userId);

    Single<IFriend> querySingleFriend(String channelID, int channelType);

    void acceptFriend(String friendId);

    void refuseFriend(String friendId);

    void unShieldFriend(String friendId);

    void shieldFriend(String friendId);
}
