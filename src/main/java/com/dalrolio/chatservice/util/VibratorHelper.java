/*
 * Triggers a short haptic vibration for the host activity, but only when the
 * "haptic_feedback_android" switch is on. The public entry points check the switch and that the
 * host activity is still running. They then pass its application context to the private overload,
 * which picks a duration and the vibrate call that matches the device's SDK level.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

public class VibratorHelper{

    private static final String TAG = "VibratorHelper";

    public static void feedbackWithType() {
        // Type 0 gives the default 30 ms pulse.
        feedbackWithType(0);
    }

    public static void feedbackWithType(int type) {
        if (!isEnable()) {
            Log.d(TAG, "Feedback disable");
            return;
        }
        Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play activity is nul or finish");
            return;
        }
        feedbackWithType(activity.getApplicationContext(), type);
    }

    private static void feedbackWithType(Context context, int type) {
        try {
            Log.d(TAG, "Feedback type" + type);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                Log.d(TAG, "Feedback device not has vibrator");
                return;
            }
            // Only type 1 lengthens the pulse, so feedbackWithType(1) vibrates for 120 ms and any
            // other value, negative included, vibrates for 30 ms.
            long mills = 30L;
            if (type == 1) {
                mills = 120L;
            }
            // API 26 and up use a one-shot effect at default amplitude, API 21 to 25 tag the
            // vibration with game usage through AudioAttributes, and older devices use the plain
            // duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(mills, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setUsage(AudioAttributes.USAGE_GAME);
                vibrator.vibrate(mills, builder.build());
            } else {
                vibrator.vibrate(mills);
            }
        } catch (Exception e) {
            Log.d(TAG, "Feedback type" + type);
        }


    }

    private static boolean isEnable() {
        return SwitchManager.isEnable("haptic_feedback_android");
    }

}
