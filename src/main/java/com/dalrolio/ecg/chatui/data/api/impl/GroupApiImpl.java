/*
 * Builds the group entries for chat: global, local, country, alliance, cross and message-channel
 * group chats. It sends group actions either to the websocket room API or to GameAction, checking
 * ECGUtils.customWebSocketEnable on each call. Between init and destroy it is registered as a
 * GroupListener, and it turns each callback into a string map published on a shared subject.
 * Queries use the same switch as the friend API: they are deferred to the io scheduler through the
 * inner wrapper, or computed at once and wrapped in Single.just.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.listener.GroupListener;
import com.dalrolio.chatservice.chatui.listener.GroupWrapper;
import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.data.model.impl.group.AllianceGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.BaseGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.CountryGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.CrossGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.GlobalGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.GroupList;
import com.dalrolio.ecg.chatui.data.model.impl.group.LocalGroup;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;
import com.dalrolio.ecg.chatui.helper.GameAction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GroupApiImpl implements GroupApi, GroupListener {

    /**
     * Every emitted map carries action_name and group_arg_id; the other keys depend on the action.
     * Only events after subscription are delivered.
     */
    private final Subject<Map<String, String>> mSubject = PublishSubject.create();

    private final GroupApiImplWrapper mWrapper = new GroupApiImplWrapper();

    public GroupApiImpl() {
    }

    @Override
    public void init() {
        // Group callbacks reach mSubject only after this registration and until destroy removes
        // it, so init must be called before any group events can be observed.
        GroupWrapper.getInstance().registerGroupListener(this);
    }

    @Override
    public void destroy() {
        GroupWrapper.getInstance().removeGroupListener(this);
    }

    @Override
    public Subject<Map<String, String>> getGroupSubject() {
        return mSubject;
    }

    @Override
    public Single<IGroupList> querySingleGroupList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleGroupList();
        }
        // With the switch off, the list is built on the caller's thread at call time rather than
        // at subscription.
        return Single.just(getGroupList());
    }

    @Override
    public Single<IGroup> querySingleGroup(String channelID, int channelType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleGroup(channelID, channelType);
        }
        IGroup group = getGroup(channelID, channelType);
        if (group == null) {
            return Single.error(new NullPointerException("getGroup returned null"));
        }
        return Single.just(group);
    }

    @Override
    public void createGroup(List<String> members, int scenes) {
        createGroupImpl(members, scenes);
    }

    @Override
    public void renameGroup(String channelId, String name) {
        renameGroupImpl(channelId, name);
    }

    @Override
    public void addMembers(String channelId, List<String> members) {
        addMembersImpl(channelId, members);
    }

    @Override
    public void quitGroup(String channelId) {
        quitGroupImpl(channelId);
    }

    /**
     * Example: a create callback publishes {action_name=group_create, group_arg_id=the wrapped id,
     * group_arg_type=the wrapped type as text, group_arg_creator=creator}.
     */
    @Override
    public void onGroupCreate(String channelID, int channelType, String creator) {
        HashMap<String, String> map = getActionData(channelID, "group_create");
        map.put("group_arg_type", String.valueOf(ConversationType.wrapConversationType(channelType)));
        map.put("group_arg_creator", creator);
        mSubject.onNext(map);
    }

    /**
     * Ids from callbacks are published through WrapUtils.wrapGroupId, while the action methods
     * pass incoming ids through WrapUtils.wrapChannelId before sending them.
     */
    private HashMap<String, String> getActionData(String channelID, String name) {
        HashMap<String, String> map = new HashMap();
        map.put("action_name", name);
        map.put("group_arg_id", WrapUtils.wrapGroupId(channelID));
        return map;
    }

    /**
     * The data argument is not used; observers receive only the action name and the group id.
     */
    @Override
    public void onGroupInvite(String channelID, String data) {
        HashMap<String, String> map = getActionData(channelID, "group_invite");
        mSubject.onNext(map);
    }

    @Override
    public void onGroupRename(String channelID, String name) {
        HashMap<String, String> map = getActionData(channelID, "group_rename");
        map.put("group_arg_name", name);
        mSubject.onNext(map);
    }

    @Override
    public void onGroupKick(String channelID, String data) {
        HashMap<String, String> map = getActionData(channelID, "group_kick");
        // The raw data string is passed on as group_arg_members without parsing.
        map.put("group_arg_members", data);
        mSubject.onNext(map);
    }

    @Override
    public void onGroupQuit(String channelID) {
        HashMap<String, String> map = getActionData(channelID, "group_quit");
        mSubject.onNext(map);
    }

    /**
     * The current user is appended to a copy of members, so the caller's list is not modified and
     * the creator is always included; the group name is built from the full list. Example: members
     * [a, b] for user u become [a, b, u]. The websocket path sends the uids "a,b,u" along with
     * scenes, while the GameAction path gets the list and no scenes. Null or empty members send
     * nothing.
     */
    private void createGroupImpl(List<String> members, int scenes) {
        if (members == null || members.isEmpty()) {
            return;
        }
        ArrayList<String> users = new ArrayList<>(members);
        users.add(UserManager.getInstance().getCurrentUserId());
        String name = UserManager.getInstance().createNameStr(users);
        if (ECGUtils.customWebSocketEnable()) {
            String uids = StringUtils.join(users, ",");
            WebSocketManager.getInstance().roomGroupCreate(name, uids, scenes);
        } else {
            GameAction.createGroup(name, users);
        }
    }

    private void renameGroupImpl(String channelId, String name) {
        // The id and the name must both be non-empty; otherwise nothing is sent.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(name)) {
            return;
        }
        String roomId = WrapUtils.wrapChannelId(channelId);
        if (ECGUtils.customWebSocketEnable()) {
            WebSocketManager.getInstance().roomGroupModifyName(roomId, name);
        } else {
            GameAction.renameGroup(roomId, name);
        }
    }

    private void addMembersImpl(String channelId, List<String> members) {
        if (TextUtils.isEmpty(channelId) || members == null || members.isEmpty()) {
            return;
        }
        // The websocket path sends the members joined by commas, and the GameAction path gets an
        // ArrayList copy of them.
        String roomId = WrapUtils.wrapChannelId(channelId);
        if (ECGUtils.customWebSocketEnable()) {
            String uids = StringUtils.join(members, ",");
            WebSocketManager.getInstance().roomGroupInvite(roomId, uids);
        } else {
            GameAction.addMembers(roomId, new ArrayList<>(members));
        }
    }

    private void quitGroupImpl(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        String roomId = WrapUtils.wrapChannelId(channelId);
        if (ECGUtils.customWebSocketEnable()) {
            WebSocketManager.getInstance().roomGroupQuit(roomId);
        } else {
            GameAction.quitGroup(roomId);
        }
    }

    private IGroupList getGroupList() {
        List<IGroup> groupList = getGroupListImpl();
        return new GroupList(groupList);
    }

    /**
     * Global and local entries come first, each only if CustomItemManager enables it. They are
     * followed by every message channel that WrapUtils.isGroupChat accepts, in ChannelManager's
     * order. Channels for which BaseGroup.wrap returns null are left out.
     */
    private List<IGroup> getGroupListImpl() {
        List<IGroup> groupList = new ArrayList<>();
        if (CustomItemManager.getInstance().isGlobalEnable()) {
            GlobalGroup globalGroup = new GlobalGroup();
            groupList.add(globalGroup);
        }
        if (CustomItemManager.getInstance().isLocalEnable()) {
            LocalGroup localGroup = new LocalGroup();
            groupList.add(localGroup);
        }
        List<ChatChannel> all = ChannelManager.getInstance().getAllMessageChannel();
        for (ChatChannel channel : all) {
            if (WrapUtils.isGroupChat(channel)) {
                IGroup group = BaseGroup.wrap(channel);
                if (group != null) {
                    groupList.add(group);
                }
            }
        }
        return groupList;
    }

    /**
     * Dispatches on the numeric channelType: only 1, 2, 4, 5, 6 and 7 produce a group, and any
     * other value returns null. Types 1, 2, 5 and 6 ignore channelID.
     */
    private IGroup getGroup(String channelID, int channelType) {
        if (channelType == 1) {
            return getCountryGroup();
        } else if (channelType == 2) {
            return getAllianceGroup();
        } else if (channelType == 6) {
            return getGlobalGroup();
        } else if (channelType == 5) {
            return getLocalGroup();
        } else if (channelType == 7) {
            return getCrossGroup(channelID, channelType);
        } else if (channelType == 4) {
            return getGroupImpl(channelID, channelType);
        }
        return null;
    }

    private IGroup getGroupImpl(String channelID, int channelType) {
        ChatChannel channel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(channelType), channelID);
        return BaseGroup.wrap(channel);
    }

    /**
     * Public, unlike its siblings. It wraps the lookup result in a new CrossGroup without checking
     * it.
     */
    public IGroup getCrossGroup(String channelID, int channelType) {
        return new CrossGroup(ChannelManager.getInstance().getChannel(ConversationType.toChannelType(channelType), channelID));
    }

    private IGroup getCountryGroup() {
        return new CountryGroup(ChannelManager.getInstance().getCountryChannel());
    }

    private IGroup getAllianceGroup() {
        return new AllianceGroup(ChannelManager.getInstance().getAllianceChannel());
    }

    /**
     * Local and global groups take no channel and are created new on each call.
     */
    private IGroup getLocalGroup() {
        return new LocalGroup();
    }

    private IGroup getGlobalGroup() {
        return new GlobalGroup();
    }

    /**
     * Same deferral as the friend wrapper: work starts only on subscription and runs again on
     * Schedulers.io() for each subscriber.
     */
    private class GroupApiImplWrapper {

        public Single<IGroupList> querySingleGroupList() {
            return Single.create(new SingleOnSubscribe<IGroupList>() {
                @Override
                public void subscribe(SingleEmitter<IGroupList> e) throws Exception {
                    e.onSuccess(getGroupList());
                }
            }).subscribeOn( Schedulers.io());
        }

        public Single<IGroup> querySingleGroup(final String channelID, final int channelType) {
            return Single.create(new SingleOnSubscribe<IGroup>() {
                @Override
                public void subscribe(SingleEmitter<IGroup> e) throws Exception {
                    e.onSuccess(getGroup(channelID, channelType));
                }
            }).subscribeOn( Schedulers.io());
        }
    }
}
