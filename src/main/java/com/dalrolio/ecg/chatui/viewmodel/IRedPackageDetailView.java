/*
 * The red package details screen: what the player took, the package's status, its icon, sender
 * and receivers.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;

import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.List;

public interface IRedPackageDetailView {
    boolean hasReceive();

    String getReceiveCount();

    String getReceiveTip();

    String getReceiveStatus();

    Drawable getIconDrawable();

    String getStatusTip();

    IRedPackageDetail getRedPackageDetail();

    boolean isValid();

    IRedPackageFriendView getSender();

    List<IRedPackageFriendView> getReceiverList();
}
