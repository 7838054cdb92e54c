/*
 * Declares the JNI entry points into the native game code and a helper that hands work to the
 * game's GL thread. The native methods cover payment, ads, real-name checks, push settings, red
 * packages, H5 and chat notifications. Their bodies live in native code bound by the JVM.
 * ECGNativeJniWrapper calls many of them inside runnables it posts through its own cached copy of
 * the GL-thread lookup. runOnGLThread here instead looks up the current game activity from
 * UIManager on every call. It then calls that activity's public runOnGLThread method through
 * reflection.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

import java.lang.reflect.Method;

public class ECGNativeJniAdapter {
    private static final String TAG = "ECGNativeJniAdapter";

    /**
     * Each native method throws UnsatisfiedLinkError on first use if no matching native
     * implementation has been loaded and registered for this class.
     */
    public static native boolean callPayment(String itemID, int cost, int counts, String description);

    public static native void playInsideRewerdVideoFinishCallBack(int playResultState, int rewardCount);

    public static native void showCrossServiceSetting(String allianceName);

    public static native boolean isCrossServerNow();

    public static native boolean isRealNameAuth();

    public static native void authNameAndIdCard(String name, String id, int type);

    public static native void setInvitationCodeAndPlatform(String invitationCode, String platform);

    public static native void rewardUserAfterPlayAdvertise();

    public static native void startPlayLaunchVideo();

    public static native void playLaunchVideoFinish();

    public static native void webViewCloseNotificationGame();

    public static native boolean isChinaPlatForm();

    public static native void setParamStrFromShareUrl(String params);

    public static native boolean isVnAuditVersion();

    public static native void pickRedPackage(String redPackageUid);

    public static native void viewRedPackage(String redPackageUid);

    public static native int getRedPackageExpireTime(String redPackageUid);

    public static native String getAudioUploadParamMd5(String param1, String param2, String date, String key);

    public static native int getUserCanBuyRedEnvelopeNum();

    public static native String getRedEnvelopePayData();

    public static native boolean isAllowAllianceChatPush();

    public static native void setPushSettingSwitch(int switchType, boolean isOpen);

    public static native boolean getPushSettingSwitch(int type);

    public static native void notifyGameChatInitFinish();

    public static native void notifyIPPingCostTime(String ip, int costTime);

    public static native void h5CallGame(String action);

    public static native void saveImageToPhotoAlbumResult(boolean success);

    public static native void commonMessageClick(String msgID);

    public static native void notifyKnightTeamLatestMessage(int channelType, String msgID, String uuid, String group);

    public static native String getWebViewActivityCenterPlayerParam();

    public static native void onAdMobLoadFinish(String unitId);

    public static native void onAdMobPlayFinish(String unitId, int code, int amount);

    public static native String getAllianceInfo();


    /***
     * 切换线程
     */
    public static void runOnGLThread(Runnable runnable) {
        // Every failure, whether in the lookup or in Method.invoke, is logged and swallowed, so
        // the caller can't tell whether the runnable was handed over.
        try {
            Activity gameActivity = UIManager.getGameActivity();
            if (gameActivity != null && !gameActivity.isFinishing()) {
                // getMethods returns only public methods, including inherited ones, so the
                // activity's runOnGLThread must be public to be found.
                Method[] methods = gameActivity.getClass().getMethods();
                for (Method m : methods) {
                    // The match is by name only, without checking parameter types. The loop keeps
                    // going after a match, so every public method of that name is invoked with the
                    // runnable.
                    if (m.getName().equals("runOnGLThread")) {
                        SDKLog.d(TAG, "runOnGLThread");
                        m.invoke(gameActivity, runnable);
                    }
                }
            } else {
                // When there is no activity, or it is finishing, the runnable is dropped and only
                // a debug log records it.
                SDKLog.d(TAG, "Game activity is null or finish!");
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "runOnGLThread", e);
        }
    }
}
