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
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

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

    // Set by the game; the chat screens read them.
    public static Class<?> hostClass;
    public static boolean isBattleChatEnable = false;
    public static boolean isInWorldChpTeam = false;
    public static boolean isNewMailListEnable = false;
    public static boolean isNewYearStyleMsg = false;
    public static boolean nameNicked = true;
    public static boolean name_check_enable = false;
    public static int redEnvelopesCastleLevel = 0;
    /** Which private chats the mail list shows: 0 all, 1 moderators, 2 drifting bottles, 3 nearby. */
    public static int contactMode = 0;
    private static int currentChannelType = -1;
    private static int chatRestrictLevel = 0;
    private static TeamInfo teamInfo;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setCurrentChannelType(int channelType) {
        currentChannelType = channelType;
    }

    public static boolean isInCountryOrSysCountryChannel() {
        return currentChannelType == 0 || currentChannelType == 10;
    }

    public static TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public static void setTeamInfo(TeamInfo info) {
        teamInfo = info;
    }

    /** The castle level below which the player may not chat; 0 for none. */
    public static int getChatRestrictLevel() {
        return chatRestrictLevel;
    }

    public static void setChatRestrictLevel(int level) {
        chatRestrictLevel = level;
    }

    public static boolean isChatRestrictForLevel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user != null && chatRestrictLevel > 0 && user.cityLevel < chatRestrictLevel;
    }

    public static boolean isModContactMode() {
        return contactMode == 1;
    }

    public static boolean isDriftingBottleContactMode() {
        return contactMode == 2;
    }

    public static boolean isNearbyContactMode() {
        return contactMode == 3;
    }

    public static boolean isEatChickenBattle() {
        return false;
    }

    public static boolean canShowSysIconInAdapter() {
        return true;
    }

    public boolean needShowBattleFieldChannel() {
        return isBattleChatEnable && !TextUtils.isEmpty(WebSocketManager.getBattleFieldRoomId());
    }

    /** Tells the game the latest message of a chat, for its chat bar. */
    public void postLatestChatMessage(MsgItem msgItem) {
        JniController.getInstance().excuteJNIVoidMethod("postLatestChatMessage",
                new Object[]{msgItem.channelType, msgItem.uid, msgItem.getName(), msgItem.msg});
    }

    public int getToastPosY() {
        return 0;
    }
}
