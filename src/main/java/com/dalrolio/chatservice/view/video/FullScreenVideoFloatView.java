/*
 * Shows a full-screen video with a loader, a play button, a controller opened by touch, and a skip
 * area with a countdown, all looked up from the inflated layout in initView. Callers set a URI,
 * call playVideo, and end with stopVideo, either directly or through a skip tap once skipping is
 * allowed. Player and controller callbacks update the overlay widgets, forward to the caller's
 * VideoPlayListener and feed a VideoDot that times preparation and first rendering. Display flags
 * default to showing the loader, play button and controller, while the skip area stays hidden
 * until setShowSkipEnable(true). setSkipDuration drives the countdown: positive values show the
 * remaining count, and zero or less unlocks the skip icon.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.VideoManager;

/**
 * Class FullScreenVideoFloatView
 * VideoPlayer Full screen floating view for display a playing video player.
 */
public class FullScreenVideoFloatView extends FrameLayout {

    private static final String TAG = "FullScreenVideoFloatView";

    private FullScreenVideoView mVideoView;

    private FrameLayout mVideoOverlayView;

    private ImageView mPlayButton;

    private ProgressBar mLoadProgressBar;

    private FrameLayout mVideoSkipView;

    private TextView mCountTimerView;

    private ImageView mSkipView;

    private Uri mUri;

    private VideoControllerView mController;

    /**
     * Position saved by onPause and restored by onResume; it is 0 until the first pause, in which
     * case no seek happens.
     */
    private int mCurrentPosition;

    private VideoPlayListener mListener;

    /**
     * Replaced on every setVideoURI and null before the first one; all uses check for null.
     */
    private VideoDot mDot;

    /**
     * The loader, play button and controller start enabled here; the setters at the end of the
     * class can turn each off, and the change applies from the next update that reads the flag.
     */
    private boolean mShowLoadEnable = true;

    private boolean mShowPlayEnable = true;

    private boolean mShowControllerEnable = true;

    /**
     * mShowSkipEnable decides whether the skip container may appear at all, while mSkipEnable, set
     * by setSkipDuration, decides whether a skip tap actually stops playback.
     */
    private boolean mShowSkipEnable = false;

    private boolean mSkipEnable = false;

    public FullScreenVideoFloatView(Context context) {
        super(context);
    }

    public FullScreenVideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // initView must follow super.onFinishInflate because the child views it finds are attached
        // only once inflation completes.
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mVideoView = (FullScreenVideoView) findViewById(R.id.screen_video_container);
        mVideoOverlayView = (FrameLayout) findViewById(R.id.screen_video_overlay_container);
        mPlayButton = (ImageView) findViewById(R.id.screen_video_play);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.screen_video_progress_bar);
        mVideoSkipView = (FrameLayout) findViewById(R.id.screen_video_skip_container);
        mCountTimerView = (TextView) findViewById(R.id.screen_video_count_timer);
        mSkipView = (ImageView) findViewById(R.id.screen_video_skip_icon);
        mController = new VideoControllerView(getContext());

        // Anchored to this view and bound to mVideoView, so controller play and pause act on the
        // same player whose callbacks are wired below.
        mController.setAnchorView(this);
        mController.setMediaPlayer(mVideoView);

        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnErrorListener(mErrorListener);
        // Only API 17 and above get the info listener, so on older devices buffering never toggles
        // the loader and onPlayStart is never sent.
        if(Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mInfoListener);
        }
        mVideoView.setOnPreparedListener(mPreparedListener);
        mController.setOnControlStatusListener(mControlStatusListener);
        mPlayButton.setOnClickListener(mClickListener);
        // Both the overlay and the skip icon route to the skip handler, so a tap anywhere on the
        // overlay counts as a skip request.
        mVideoOverlayView.setOnClickListener(mSkipListener);
        mSkipView.setOnClickListener(mSkipListener);
        setOnTouchListener(mTouchListener);

        // A null or empty skip URL from the splash manager keeps the bundled drawable; otherwise
        // Glide loads the remote image and shows the same drawable while loading and if loading
        // fails.
        String skipUrl = VideoManager.getInstance().getSplashManager().getSplashSkipUrl();
        if (TextUtils.isEmpty(skipUrl)) {
            mSkipView.setImageResource(R.drawable.cs_play_video_speed);
        } else {
            Glide.with(getContext()).load(skipUrl)
                    .apply(RequestOptions.placeholderOf(R.drawable.cs_play_video_speed)
                            .error(R.drawable.cs_play_video_speed))
                    .into(mSkipView);
        }
    }

    /**
     * The loader is VISIBLE only when the caller asks for it and mShowLoadEnable holds, otherwise
     * GONE; below API 17 nothing changes.
     */
    private void updateLoadStatus(boolean load) {
        if(mLoadProgressBar != null) {
            if(Build.VERSION.SDK_INT >= 17) {
                mLoadProgressBar.setVisibility((mShowLoadEnable && load) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * play=true hides the button during playback; play=false brings it back unless mShowPlayEnable
     * was turned off, which keeps it GONE.
     */
    private void updatePlayButton(boolean play) {
        if(mPlayButton != null) {
            if(mShowPlayEnable) {
                mPlayButton.setVisibility((!play) ? View.VISIBLE : View.GONE);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Consumes every touch and opens the controller only while playing, when it is enabled and not
     * already visible.
     */
    private  View.OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mVideoView.isPlaying() && !mController.isShowing() && mShowControllerEnable)
                mController.show();
            return true;
        }
    };

    private View.OnClickListener mSkipListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDKLog.d(TAG, "skip click.");
            // Taps are logged but ignored until setSkipDuration has received a value of 0 or less;
            // after that a tap stops the video, reports the dot and triggers onPlayStop.
            if(mSkipEnable) {
                stopVideo();
            }
        }
    };


    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while already playing is ignored, so the dot timer is not restarted.
            if (!mVideoView.isPlaying()) {
                playVideo();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Returns the overlay to its idle state, with the play button shown and the loader
            // hidden, before reporting completion.
            updatePlayButton(false);
            updateLoadStatus(false);
            if(mListener != null) {
                mListener.onPlayComplete();
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            updatePlayButton(false);
            updateLoadStatus(false);
            if(mListener != null) {
                mListener.onPlayError();
            }
            // Returning true tells the player the error was handled here.
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SDKLog.d(TAG, "onInfo what:" + what + ", extra:" + extra);
            switch (what) {
                // BUFFERING_START shows the loader. RENDERING_START and BUFFERING_END hide it and
                // report a play start, which can repeat after each stall, while VideoDot records
                // only the first.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateLoadStatus(true);
                    break;

                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    updateLoadStatus(false);
                    if(mListener != null) {
                        mListener.onPlayStart();
                    }
                    if(mDot != null) {
                        mDot.onPlay();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            SDKLog.d(TAG, "onPrepared duration:" + mp.getDuration() + ", currentPosition:" + mp.getCurrentPosition());
            if(mListener != null) {
                mListener.onPlayPrepared();
            }
            // Only the first ready event after the dot's init sets its ready time.
            if(mDot != null) {
                mDot.onReady();
            }
        }
    };

    private VideoControllerView.OnControlStatusListener mControlStatusListener = new VideoControllerView.OnControlStatusListener() {
        @Override
        public void onStart() {
            SDKLog.d(TAG, "onStart");
            // A start from the controller hides the play button; a pause from it shows the button
            // again and drops the loader.
            updatePlayButton(true);
        }

        @Override
        public void onPause() {
            SDKLog.d(TAG, "onPause");
            updatePlayButton(false);
            updateLoadStatus(false);
        }
    };

    /**
     * Set VideoView play Uri.
     * @param uri
     */
    public void setVideoURI(String uri) {
        mUri = Uri.parse(uri);
        mVideoView.setVideoURI(mUri);
        SDKLog.d(TAG, "setVideoURI Uri:" + mUri);
        // Each new URI gets a fresh VideoDot, dropping any timing still in progress for the
        // previous one.
        mDot = new VideoDot();
    }

    /**
     * Set VideoView play Uri.
     * @param uri
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mVideoView.setVideoURI(mUri);
        SDKLog.d(TAG, "setVideoURI Uri:" + mUri);
        mDot = new VideoDot();
    }

    /**
     * Start video play
     */
    public void playVideo() {
        SDKLog.d(TAG, "playVideo");
        // Focus is requested before start. Afterwards the controller icon is synced, the play
        // button hidden and the loader shown until rendering begins, and the dot starts timing if
        // no session is open.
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
     * Stop video play
     */
    public void stopVideo() {
        try {
            // Playback is stopped only if running, but timing is reported regardless. onPlayStop
            // fires from finally even after a caught exception, so both skip taps and caller stops
            // always end with that callback.
            if(mVideoView != null &&  mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }

            if(mDot != null) {
                mDot.dot();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "stopVideo err:", e);
        } finally {
            if(mListener != null) {
                mListener.onPlayStop();
            }
        }
    }

    /**
     * set Play control status listener, when play complete, stop, prepare, error will callback.
     * @param listener
     */
    public void setListener(VideoPlayListener listener) {
        mListener = listener;
    }

    public void onResume() {
        SDKLog.d(TAG, "onResume currentPosition:" + mCurrentPosition);
        // The seek happens only for a positive saved position, and start is called either way.
        if(mCurrentPosition > 0) {
            mVideoView.seekTo(mCurrentPosition);
        }
        mVideoView.start();
    }

    public void onPause() {
        SDKLog.d(TAG, "onPause");
        // Capturing the position before pausing gives onResume its seek target.
        mCurrentPosition = mVideoView.getCurrentPosition();
        if(mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        updatePlayButton(false);
        updateLoadStatus(false);
    }

    public int getDuration() {
        // Returns 0 if the video view was never found.
        return mVideoView == null ? 0 : mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    /**
     * These setters only store flags; they take effect on the next updateLoadStatus,
     * updatePlayButton, touch or setSkipViewVisibility call, not at once.
     */
    public void setShowLoadEnable(boolean showLoadEnable) {
        this.mShowLoadEnable = showLoadEnable;
    }

    public void setShowPlayEnable(boolean showPlayEnable) {
        this.mShowPlayEnable = showPlayEnable;
    }

    public void setShowSkipEnable(boolean showSkipEnable) {
        this.mShowSkipEnable = showSkipEnable;
    }

    public void setSkipViewVisibility(boolean visibility) {
        SDKLog.d(TAG, "setSkipViewVisibility visibility:" + visibility);
        // The container becomes VISIBLE only when skip display is enabled and visibility is
        // requested; otherwise it is INVISIBLE, keeping its space in the layout.
        mVideoSkipView.setVisibility((mShowSkipEnable && visibility) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSkipDuration(int duration) {
        // A duration of 0 or less unlocks skipping. For example, 3 leaves mSkipEnable false, shows
        // the timer with "3" and makes the skip icon INVISIBLE, while 0 sets mSkipEnable true,
        // hides the timer with GONE and shows the icon. Called repeatedly with a falling value, it
        // shows a countdown that ends in a usable skip icon.
        mSkipEnable = (duration <= 0);
        SDKLog.d(TAG, "setSkipDuration duration:" + duration + ", skipEnable" + mSkipEnable);
        // Requests the skip container, which still appears only if setShowSkipEnable(true) was
        // called earlier.
        setSkipViewVisibility(true);
        if(mCountTimerView != null) {
            mCountTimerView.setVisibility(mSkipEnable ? View.GONE : View.VISIBLE);
            mCountTimerView.setText("" + duration);
        }
        if(mSkipView != null) {
            mSkipView.setVisibility(mSkipEnable ? View.VISIBLE : View.INVISIBLE);
            mSkipView.invalidate();
        }
    }

    public void setShowControllerEnable(boolean showControllerEnable) {
        this.mShowControllerEnable = showControllerEnable;
    }
}
