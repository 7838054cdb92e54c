/*
 * A list of group chats, and whether a new one is among them.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroupList {
    boolean hasNewGroup();

    List<IGroup> getGroupList();
}
