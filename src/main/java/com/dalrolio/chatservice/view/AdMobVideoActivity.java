/*
 * Plays a reward advert video full screen, preferring a local file over the URL, and shows a
 * countdown of the seconds left. When the countdown or the video ends, it reports 1 to the native
 * game through ECGNativeJniAdapter on the GL thread; leaving early through the dialog reports 0.
 * The switch "game_reward_video_timer_ignore_is_play" picks the countdown mode. When on, a
 * one-second local timer counts down from the "duration=" value in the URL and ends the reward
 * itself. When off, a 200 ms timer reads the player position and completion comes from
 * onPlayComplete. Timer threads only post messages to mHandler, which updates the view.
 */
package com.dalrolio.chatservice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.impl.AdMobInfo;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.thread.ThreadFactoryUtils;
import com.dalrolio.chatservice.view.video.AdMobVideoFloatView;
import com.dalrolio.chatservice.view.video.VideoPlayListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 原生播放器 广告视频
 */
public final class AdMobVideoActivity extends Activity implements VideoPlayListener {
    private static final String TAG = "AdMobVideoActivity";
    private static final String AD_MOB_URL = "ad_mob_video_url";
    private static final String AD_MOB_PATH = "ad_mob_video_path";
    /**
     * Read from the Intent on first launch, or from the saved state after the activity is
     * recreated.
     */
    private String mAdMobUrl;
    private String mAdMobPath;
    private AdMobVideoFloatView mVideoView;
    /**
     * Once true, back and close simply finish and no second result is reported.
     */
    private boolean mAdMobComplete;//播放完成
    private boolean mAdMobStart;//已经开始播放
    private AdMobInfo mAdMobInfo;
    private static final Pattern SPACE_REMOVAL = Pattern.compile("duration=[\\d]+");
    private static final int COUNT_DOWN = 1;
    private static final int COUNT_DOWN_LOCAL = 2;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Remaining seconds last shown on the view in video-position mode.
     */
    private int mDuration;
    /**
     * Local-mode counter of remaining seconds, decremented once per second on the timer thread;
     * it is -1 until the first local countdown starts.
     */
    private int mLocalDuration = -1;

    /**
     * Built when the activity is constructed, so it binds to the main looper and timer ticks reach
     * the views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN) {
                refreshDuration();
            } else if (msg.what == COUNT_DOWN_LOCAL) {
                refreshLocalDuration(msg.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the orientation call, which reads the parsed mAdMobInfo, and before the
        // layout is inflated.
        initVideoInfo(savedInstanceState);
        setRequestedOrientation(
                (mAdMobInfo != null && mAdMobInfo.isLandscape())
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.chat_ui_ad_mob_video);
        playAdMobVideo();
    }

    /**
     * 视频解析，映射参数到对象
     */
    private void initVideoInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mAdMobUrl = getIntent().getStringExtra(AD_MOB_URL);
            mAdMobPath = getIntent().getStringExtra(AD_MOB_PATH);
        } else {
            mAdMobUrl = savedInstanceState.getString(AD_MOB_URL);
            mAdMobPath = savedInstanceState.getString(AD_MOB_PATH);
        }
        if (TextUtils.isEmpty(mAdMobUrl)) {
            SDKLog.d(TAG, "adMob url is null.");
            // finish() does not return early, so parsing and playback setup still run for this
            // instance.
            finish();
        }
        SDKLog.d(TAG, "adMobUrl:" + mAdMobUrl + ", adMobPath" + mAdMobPath);
        mAdMobInfo = AdMobInfo.parse(mAdMobUrl);
    }

    /**
     * 播放广告视频，本地文件存在时优先播放本地文件
     */
    private void playAdMobVideo() {
        // The view must exist in the layout just set; listeners are attached before playback so no
        // start or complete callback is missed.
        mVideoView = (AdMobVideoFloatView) findViewById(R.id.ad_mob_video_layout);
        mVideoView.setListener(this);
        mVideoView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdMobComplete) {
                    finish();
                } else {
                    showDialog();
                }
            }
        });

        try {
            // Order of choice: no path means URL; a path whose file exists wins; otherwise fall
            // back to the URL.
            if (TextUtils.isEmpty(mAdMobPath)) {
                mVideoView.setVideoURI(mAdMobUrl);
            } else {
                File file = new File(mAdMobPath);
                if (file != null && file.exists()) {
                    mVideoView.setVideoURI(mAdMobPath);
                } else {
                    mVideoView.setVideoURI(mAdMobUrl);
                }
            }
            mVideoView.playVideo();
            if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
                // In local-timer mode the countdown is armed right away, without waiting for
                // onPlayStart, so the onResume after onCreate starts the one-second timer.
                mAdMobStart = true;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "playAdMobVideo err:", e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the same source across recreation, for example after a rotation.
        outState.putString(AD_MOB_URL, mAdMobUrl);
        outState.putString(AD_MOB_PATH, mAdMobPath);
    }

    @Override
    protected void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        resumeAdMob();
        // Does nothing until mAdMobStart is set; it restarts the countdown from the recomputed
        // remaining time.
        startCountTimer();
    }

    @Override
    protected void onPause() {
        SDKLog.d(TAG, "onPause");
        super.onPause();
        pauseAdMob();
        // Cancelling here stops ticks while the activity is not visible.
        stopCountTimer();
    }

    @Override
    public void onBackPressed() {
        if (mAdMobComplete) {
            super.onBackPressed();
        } else {
            showDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountTimer();
    }

    @Override
    public void onPlayPrepared() {
        SDKLog.d(TAG, "onPlayPrepared");
    }

    @Override
    public void onPlayStart() {
        SDKLog.d(TAG, "onPlayStart");
        if (SwitchManager.isDisable("game_reward_video_timer_ignore_is_play")) {
            // In video-position mode the countdown starts only once the player reports that
            // playback really began.
            mAdMobStart = true;
            startCountTimer();
        }
    }

    @Override
    public void onPlayStop() {
        SDKLog.d(TAG, "onPlayStop");
        finish();
    }

    @Override
    public void onPlayComplete() {
        SDKLog.d(TAG, "onPlayComplete");
        if (SwitchManager.isDisable("game_reward_video_timer_ignore_is_play")) {
            mAdMobComplete = true;
            // With mAdMobComplete already true, this sets the view duration to -1.
            refreshDuration();
            notifyGameResult(1);//播放完成
        }
        stopCountTimer();
    }

    @Override
    public void onPlayError() {
        SDKLog.d(TAG, "onPlayError");
    }

    /**
     * result is 1 for a finished video and 0 for an early exit; the callback runs on the GL
     * thread, not the UI thread.
     */
    private void notifyGameResult(final int result) {
        ECGNativeJniAdapter.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(result, 0);
            }
        });
    }

    private void resumeAdMob() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    private void pauseAdMob() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    private void showDialog() {
        // Shown only while the video is unfinished and the activity is not already closing, so a
        // finished reward cannot be cancelled.
        if (mVideoView != null && !mAdMobComplete && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must pick resume or quit; the video is paused right
            // after the dialog appears.
            builder.setCancelable(false);
            builder.setMessage(LanguageManager.getLangByKey("660505"));
            builder.setNegativeButton(LanguageManager.getLangByKey("108532"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKLog.d(TAG, "negative click");
                            resumeAdMob();
                        }
                    });
            builder.setNeutralButton(LanguageManager.getLangByKey("140369"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKLog.d(TAG, "neutral click");
                            if (!mAdMobComplete) {
                                notifyGameResult(0);//中途退出
                            }
                            finish();
                        }
                    });
            builder.show();
            pauseAdMob();
        }
    }

    /**
     * 视频总时长
     */
    private int getDuration() {
        if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
            return getLocalDuration();
        }
        // Player duration is in milliseconds and integer division truncates, so 30900 ms gives 30;
        // -1 means no view.
        return mVideoView != null ? (mVideoView.getDuration() / 1000) : -1;
    }

    /**
     * 视频播放进度
     */
    private int getCurrentPosition() {
        if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
            return mLocalDuration >= 0 ? getLocalDuration() - mLocalDuration : 0;
        }
        // Example: position 12400 ms gives 12 seconds.
        return mVideoView != null ? (int) Math.floor(mVideoView.getCurrentPosition() / 1000) : -1;
    }

    /**
     * 计数时间
     */
    private int getCountDownDuration() {
        int duration = getDuration();
        int currentPosition = getCurrentPosition();
        SDKLog.d(TAG, "getCountDownDuration duration:" + duration + ", currentPosition:" + currentPosition);
        // Example: duration 30 and position 12 give 18 seconds left; a position at or past the
        // duration gives 0, never a negative value.
        if (duration > currentPosition) {
            return duration - currentPosition;
        }
        return 0;
    }

    private void refreshDuration() {
        SDKLog.d(TAG, "refreshDuration duration:" + mDuration);
        if (mAdMobStart && !mAdMobComplete) {
            mDuration = getCountDownDuration();
            if (mVideoView != null) {
                mVideoView.setDuration(mDuration);
            }
        } else {
            // After completion, or before start, the view gets -1.
            mVideoView.setDuration(-1);
        }
    }

    public void startCountTimer() {
        // Stopping first ensures at most one timer is scheduled; a cancelled java.util.Timer
        // cannot be reused, so each start builds a new one.
        stopCountTimer();
        if (mAdMobStart && !mAdMobComplete) {
            mDuration = getCountDownDuration();
            if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
                startLocalTimer(mDuration);
            } else {
                startVideoTimer(mDuration);
            }
        }
    }

    private void startVideoTimer(int duration) {
        // A negative value schedules nothing, but the view is still refreshed once below.
        if (duration >= 0) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(COUNT_DOWN);
                }
            };
            mTimer = new Timer(ThreadFactoryUtils.timerName(
                    AdMobVideoActivity.class.getSimpleName() + "-Video"));
            // Fires immediately and then every 200 ms; each tick recomputes the remaining time
            // from the player on the UI thread.
            mTimer.schedule(mTimerTask, 0, 200);
        }
        refreshDuration();
    }

    private void stopCountTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    private void startLocalTimer(int duration) {
        if (duration >= 0) {
            mLocalDuration = duration;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The post-decrement sends the current value and then lowers it: starting at
                    // 3, ticks carry 3, 2, 1, 0 at 0 s, 1 s, 2 s and 3 s.
                    Message message = mHandler.obtainMessage(COUNT_DOWN_LOCAL, mLocalDuration--, -1);
                    mHandler.sendMessage(message);
                }
            };
            mTimer = new Timer(ThreadFactoryUtils.timerName(
                    AdMobVideoActivity.class.getSimpleName() + "-Local"));
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    private void refreshLocalDuration(int duration) {
        SDKLog.d(TAG, "refreshLocalDuration duration:" + duration);
        if (mAdMobStart && !mAdMobComplete) {
            if (mVideoView != null) {
                mVideoView.setDuration(duration);
            }
        } else {
            mVideoView.setDuration(-1);
        }
        // Reaching 0 ends the reward in local mode: it is marked complete, 1 is reported, and the
        // timer is cancelled so no later tick repeats the report.
        if (duration == 0) {
            mAdMobComplete = true;
            notifyGameResult(1);//播放完成
            stopCountTimer();
        }
    }

    private int getLocalDuration() {
        try {
            // Takes the first "duration=<digits>" in the URL; "...&duration=30" gives 30. With no
            // match, or a number that fails to parse, the result is 0.
            Matcher matcher = SPACE_REMOVAL.matcher(mAdMobUrl);
            if (matcher.find()) {
                return Integer.valueOf(matcher.group().split("=")[1]);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static void startActivity(Context context, String url, String path) {
        try {
            // An Activity context is required because overridePendingTransition exists only on
            // Activity; other contexts are logged and ignored.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, AdMobVideoActivity.class);
                intent.putExtra(AD_MOB_URL, url);
                intent.putExtra(AD_MOB_PATH, path);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            } else {
                Log.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

}
