/*
 * Serves the chat screens the player's group chats as view models: it holds the GroupApi that
 * ChatManager installs, wraps its lists and groups in group items, and passes the group actions on
 * to it. The subject carries each group event as a map ("action_name", "group_arg_id", ...).
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.GroupListItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.BaseGroupItem;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class GroupManager {
    private GroupApi mApi;

    private GroupManager() {
    }

    private static class Instance {
        public static final GroupManager instance = new GroupManager();
    }

    public static GroupManager getInstance() {
        return Instance.instance;
    }

    public void setApi(GroupApi api) {
        mApi = api;
    }

    public Subject<Map<String, String>> getGroupSubject() {
        return mApi.getGroupSubject();
    }

    /** Whether the player is the one who made the group. */
    public boolean isCurrentCreator(String creatorId) {
        return !TextUtils.isEmpty(creatorId) && creatorId.equals(UserManager.getInstance().getCurrentUserId());
    }

    public Single<IGroupListView> querySingleGroupList() {
        return mApi.querySingleGroupList().map(new Function<IGroupList, IGroupListView>() {
            @Override
            public IGroupListView apply(IGroupList list) {
                return new GroupListItem(list);
            }
        });
    }

    /** Fails with NullPointerException when there is no such group. */
    public Single<IGroupView> querySingleGroup(String conversationId, int conversationType) {
        return mApi.querySingleGroup(conversationId, conversationType).map(new Function<IGroup, IGroupView>() {
            @Override
            public IGroupView apply(IGroup group) {
                return BaseGroupItem.wrap(group);
            }
        });
    }

    public void createGroup(List<String> members, int scenes) {
        mApi.createGroup(members, scenes);
    }

    public void renameGroup(String groupId, String name) {
        mApi.renameGroup(groupId, name);
    }

    public void addMembers(String groupId, List<String> members) {
        mApi.addMembers(groupId, members);
    }

    public void quitGroup(String groupId) {
        mApi.quitGroup(groupId);
    }
}
