/*
 * Process-wide holder for the chat, user and auto-translate settings, together with a listener
 * list notified around the global-config load. init clears hasInit, calls onBefore on every
 * listener, runs the load through a ConfigInterface created from URLS, sets hasInit, and then
 * calls onAfter. onAfter notifies listeners only if setInitResult(true) has been called by that
 * point, and it removes each listener it notifies. The setting objects are final and updated in
 * place through copy, so references obtained from the getters stay current. It also holds what the
 * game sets about itself: its language, and whether the player turned auto translation on.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.impl.ConfigInterface;
import com.dalrolio.chatservice.controller.ChatDot;

import java.util.ArrayList;
import java.util.Iterator;

public class ConfigManager {

    public static final String[] URLS = {
            "https://config-primary.example/api/v1global_config",
            "https://config-secondary.example/api/v1global_config",
            "https://config-regional.example/api/v1global_config",
            "https://config-fallback.example:9443/api/v1global_config"
    };


    private final static String TAG = "ConfigManager";
    private static final String CDN_URL = "https://chat-cdn.example/";

    /** Set by the game through ServiceInterface.setAutoTranslateEnable. */
    public static boolean autoTranlateEnableBySetting = false;
    public volatile String gameLang = "";
    /** Whether dialog texts are scaled by scaleRatio. */
    public boolean scaleFontandUI = false;

    /**
     * Volatile so that threads polling hasInit() or isInitResult() see the writes made by the
     * thread running init.
     */
    private volatile boolean hasInit;
    private volatile boolean isInitResult;
    private ArrayList<Listener> listeners = new ArrayList<>();
    private final ChatSetting chatSetting = new ChatSetting();
    private final UserSetting userSetting = new UserSetting();
    private final AutoTranslateConfig autoTranslateConfig = new AutoTranslateConfig();

    private ConfigManager() {

    }

    /**
     * Holder class: the singleton is created on the first getInstance call, and JVM class
     * initialisation guarantees only one instance is built.
     */
    private static class Instance {
        public static final ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Instance.instance;
    }

    public ChatSetting getChatSetting() {
        return chatSetting;
    }

    public void setChatSetting(ChatSetting data) {
        this.chatSetting.copy(data);
    }



    public UserSetting getUserSetting() {
        return userSetting;
    }

    public AutoTranslateConfig getAutoTranslateConfig(){
        return autoTranslateConfig;
    }

    public void setAutoTranslateConfig(AutoTranslateConfig data){
        this.autoTranslateConfig.copy(data);
    }

    /** The CDN address of a file such as a head picture, for example g044.png. */
    public static String getCDNUrl(String fileName) {
        return CDN_URL + fileName;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public void init() {
        hasInit = false;
        onBefore();
        initConfig();
        // hasInit turns true once initConfig returns, whether or not the load succeeded; success
        // is tracked separately in isInitResult.
        hasInit = true;
        onAfter();
    }

    public void setInitResult(boolean result) {
        isInitResult = result;
    }

    public boolean isInitResult() {
        return isInitResult;
    }

    private void initConfig() {
        long startTime = System.currentTimeMillis();
        ConfigInterface.Factory.create(URLS).initConfig();
        ChatDot.dotMethodCostTime("globalConfig", startTime);
    }

    public void addSingleListener(Listener listener) {
        synchronized (ConfigManager.class) {
            listeners.add(listener);
        }
    }

    private void onBefore() {
        try {
            synchronized (ConfigManager.class) {
                for (Iterator<Listener> iterator = listeners.iterator();
                     iterator.hasNext(); ) {
                    Listener listener = iterator.next();
                    if (listener != null) {
                        listener.onBefore();
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onBefore:", e);
        }
    }

    private void onAfter() {
        try {
            // Listeners are notified and removed only on success. After a failed load they stay
            // registered and receive onBefore again on the next init call.
            if (isInitResult) {
                synchronized (ConfigManager.class) {
                    for (Iterator<Listener> iterator = listeners.iterator();
                         iterator.hasNext(); ) {
                        Listener listener = iterator.next();
                        if (listener != null) {
                            listener.onAfter();
                        }
                        iterator.remove();
                    }
                }

            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onAfter:", e);
        }
    }

    public interface Listener {

        public void onBefore();

        public void onAfter();

    }

    /** Set by the game: the first horn of the day is free, by item or by gold. */
    public static boolean isFirstUserHorn = true;
    public static boolean isFirstUserCornForHorn = true;
    /** The least time between two messages the player sends (ms), and the scale of stickers. */
    public static long sendInterval = 1000;
    public static float scaleRatio = 1f;

    public static boolean isAutoTranslateEnable() {
        return autoTranlateEnableBySetting;
    }

    /** Right-to-left text for the game's language (Arabic, Persian, Hebrew). */
    public boolean needRTL() {
        return gameLang.startsWith("ar") || gameLang.startsWith("fa") || gameLang.startsWith("he");
    }
}
