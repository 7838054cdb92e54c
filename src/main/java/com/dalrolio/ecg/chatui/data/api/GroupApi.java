/*
 * The player's group chats from the chat service: the list, single groups, and creating, renaming,
 * adding to and quitting a group; the subject carries each group event as a map of its arguments.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.subjects.Subject;

public interface GroupApi extends BaseApi {
    Subject<Map<String, String>> getGroupSubject();

    Single<IGroupList> querySingleGroupList();

    Single<IGroup> querySingleGroup(String channelID, int channelType);

    void createGroup(List<String> members, int scenes);

    void renameGroup(String channelId, String name);

    void addMembers(String channelId, List<String> members);

    void quitGroup(String channelId);
}
