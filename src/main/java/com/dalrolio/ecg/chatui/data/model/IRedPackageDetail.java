/*
 * The details of a red package: its kind, status, counts, item, sender and receivers.
 * IRedPackageFriend is one sender or receiver, with the time and the count taken.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IRedPackageDetail {
    String getId();

    int getType();

    int getStatus();

    int getReceiveMaxCount();

    int getReceivedCount();

    String getItemId();

    int getItemMaxCount();

    int getItemReceivedCount();

    boolean hasReceive();

    int getReceiveCount();

    boolean isValid();

    IRedPackageFriend getSender();

    List<IRedPackageFriend> getReceiverList();

    interface IRedPackageFriend {
        IFriend getFriend();

        IRedPackageDetail getRedPackage();

        long getTime();

        int getReceiverCount();

        boolean isSender();
    }
}
