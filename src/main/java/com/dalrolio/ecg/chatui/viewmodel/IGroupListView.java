/*
 * A list of group rows, and whether a new group is among them.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IGroupListView {
    boolean hasNewGroup();

    List<IGroupView> getGroupList();
}
