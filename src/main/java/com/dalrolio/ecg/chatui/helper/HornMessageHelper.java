/*
 * Checks, before a horn message is sent, whether it may go out and whether coins will be spent,
 * and reports the outcome through Listener.onResult. checkHorn asks GameAction for the horn ban
 * time and horn count from native code and reads the first-use flags in ConfigManager. It then
 * either answers the listener at once or shows a HornMessageDialog whose OK button answers later.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.dialog.HornMessageDialog;
import com.dalrolio.ecg.chatui.lib.R;

/**
 * <pre>
 * Comment: 发送喇叭消息前检查喇叭道具和金币
 * </pre>
 */

public class HornMessageHelper {
    private static final String TAG = "HornMessageHelper";

    public interface Listener {
        /**
         * Every call in this class passes isHorn as true. isCorn is false on the free-horn paths,
         * and true after a coin check passes or when checkHorn fails.
         */
        void onResult(boolean isHorn, boolean isCorn);
    }

    public static void checkHorn(Context context, Listener listener) {
        try {
            // A null listener throws into the catch. There, any non-null listener gets
            // (true, true). A nonzero ban time returns and the listener gets no result.
            if (listener == null) {
                throw new NullPointerException("Listener is null!");
            }

            if (!checkSupport()) {
                Log.w(TAG, "UnSupport horn message!");
                return;
            }
            // A negative result matches neither branch, so the listener is never called and no
            // dialog appears.
            int hornItemId = GameAction.isHornEnough();
            if (hornItemId == 0) {
                if (isFirstUse()) {
                    showHornMessageConfirm(context, listener);
                } else {
                    listener.onResult(true, false);
                }
            } else if (hornItemId > 0) {
                // A positive value is treated as the item id, and is passed both to isCornEnough
                // and to the dialog.
                if (isFirstUseCorn()) {
                    showHornMessage(context, hornItemId, listener);
                } else {
                    if (hasCorn(hornItemId)) {
                        listener.onResult(true, true);
                    } else {
                        // When coins are short, only the not-enough dialog is shown and the
                        // listener gets no result.
                        showHornMessage(context, false, listener);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "checkHorn", e);
            if (listener != null) {
                listener.onResult(true, true);
            }
        }
    }

    private static void showHornMessageConfirm(Context context, final Listener listener) {
        String horn = LanguageManager.getLangByKey("104371");
        String des = LanguageManager.getLangByKey("105332", horn);

        showHornMessageDialog(context, des, true, false, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(true, false);
                }
            }
        }, null);
    }

    private static void showHornMessage(final Context context, final int itemId, final Listener listener) {
        String horn = LanguageManager.getLangByKey("104371");
        String des = LanguageManager.getLangByKey("105332", horn); //需要%s

        showHornMessageDialog(context, des, true, true, itemId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coins are checked again when OK is pressed, not when the dialog was built.
                boolean isCornEnough = GameAction.isCornEnough(itemId);
                if (isCornEnough) {
                    if (listener != null) {
                        listener.onResult(true, true);
                    }
                } else {
                    showHornMessage(context, false, listener);
                }
            }
        }, null);
    }

    private static void showHornMessage(final Context context, boolean cancelEnable, final Listener listener) {
        String des = LanguageManager.getLangByKey("104912");
        showHornMessageDialog(context, des, cancelEnable, false, 0, null, null);
    }

    private static void showHornMessageDialog(Context context, String des, boolean cancelEnable, boolean hasItem, int itemNum, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        HornMessageDialog dialog = new HornMessageDialog(
                context,
                R.style.EcgFullScreenDialog);
        // The dialog can always be closed with back or an outside touch; cancelEnable goes only to
        // the dialog's own method.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showHornMessageDialog(des, cancelEnable, hasItem, itemNum, okListener, cancelListener);
    }

    private static boolean checkSupport() {
        // Only a ban time of exactly 0 allows horn messages.
        return GameAction.getHornBanedTime() == 0;
    }

    private static boolean isFirstUse() {
        return ConfigManager.isFirstUserHorn;
    }

    private static boolean isFirstUseCorn() {
        return ConfigManager.isFirstUserCornForHorn;
    }

    private static boolean hasCorn(int itemId) {
        return GameAction.isCornEnough(itemId);
    }
}
