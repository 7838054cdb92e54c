/*
 * Serves the chat screens the player's friends as view models: it holds the FriendApi that
 * ChatManager installs, wraps its lists in FriendListItem and its users in friend items, and passes
 * the friend actions on to it.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendListItem;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class FriendManager {
    private FriendApi mApi;

    private FriendManager() {
    }

    private static class Instance {
        public static final FriendManager instance = new FriendManager();
    }

    public static FriendManager getInstance() {
        return Instance.instance;
    }

    public void setApi(FriendApi api) {
        mApi = api;
    }

    public Subject<String> getFriendSubject() {
        return mApi.getFriendSubject();
    }

    public boolean isCurrentFriend(String userId) {
        return mApi.isCurrentFriend(userId);
    }

    public IFriend getCurrentFriend() {
        return mApi.getCurrentFriend();
    }

    public IFriend getFriend(String userId) {
        return mApi.getFriend(userId);
    }

    public Single<IFriendListView> querySingleFriendList() {
        return wrap(mApi.querySingleFriendList(), BaseFriendItem.TYPE_DEFAULT);
    }

    public Single<IFriendListView> querySingleNewFriendList() {
        return wrap(mApi.querySingleNewFriendList(), BaseFriendItem.TYPE_NEW_FRIEND);
    }

    public Single<IFriendListView> querySingleShieldFriendList() {
        return wrap(mApi.querySingleShieldFriendList(), BaseFriendItem.TYPE_SHIELD);
    }

    /** Everyone the player can add to a group: friends and alliance members. */
    public Single<IFriendListView> querySingleChoiceFriendList() {
        return wrap(mApi.querySingleAllFriendList(), BaseFriendItem.TYPE_DEFAULT);
    }

    public Single<IFriendView> querySingleFriend(String conversationId, int conversationType) {
        return mApi.querySingleFriend(conversationId, conversationType).map(new Function<IFriend, IFriendView>() {
            @Override
            public IFriendView apply(IFriend friend) {
                return BaseFriendItem.wrap(friend);
            }
        });
    }

    public void acceptFriend(String friendId) {
        mApi.acceptFriend(friendId);
    }

    public void refuseFriend(String friendId) {
        mApi.refuseFriend(friendId);
    }

    public void unShieldFriend(String friendId) {
        mApi.unShieldFriend(friendId);
    }

    public void shieldFriend(String friendId) {
        mApi.shieldFriend(friendId);
    }

    private static Single<IFriendListView> wrap(Single<IFriendList> single, final int type) {
        return single.map(new Function<IFriendList, IFriendListView>() {
            @Override
            public IFriendListView apply(IFriendList list) {
                return FriendListItem.wrap(list, type);
            }
        });
    }
}
