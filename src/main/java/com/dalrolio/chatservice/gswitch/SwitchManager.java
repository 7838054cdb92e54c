/*
 * Holds boolean feature switches in two maps and answers lookups by key, with native values taking
 * precedence over chat values. init clears the done flag and notifies listeners through onBefore.
 * It then fills the native map from defaults plus the passed map, starts chat switch loading
 * through SwitchInterface, and finally runs onAfter and sets the flag. The chat map and the
 * success flag are filled by the public initChat overloads. Listeners are one-shot: onAfter runs
 * only while sInitResult is true, and it calls and removes each listener.
 */
package com.dalrolio.chatservice.gswitch;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.impl.SwitchInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SwitchManager {
    private static final String TAG = "SwitchManager";
    private static final String TRUE_VALUE = "true";
    public static final String[] URLS = {
            "https://config-a.example/api/v1",
            "https://config-b.example/api/v1",
            "https://config-eu.example/api/v1",
            "https://config-d.example:9443/api/v1"
    };
    /**
     * Set back to false at the start of every init, so hasInit reports false during a reload even
     * after an earlier run finished.
     */
    private static volatile boolean sInit;//init方法是否执行过
    private static volatile boolean sInitResult;//是否初始化成功
    private static final Map<String, Boolean> sNativeSwitch = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sChatV1Switch = new ConcurrentHashMap<>();
    private static ArrayList<Listener> sSingleListeners = new ArrayList<>();

    public static boolean hasInit() {
        return sInit;
    }

    public static boolean isInitSuccess() {
        return sInitResult;
    }

    public static void setNativeSwitch(String key, boolean val) {
        sNativeSwitch.put(key, val);
    }

    public static boolean isEnable(String key) {
        // Lookup order is: an empty key gives false, then the native map, then the chat map, and
        // otherwise false. For example, a key with native false and chat true yields false.
        try {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            if (sNativeSwitch.containsKey(key)) {
                // If the map is cleared between containsKey and get, unboxing a null throws and
                // the catch returns false.
                return sNativeSwitch.get(key);
            }
            if (sChatV1Switch.containsKey(key)) {
                return sChatV1Switch.get(key);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isEnable err:", e);
        }
        return false;
    }

    public static boolean isDisable(String key) {
        return !isEnable(key);
    }


    public static void init(Object nativeSwitch) {
        sInit = false;
        onBefore();
        initInner(nativeSwitch);
        onAfter();
        sInit = true;
    }

    private static void initInner(Object nativeSwitch) {
        long start = System.currentTimeMillis();
        initNative(nativeSwitch);
        initChat();
        ChatDot.dotMethodCostTime("switch", start);
    }


    private static void initNative(Object nativeSwitch) {
        try {
            sNativeSwitch.clear();
            // Defaults are loaded first so that entries in the passed map override them. An
            // argument that is not a HashMap leaves only the defaults.
            sNativeSwitch.putAll(Constant.NATIVE_DEFAULT);
            if (nativeSwitch != null && nativeSwitch instanceof HashMap) {
                HashMap<String, String> switchMap = (HashMap<String, String>) nativeSwitch;
                if (switchMap != null && !switchMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : switchMap.entrySet()) {
                        // Only the string "true", in any letter case, turns a switch on; "1",
                        // "yes" or null turn it off.
                        boolean isOpen = TRUE_VALUE.equalsIgnoreCase(entry.getValue());
                        SDKLog.d(TAG, "key:" + entry.getKey() + "value:" + isOpen);
                        sNativeSwitch.put(entry.getKey(), isOpen);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "initNative err:", e);
        }
    }

    private static void initChat() {
        SwitchInterface switchInterface = SwitchInterface.Factory.create(URLS);
        switchInterface.init();
    }

    public static void initChat(JSONObject switchObj, boolean switchResult) {
        // The success flag is stored before the map is refilled, so a later onAfter sees it even
        // if parsing fails.
        sInitResult = switchResult;
        initChat(switchObj);
    }

    public static void initChat(JSONObject switchObj) {
        try {
            sChatV1Switch.clear();
            sChatV1Switch.putAll(Constant.CHAT_DEFAULT);
            if (switchObj != null) {
                Iterator<String> keys = switchObj.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    // getBoolean accepts booleans and the strings "true" or "false". Any other
                    // value throws, and the catch then stops the loop, so the remaining keys and
                    // the splash setting are not applied. The defaults and any keys already read
                    // stay in place.
                    sChatV1Switch.put(next, switchObj.getBoolean(next));
                }
                //设置启动广告开关
                VideoManager.getInstance().getSplashManager().setSplashEnable(isDisable("ecg_do_not_play_launch_video"));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "initChat err:", e);
        }
    }

    //-----------------------------------监听开关加载完成事件--单次----------------------------------
    public static void addSingleListener(Listener listener) {
        synchronized (SwitchManager.class) {
            sSingleListeners.add(listener);
        }
    }

    /**
     * Listeners are not removed here, so each one gets onBefore on every init until a successful
     * onAfter pass removes it.
     */
    private static void onBefore() {
        try {
            synchronized (SwitchManager.class) {
                for (Listener listener : sSingleListeners) {
                    if (listener != null) {
                        listener.onBefore();
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onBefore:", e);
        }
    }

    private static void onAfter() {
        try {
            // When the load has not succeeded, config init, keep-screen-on and all listener
            // callbacks are skipped, and the listeners stay registered for the next init.
            if (sInitResult) {
                ConfigManager.getInstance().init();
                ChatServiceManager.keepScreenOn();
                synchronized (SwitchManager.class) {
                    for (Iterator<Listener> iterator = sSingleListeners.iterator(); iterator.hasNext(); ) {
                        Listener listener = iterator.next();
                        if (listener != null) {
                            listener.onAfter();
                        }
                        // Removal goes through the iterator, so the list changes without
                        // ConcurrentModificationException, and null entries are dropped as well.
                        // If a listener throws, the catch ends the pass, and that listener and the
                        // ones after it stay registered.
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onAfter:", e);
        }
    }

    /**
     * Callback pair around a switch reload: onBefore runs before the maps are refilled, and
     * onAfter runs once after a successful load.
     */
    public interface Listener {
        void onBefore();

        void onAfter();
    }
}
