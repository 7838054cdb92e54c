/*
 * Hears red package events for the chat screens: package info and status from the game, and a
 * request to show a package's details.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

import com.dalrolio.chatservice.model.MsgItem;

public interface RedPackageListener {
    void onReceiveRedPackageInfo(int redPacketType, String json);

    void onReceiveRedPackageStatus(String id, int status);

    void showRedPackageDetail(Activity activity, MsgItem item, String action);
}
