/*
 * Group row view model that forwards queries and actions to an IGroup, answering false or empty,
 * or doing nothing, when the group is null. Members are wrapped as default friend rows, settings
 * come from ChatSettingManager keyed by group id and type, and the avatar is picked from the group
 * type. The divider flag is fixed at construction. The static wrap factories build GroupItem
 * instances and return null for a null group.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.manager.ChatSettingManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.GroupItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupItem implements IGroupView {

    private IGroup  group;
    /**
     * Set once by the constructor; GroupListItem computes it from the neighbouring group.
     */
    private boolean dividerEnable;

    public BaseGroupItem(IGroup iGroup) {
        this(iGroup, false);
    }

    public BaseGroupItem(IGroup iGroup, boolean dividerEnable) {
        this.group = iGroup;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IGroup getGroup() {
        return group;
    }

    @Override
    public Spannable getTitle() {
        return group != null && !TextUtils.isEmpty(group.getName()) ? new SpannableString(group.getName()) : new
                SpannableString(
                "");
    }

    @Override
    public boolean hasMember() {
        return group == null ? false : group.hasMember();
    }

    @Override
    public List<IFriendView> getMembers() {
        // A missing group gives a fresh empty list. Members are wrapped with TYPE_DEFAULT, so each
        // becomes a plain friend row.
        if (group == null) {
            return new ArrayList<>();
        }
        List<IFriend> friendList = group.getMembers();
        List<IFriendView> list = new ArrayList<>();
        for (IFriend f : friendList) {
            list.add(BaseFriendItem.wrap(f));
        }
        return list;
    }

    @Override
    public boolean hasSetting() {
        // Derived from getSettings, so each call queries ChatSettingManager again; a null list and
        // an empty list both mean no settings.
        List<IChatSettingView> list = getSettings();
        return list != null && !list.isEmpty();
    }

    @Override
    public List<IChatSettingView> getSettings() {
        return group == null ? new ArrayList<IChatSettingView>() : ChatSettingManager.getInstance().getChatSettings
                (group.getGroupId(), group.getType());
    }

    @Override
    public boolean renameEnable() {
        return group == null ? false : group.renameEnable();
    }

    @Override
    public void renameGroup(String newName) {
        // Null or empty names are ignored, so the group is never asked to take a blank name.
        if (group == null || TextUtils.isEmpty(newName)) {
            return;
        }
        group.renameGroup(newName);
    }

    @Override
    public boolean addMemberEnable() {
        return group == null ? false : group.addMemberEnable();
    }

    @Override
    public void addMembers(List selectedList) {
        if (group == null) {
            return;
        }
        group.addMembers(selectedList);
    }

    @Override
    public boolean quiteEnable() {
        return group == null ? false : group.quiteEnable();
    }

    @Override
    public void quiteGroup() {
        if (group == null) {
            return;
        }
        group.quiteGroup();
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        if (avatarView == null) {
            return;
        }
        // Group types 1 to 4 use built-in icons; any other group uses its own avatar.
        int type = group.getType();
        if (1 == type) {
            // The type 1 icon is resolved at call time from the configured game language through
            // ImageUtil, so it follows the current game language.
            String headId = LanguageManager.getLangImage(ConfigManager.getInstance().gameLang);
            int resourceId = ImageUtil.getHeadResId(ChatManager.getContext(), headId);
            avatarView.setIconResource(resourceId);
        } else if (2 == type) {
            avatarView.setIconResource(R.drawable.random_global);
        } else if (3 == type) {
            avatarView.setIconResource(R.drawable.ecgnc_icon_country_channel);
        } else if (4 == type) {
            avatarView.setIconResource(R.drawable.ecgnc_icon_alliance_channel);
        } else {
            // Example: a group of type 5 falls through to here and AvatarHelper draws the group's
            // own avatar.
            AvatarHelper.setAvatar(avatarView,group);
        }
    }

    @Override
    public void showPlayer() {

    }

    public static IGroupView wrap(IGroup iGroup) {
        // Without a divider flag, the row never shows a divider.
        return iGroup == null ? null : new GroupItem(iGroup, false);
    }

    public static IGroupView wrap(IGroup iGroup, boolean dividerEnable) {
        return iGroup == null ? null : new GroupItem(iGroup, dividerEnable);
    }
}
