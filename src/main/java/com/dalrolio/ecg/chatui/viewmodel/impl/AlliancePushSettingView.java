/*
 * The alliance group's settings row that turns the push of alliance messages to the device on and
 * off.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatSettingManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

public class AlliancePushSettingView implements IChatSettingView {
    private boolean isCheck;

    public AlliancePushSettingView(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String getTitle() {
        return LanguageManager.getLangByKey("132276");
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void checkSetting(boolean isCheck) {
        this.isCheck = isCheck;
        ChatSettingManager.getInstance().checkAlliancePushSetting(isCheck);
    }
}
