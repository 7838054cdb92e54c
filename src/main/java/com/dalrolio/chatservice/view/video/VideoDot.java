/*
 * Measures how long a video took to become ready and to start rendering, counted from when
 * playback was requested, and reports both in whole seconds through a JNI call. init opens a
 * session, onReady and onPlay keep only their first timestamp, and dot sends the result and resets
 * all state.
 */
package com.dalrolio.chatservice.view.video;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.util.LogUtil;

public class VideoDot {

    private static final String TAG = "VideoDot";

    private boolean mDot = false;

    private long mStartTime = -1;

    private long mReadyTime = -1;

    private long mPlayTime = -1;

    public void init() {
        // A session starts only when none is open, so repeated play requests keep the original
        // start time.
        if (!mDot) {
            mDot = true;
            mStartTime = System.currentTimeMillis();
            mReadyTime = -1;
            mPlayTime = -1;
            LogUtil.printVariablesWithFuctionName(2, TAG, "mStartTime:" + mStartTime);
        }
    }

    public void onReady() {
        LogUtil.printVariablesWithFuctionName(2, TAG, "onReady");
        // -1 marks "not yet set", so only the first call counts.
        if (mReadyTime < 0) {
            mReadyTime = System.currentTimeMillis();
            LogUtil.printVariablesWithFuctionName(2, TAG, "onReady mReadyTime:" + mReadyTime);
        }
    }

    public void onPlay() {
        LogUtil.printVariablesWithFuctionName(2, TAG, "onPlay");
        if (mPlayTime < 0) {
            mPlayTime = System.currentTimeMillis();
            LogUtil.printVariablesWithFuctionName(2, TAG, "onPlay mPlayTime:" + mPlayTime);
        }
    }

    public void dot() {
        if (mDot) {
            // Integer division gives whole seconds: start 1000 and ready 3500 give
            // (3500-1000)/1000 = 2. If the player never became ready, the time up to dot() is
            // used; the play time stays 0 if rendering never began.
            long readyTime, playTime = 0;
            long endTime = System.currentTimeMillis();
            if (mReadyTime > 0) {
                readyTime = (mReadyTime - mStartTime) / 1000;
            } else {
                readyTime = (endTime - mStartTime) / 1000;
            }
            if (mPlayTime > 0) {
                playTime = (mPlayTime - mStartTime) / 1000;
            }
            LogUtil.printVariablesWithFuctionName(2, TAG, "dot readyTime:" + readyTime + ", playTime:" + playTime);
            Object o[] = new Object[2];
            o[0] = readyTime;
            o[1] = playTime;
            JniController.getInstance().excuteJNIMethod("setPlayVideoDotTime", o);
        } else {
            LogUtil.printVariablesWithFuctionName(2, TAG, "Not dot");
        }

        // The reset runs whether or not a session was reported, so the next init starts fresh.
        mDot = false;
        mStartTime = -1;
        mReadyTime = -1;
        mPlayTime = -1;
    }
}
