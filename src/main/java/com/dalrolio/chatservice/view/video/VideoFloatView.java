/*
 * Plays a video in a floating panel that adds itself to the hosting Activity's window manager,
 * sized and placed by a Rect. Construction builds a VideoView with a play button and a hidden
 * spinner stacked on top, attaches a VideoControllerView, and wires MediaPlayer callbacks that
 * switch those overlays on and off. Callers set a path with setVideoURI, the play button starts
 * playback, onPause and onResume save and restore the position, and stopVideo takes the window
 * down. A VideoDot created for each path receives init, ready, play and dot calls at the matching
 * points.
 */
package com.dalrolio.chatservice.view.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.util.LogUtil;

public class VideoFloatView extends FrameLayout{

    private static final String TAG = "VideoPlayerView";

    /**
     * Screen rectangle in pixels: its width and height size both the VideoView and the window, and
     * left and top place the window. The XML constructors leave it empty, which gives a 0x0 video
     * area and window.
     */
    private Rect mRect;
    private String mUrl;
    private ProgressBar mLoadProgressBar;
    private VideoDot mDot;
    private ImageView mPlayButton;

    /**
     * Playback position in milliseconds saved by onPause; zero means there is nothing to restore.
     */
    private int mCurrentPosition;

    private VideoView mVideoView;
    private VideoControllerView mController;

    /**
     * Returns true, so the panel consumes every touch; the controller is revealed only while a
     * video is playing, and touches while stopped or paused do nothing here.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(mVideoView.isPlaying()) {
                if(!mController.isShowing()) {
                    mController.show();
                }
            }
            return true;
        }
    };

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if(!mVideoView.isPlaying()) {
                playVideo();
            }
        }
    };

    /**
     * At the end of playback the play button reappears and the spinner hides, putting the panel
     * back in its idle state so the user can replay.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            updatePlayButton(false);
            updateLoadStatus(false);
        }
    };


    /**
     * Returning true marks the error as handled here, and the only handling is to reset the
     * overlays to the idle state.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            updatePlayButton(false);
            updateLoadStatus(false);
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, TAG, "what:"+what+", extra:"+extra);

            // Rendering start and buffering end both mean frames are on screen, so the spinner
            // hides and VideoDot is told that playback began. This listener is only registered on
            // API 17 and up.
            switch (what)
            {
                // 表示视频解码已起效, 视频显示不在是黑屏状态;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    updateLoadStatus(false);
                    if(mDot != null) {
                        mDot.onPlay();
                    }
                    break;
                // 表示视频正在缓存状态;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateLoadStatus(true);
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, TAG, "onPrepared");
            if(mDot != null) {
                mDot.onReady();
            }
        }
    };

    /**
     * Keeps the centre play button in step with the controller's own play and pause control; a
     * pause also clears the spinner.
     */
    private VideoControllerView.OnControlStatusListener mControlStatusListener = new VideoControllerView.OnControlStatusListener() {
        @Override
        public void onStart() {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug");
            updatePlayButton(true);

        }

        @Override
        public void onPause() {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug");
            updatePlayButton(false);
            updateLoadStatus(false);
        }
    };

    /**
     * Builds and immediately shows the panel. The context must be an Activity, because initView
     * casts it to reach its window manager.
     */
    public VideoFloatView(Context context, Rect rect) {
        super(context);
        mRect = rect;
        initView(getContext());
    }

    public VideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        initView(getContext());
    }

    public VideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRect = new Rect();
        initView(getContext());
    }

    private void initView(Context context) {
        mVideoView = new VideoView(context);
        // Example: Rect(100, 200, 500, 425) gives a 400x225 video area centred in the frame.
        LayoutParams videoParams = new LayoutParams(mRect.right - mRect.left,
                mRect.bottom - mRect.top);
        videoParams.gravity = Gravity.CENTER;
        addView(mVideoView, videoParams);
        mController = new VideoControllerView(context);
        mController.setAnchorView(this);
        mController.setMediaPlayer(mVideoView);

        mPlayButton = new ImageView(context);
        LayoutParams playParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPlayButton.setScaleType(ImageView.ScaleType.CENTER);
        playParams.gravity = Gravity.CENTER;
        addView(mPlayButton,playParams);
        mPlayButton.setImageResource(R.drawable.video_play_btn);

        mLoadProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleInverse);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mLoadProgressBar.setVisibility(GONE);
        addView(mLoadProgressBar, layoutParams);

        // The window has the same size as the video: with the example rect it is 400x225, placed
        // at x=100, y=200 from the top-left corner.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(mRect.right-mRect.left,
                mRect.bottom-mRect.top,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                0, PixelFormat.TRANSPARENT);
        // Not-touch-modal lets touches outside the panel reach the activity beneath it, and
        // not-focusable keeps key input with that activity.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = mRect.left;
        wmParams.y = mRect.top;

        ((Activity)context).getWindowManager().addView(this,wmParams);

        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnErrorListener(mErrorListener);

        // The info listener setter exists only from API 17, so older devices get no buffering
        // feedback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mVideoView.setOnInfoListener(mInfoListener);
        }
        mVideoView.setOnPreparedListener(mPreparedListener);
        mController.setOnControlStatusListener(mControlStatusListener);
        mPlayButton.setOnClickListener(mClickListener);
        setOnTouchListener(mTouchListener);


    }

    /**
     * Shows or hides the spinner. Below API 17 it never changes, so the spinner stays hidden as
     * initView left it.
     */
    private void updateLoadStatus(boolean berLoad) {
        if(mLoadProgressBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mLoadProgressBar.setVisibility(berLoad ? VISIBLE : GONE);
            }
        }
    }

    private void updatePlayButton(boolean isPlaying) {
        if(mPlayButton != null) {
            mPlayButton.setVisibility(isPlaying ? GONE : VISIBLE);
        }
    }



    /**
     * Must be called before playback. Each path gets a fresh VideoDot; until the first call mDot
     * is null and every VideoDot call is skipped.
     */
    public void setVideoURI(String strUri) {
        mUrl = strUri;
        mVideoView.setVideoPath(mUrl);
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, TAG, "Url:" + mUrl);
        mDot = new VideoDot();
    }

    /**
     * Stops playback if it is running, then removes the window at once. Removal and the final
     * mDot.dot() happen only while the activity is not finishing. Any exception is logged and
     * swallowed, so this method never throws to its caller.
     */
    public void stopVideo() {
        try {
            if(mVideoView != null) {
                if(mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
            }

            Activity activity = ((Activity)getContext());
            if(activity != null) {
                if(!activity.isFinishing()) {
                    activity.getWindowManager().removeViewImmediate(this);
                    if(mDot!= null) {
                        mDot.dot();
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Starts playback and shows the spinner right away; the info listener hides it once frames
     * render. updatePausePlay brings the controller's icon in line with the new state.
     */
    private void playVideo() {
        mVideoView.requestFocus();
        mVideoView.start();
        mController.updatePausePlay();
        updatePlayButton(true);
        updateLoadStatus(true);
        if(mDot != null) {
            mDot.init();
        }
    }

    /**
     * Seeks back to the position saved by onPause but does not start playing; the user restarts
     * with the play button.
     */
    public void onResume() {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, TAG);
        if(mCurrentPosition > 0) {
            mVideoView.seekTo(mCurrentPosition);
        }
    }

    public void onPause() {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, TAG);
        // The position is read before pausing so that a later onResume can seek back to it.
        mCurrentPosition = mVideoView.getCurrentPosition();
        if(mVideoView.isPlaying()) {
            mVideoView.pause();
        }

        updatePlayButton(false);
        updateLoadStatus(false);

    }


}
