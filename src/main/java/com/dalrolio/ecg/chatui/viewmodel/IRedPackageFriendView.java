/*
 * A sender or receiver row of the red package details: name, time, count taken and icon.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;

import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public interface IRedPackageFriendView {
    IRedPackageDetail.IRedPackageFriend getRedPackageFriend();

    String getTitle();

    String getContent();

    String getReceiveCount();

    Drawable getIconDrawable();

    void setAvatar(AvatarView avatarView);

    void showPlayer();
}
