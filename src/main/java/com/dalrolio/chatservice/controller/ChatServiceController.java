/*
 * What the chat service knows of its host: the game activity that hosts it (hostActivity, set by
 * ServiceInterface.setHostActivity), the chat screen in front (currentActivity), flags of the chat
 * screens' state and game state the chat needs. doHostAction hands an action to the game engine;
 * showGameActivity closes a chat screen to go back to the game.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalrolio.chatservice.chatui.mamager.UIManager;

public class ChatServiceController {
    public static Activity hostActivity;
    public static Activity currentActivity;
    public static boolean isNativeOpenning = false;
    public static boolean isNativeShowing = false;
    public static boolean isReturningToGame = false;
    public static boolean randomChatEnable = false;
    public static boolean expressionSubEnable = false;
    /** Seconds; 0 until the game sets it. */
    public static int newLastUpdateTime = 0;
    public static int kingdomBattleEnemyServerId = -1;

    private static final ChatServiceController instance = new ChatServiceController();

    private ChatServiceController() {
    }

    public static ChatServiceController getInstance() {
        return instance;
    }

    public boolean isInKingdomBattleField() {
        return false;
    }

    public static boolean canEnterDragonObserverRoom() {
        return false;
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : hostActivity;
    }

    /** Hands the action to the engine and, when asked, goes back to the game. */
    public static void doHostAction(String action, String uid, String name, String attachmentId, boolean returnToGame) {
        JniController.getInstance().excuteJNIVoidMethod("doHostAction",
                new Object[]{action, uid, name, attachmentId, returnToGame});
        if (returnToGame) {
            showGameActivity(getCurrentActivity());
        }
    }

    public static void showGameActivity(Activity activity) {
        showGameActivity(activity, false);
    }

    /** Finishes the chat screen in front, if it is not the game's own activity. */
    public static void showGameActivity(Activity activity, boolean keepOpen) {
        isReturningToGame = true;
        isNativeShowing = false;
        if (!keepOpen && activity != null && activity != hostActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static String getPackageName() {
        Context context = UIManager.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getApplicationName() {
        Context context = UIManager.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getApplicationVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getApplicationVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = UIManager.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
