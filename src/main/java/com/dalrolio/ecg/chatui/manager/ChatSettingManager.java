/*
 * Builds the settings rows shown for a group and writes the alliance push toggle back to
 * ConfigManager. Only group type 4 gets a row, an alliance push switch seeded from the stored
 * value; all other types get an empty list.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.impl.AlliancePushSettingView;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ChatSettingManager sInstance;

    public static ChatSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatSettingManager();
                }
            }
        }
        return sInstance;
    }

    private ChatSettingManager() {

    }

    /**
     * Returns a new list on every call, so callers may change it.
     */
    public List<IChatSettingView> getChatSettings(String groupId, int groupType) {
        List<IChatSettingView> settingViews = new ArrayList<>();
        if (groupType == 4) {
            boolean isCheck = ConfigManager.getInstance().getUserSetting().isAlliancePush();
            settingViews.add(new AlliancePushSettingView(isCheck));
        }
        return settingViews;
    }

    public void checkAlliancePushSetting(boolean isCheck) {
        ConfigManager.getInstance().getUserSetting().setAlliancePush(isCheck);
    }
}
