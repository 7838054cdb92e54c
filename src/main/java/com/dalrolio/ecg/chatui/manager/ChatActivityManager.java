/*
 * Opens the chat screen for one conversation and, when that screen is left, reopens the list
 * screen the user came from. The opening path builds an intent with the conversation id,
 * conversation type, a flag for whether the caller is the game activity, and an origin code. The
 * origin code comes either from the caller or from getFlagFrom, which maps the caller's activity
 * class to one of the FLAG_FROM constants. onChatActivityBack switches on the same codes to pick
 * which list activity to start.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.view.MsgListActivity;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.lib.R;

public class ChatActivityManager {

    private static final String TAG = "ChatActivityManager";
    /**
     * Origin codes shared by getFlagFrom, which produces them from the caller's class, and
     * onChatActivityBack, which turns them back into a screen to reopen.
     */
    private static final int FLAG_FROM_CHAT_MAIN = 0;
    private static final int FLAG_FROM_EMAIL_LIST = 1;
    private static final int FLAG_FROM_MOD_LIST = 2;
    private static final int FLAG_FROM_BLOCK_LIST = 3;
    private static final int FLAG_FROM_FRIEND_LIST = 4;
    private static final int FLAG_FROM_GROUP_LIST = 5;

    /**
     * Works out both the game flag and the origin code from the calling context itself.
     */
    public static void showChatActivity(Context activity, String conversationId, int conversationType) {
        showChatActivity(activity, conversationId, conversationType, isFromGame(activity), getFlagFrom(activity));
    }

    public static void showChatActivity(Context activity, String conversationId, int conversationType, int flag) {
        showChatActivity(activity, conversationId, conversationType, isFromGame(activity), flag);
    }

    /**
     * Only an Activity context can launch here, since overridePendingTransition exists only on
     * Activity; any other context is logged and ignored. Exceptions are caught and logged, so a
     * failed launch never reaches the caller.
     */
    public static void showChatActivity(Context context, String conversationId, int conversationType, boolean isFromGame, int flagFrom) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatActivity.class);
                // REORDER_TO_FRONT brings an existing ChatActivity in the task to the front
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Whatever reads these extras must use the same string keys.
                intent.putExtra("conversation_id", conversationId);
                intent.putExtra("conversation_type", conversationType);
                intent.putExtra("flag_game", isFromGame);
                intent.putExtra("flg_from", flagFrom);
                activity.startActivity(intent);
                // Must come right after startActivity so the slide-from-right animation applies to
                // this transition.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showChatActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showChatActivity", e);
        }
    }

    /**
     * Does nothing when the activity is null or finishing, or when the chat was not opened from
     * the game activity. For example, flagFrom 3 reopens BlockConversationActivity. The email-list
     * origin and any unknown code, such as -1, start no screen.
     */
    public static void onChatActivityBack(Activity activity, int conversationType, String conversationId, int flagFrom, boolean isFromGame) {
        SDKLog.e(TAG, "onChatActivityBack conversationType:" + conversationType + ", conversationId:" + conversationId + ", flagFrom:" + flagFrom + ", flagFame:" + isFromGame);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!isFromGame) {
            return;
        }
        // A conversation type of 0 overrides every origin code and always goes back to the main
        // chat list.
        if (flagFrom == FLAG_FROM_CHAT_MAIN || conversationType == 0) {
            ChatMainActivity.showActivity(activity,999);// 直接回到聊天页面,即回到聊天列表
        } else if (FLAG_FROM_EMAIL_LIST == flagFrom) {
            // 从邮件列表进入时不做处理
        } else if (FLAG_FROM_MOD_LIST == flagFrom) {
            ModConversationActivity.showActivity(activity);
        } else if (FLAG_FROM_BLOCK_LIST == flagFrom) {
            BlockConversationActivity.showActivity(activity);
        } else if (FLAG_FROM_FRIEND_LIST == flagFrom) {
            ChatFriendActivity.showActivity(activity);
        } else if (FLAG_FROM_GROUP_LIST == flagFrom) {
            GroupListActivity.showActivity(activity);
        }
    }

    /**
     * Compares by identity with the activity UIManager reports as the game's. Any exception during
     * the lookup counts as not from the game.
     */
    private static boolean isFromGame(Context activity) {
        boolean isGame;
        try {
            Activity gameActivity = UIManager.getGameActivity();
            isGame = (activity == gameActivity);
        } catch (Exception e) {
            isGame = false;
        }
        return isGame;
    }

    /**
     * ChatMainActivity and any class not listed, including a plain application Context, both give
     * FLAG_FROM_CHAT_MAIN (0).
     */
    private static int getFlagFrom(Context activity) {
        int flagFrom = FLAG_FROM_CHAT_MAIN;
        if (!(activity instanceof ChatMainActivity)) {
            if (activity instanceof MsgListActivity) {
                flagFrom = FLAG_FROM_EMAIL_LIST;
            } else if (activity instanceof ModConversationActivity) {
                flagFrom = FLAG_FROM_MOD_LIST;
            } else if (activity instanceof BlockConversationActivity) {
                flagFrom = FLAG_FROM_BLOCK_LIST;
            } else if (activity instanceof ChatFriendActivity) {
                flagFrom = FLAG_FROM_FRIEND_LIST;
            } else if (activity instanceof GroupListActivity) {
                flagFrom = FLAG_FROM_GROUP_LIST;
            }
        }
        return flagFrom;
    }
}
