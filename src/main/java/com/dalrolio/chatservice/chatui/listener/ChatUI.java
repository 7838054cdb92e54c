/*
 * The chat screens as the chat service sees them (com.dalrolio.ecg.chatui.manager.ChatUIImpl,
 * loaded by ChatUIManager): turned on or off by the switches, and opened on a channel type.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

public interface ChatUI {
    void chatUIEnable();

    void chatUIDisable();

    void showChatActivity(Activity activity, int channelType);
}
