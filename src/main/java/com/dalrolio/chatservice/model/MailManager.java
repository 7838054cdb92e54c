/*
 * Device facts that the chat servers are told about; so far the device id (Android id).
 */
package com.dalrolio.chatservice.model;

import android.provider.Settings;

import com.dalrolio.chatservice.chatui.mamager.UIManager;

public class MailManager {
    private MailManager() {
    }

    private static class Instance {
        public static final MailManager instance = new MailManager();
    }

    public static MailManager getInstance() {
        return Instance.instance;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(UIManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
