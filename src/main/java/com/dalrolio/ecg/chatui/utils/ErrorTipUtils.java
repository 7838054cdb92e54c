/*
 * Builds the localized error tip shown for an outgoing chat message that failed to send, choosing
 * the text by the message's error code. getErrorTip returns null unless the message is outgoing,
 * in state 1 and carries a non-empty error code. Otherwise it maps each known code to a language
 * key. For two codes it appends a blue, underlined link whose click span passes a host action to
 * ChatServiceController. The two nested ClickableSpan classes hold no state; they only log and
 * dispatch.
 */
package com.dalrolio.ecg.chatui.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;

public class ErrorTipUtils {

    private static final String TAG = "ErrorTipUtils";

    /**
     * The result is null for received messages, for any state other than 1, for an empty error
     * code, for a 105201 wait that has already run out, and for E100335 when
     * SwitchUtils.messageLimitDisable is true, so callers must handle null.
     */
    public static Spannable getErrorTip(IMessage msg) {
        Spannable contentStr = null;
        if (msg != null && !msg.isReceive()){
            int msgState = msg.getState();
            // 1: 发送失败
            if (1 == msgState) {
                String errorCode = msg.getErrorCode();
                if (!TextUtils.isEmpty(errorCode)) {
                    long lastErrorTime = msg.getErrorTime();
                    if (errorCode.equals("105201")) {
                        long curTime = System.currentTimeMillis();
                        // The error time is read as a moment still ahead, so the difference is the
                        // time left; for example, an error time 90 000 ms after now gives 90
                        // seconds for getBannerTime, and zero or less gives no tip.
                        long deltaTime = lastErrorTime - curTime;
                        if (deltaTime > 0) {
                            String first = LanguageManager.getLangByKey("132372", TimeManager.getBannerTime((int) (deltaTime / 1000)));
                            SpannableStringBuilder builder = new SpannableStringBuilder(first);
                            contentStr = builder;
                            // start is taken after the first sentence so the three spans below
                            // cover only the appended link text; for example, a 20-character
                            // sentence and a 6-character link put the spans over 20..26.
                            int start = builder.length();
                            builder.append(LanguageManager.getLangByKey("132374"));
                            builder.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 240)), start,
                                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new UnderlineSpan(), start,
                                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // A ClickableSpan only receives taps when the TextView showing this
                            // text uses a movement method such as LinkMovementMethod.
                            builder.setSpan(new ErrorTipClick2(), start,
                                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            contentStr = null;
                        }
                    } else if (errorCode.equals("114104")) {
                        contentStr = new SpannableString(LanguageManager.getLangByKey("114104"));
                    } else if (errorCode.equals("E100195")) {//昵称未改修改昵称
                    	SpannableStringBuilder builder = new SpannableStringBuilder(LanguageManager.getLangByKey("132375"));
                        contentStr = builder;
                        int start = builder.length();
                        builder.append(LanguageManager.getLangByKey("132376"));
                        builder.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 240)), start,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new UnderlineSpan(), start,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ErrorTipClick(), start,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (errorCode.equals("E100196")) {
                        // The restrict level is turned into a string and passed as the argument of
                        // key 132377.
                        contentStr = new SpannableString(LanguageManager.getLangByKey("132377", "" +
                                ChatServiceController.getChatRestrictLevel()));
                    } else if (errorCode.equals("132408")) {
                        contentStr = new SpannableString(LanguageManager.getLangByKey(errorCode));
                    } else if(errorCode.equals("105509")) {
                        contentStr = new SpannableString(LanguageManager.getLangByKey(errorCode));
                    } else if (errorCode.equals("132501")) {
                        contentStr = new SpannableString(LanguageManager.getLangByKey("132501"));
                    } else if (errorCode.equals("E100335")) {
                        // When the message limit switch is disabled, no tip is built and null is
                        // returned.
                        if (!SwitchUtils.messageLimitDisable){
                            contentStr = new SpannableString(LanguageManager.getLangByKey("E100335"));
                        }
                    } else {
                        // Any code not listed above is used directly as the language key.
                        contentStr = new SpannableString(LanguageManager.getLangByKey(errorCode));
                    }
                }
            }
        }
        return contentStr;
    }

    /**
     * Attached to the link of the E100195 tip; a tap asks the host to run "changeNickName".
     */
    private static class ErrorTipClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            SDKLog.d(TAG, "ErrorTipClick onClick");
            ChatServiceController.doHostAction("changeNickName", "", "", "", false);
        }
    }

    /**
     * Attached to the link of the 105201 tip; a tap asks the host to run "showHelpShift".
     */
    private static class ErrorTipClick2 extends ClickableSpan {
        @Override
        public void onClick(View view) {
            SDKLog.d(TAG, "ErrorTipClick2 onClick");
            ChatServiceController.doHostAction("showHelpShift", "", "", "", false);
        }
    }
}
