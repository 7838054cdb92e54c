/*
 * Gives chat code a Java-side facade over the game's native calls. Many methods are inert and
 * always return false, 0 or null without touching native code. The red-package, H5, image-save,
 * message-click, team-message and alliance calls are forwarded to ECGNativeJniAdapter natives on
 * the game's GL thread. Forwarding goes through runOnGLThread and checkGLThread, which cache the
 * game activity and its reflected runOnGLThread method in static fields. Those fields are reused
 * until the activity is null or finishing. Calls that need a value wrap the native in a FutureTask
 * and block the calling thread for up to five seconds. Failures are logged, never thrown, so
 * callers see null, 0 or nothing happening.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class ECGNativeJniWrapper {
    /**
     * Uses the same tag string as ECGNativeJniAdapter, so both classes log under one name.
     */
    private static final String TAG = "ECGNativeJniAdapter";

    /**
     * Set once, by the first successful lookup, and never cleared. It is reused even after
     * sGameActivity is replaced by a newer activity.
     */
    private static Method sGLThreadMethod;
    private static final String GLTHRED_METHOD = "runOnGLThread";
    /**
     * Replaced only when it is null or finishing, in checkGLThread.
     */
    private static Activity sGameActivity;
    /**
     * The wait in seconds for runOnGLThreadForResult. It is also the longest time a caller of
     * getAllianceInfo or getRedPackageExpireTime can be blocked.
     */
    private static final int TIMEOUT = 5;

    /**
     * 联盟推送开关
     */
    public static boolean isAllowAllianceChatPush() {
        // Returns a constant and never calls the matching native. The same holds for every method
        // here that has an empty body or a bare return.
        return false;
    }

    /**
     * 填写邀请码
     */
    public static void setInvitationCodeAndPlatform(final String invitationCode, final String platform) {
    }

    /**
     * 关闭Webview是否关闭游戏中
     */
    public static void webViewCloseNotificationGame() {
    }

    /**
     * 显示跨服服务设置
     */
    public static void showCrossServiceSetting(final String allianceName) {
    }

    /**
     * 播放激励视频后重置次数
     */
    public static void rewardUserAfterPlayAdvertise() {
    }

    /**
     * 分享出来的链接参数传给游戏侧
     */
    public static void setParamStrFromShareUrl(final String params) {
    }

    /**
     * 更改Push消息设置
     */
    public static void setPushSettingSwitch(final int switchType, final boolean isOpen) {
    }

    /**
     * 获取Push消息设置
     */
    public static boolean getPushSettingSwitch(final int switchType) {
        return false;
    }

    public static void notifyIPPingCostTime(final String ip, final int costTime) {
    }

    /**
     * 通知游戏聊天初始化完成
     */
    public static void notifyGameChatInitFinish() {
    }

    /**
     * 是否china平台包
     */
    public static boolean isChinaPlatForm() {
        return false;
    }

    /**
     * 是否实名认证
     */
    public static boolean isRealNameAuth() {
        return false;
    }

    /**
     * 提交实名认证信息
     */
    public static void authNameAndIdCard(final String name, final String id, final int status) {
    }

    /**
     * H5聚合 游戏启动时播放视频
     */
    public static void startPlayLaunchVideo() {
    }

    /**
     * H5聚合 游戏启动视频播放结束回调
     */
    public static void playLaunchVideoFinish() {
    }

    /**
     * H5聚合 激励视频播完回调
     *
     * @param playResultState resultState
     * @param rewardCount     rewardCount
     */
    public static void playInsideRewerdVideoFinishCallBack(int playResultState, int rewardCount) {
    }

    /**
     * admob获取广告加载成功时调用
     *
     * @param unitId unitId
     */
    public static void onAdMobLoadFinish(String unitId) {
    }

    /**
     * admob播放完成/失败
     *
     * @param unitId unitId
     * @param code   code
     * @param amount amount
     */
    public static void onAdMobPlayFinish(String unitId, int code, int amount) {
    }

    /**
     * H5聚合 获取webViewActivity Center加载的参数
     */
    public static String getWebViewActivityCenterPlayerParam() {
        return null;
    }

    public static boolean isVnAuditVersion() {
        return false;
    }

    public static String getAudioUploadParamMd5(final String uid, final String serverId, final String time, final String duration) {
        return null;
    }

    public static int getUserCanBuyRedEnvelopeNum() {
        return 0;
    }

    public static String getRedEnvelopePayData() {
        return null;
    }

    /**
     * 支付接口
     */
    public static boolean callPayment(String itemID, int costGold, int count, String des) {
        return false;
    }

    /**
     * 支持跨服聊天
     */
    public static boolean isCrossServerNow() {
        return false;
    }

    /**
     * 联盟信息
     */
    public static String getAllianceInfo() {
        // Blocks the calling thread until the GL thread runs the native or five seconds pass. It
        // returns null on timeout, on native failure or when no game activity is available.
        return runOnGLThreadForResult(new Callable<String>() {
            @Override
            public String call() {
                return ECGNativeJniAdapter.getAllianceInfo();
            }
        });
    }

    /**
     * 获取红包过期时间
     */
    public static int getRedPackageExpireTime(final String redPackageUid) {
        // runOnGLThreadForResult already catches everything, so this outer catch only guards the
        // unboxing path.
        try {
            Integer expireTime = runOnGLThreadForResult(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return ECGNativeJniAdapter.getRedPackageExpireTime(redPackageUid);
                }
            });
            // A null result, from a timeout or failure, becomes 0. For example, a native value of
            // 3600 passes through unchanged, while a timeout yields 0.
            return expireTime == null ? 0 : expireTime;
        } catch (Exception e) {
            SDKLog.d(TAG, "getRedPackageExpireTime", e);
        }
        return 0;
    }

    /**
     * 查看红包
     */
    public static void viewRedPackage(final String redPackageUid) {
        try {
            // Fire-and-forget: this returns as soon as the runnable is handed over, or dropped,
            // and never waits for the native call to run.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.viewRedPackage(redPackageUid);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "viewRedPackage", e);
        }
    }

    /**
     * 抢红包
     */
    public static void pickRedPackage(final String redPackageUid) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.pickRedPackage(redPackageUid);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "pickRedPackage", e);
        }

    }

    /**
     * H5调用游戏
     *
     * @param action 调用方法（H5传入方法名）
     */
    public static void h5CallGame(final String action) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.h5CallGame(action);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "h5CallGame", e);
        }
    }

    /**
     * 保存图片结果回调
     *
     * @param success 成功 or 失败
     */
    public static void saveImageToPhotoAlbumResult(final boolean success) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.saveImageToPhotoAlbumResult(success);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "saveImageToPhotoAlbumResult", e);
        }
    }

    /**
     * 消息点击
     */
    public static void commonMessageClick(final String param) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.commonMessageClick(param);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "commonMessageClick", e);
        }
    }


    public static void notifyKnightTeamLatestMessage(final int channelType, final String teamId, final String currentUserName,
                                                     final String latestMessage) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The arguments teamId, currentUserName and latestMessage are passed by
                    // position into the native's msgID, uuid and group parameters.
                    ECGNativeJniAdapter.notifyKnightTeamLatestMessage(channelType, teamId, currentUserName, latestMessage);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "notifyKnightTeamLatestMessage", e);
        }
    }


    /**
     * 切换线程，等待结果
     */
    private static <T> T runOnGLThreadForResult(Callable<T> callable) {
        try {
            // FutureTask lets the result computed on the GL thread be read back from this thread
            // through get.
            FutureTask<T> futureTask = new FutureTask<T>(callable);
            // runOnGLThread swallows its own errors but cancels a task it could not post, so get
            // then throws CancellationException at once, which is caught and turned into null.
            runOnGLThread(futureTask);
            // An exception thrown by the callable reaches here as ExecutionException and is
            // likewise turned into null.
            return futureTask.get(TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDKLog.d(TAG, "runOnGLThreadForResult", e);
        }
        return null;
    }

    /**
     * 切换线程
     */
    private static void runOnGLThread(Runnable runnable) {
        try {
            // Throws IllegalStateException when no usable activity or method exists. The catch
            // below logs it and drops the runnable.
            checkGLThread();
            if (sGLThreadMethod != null && sGameActivity != null) {
                // The runnable is passed as the single argument to the activity's runOnGLThread,
                // invoked through reflection on the cached Method.
                sGLThreadMethod.invoke(sGameActivity, runnable);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "runOnGLThread", e);
            if (runnable instanceof FutureTask) {
                ((FutureTask<?>) runnable).cancel(false);
            }
        }
    }

    /**
     * 检查切换线程，获取现在线程
     */
    private static void checkGLThread() {

        // The cached activity is refreshed from UIManager only when it is missing or finishing, so
        // a still-running activity keeps being reused.
        if (sGameActivity == null || sGameActivity.isFinishing()) {
            sGameActivity = UIManager.getGameActivity();
        }
        // This is checked again after the refresh, because UIManager may also return null or a
        // finishing activity.
        if (sGameActivity == null || sGameActivity.isFinishing()) {
            throw new IllegalStateException("GameActivity is null or finish!");
        }
        if (sGLThreadMethod == null) {
            // getMethods includes inherited public methods in no fixed order, and the break keeps
            // only the first method named runOnGLThread.
            Method[] methods = sGameActivity.getClass().getMethods();
            for (Method m : methods) {
                if (m != null && GLTHRED_METHOD.equals(m.getName())) {
                    sGLThreadMethod = m;
                    break;
                }
            }
        }

        // When no such method exists, sGLThreadMethod stays null. Every later call then repeats
        // the reflective scan and throws again.
        if (sGLThreadMethod == null) {
            throw new IllegalStateException("Game GLThread not found!");
        }
    }
}
