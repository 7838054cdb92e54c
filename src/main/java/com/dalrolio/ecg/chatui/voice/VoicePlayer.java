/*
 * Plays one voice chat message at a time from its local audio file through a single shared
 * MediaPlayer, and pauses the game's background music while the message plays. playVoice stops and
 * reports any message already playing, checks the new message, and then opens, prepares and starts
 * a new player in startVoice. mMessage, mListener and mPlayer hold the current playback.
 * Completion, error and stop paths clear mMessage and call resumeGameMusic, so the music resumes
 * whichever way playback ends.
 */
package com.dalrolio.ecg.chatui.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.io.File;
import java.lang.reflect.Method;

public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnPlayListener {

		void onPlayFinish();

		void onPlayError();

	}

	private static final String TAG = "VoicePlayer";

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile VoicePlayer sInstance;
	private MediaPlayer mPlayer;
	private Context mContext;
	private IMessage mMessage;
	private OnPlayListener mListener;

	private VoicePlayer() {
		// The context is read once, when the first getInstance call builds the singleton.
		mContext = UIManager.getContext();
	}

	public static VoicePlayer getInstance() {

		if (sInstance == null) {
			synchronized (VoicePlayer.class) {
				if (sInstance == null) {
					sInstance = new VoicePlayer();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The previous message's listener gets onPlayFinish before the new one starts. A message that
	 * fails the check reaches neither stopVoice nor startVoice, but any earlier message has
	 * already been stopped.
	 */
	public void playVoice(final IMessage message, final OnPlayListener listener) {
		SDKLog.d(TAG, "playVoice");
		stopPreviousVoice();
		if (checkVoiceMessage(message)) {
			mMessage = message;
			mListener = listener;
			startVoice(listener);
		} else {
			SDKLog.d(TAG, "playVoice check failed!");
			if (listener != null)
				listener.onPlayError();
		}
	}

	private void stopPreviousVoice() {
		// The fields are copied first because stopVoice sets mMessage and mListener to null, and
		// the previous listener could not be reached afterwards.
		IMessage preMessage = mMessage;
		VoicePlayer.OnPlayListener preListener = mListener;
		if (preMessage != null) {
			stopVoice();
			if (preListener != null)
				preListener.onPlayFinish();
		}
	}

	public boolean isPlaying(IMessage msg) {
		// Compares by reference, so only the exact object given to playVoice counts, and only
		// while the player still reports that it is playing.
		if (msg != null && msg == mMessage) {
			if (msg.getLocalPath().equals(mMessage.getLocalPath())) {
				return isPlaying();
			}
		}
		return false;
	}

	private void startVoice(OnPlayListener listener) {
		SDKLog.d(TAG, "startVoice");
		String source;
		try {
			source = mMessage.getLocalPath();
			// An empty path is thrown so that it goes through the same catch block as a failure in
			// setDataSource or prepare.
			if (TextUtils.isEmpty(source)) {
				throw new IllegalArgumentException("Source is null!");
			}

			stopMediaPlayer();
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setDataSource(mContext, Uri.fromFile(new File(source)));
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() is synchronous, so start() runs only on a fully prepared local file.
			mPlayer.prepare();
			mPlayer.start();

			// 暂停cocos2dx背景音乐
			pauseGameMusic();

		} catch (Exception e) {
			SDKLog.e(TAG, "prepare() failed");
			// stopVoice releases the half-built player and clears mListener, which is why the
			// listener passed in as a parameter is notified instead.
			stopVoice();
			onPlayError(listener);
		}
	}

	public void stopVoice() {
		SDKLog.d(TAG, "stopVoice");
		stopMediaPlayer();
		mMessage = null;
		mListener = null;
		// Resumes the music even when nothing was playing. No listener is notified here.
		resumeGameMusic();
	}

	private void stopMediaPlayer() {
		if (mPlayer != null) {
			// stop() runs only while the player is playing, and the player is always reset and
			// released. mPlayer is then set to null so that isPlaying() sees no player.
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	private boolean isPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	public void onPause() {
		if (isPlaying()) {
			// Runs only while audio is actually playing, and goes through stopPreviousVoice so
			// that the listener still gets onPlayFinish.
			stopPreviousVoice();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		SDKLog.i(TAG, "onCompletion");
		onPlayFinish(mListener);
		// mMessage is cleared so that a later playVoice does not report this message again.
		// mPlayer and mListener keep their values.
		mMessage = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		SDKLog.i(TAG, "onError() what:" + what + ", extra:" + extra);
		onPlayError(mListener);
		mMessage = null;
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void onPlayFinish(OnPlayListener listener) {
		if (listener != null) {
			listener.onPlayFinish();
		}
		resumeGameMusic();
	}

	private void onPlayError(OnPlayListener listener) {
		if (listener != null) {
			listener.onPlayError();
		}
		resumeGameMusic();
	}

	public static void resumeGameMusic() {
		// Looks up a static no-argument method by class name through reflection. Any failure, such
		// as the class not being present, is ignored, which makes the call a no-op.
		try {
			String cmdClassName = "org.cocos2dx.lib.Cocos2dxHelper";
			Class<?> forName = Class.forName(cmdClassName);
			Method method = forName.getMethod("resumeBackgroundMusic");
			method.invoke(null);
		} catch (Exception e) {
		}
	}

	public static void pauseGameMusic() {
		try {
			String cmdClassName = "org.cocos2dx.lib.Cocos2dxHelper";
			Class<?> forName = Class.forName(cmdClassName);
			Method method = forName.getMethod("pauseBackgroundMusic");
			method.invoke(null);
		} catch (Exception e) {
		}
	}

	private boolean checkVoiceMessage(IMessage message) {
		// 5: 语音消息类型
		if (message != null && 5 == message.getType()
			&& !message.isExpire() && message.isValid()) {
			return true;
		}
		return false;
	}

}
