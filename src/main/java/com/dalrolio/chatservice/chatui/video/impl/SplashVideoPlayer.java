/*
 * Adds a skip countdown to the base player: the maximum skip delay is read from the video info
 * when the video is shown, and the seconds left are recomputed from the playback position whenever
 * playback starts or resumes. A CountDownTimer then pushes the falling value to the player view
 * once per second, and pausing or releasing cancels it. When playback finishes, the manager is
 * told.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.app.Activity;
import android.os.CountDownTimer;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;

public class SplashVideoPlayer extends BaseVideoPlayer {

    private static final String TAG = "SplashVideoPlayer";

    private CountDownTimer mDownTimer;

    private int mSkipDuration;
    private int mSkipMaxDuration;

    private SplashVideoManager mManager;


    public SplashVideoPlayer(SplashVideoManager manager) {
        super();
        mManager = manager;
    }

    @Override
    public void showVideo(Activity activity, IVideoInfo iVideoInfo) {
        super.showVideo(activity, iVideoInfo);
        this.setSkipMaxDuration();
    }

    @Override
    public boolean playVideo() {
        boolean result = super.playVideo();
        if (!result) {
            release();
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            SDKLog.d(TAG, "duration:" + mPlayerView.getDuration() + ", currentPosition" + mPlayerView.getCurrentPosition());
            int duration = getDuration();
            // Restarts the countdown from the current position only when the duration is at least
            // one whole second.
            if (duration > 0) {
                startCountTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountTimer();
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        startCountTimer();
    }

    @Override
    public void release() {
        super.release();
        stopCountTimer();
    }


    @Override
    public void onVideoPlayFinish() {
        if (null != mManager) {
            mManager.onSplashVideoFinish();
        }
    }

    private int getSKipMaxDuration() {
        return mSkipMaxDuration;
    }

    /**
     * With skipping disabled or no info set, the maximum keeps its previous value, 0 on a new
     * player, and a 0 maximum starts no countdown.
     */
    private void setSkipMaxDuration() {
        if (mIVideoInfo != null && mIVideoInfo.isSkipEnable()) {
            mSkipMaxDuration = mIVideoInfo.getSkipDuration();
        }
    }

    /**
     * Seconds left before skipping, measured against the shorter of the video and the maximum;
     * e.g. a 30 s video, 15 s maximum and 4 s position give 11, a 10 s video at 4 s gives 6, and a
     * played video (maximum 0) gives -4.
     */
    private int getSkipDuration() {
        int duration = this.getDuration(); // 视频时长
        int currentDuration = this.getCurrentPosition(); // 当前时长
        int maxSkipDuration = this.getSKipMaxDuration(); // 跳过最大时长
        SDKLog.d(TAG, "duration:" + duration + ", currentPosition:" + currentDuration + ", maxSkipDuration:" + maxSkipDuration);
        return duration > maxSkipDuration ? (maxSkipDuration - currentDuration) : (duration - currentDuration);
    }

    private int getDuration() {
        return mPlayerView != null ? mPlayerView.getDuration() / 1000 : -1;
    }


    private int getCurrentPosition() {
        return mPlayerView != null ? (int) Math.floor(mPlayerView.getCurrentPosition() / 1000) : -1;
    }

    private void stopCountTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    private void refreshSkipDuration() {
        SDKLog.d(TAG, "refreshSkipDuration skipDuration:" + mSkipDuration);
        if (mPlayerView != null) {
            mPlayerView.setSkipDuration(mSkipDuration);
        }
    }


    /**
     * Cancels any running timer first so only one counts at a time. The timer lasts the computed
     * number of seconds and sets mSkipDuration from the time left on each tick and to 0 on finish; at 0 or
     * less no timer starts, but the value is still pushed to the view.
     */
    public void startCountTimer() {
        stopCountTimer();
        mSkipDuration = getSkipDuration();
        if (mSkipDuration > 0) {
            mDownTimer = new CountDownTimer(mSkipDuration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mSkipDuration = (int) Math.round(millisUntilFinished / 1000.0);
                    refreshSkipDuration();
                }

                @Override
                public void onFinish() {
                    mSkipDuration = 0;
                    refreshSkipDuration();
                }
            };
            mDownTimer.start();
        }
        refreshSkipDuration();
    }


}
