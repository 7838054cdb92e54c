/*
 * Adapts an IGroupList into group row view models and decides, for each row, whether a divider is
 * drawn below it. getGroupList looks one entry ahead for each group, passes that pair to
 * isDividerEnable, and hands the result to BaseGroupItem.wrap.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.BaseGroupItem;

import java.util.ArrayList;
import java.util.List;

public class GroupListItem implements IGroupListView {

    private IGroupList iGroupList;

    public GroupListItem(IGroupList iGroupList) {
        this.iGroupList = iGroupList;
    }

    @Override
    public boolean hasNewGroup() {
        return iGroupList == null ? false : iGroupList.hasNewGroup();
    }

    @Override
    public List<IGroupView> getGroupList() {
        if (iGroupList.getGroupList() == null) {
            return new ArrayList<>();
        }
        int size = iGroupList.getGroupList().size();
        List<IGroupView> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            IGroup group = iGroupList.getGroupList().get(i);
            // The last group gets a null neighbour, which isDividerEnable treats as the end of a
            // run. A null entry in the middle of the list is treated the same way.
            IGroup nextGroup = i < size - 1 ? iGroupList.getGroupList().get(i + 1) : null;
            boolean dividerEnable = isDividerEnable(group, nextGroup);
            IGroupView groupItem = BaseGroupItem.wrap(group, dividerEnable);
            // wrap returns null for a null group and that entry is dropped, so the result can be
            // shorter than the source list.
            if (groupItem != null) {
                list.add(groupItem);
            }
        }
        return list;
    }

    // A divider follows the last of a run of divider-type groups.
    private boolean isDividerEnable(IGroup group, IGroup nextGroup) {
        if (group != null) {
            int type = group.getType();
            if (isDividerType(type)) {
                // Example: types 1, 2, 3 give dividers false, true, false. A divider-type group
                // that ends the list also gets one.
                if (nextGroup == null) {
                    return true;
                }
                int nextType = nextGroup.getType();
                if (!isDividerType(nextType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDividerType(int type) {
        return type == 2 || type == 1;
    }

    public static GroupListItem wrap(IGroupList iGroupList) {
        return new GroupListItem(iGroupList);
    }
}
