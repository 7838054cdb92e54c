/*
 * Wraps the current user's friends, alliance members and blocked users as IFriend objects, and
 * turns shield and friend actions into game calls plus change notifications. Each public query
 * picks its path from a runtime switch. When the switch is on, the query goes through the inner
 * wrapper, which waits until subscription and then runs the private builder on the io scheduler.
 * When it is off, the builder runs at once on the caller's thread and the result is wrapped in
 * Single.just. Data is read fresh from the UserManager and ChannelManager singletons on every
 * call, and every action pushes the affected id into one shared PublishSubject.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.data.model.impl.friend.FriendList;
import com.dalrolio.ecg.chatui.data.model.impl.friend.ShieldFriend;
import com.dalrolio.ecg.chatui.helper.GameAction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendApiImpl implements FriendApi {

    /**
     * This one subject is shared by every action method. A PublishSubject only passes on ids
     * emitted after an observer subscribes, so listeners must subscribe before the action they
     * care about.
     */
    private final Subject<String> mSubject = PublishSubject.create();

    /**
     * Holds the deferred, io-scheduled versions of the queries. As an inner class it calls this
     * instance's private builders directly.
     */
    private final FriendApiImplWrapper mWrapper = new FriendApiImplWrapper();

    public FriendApiImpl() {
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }

    /**
     * The subject is handed out as is, so callers can both observe it and push values into it.
     */
    @Override
    public Subject getFriendSubject() {
        return mSubject;
    }

    /**
     * A null or empty id is never the current user; otherwise this is a plain string comparison
     * with UserManager's current id.
     */
    @Override
    public boolean isCurrentFriend(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.equals(UserManager.getInstance().getCurrentUserId());
    }

    @Override
    public IFriend getCurrentFriend() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return BaseFriend.wrap(user);
    }

    @Override
    public boolean isShieldFriend(String userId) {
        return isShieldFriendImpl(userId);
    }

    @Override
    public IFriend getFriend(String userId) {
        UserInfo user = UserManager.getInstance().getUser(userId);
        return BaseFriend.wrap(user);
    }

    /**
     * With the switch off, queryFriendListImpl runs during this call, so the snapshot reflects
     * this moment and its cost lands on the caller's thread. With it on, the list is built on
     * every subscription instead. The other querySingle methods make the same choice.
     */
    @Override
    public Single<IFriendList> querySingleFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriendList();
        }
        return Single.just(queryFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleNewFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleNewFriendList();
        }
        return Single.just(queryNewFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleShieldFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleShieldFriendList();
        }
        return Single.just(queryShieldFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleAllFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleAllFriendList();
        }
        return Single.just(queryAllFriendListImpl());
    }

    @Override
    public Single<IFriend> querySingleFriend(String userId) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriend(userId);
        }
        // Deferral matters here: with the switch off, the user lookup happens before anyone
        // subscribes.
        return Single.just(queryFriendImpl(userId));
    }

    @Override
    public Single<IFriend> querySingleFriend(String channelID, int channelType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriend(channelID, channelType);
        }
        IFriend friend = queryFriendImpl(channelID, channelType);
        if (friend == null) {
            return Single.error(new NullPointerException("No friend for channel " + channelID));
        }
        return Single.just(friend);
    }

    /**
     * Only notifies observers with the id; no UserManager or GameAction call is made, and empty
     * ids are dropped silently. refuseFriend behaves the same way.
     */
    @Override
    public void acceptFriend(String friendId) {
        if (!TextUtils.isEmpty(friendId)) {
            mSubject.onNext(friendId);
        }
    }

    @Override
    public void refuseFriend(String friendId) {
        if (!TextUtils.isEmpty(friendId)) {
            mSubject.onNext(friendId);
        }
    }

    /**
     * The game request is sent before observers are notified, and the notification does not wait
     * for any result from GameAction. shieldFriend follows the same order.
     */
    @Override
    public void unShieldFriend(String friendId) {
        if (!TextUtils.isEmpty(friendId)) {
            unShieldFriendImpl(friendId);
            mSubject.onNext(friendId);
        }
    }

    @Override
    public void shieldFriend(String friendId) {
        if (!TextUtils.isEmpty(friendId)) {
            shieldFriendImpl(friendId);
            mSubject.onNext(friendId);
        }
    }

    /**
     * Builds one IFriend per entry of UserManager's friend map in HashMap iteration order, so the
     * order is unspecified. A null map yields an empty FriendList rather than null. The list is
     * presized to the map size so it never has to grow.
     */
    private IFriendList queryFriendListImpl() {
        HashMap<String, UserInfo> friendMember = UserManager.getInstance().getFriendMember();
        int size = 0;
        if (friendMember != null) {
            size = friendMember.size();
        }
        List<IFriend> friendList = new ArrayList(size);
        if (friendMember != null) {
            Set<Map.Entry<String, UserInfo>> entrySet = friendMember.entrySet();
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, UserInfo> entry = (Map.Entry<String, UserInfo>) iterator.next();
                IFriend friend = BaseFriend.wrap(entry.getValue());
                friendList.add(friend);
            }
        }
        return new FriendList(friendList);
    }

    private IFriendList queryNewFriendListImpl() {
        List<IFriend> friendList = queryNewFriendImpl();
        return new FriendList(friendList);
    }

    /**
     * Returns a new empty list on every call without reading UserManager, so the FriendList built
     * from it always has no entries.
     */
    private List<IFriend> queryNewFriendImpl() {
        return new ArrayList();
    }

    private IFriendList queryShieldFriendListImpl() {
        List<IFriend> friendList = queryShieldFriendImpl();
        return new FriendList(friendList);
    }

    /**
     * Looks up each blocked id with UserManager.getUser and wraps it with ShieldFriend.wrapShield,
     * keeping the block list's order. Empty ids and ids with no known UserInfo are skipped, so the
     * result can be shorter than the block list. A null or empty block list returns a fresh empty
     * list.
     */
    private List<IFriend> queryShieldFriendImpl() {
        List<String> blockList = UserManager.getInstance().getBlockList();
        if (blockList != null && !blockList.isEmpty()) {
            List<IFriend> friendList = new ArrayList(blockList.size());
            for (Iterator iterator = blockList.iterator(); iterator.hasNext(); ) {
                String userId = (String) iterator.next();
                if (!TextUtils.isEmpty(userId)) {
                    UserInfo userInfo = UserManager.getInstance().getUser(userId);
                    if (userInfo != null) {
                        IFriend friend = ShieldFriend.wrapShield(userInfo);
                        friendList.add(friend);
                    }
                }
            }
            return friendList;
        }
        return new ArrayList();
    }

    /**
     * Merges the friend map with the alliance member list, friends first, with no uid repeated.
     * Example: friends {a, b} and alliance [b, c, c] give a and b from the map in map order, then
     * c once; the alliance b and the second c are dropped. The capacity friendSize + allianceSize
     * is an upper bound, since duplicates are removed. Entries with empty keys, null values, null
     * alliance members or empty uids are skipped.
     */
    private IFriendList queryAllFriendListImpl() {
        HashMap<String, UserInfo> friendMember = UserManager.getInstance().getFriendMember();
        int friendSize = 0;
        if (friendMember != null) {
            friendSize = friendMember.size();
        }
        List<UserInfo> allianceAtMemberList = UserManager.getInstance().getAllianceAtMemberList();
        int allianceSize = 0;
        if (allianceAtMemberList != null) {
            allianceSize = allianceAtMemberList.size();
        }
        int size = friendSize + allianceSize;
        List<IFriend> friendList = new ArrayList(size);
        // tracks uids already added so alliance members don't duplicate friends
        HashSet<String> set = new HashSet(size);
        if (friendMember != null) {
            Set<Map.Entry<String, UserInfo>> entrySet = friendMember.entrySet();
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, UserInfo> entry = (Map.Entry<String, UserInfo>) iterator.next();

                if (entry != null) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        // Map keys are already unique, so friends go into the set without a
                        // contains check; the set only guards the alliance pass.
                        set.add(entry.getKey());
                        IFriend friend = BaseFriend.wrap(entry.getValue(), true);
                        friendList.add(friend);
                    }
                }
            }
        }

        if (allianceAtMemberList != null) {
            for (UserInfo userInfo : allianceAtMemberList) {
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.uid) && !set.contains(userInfo.uid)) {
                        // The uid is recorded as soon as it is taken, so repeats within the
                        // alliance list itself are dropped too.
                        set.add(userInfo.uid);
                        IFriend friend = BaseFriend.wrap(userInfo, true);
                        friendList.add(friend);
                    }
                }
            }
        }
        set.clear();
        return new FriendList(friendList);
    }

    private IFriend queryFriendImpl(String userId) {
        UserInfo userInfo = UserManager.getInstance().getUser(userId);
        // Unlike getFriend, this passes true as the second argument to BaseFriend.wrap, as the
        // all-friends list does.
        return BaseFriend.wrap(userInfo, true);
    }

    /**
     * Only channelType 3 is handled. The type is converted with ConversationType.toChannelType,
     * the channel must exist and report isUserChatChannel, and ChannelManager derives the peer's
     * uid from the channel id. Any other type, a missing channel or a non-user channel returns
     * null.
     */
    private IFriend queryFriendImpl(String channelID, int channelType) {
        IFriend friend = null;
        if (channelType == 3) {
            ChatChannel channel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(channelType), channelID);
            if (channel != null && channel.isUserChatChannel()) {
                String userId = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
                UserInfo userInfo = UserManager.getInstance().getUser(userId);
                friend = BaseFriend.wrap(userInfo, true);
            }
        }
        return friend;
    }

    /**
     * Repeats the caller's empty-id check, so these helpers stay guarded if they are called from
     * anywhere else.
     */
    private void unShieldFriendImpl(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        GameAction.unShieldUser(friendId, friendId);
    }

    private void shieldFriendImpl(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        GameAction.shieldUser(friendId, friendId);
    }

    /**
     * An empty id, or a null or empty block list, means not shielded; otherwise this is a linear
     * contains scan over the block list.
     */
    private boolean isShieldFriendImpl(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        List<String> blockList = UserManager.getInstance().getBlockList();
        if (blockList == null || blockList.isEmpty()) {
            return false;
        }
        return blockList.contains(userId);
    }

    /**
     * Every method wraps its builder in Single.create, so nothing runs until subscription and each
     * subscription runs the query again on Schedulers.io(). Only subscribeOn is applied, so
     * results arrive on an io thread unless the caller adds observeOn. An exception thrown by a
     * builder reaches the subscriber as onError.
     */
    private class FriendApiImplWrapper {

        public Single<IFriendList> querySingleFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> e) throws Exception {
                    e.onSuccess(queryFriendListImpl());
                }
            }).subscribeOn( Schedulers.io());
        }

        public Single<IFriendList> querySingleNewFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> e) throws Exception {
                    e.onSuccess(queryNewFriendListImpl());
                }
            }).subscribeOn( Schedulers.io());
        }

        public Single<IFriendList> querySingleShieldFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> e) throws Exception {
                    e.onSuccess(queryShieldFriendListImpl());
                }
            }).subscribeOn( Schedulers.io());
        }

        public Single<IFriendList> querySingleAllFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> e) throws Exception {
                    e.onSuccess(queryAllFriendListImpl());
                }
            }).subscribeOn( Schedulers.io());
        }

        /**
         * The parameters are final so the anonymous SingleOnSubscribe can capture them for use at
         * subscription time.
         */
        public Single<IFriend> querySingleFriend(final String userId) {
            return Single.create(new SingleOnSubscribe<IFriend>() {
                @Override
                public void subscribe(SingleEmitter<IFriend> e) throws Exception {
                    e.onSuccess(queryFriendImpl(userId));
                }
            }).subscribeOn( Schedulers.io());
        }

        public Single<IFriend> querySingleFriend(final String channelID, final int channelType) {
            return Single.create(new SingleOnSubscribe<IFriend>() {
                @Override
                public void subscribe(SingleEmitter<IFriend> e) throws Exception {
                    e.onSuccess(queryFriendImpl(channelID, channelType));
                }
            }).subscribeOn( Schedulers.io());
        }
    }
}
