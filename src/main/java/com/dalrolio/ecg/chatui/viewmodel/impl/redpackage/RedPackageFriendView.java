/*
 * Presents one sender or receiver of a red package as a row with a title, a formatted time, a
 * count and an avatar. The icon is borrowed from the owning RedPackageDetailView, so every row of
 * one package shows the same icon.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.redpackage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RedPackageFriendView implements IRedPackageFriendView {

    /**
     * Shared by all instances and built once at class load, so it keeps the default locale from
     * that moment rather than the current one.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private final IRedPackageDetail.IRedPackageFriend redPackageFriend;
    private final RedPackageDetailView redPackageDetailView;

    public RedPackageFriendView(IRedPackageDetail.IRedPackageFriend redPackageFriend, RedPackageDetailView redPackageDetailView) {
        this.redPackageFriend = redPackageFriend;
        this.redPackageDetailView = redPackageDetailView;
    }

    @Override
    public IRedPackageDetail.IRedPackageFriend getRedPackageFriend() {
        return redPackageFriend;
    }

    @Override
    public String getTitle() {
        // A sender with a name gets that name inside the localized string for key 104988, and a
        // sender with an empty name gets an empty title. A receiver gets the bare name. This
        // LanguageManager is the chatui one, whose method is getLangKey.
        return redPackageFriend.isSender() ? TextUtils.isEmpty(redPackageFriend.getFriend().getName()) ?
                "" : LanguageManager.getLangByKey("104988", redPackageFriend.getFriend().getName()) :
                redPackageFriend.getFriend().getName();
    }

    @Override
    public String getContent() {
        // The time is boxed to a Long because DateFormat.format(Object) accepts a Number and
        // treats it as milliseconds since the epoch.
        return formatter.format(Long.valueOf(redPackageFriend.getTime()));
    }

    @Override
    public String getReceiveCount() {
        return "" + (redPackageFriend.getReceiverCount());
    }

    @Override
    public Drawable getIconDrawable() {
        return redPackageDetailView.getIconDrawable();
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        if (null != avatarView) {
            AvatarHelper.setAvatar(avatarView, redPackageFriend.getFriend());
        }
    }

    @Override
    public void showPlayer() {

    }
}
