/*
 * Wires skin-support into the app and keeps the skin current. init waits until SwitchManager has
 * initialised, then loads the stored skin, asks the config endpoint through SkinInterface for an
 * update, and loads again when a new skin was downloaded. checkInit loads the stored skin only if
 * no load has yet happened in this process.
 */
package com.dalrolio.ecg.chatui.skin;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.manager.ChatManager;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;

public class SkinManager {
    private static final String TAG = "SkinManager";

    private static final String URL = "https://chat-config.example/api/v1ui";
    private static final String SKIN_NAME = "com.dalrolio.ecg.chatui.skin";

    /**
     * Declared volatile so that checkInit on one thread sees a load finished from the background
     * update callback.
     */
    private static volatile boolean sInit = false;

    public static void init(final Context context) {
        SDKLog.d(TAG, "init");
        checkUpdate(context);
    }

    public static void checkInit(Context context) {
        SDKLog.d(TAG, "checkInit init:" + sInit);
        if (!sInit)
            loadSkin(context);
    }

    /**
     * Registers the custom loader strategy and the AppCompat inflater, turns off status bar,
     * window background and all-activity skinning, then loads SKIN_NAME through the SD-card
     * strategy. The application context must be an Application because of the cast.
     */
    private static void loadSkin(Context context) {
        SDKLog.d(TAG, "loadSkin");
        SkinCompatManager.withoutActivity((Application) context.getApplicationContext())
                .addStrategy(new SkinCustomLoader())
                .addInflater(new SkinAppCompatViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .setSkinAllActivityEnable(false)
                .loadSkin(SKIN_NAME, SkinCustomLoader.SKIN_LOADER_STRATEGY_SDCARD);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sInit = true;
    }

    private static void checkUpdate(final Context context) {
        // If switches are not ready yet, the update waits for SwitchManager's onAfter callback.
        if (SwitchManager.hasInit())
            checkUpdateAfterInit(context);
        else
            SwitchManager.addSingleListener(new SwitchManager.Listener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {
                    checkUpdateAfterInit(context);
                }
            });
    }

    private static void checkUpdateAfterInit(final Context context) {
        // Loads the cached skin first, so the UI uses the last known skin while the update check
        // runs in the background.
        loadSkin(context);
        String appId = ChatManager.getAppId();
        String uid = ChatManager.getUid();

        SkinInterface skinInterface = SkinInterface.Factory.create(URL);
        skinInterface.checkUpdate(context, appId, uid, new SkinInterface.Listener() {
            @Override
            public void onResult(boolean reload) {
                // Runs on the AsyncTask thread, so this reload happens off the main thread.
                if (reload)
                    loadSkin(context);
            }
        });
    }
}
