/*
 * A user row of the friend, member and choice lists: title, content, its button, settings, and the
 * actions on the user. T is what it shows (an IFriend).
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IFriendView<T extends IFriend> {
    T getFriend();

    Spannable getTitle();

    boolean hasContent();

    Spannable getContent();

    String getDescription();

    boolean hasButton();

    String getButtonName();

    int getButtonBackground();

    boolean dividerEnable();

    void createGroup(List<String> uids, int createScenes);

    boolean isNewFriend();

    boolean isGroupChat();

    boolean isShieldFriend();

    boolean hasSetting();

    List<IChatSettingView> getSettings();

    boolean isShield();

    void unShieldFriend();

    void shieldFriend();

    boolean isAccept();

    void acceptFriend();

    void refuseFriend();

    void setAvatar(AvatarView avatarView);

    void showPlayer();
}
