/*
 * Starts the chat service from a host-supplied init object and offers helpers to keep the host
 * screen on and to detect the main thread. initChatService queues the real work on a single-thread
 * executor, so repeated calls run one after another and never block the caller. That work
 * initialises switches and timing dots, marks the service ready and connects the WebSocket on
 * success, then schedules a one-off cleanup of old chat data five seconds later. The sInit flag is
 * shared state that other code reads through hasInitChatService.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.dalrolio.chatservice.chatui.debug.ChatDebugManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.thread.ThreadFactoryUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatServiceManager {

    private static final String TAG = "ChatServiceManager";

    /**
     * Written on the executor thread and read from any thread; volatile makes the write visible
     * without locking. Nothing in this class ever sets it back to false.
     */
    private static volatile boolean sInit = false;
    /**
     * A single worker thread serialises init runs so they never overlap.
     */
    private final static ExecutorService sExecutor = Executors.newSingleThreadExecutor(ThreadFactoryUtils
            .threadFactory(TAG));
    /**
     * Each init run creates a new Timer and task and overwrites these fields.
     */
    private static Timer mTimer;
    private static TimerTask mTimerTask;

    /**
     * Returns at once; hasInitChatService stays false until the queued task finishes a successful
     * switch init.
     */
    public static void initChatService(final Object initObject) {
        SDKLog.d(TAG, "initChatService");
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initChatServiceInSingleThread(initObject);
            }
        });
    }

    public static boolean hasInitChatService() {
        return sInit;
    }

    /**
     * sInit is set and the WebSocket connected only when SwitchManager reports success. The debug
     * DB hook and the cleanup timer run either way. An exception anywhere is logged and skips the
     * remaining steps.
     */
    private static void initChatServiceInSingleThread(Object initObject) {
        SDKLog.d(TAG, "initChatServiceInSingleThread");
        try {
            ChatDot.clearTime();
            SwitchManager.init(initObject);
            ChatDot.initTimeDot();
            if (SwitchManager.isInitSuccess()) {
                sInit = true;
                SDKLog.d(TAG, "initChatServiceInSingleThread finished");
                WebSocketManager.getInstance().connect();
            } else {
                SDKLog.d(TAG, "initChatServiceInSingleThread switch init failed.");
            }
            ChatDebugManager.debugDB();
            // 延时启动删除数据库
            if (mTimer != null) {
                mTimer.cancel();
            }
            final Timer timer = new Timer(ThreadFactoryUtils.timerName(TAG));
            mTimer = timer;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                    // Trigger and keep counts are read from config when the timer fires, not when
                    // it is scheduled.
                    DBManager.getInstance().deleteOldChatData(ConfigManager.getInstance()
                            .getChatSetting()
                            .getDeleteOldChatDataTriggerCount(), ConfigManager.getInstance()
                            .getChatSetting()
                            .getDeleteOldChatDataKeepCount());
                    } finally {
                        timer.cancel();
                    }
                }
            };
            if (mTimer != null) {
                // One-shot run 5000 ms after scheduling, on the Timer's own background thread.
                mTimer.schedule(mTimerTask, 5000);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "initChatServiceInSingleThread", e);
        }
    }

    /**
     * Skipped entirely when the named switch is disabled. Window flags are changed through
     * runOnUiThread because window changes belong on the UI thread.
     */
    public static void keepScreenOn() {
        SDKLog.d(TAG, "keepScreenOn");
        if (SwitchManager.isDisable("ecg_game_diable_idle")) {
            SDKLog.d(TAG, "keepScreenOn disable!");
            return;
        }
        final Activity activity = ChatServiceController.hostActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keepScreenOnOnUIThread(activity);
                }
            });
        } else {
            SDKLog.d(TAG, "activity is null or finish");
        }
    }

    private static void keepScreenOnOnUIThread(Activity activity) {
        try {
            // Checked again because the activity can finish between posting the task and running
            // it.
            if (activity != null && !activity.isFinishing()) {
                activity.getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                SDKLog.d(TAG, "keepScreenOnOnUIThread finish.");
            } else {
                SDKLog.d(TAG, "activity is null or finish");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "keepScreenOnOnUIThread err:", e);
        }
    }

    public static boolean isMainThread() {
        boolean result = false;
        try {
            // Looper.myLooper() is null on threads without a looper, which correctly yields false.
            result = Looper.myLooper() == Looper.getMainLooper();
        } catch (Exception e) {
            SDKLog.e(TAG, "isMainThread err:", e);
        }
        return result;
    }
}
