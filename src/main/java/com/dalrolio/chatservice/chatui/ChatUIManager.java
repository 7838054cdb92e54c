/*
 * Bridges to a chat UI implementation loaded by reflection from a fixed class name and gates it
 * with feature switches read from SwitchManager. init builds that implementation with the
 * application context, applies the current enable state, and registers a switch listener. After
 * switches update, that listener reapplies the state and sends a one-time chat report. The static
 * methods combine switches and chat settings into on/off decisions, and several return fixed
 * values.
 */
package com.dalrolio.chatservice.chatui;

import android.app.Activity;
import android.content.Context;

import com.dalrolio.chatservice.chatui.listener.ChatUI;
import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.view.ChannelListFragment;

import java.lang.reflect.Constructor;

public class ChatUIManager {
    private static final String TAG = "ChatUIManager";
    private static final boolean DEBUG = true;

    /**
     * Set only by init, and stays null if the class is absent or construction fails; setChatUI and
     * showChatActivity dereference it without a check.
     */
    private ChatUI mChatUI;
    /**
     * Guards dotChat so the report goes out at most once for this single shared instance.
     */
    private boolean mDot;

    public static ChatUIManager getInstance() {
        return Instance.instance;
    }

    private ChatUIManager() {
    }

    public void init(Context context) {
        SDKLog.d(TAG, "ChatUI init");
        try {
            Class<?> chatClz = Class.forName("com.dalrolio.ecg.chatui.manager.ChatUIImpl");
            Constructor<?> constructor = chatClz.getDeclaredConstructor(Context.class);
            // The application context is passed, not the given context, so the implementation
            // keeps no reference to a shorter-lived context such as an Activity.
            mChatUI = (ChatUI) constructor.newInstance(context.getApplicationContext());
            setChatUI(enableChatUI());
            SwitchManager.addSingleListener(new SwitchManager.Listener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                    // enableChatUI reads the switches at call time, so the UI state is recomputed
                    // here to follow new switch values.
                    setChatUI(enableChatUI());
                    dotChat();
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "init err:", e);
        }
    }

    public void setChatUI(boolean enable) {
        SDKLog.d(TAG, "setChatUI enable:" + enable);
        if (enable) {
            mChatUI.chatUIEnable();
        } else {
            mChatUI.chatUIDisable();
        }
    }

    public void dotChat() {
        if (!mDot) {
            LogReportManager.reportChat(enableChatUI());
            mDot = true;
        }
    }

    public ChatUI getChatUI() {
        return mChatUI;
    }

    /**
     * Controller and fragment flags are set before the implementation opens, so they are in place
     * for the chat screen as it starts.
     */
    public void showChatActivity(Activity activity, int channelType) {
        SDKLog.d(TAG, "showChatActivity channelType:" + channelType);
        ChatServiceController.isNativeOpenning = true;
        ChatServiceController.isNativeShowing = true;
        ChatServiceController.isReturningToGame = false;
        ChannelListFragment.preventSecondChannelId = false;
        mChatUI.showChatActivity(activity, channelType);
    }

    /**
     * Three conditions must all hold: the implementation class is present, at least one of the
     * three setting switches is on, and a UI version switch is on. For example, class present,
     * new_chat_setting on and chat_ui_android_v2 on gives true; with both version switches off, it
     * gives false whatever the settings.
     */
    public static boolean enableChatUI() {
        return isSupport() && enableChatSetting() && (enableChatUIV1() || enableChatUIV2());
    }

    public static boolean enableChatSetting() {
        return SwitchManager.isEnable("ecg_new_chat_ignore_user_set")
                || SwitchManager.isEnable("new_chat_setting")
                || SwitchManager.isEnable("new_chat_setting_android");
    }

    public static boolean enableChatUIV1() {
        return SwitchManager.isEnable("chat_ui_android_v1");
    }

    public static boolean enableChatUIV2() {
        return SwitchManager.isEnable("chat_ui_android_v2");
    }

    public static boolean enableTimelineChatUI() {
        return SwitchManager.isEnable("forum_merge_to_chat_android");
    }

    public static boolean enableChatTitleDialog() {
        return SwitchManager.isEnable("chat_title_dialog");
    }

    public static boolean isGroupEnable() {
        return SwitchManager.isEnable("ecg_chat_create_group_enable");
    }

    /**
     * Proceeds unless launch_group_chat_from_room reports disabled, then matches channelType
     * against the configured types. For example, types {1, 3} with channelType 3 gives true and
     * channelType 2 gives false. A missing setting, a missing type array or an exception all give
     * false.
     */
    public static boolean isCreateGroupEnable(int channelType) {
        boolean result = false;
        try {
            if (!SwitchManager.isDisable("launch_group_chat_from_room")) {
                ChatSetting setting = ConfigManager.getInstance().getChatSetting();
                if (setting != null && setting.getLaunchGroupChannelTypes() != null) {
                    int[] types = setting.getLaunchGroupChannelTypes();
                    for (int i : types) {
                        if (channelType == i) {
                            result = true;
                            break;
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isCreateGroupEnable err:", e);
        }
        return result;
    }

    public static boolean isMessageEnable() {
        return true;
    }

    public static boolean isFriendEnable() {
        return SwitchManager.isEnable("ecg_chat_show_address_book");
    }

    public static boolean isTimeLineEnable() {
        return false;
    }

    public static boolean isProfileEnable() {
        return false;
    }

    /**
     * Probes the same class name that init instantiates, so enableChatUI is false when that
     * implementation is not packaged.
     */
    private static boolean isSupport() {
        boolean isSupport = false;
        try {
            Class.forName("com.dalrolio.ecg.chatui.manager.ChatUIImpl");
            isSupport = true;
        } catch (Exception e) {
        }
        return isSupport;
    }

    private static class Instance {
        public static final ChatUIManager instance = new ChatUIManager();
    }

}
