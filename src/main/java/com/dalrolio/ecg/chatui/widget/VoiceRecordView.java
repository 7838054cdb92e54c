/*
 * A hold-to-talk text view that records a voice clip while pressed. Touch events become handler
 * messages, so start, stop, cancel and timeout run one after another on the handler's looper; the
 * same handler repeats a 100 ms volume poll that feeds the dialog. Releasing inside the view stops
 * the recording, releasing after dragging outside cancels it, and holding past the configured
 * maximum stops it as a timeout. When the recorder reports a finished file, clips of one second or
 * less are rejected with a short tip, and longer ones reach the listener with their length in
 * whole seconds.
 */
package com.dalrolio.ecg.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;
import com.dalrolio.ecg.chatui.voice.VoiceRecord;

import pub.devrel.easypermissions.EasyPermissions;

import skin.support.widget.SkinCompatTextView;

public class VoiceRecordView extends SkinCompatTextView {
    private static final String TAG = "VoiceRecordView";

    private VoiceRecord mVoiceRecord;
    private VoiceDialog mVoiceDialog;
    private VoiceRecordListener mListener;
    private CountDownTimer mCountDownTimer;

    private static final int WHAT_START_RECORD = 0;
    private static final int WHAT_CANCEL_RECORD = 1;
    private static final int WHAT_STOP_RECORD = 2;
    private static final int WHAT_RECORD_TIMEOUT = 3;
    private static final int WHAT_VOLUME_UPDATE = 4;

    private static final int MAX_VOLUME = 7;

    /**
     * Set on every move when the finger is outside the view's bounds, and read on release to
     * choose cancel over stop.
     */
    private boolean mCancel = false;
    /**
     * Set once a timeout has already stopped the recording, so the later release does not send a
     * second stop.
     */
    private boolean mTimeout = false;
    private int mCountDown;
    private int mMaxDuration;

    public VoiceRecordView(Context context) {
        super(context);
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        int countDown = ConfigManager.getInstance().getChatSetting().getVoiceCountDown();
        int maxDuration = ConfigManager.getInstance().getChatSetting().getVoiceMaxDuration();
        // Non-positive config values fall back to defaults; for example, 0 and 0 give a 10-second
        // countdown inside a 60-second limit.
        if (countDown <= 0) {
            countDown = 10;
        }
        mCountDown = countDown;
        if (maxDuration <= 0) {
            maxDuration = 60;
        }
        mMaxDuration = maxDuration;

        // Counts down mCountDown seconds, ticking once a second. The extra 50 ms keeps the first
        // tick's whole-second division at the full count (10, not 9).
        mCountDownTimer = new CountDownTimer((mCountDown * 1000) + 50,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SDKLog.d(TAG, "onTick:" + millisUntilFinished / 1000);
                onCountDownInterval((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Routed through the handler so the timeout is ordered with the other record
                // messages.
                mHandler.sendEmptyMessage(WHAT_RECORD_TIMEOUT);
            }
        };

        mVoiceRecord = new VoiceRecord();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setText(LanguageManager.getLangByKey("670598"));
        // The recorder callback is attached here, after inflation, and every finished recording
        // passes through onVoiceRecordFinish.
        mVoiceRecord.setVoiceRecordListener(new VoiceRecord.VoiceRecordListener() {
            @Override
            public void onRecordFinish(String voicePath, long voiceDuration, boolean timeout) {
                onVoiceRecordFinish(voicePath, voiceDuration, timeout);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        // The action is not masked, so multi-touch pointer actions fall through to the default
        // branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCancel = false;
                mTimeout = false;
                mHandler.sendEmptyMessage(WHAT_START_RECORD);
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // This is recomputed on every move, so dragging back inside the view clears a
                // pending cancel.
                mCancel = (x < 0 || x >= this.getWidth() || y < 0 || y >= this.getHeight());
                ViewParent p = this.getParent();
                if (p != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger is
                    // down.
                    p.requestDisallowInterceptTouchEvent(true);
                }
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCancel) {
                    mHandler.sendEmptyMessage(WHAT_CANCEL_RECORD);
                } else {
                    // After a timeout the recording is already stopped, so a plain release sends
                    // nothing.
                    if (!mTimeout) {
                        mHandler.sendEmptyMessage(WHAT_STOP_RECORD);
                    }
                }
                ret = true;
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    public void showVoice() {
        setText(LanguageManager.getLangByKey("670598"));
        setVisibility(VISIBLE);
    }

    public void hideVoice() {
        setVisibility(GONE);
        setText(LanguageManager.getLangByKey("670601"));
    }

    public void setVoiceRecordListener(VoiceRecordListener listener) {
        mListener = listener;
    }

    private void startRecord() {
        SDKLog.d(TAG, "startRecord");
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                // Without the permission, it only requests it and no recording starts. Voice
                // playback is paused in both cases.
                if (!activity.isFinishing()) {
                    if (EasyPermissions.hasPermissions(activity, PermissionManager.VOICE_PERMISSION)) {
                        startRecordInterval();
                    } else {
                        String tip = LanguageManager.getLangByKey("670599");
                        EasyPermissions.requestPermissions(activity, tip, 10001, PermissionManager.VOICE_PERMISSION);
                    }

                    // the media player need to be stopped for voice record
                    VoicePlayer.getInstance().onPause();
                }
            }
        }
    }

    private void startRecordInterval() {
        // The dialog must exist before updateVolume runs so the first level is shown. updateVolume
        // then schedules itself every 100 ms.
        showVoiceDialog();
        updateVolume();
        setText(LanguageManager.getLangByKey("670601"));
        mVoiceRecord.startRecord(getContext());
        startCountDownTimer();
    }

    private void cancelRecord() {
        SDKLog.d(TAG, "cancelRecord");
        stopCountDownTimer();
        stopUpdateVolume();
        hideVoiceDialog();
        setText(LanguageManager.getLangByKey("670598"));
        mVoiceRecord.cancelRecord();
        if (mListener != null) {
            mListener.onRecordCancel();
        }
    }

    /**
     * The dialog is left open here. onVoiceRecordFinish hides it or shows the short tip once the
     * recorder reports.
     */
    private void stopRecord() {
        SDKLog.d(TAG, "stopRecord");
        stopCountDownTimer();
        stopUpdateVolume();
        setText(LanguageManager.getLangByKey("670598"));
        mVoiceRecord.stopRecord(false);
    }

    private void onRecordTimeout() {
        if (mVoiceDialog != null) {
            mVoiceDialog.showLongTip();
        }
        stopUpdateVolume();
        setText(LanguageManager.getLangByKey("670598"));
        // Passing true marks the result as a timeout, so onVoiceRecordFinish keeps the long tip
        // visible for one more second.
        mVoiceRecord.stopRecord(true);
        mTimeout = true;
    }

    private void onVoiceRecordFinish(String voicePath, long voiceDuration, boolean timeout) {
        if (checkVoiceDuration(voiceDuration)) {
            if (timeout) {
                hideVoiceDialogDelayed(1000);
            } else {
                hideVoiceDialog();
            }
            if (mListener != null) {
                // The cast binds before the division, so the milliseconds are truncated to whole
                // seconds; for example, 4500 gives 4.
                mListener.onRecordFinish(voicePath, (int) voiceDuration / 1000);
            }
        }
    }

    private void updateVolume() {
        // The recorder's level is scaled to the range used by the dialog's volume display, capped
        // by MAX_VOLUME.
        int level = mVoiceRecord.getVoiceLevel(MAX_VOLUME);
        if (mVoiceDialog != null) {
            mVoiceDialog.updateVoiceVolume(level);
        }
        mHandler.sendEmptyMessageDelayed(WHAT_VOLUME_UPDATE, 100);
    }

    private void stopUpdateVolume() {
        mHandler.removeMessages(WHAT_VOLUME_UPDATE);
    }

    private void onCountDownInterval(int countDown) {
        // Once the countdown starts, volume polling ends and the dialog shows the remaining
        // seconds instead.
        mHandler.removeMessages(WHAT_VOLUME_UPDATE);
        if (mVoiceDialog != null) {
            mVoiceDialog.showCountdown(countDown);
        }
    }

    private boolean checkVoiceDuration(long duration) {
        SDKLog.d(TAG, "duration:" + duration);
        boolean ret = true;
        // Exactly 1000 ms counts as too short. The short tip is shown and the dialog closes a
        // second later.
        if (duration > 1000) {
            ret = true;
        } else {
            if (mVoiceDialog != null) {
                mVoiceDialog.showShortTip();
            }
            hideVoiceDialogDelayed(1000);
            ret = false;
        }
        return ret;
    }

    private void showVoiceDialog() {
        removeCallbacks(mHideDialog);
        hideVoiceDialog();
        mVoiceDialog = new VoiceDialog(getContext(), R.style.EcgVoiceDialog);
        final Window window = mVoiceDialog.getWindow();
        // The window feature has to be requested before the dialog shows its content.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mVoiceDialog.showVoice();
    }

    private void hideVoiceDialog() {
        try {
            if (mVoiceDialog != null) {
                if (getContext() != null && getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    // A finishing activity keeps the dialog reference, and dismiss is skipped. Any
                    // exception from dismiss is swallowed.
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                mVoiceDialog.dismiss();
                mVoiceDialog = null;
            }
        } catch (Exception ignored) {

        }
    }

    private final Runnable mHideDialog = new Runnable() {
        @Override
        public void run() {
            hideVoiceDialog();
        }
    };

    private void hideVoiceDialogDelayed(long delay) {
        postDelayed(mHideDialog, delay);
    }

    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mCountDownTimer.start();
        }
    };

    private void startCountDownTimer() {
        // The countdown is delayed so that delay plus countdown equals the maximum; for example,
        // 60 − 10 gives 50 s of silence, then 10 s of countdown, then the timeout. A countdown at
        // or above the maximum gives a delay of zero or less, so it starts at once.
        int timer = mMaxDuration - mCountDown;
        mHandler.postDelayed(mTimer, timer * 1000);
    }

    private void stopCountDownTimer() {
        // Both are cleared because the countdown may still be waiting to start or may already be
        // running.
        mHandler.removeCallbacks(mTimer);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * view, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_START_RECORD:
                    startRecord();
                    break;
                case WHAT_CANCEL_RECORD:
                    cancelRecord();
                    break;
                case WHAT_STOP_RECORD:
                    stopRecord();
                    break;
                case WHAT_RECORD_TIMEOUT:
                    onRecordTimeout();
                    break;
                case WHAT_VOLUME_UPDATE:
                    updateVolume();
                    break;
            }
        }
    };

    public interface VoiceRecordListener {
        /**
         * The duration is in whole seconds and is only reported for clips longer than one second.
         */
        void onRecordFinish(String voicePath, int duration);

        void onRecordCancel();
    }
}
