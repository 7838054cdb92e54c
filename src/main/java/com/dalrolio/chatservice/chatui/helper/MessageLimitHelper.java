/*
 * Decides whether outgoing chat text exceeds a character limit and shows a dialog when it does.
 * Limits come from setLimit (global) and setLimitMap (per channel type) and are kept in static
 * fields, which must be set before isLimit checks mean anything. The ecg_chat_new_base_config
 * switch picks which of the two applies.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;

import java.util.HashMap;
import java.util.Map;

public class MessageLimitHelper {
    /**
     * -1 means no limit was configured; any value of 0 or less disables the check.
     */
    private static int sLimit = -1;  //Message Character Limit
    private static Map<String, Integer> sLimitMap = new HashMap<>();

    public static void setLimit(int limit) {
        sLimit = limit;
    }

    public static void setLimitMap(String channelType, Integer limit) {
        sLimitMap.put(channelType, limit);
    }

    public static boolean isLimit(String content) {

        boolean isLimit = false;
        if (TextUtils.isEmpty(content)) {
           return isLimit;
        }

        // 没有设置上线，不做判断
        if (sLimit <= 0) {
           return isLimit;
        }

        // Length is counted after trimming, so padding spaces never push a message over. With
        // sLimit 5, "  hello  " trims to 5 characters and passes, while "hello!" is over.
        int length = content.trim().length();
        if (length > sLimit) {
            isLimit = true;
        }
        return isLimit;

    }

    public static boolean isLimit(String content, String channelType) {

        boolean isLimit = false;
        if (TextUtils.isEmpty(content)) {
            return isLimit;
        }

        int limit = 200;
        if (!SwitchManager.isEnable("ecg_chat_new_base_config")) {
            isLimit = isLimit(content);
            return isLimit;
        } else {
            // A missing or zero channel entry keeps the default of 200; a negative entry turns the
            // check off for that channel.
            if (sLimitMap.get(channelType) != null && sLimitMap.get(channelType) != 0) {
                limit = sLimitMap.get(channelType);
            }
            // 没有设置上线，不做判断
            if (limit <= 0) {
                return isLimit;
            }
        }

        int length = content.trim().length();
        if (length > limit) {
            isLimit = true;
        }
        return isLimit;
    }

    /**
     * Returns silently when the context is not a live Activity, since the dialog needs one.
     * Because the dialog is not cancelable, back presses and outside taps don't dismiss it.
     */
    public static void showLimitTip(Context context) {
        if (!checkActivity(context)) {
            return;
        }

        CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(null, LanguageManager.getLangByKey("560000"));
        dialog.setLeftButton(false);
        dialog.setRightButton(LanguageManager.getLangByKey("confirm"), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private static boolean checkActivity(Context context) {
        boolean result = true;
        if (context == null || !(context instanceof Activity)) {
            result = false;
            return result;
        }

        Activity ac = (Activity) context;
        if (ac == null) {
            result = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (ac.isDestroyed()) {
                result = false;
            }
        } else if (ac.isFinishing()) {
            result = false;
        }

        return result;
    }
}
