/*
 * Hosts an ad video inside an inflated layout. After inflation it finds the video view, overlay,
 * play button, progress bar, countdown text and close icon, then wires a VideoControllerView and
 * the player listeners to them. Callers set a URI with setVideoURI, start with playVideo and end
 * with stopVideo. Player events feed back into play-button and loader visibility, into the
 * caller's VideoPlayListener, and into a VideoDot that times preparation and first rendering.
 * onPause and onResume share mCurrentPosition so playback continues where it paused, and the close
 * icon only forwards clicks to the listener given by setOnCloseListener.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;

/**
 * Class AdMobVideoFloatView
 * Floating view for displaying an ad video player with a close button.
 */
public class AdMobVideoFloatView extends FrameLayout {

    private static final String TAG = "AdMobVideoFloatView";

    private AdMobVideoView mVideoView;

    private FrameLayout mVideoOverlayView;

    private ImageView mPlayButton;

    private ProgressBar mLoadProgressBar;

    private LinearLayout mVideoCloseView;

    private TextView mCountTimerView;

    private ImageView mCloseView;

    private Uri mUri;

    private VideoControllerView mController;

    /**
     * Playback position captured by onPause and used by onResume to seek back; it stays 0 until
     * the first onPause, so an earlier onResume starts without seeking.
     */
    private int mCurrentPosition;

    private VideoPlayListener mListener;

    /**
     * The three display flags start false and nothing in this class changes them, so the loader
     * and play button always end up GONE and a touch never opens the controller.
     */
    private boolean mShowLoadEnable = false;

    private boolean mShowPlayEnable = false;

    private boolean mShowControllerEnable = false;

    /**
     * Created afresh by each setVideoURI call, so timing for a previous URI is dropped; it is null
     * until a URI is set, and every use checks for that.
     */
    private VideoDot mDot;

    public AdMobVideoFloatView(Context context) {
        super(context);
    }

    public AdMobVideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mVideoView = (AdMobVideoView) findViewById(R.id.ad_mob_video_container);
        mVideoOverlayView = (FrameLayout) findViewById(R.id.ad_mob_video_overlay_container);
        mPlayButton = (ImageView) findViewById(R.id.ad_mob_video_play);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.ad_mob_video_progress_bar);
        mVideoCloseView = (LinearLayout) findViewById(R.id.ad_mob_video_close_container);
        mCountTimerView = (TextView) findViewById(R.id.ad_mob_video_count_timer);
        mCloseView = (ImageView) findViewById(R.id.ad_mob_video_close_icon);
        // The controller anchors to this view and drives mVideoView, so its play and pause actions
        // reach the same player whose events the listeners below handle.
        mController = new VideoControllerView(getContext());

        mController.setAnchorView(this);
        mController.setMediaPlayer(mVideoView);

        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnErrorListener(mErrorListener);
        // The info listener toggles the loader on buffering and fires onPlayStart, and it is
        // registered only on API 17 and above; on older devices onPlayStart is never sent and
        // VideoDot never records a play time.
        if(Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mInfoListener);
        }
        mVideoView.setOnPreparedListener(mPreparedListener);
        mController.setOnControlStatusListener(mControlStatusListener);
        mPlayButton.setOnClickListener(mClickListener);
        mCloseView.setOnClickListener(mCloseWrapListener);
        setOnTouchListener(mTouchListener);
    }

    /**
     * The progress bar is VISIBLE only when loading is requested and mShowLoadEnable is set,
     * otherwise GONE; below API 17 its visibility is left unchanged.
     */
    private void updateLoadStatus(boolean load) {
        if(mLoadProgressBar != null) {
            if(Build.VERSION.SDK_INT >= 17) {
                mLoadProgressBar.setVisibility((mShowLoadEnable && load) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * play=true means playback is running, so the button is hidden; play=false shows it, but only
     * when mShowPlayEnable is set.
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
     * Returning true consumes the touch; the controller is shown only while the video plays, the
     * controller is enabled and it is not already on screen.
     */
    private View.OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mVideoView.isPlaying() && !mController.isShowing() && mShowControllerEnable)
                mController.show();
            return true;
        }
    };

    /**
     * Close button click listener
     */
    private View.OnClickListener mCloseWrapListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDKLog.d(TAG, "close click.");
            if(mCloseListener != null) {
                mCloseListener.onClick(v);
            }
        }
    };

    /**
     * Play button click listener
     */
    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps while already playing are ignored, so start and the dot timer are not triggered
            // again.
            if (!mVideoView.isPlaying()) {
                playVideo();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restores the stopped look, with the play button offered again and the loader hidden,
            // before telling the caller playback finished.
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
               // Buffering start shows the loader, and rendering start or buffering end hides it.
               // onPlayStart can therefore reach the listener several times in one playback, while
               // VideoDot keeps only the first play time.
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
        // A fresh VideoDot replaces any earlier one, so the next playVideo times this URI from
        // zero.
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
        // Playback starts, the controller's pause/play icon is synced, the play button is hidden
        // and the loader is shown until the info listener reports rendering or buffering end; the
        // dot starts timing unless a session is already open.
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
            // stopPlayback is called only while playing, but the dot is reported in every case;
            // the finally block sends onPlayStop even when stopping throws, so callers always get
            // the stop callback.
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

    private View.OnClickListener mCloseListener;

    /**
     * set close button click listener.
     * @param listener
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    public void onResume() {
        SDKLog.d(TAG, "onResume currentPosition:" + mCurrentPosition);
        // Seeks back to the position saved by onPause when it is positive, then calls start
        // whether or not the video was playing before the pause.
        if(mCurrentPosition > 0) {
            mVideoView.seekTo(mCurrentPosition);
        }
        mVideoView.start();
    }

    public void onPause() {
        SDKLog.d(TAG, "onPause");
        // The position is read before pausing so onResume has a target to seek to.
        mCurrentPosition = mVideoView.getCurrentPosition();
        if(mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        updatePlayButton(false);
        updateLoadStatus(false);
    }

    public int getDuration() {
        // Returns 0 when the video view was never found by initView.
        return mVideoView == null ? 0 : mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    public void setDuration(int duration) {
        SDKLog.d(TAG, "setDuration duration:" + duration);
        // A positive count shows the timer with that number, e.g. 5 shows "5"; zero or a negative
        // count makes it INVISIBLE, which keeps its layout space, and the text is still updated.
        mCountTimerView.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
        mCountTimerView.setText("" + duration);
    }
}
