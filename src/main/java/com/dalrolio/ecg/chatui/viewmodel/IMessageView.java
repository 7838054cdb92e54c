/*
 * A message row of a chat list: the message, which side and layout it takes, the sender's name,
 * VIP, flag and knight icons, the time tip above it and its error tip.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public interface IMessageView extends MultiItemEntity {
    IMessage<MsgItem> getMessage();

    boolean isReceive();

    boolean isRtl();

    boolean isLeft();

    boolean showTimeTip();

    void setShowTimeTip(boolean showTimeTip);

    CharSequence getTimeTip();

    Spannable getName();

    boolean isSVip();

    Spannable getVip();

    boolean isNpc();

    Drawable getNationalFlag();

    Drawable getKnightIcon();

    Spannable getErrorTip();

    int getState();

    void setAvatar(AvatarView avatarView);

    void showPlayer();

    void prepare();
}
