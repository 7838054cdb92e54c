/*
 * Shows a video in a full-screen view added straight to the activity's window, and takes playback
 * events back through VideoPlayListener. showVideo must come before playVideo: it adds the view,
 * gives it the video URI or path from IVideoInfo, and registers this object as the listener. Stop,
 * completion and error all lead to release, which hides the skip control, removes the view and
 * then calls the onVideoPlayFinish hook that subclasses override. mPlayerView and mViewRemove
 * together keep the view from being removed twice.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.IVideoPlayer;
import com.dalrolio.chatservice.view.video.FullScreenVideoFloatView;
import com.dalrolio.chatservice.view.video.VideoPlayListener;

public class BaseVideoPlayer implements IVideoPlayer, VideoPlayListener {

    private static final String TAG = "BaseVideoPlayer";

    protected Activity mActivity;
    protected FullScreenVideoFloatView mPlayerView;
    protected IVideoInfo mIVideoInfo;

    /**
     * Set true after a successful removal and reset to false on each add, so removeVideoFromWindow
     * acts at most once per added view.
     */
    private boolean mViewRemove = false;

    /**
     * Set true when addVideoToWindow fails and has already ended playback through onPlayError.
     */
    private boolean mAddFailed = false;

    public BaseVideoPlayer() {
    }

    public void showVideo(Activity activity, IVideoInfo info) {
        mActivity = activity;
        mIVideoInfo = info;

        // The order matters, because initVideoPlayer and addListener both use mPlayerView, which
        // only addVideoToWindow creates.
        mAddFailed = false;
        addVideoToWindow();
        if (mAddFailed) {
            return;
        }
        initVideoPlayer();
        addListener();
    }

    /**
     * Returns true whenever a view exists and its playVideo call did not throw. It does not wait
     * for playback to actually begin.
     */
    public boolean playVideo() {
        try {
            if (mPlayerView != null) {
                mPlayerView.playVideo();
                return true;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "playVideo err:", e);
        }
        return false;
    }

    /**
     * Unlike stopVideo, this clears mPlayerView only through a successful window removal.
     */
    public void skipVideo() {
        if (mPlayerView != null) {
            mPlayerView.stopVideo();
            removeVideoFromWindow();
        }
    }

    @Override
    public void stopVideo() {
        if (mPlayerView != null) {
            mPlayerView.stopVideo();
            removeVideoFromWindow();
        }
        // Cleared even when the activity check blocked removal, so later calls treat the player as
        // gone.
        mPlayerView = null;
    }

    @Override
    public void onResume()
    {
        if(mPlayerView!=null)
        {
            mPlayerView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        if(mPlayerView!=null)
        {
            mPlayerView.onPause();
        }
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStart() {
        SDKLog.d(TAG, "onPlayStart");
    }

    @Override
    public void onPlayStop() {
        release();
    }

    @Override
    public void onPlayComplete() {
        release();
    }

    @Override
    public void onPlayError() {
        release();
    }

    public void release() {
        SDKLog.d(TAG, "release");
        // The skip view is hidden first because removeVideoFromWindow nulls mPlayerView, after
        // which hideSkipView would do nothing.
        hideSkipView();
        removeVideoFromWindow();
        onVideoPlayFinish();
        removeListener();
    }

    /**
     * An empty hook that release calls after the view is removed; subclasses put their
     * end-of-video handling here.
     */
    public void onVideoPlayFinish() {

    }

    private void addListener() {
        if (mPlayerView != null) {
            mPlayerView.setListener(this);
        }
    }

    private void removeListener() {
        if (mPlayerView != null) {
            mPlayerView.setListener(null);
        }
    }

    private void hideSkipView() {
        if (mPlayerView != null) {
            mPlayerView.setSkipViewVisibility(false);
        }
    }

    protected void addVideoToWindow() {
        try {
            // Nothing is added when the info is missing or says it cannot play. mPlayerView then
            // stays null, and playVideo later returns false.
            if (mIVideoInfo != null && mIVideoInfo.isCanPlay()) {
                if (UIManager.checkActivity(mActivity)) {
                    mPlayerView = createPlayView(mActivity);
                    // An opaque, full-screen window that does not take key focus and is shown even
                    // over the lock screen.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.OPAQUE);
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    mActivity.getWindowManager().addView(mPlayerView, layoutParams);
                    mViewRemove = false;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "addVideoToWindow err:", e);
            // A failed add ends playback through the same release path as a player error.
            mAddFailed = true;
            onPlayError();
        }
    }

    /**
     * Returns null if inflation or the cast fails. Only the skip control is enabled; the loading,
     * play and controller overlays are turned off.
     */
    protected FullScreenVideoFloatView createPlayView(Activity activity) {
        FullScreenVideoFloatView playerView = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            playerView = (FullScreenVideoFloatView) inflater.inflate(R.layout.chat_ui_full_screen_video, null);
            playerView.setShowLoadEnable(false);
            playerView.setShowPlayEnable(false);
            playerView.setShowSkipEnable(true);
            playerView.setShowControllerEnable(false);

        } catch (Exception e) {
            SDKLog.e(TAG, "createPlayView err:", e);
            playerView = null;
        }
        return playerView;
    }

    private void initVideoPlayer() {
        try {
            if (mIVideoInfo != null && mIVideoInfo.isCanPlay()) {
                Uri uri = mIVideoInfo.getVideoUri();
                // A URI from the info wins, and the plain path is used only when no URI is given.
                // Having neither is treated as an error.
                if (uri == null) {
                    String path = mIVideoInfo.getVideoPath();
                    if (!TextUtils.isEmpty(path)) {
                        SDKLog.d(TAG, "path:" + path);
                        mPlayerView.setVideoURI(path);
                    } else {
                        throw new IllegalArgumentException("Not found video!");
                    }
                } else {
                    SDKLog.d(TAG, "uri:" + uri);
                    mPlayerView.setVideoURI(uri);
                }
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "initVideoPlayer err:", e);
            // Any failure here, including a null mPlayerView when no view was added, goes through
            // onPlayError and so through release.
            onPlayError();
        }
    }

    protected void removeVideoFromWindow() {
        SDKLog.d(TAG, "removeVideoFromWindow");
        try {
            // If the activity no longer passes checkActivity, the view is left in place and
            // mPlayerView is kept.
            if (UIManager.checkActivity(mActivity)) {
                if (!mViewRemove && mPlayerView != null) {
                    SDKLog.d(TAG, "removeVideoFromWindow");
                    // removeViewImmediate detaches the view synchronously before returning, rather
                    // than on a later frame.
                    mActivity.getWindowManager().removeViewImmediate(mPlayerView);
                    mViewRemove = true;
                    mPlayerView = null;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "removeVideoFromWindow err:", e);
        }
    }
}
