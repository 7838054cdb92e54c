/*
 * Builds analytics events for ad loading and playback and hands them to native code through the
 * postEventlog JNI method under the ECGGoogleAds tag. Each public method does nothing when the
 * ecg_admob_post_event switch is disabled, and a JSON error is only logged. Load events share the
 * GoogleAdsRequestCostTime tag and play events share the GoogleAdsPlay tag; their result field
 * tells them apart.
 */
package com.dalrolio.chatservice.admob;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobDot {

    private static final String DOT_TAG = "ECGGoogleAds";

    private static String TAG = "AdMobDot";

    /**
     * requestResult 0 marks the start of a request; the matching result event uses 1 or 2.
     */
    public static void adMobInit(String unitId) {
        try {
            // adMob dot
            if (!SwitchManager.isDisable("ecg_admob_post_event")) {
                JSONObject object = new JSONObject();
                object.put("googleAdsTag", "GoogleAdsRequestCostTime");
                object.put("unitId", unitId);
                object.put("requestResult", 0);
                adMobDot(object);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobInit err:", e);
        }
    }

    /**
     * requestResult is 1 on success and 2 on failure. For example, a load that fails after 850 ms
     * with code 3 posts costTime 850, requestResult 2 and errorCode 3.
     */
    public static void adMobIniResult(String unitId, boolean success, long costInMillis, int errorCode){
        try {
            // adMob dot
            if (!SwitchManager.isDisable("ecg_admob_post_event")) {
                JSONObject object = new JSONObject();
                object.put("googleAdsTag", "GoogleAdsRequestCostTime");
                object.put("unitId", unitId);
                object.put("costTime", costInMillis);
                object.put("requestResult", success ? 1 : 2);
                object.put("errorCode", errorCode);
                adMobDot(object);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobIniResult err:", e);
        }
    }

    /**
     * playResult 0 marks the start of playback; the matching result event uses 1, 2 or 3.
     */
    public static void adMobPlay(String unitId){
        try {
            if (!SwitchManager.isDisable("ecg_admob_post_event")) {
                JSONObject object = new JSONObject();
                object.put("googleAdsTag", "GoogleAdsPlay");
                object.put("unitId", unitId);
                object.put("playResult", 0);
                adMobDot(object);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobPlay err:", e);
        }
    }

    /**
     * playResult 1 means success; a failure with errorCode -1 gets 2 and any other failure gets 3.
     * The error code is sent as a string even on success, so a success with code 0 posts
     * playResult 1 and error "0".
     */
    public static void adMobPlayResult(String unitId, boolean success, int errorCode){
        try {
            if (!SwitchManager.isDisable("ecg_admob_post_event")) {
                JSONObject object = new JSONObject();
                object.put("googleAdsTag", "GoogleAdsPlay");
                object.put("unitId", unitId);
                if (success) {
                    object.put("playResult", 1);
                } else {
                    if (errorCode == -1) {
                        object.put("playResult", 2);
                    } else {
                        object.put("playResult", 3);
                    }
                }
                object.put("error", "" + errorCode);
                adMobDot(object);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobPlayResult err:", e);
        }
    }

    private static void adMobDot(JSONObject object){
        String result = object.toString();
        SDKLog.d(TAG, "adMob dot result:" + result);
        JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{DOT_TAG, result});
    }
}
