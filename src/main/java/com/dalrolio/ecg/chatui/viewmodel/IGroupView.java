/*
 * A group row and group info screen: title, member rows, settings, and the rename, add and quit
 * actions its kind allows.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IGroupView {
    IGroup getGroup();

    Spannable getTitle();

    boolean hasMember();

    List<IFriendView> getMembers();

    boolean hasSetting();

    List<IChatSettingView> getSettings();

    boolean renameEnable();

    void renameGroup(String newName);

    boolean addMemberEnable();

    void addMembers(List selectedList);

    boolean quiteEnable();

    void quiteGroup();

    boolean dividerEnable();

    void setAvatar(AvatarView avatarView);

    void showPlayer();
}
