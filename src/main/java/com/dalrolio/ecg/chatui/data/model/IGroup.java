/*
 * A group chat as the chat screens see it: id, name, kind, members, and the member, rename and
 * quit actions that its kind allows. T is what it wraps (a ChatChannel).
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroup<T> {
    T getGroup();

    String getGroupId();

    int getType();

    String getName();

    boolean hasMember();

    List<IFriend> getMembers();

    boolean addMemberEnable();

    void addMember(String memberId);

    void addMembers(List<String> members);

    boolean renameEnable();

    void renameGroup(String name);

    boolean quiteEnable();

    void quiteGroup();

    boolean isLocalChat();

    boolean isGlobalChat();
}
