/*
 * A list of group chats.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import java.util.List;

public class GroupList implements IGroupList {
    private final List<IGroup> groups;

    public GroupList(List<IGroup> groups) {
        this.groups = groups;
    }

    @Override
    public boolean hasNewGroup() {
        return false;
    }

    @Override
    public List<IGroup> getGroupList() {
        return groups;
    }
}
