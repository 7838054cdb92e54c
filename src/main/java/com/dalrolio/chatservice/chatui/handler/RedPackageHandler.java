/*
 * Handles the player's tap on a red package message and the status the game reports back for it;
 * onClear drops what it holds.
 */
package com.dalrolio.chatservice.chatui.handler;

import android.content.Context;

import com.dalrolio.chatservice.model.MsgItem;

public interface RedPackageHandler {
    boolean handleOnClick(Context context, MsgItem item);

    boolean handleStatus(String redPackageUid, int status);

    void onClear();
}
