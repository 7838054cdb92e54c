/*
 * Records microphone audio as AAC into a file whose path ChatFileManager supplies, and keeps the
 * start time so that it can report how long the recording ran. A recording starts with startRecord
 * and ends either with stopRecord, which keeps the file and passes its path and duration to the
 * listener, or with cancelRecord, which deletes the file. Game background music is paused through
 * VoicePlayer's static helpers while recording and resumed on every ending. getVoiceLevel can be
 * polled during a recording to drive a level meter.
 */
package com.dalrolio.ecg.chatui.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;

import java.io.File;

public class VoiceRecord implements MediaRecorder.OnErrorListener {

    public interface VoiceRecordListener {

        void onRecordFinish(String outputPath, long time, boolean isTooShort);

    }

    private static final String TAG = "VoiceRecord";

	private String mCurrentVoicePath;
	private long mStartTime;
	private MediaRecorder mMediaRecorder;
	private VoiceRecordListener mListener;

	public void setVoiceRecordListener(VoiceRecordListener listener) {
		mListener = listener;
	}

	public void startRecord(Context context) {
		try {
			// Releases any recorder left from an earlier call before a new one is created.
			release();

			// 暂停cocos2dx背景音乐
			VoicePlayer.pauseGameMusic();

			mStartTime = System.currentTimeMillis();
			mCurrentVoicePath = ChatFileManager.getVoiceOutPath(context.getApplicationContext());
			mMediaRecorder = create();
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			SDKLog.d(TAG, "prepareMediaRecorder err:", e);
			release();
			// 恢复cocos2dx背景音乐
			VoicePlayer.resumeGameMusic();
		}
	}

	public void stopRecord(boolean isTooShort) {
		String outputPath = mCurrentVoicePath;
		// The duration in milliseconds is read before release, because release sets mStartTime to
		// -1. The path stays set so that the listener can use the file.
		long duration = getDuration();
		release();
		if (mListener != null) {
			mListener.onRecordFinish(outputPath, duration, isTooShort);
		}
		// 恢复cocos2dx背景音乐
		VoicePlayer.resumeGameMusic();
	}

	public void cancelRecord() {
		release();
		clear();
		// 恢复cocos2dx背景音乐
		VoicePlayer.resumeGameMusic();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

	}

	private MediaRecorder create() {
		// MediaRecorder needs the audio source set before the output format, and the format before
		// the encoder.
		MediaRecorder mediaRecorder = new MediaRecorder();
		mediaRecorder.setOutputFile(mCurrentVoicePath);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		return mediaRecorder;
	}

	public void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		// -1 marks "not recording", and getDuration returns 0 for it.
		mStartTime = -1;
	}

	public long getDuration() {
		return mStartTime >= 0 ? System.currentTimeMillis() - mStartTime : 0;
	}

	public int getVoiceLevel(int maxLevel) {
		int level = 1;
		// 获取音量时捕获异常，避免崩溃
		try {
			if (mMediaRecorder != null) {
				// getMaxAmplitude reports the peak since the previous call, with a maximum of
				// 32767. Integer math keeps the result between 1 and maxLevel. For example, with
				// maxLevel 7 and amplitude 16384, 7*16384/32768 = 3, plus 1 gives 4, while
				// amplitude 32767 gives 6+1 = 7.
				level = maxLevel * mMediaRecorder.getMaxAmplitude()/32768+1;
			}
		} catch (Exception e) {
			SDKLog.e(TAG, "getVoiceLevel err:", e);
		}
		return level;
	}

	private void clear() {
		if (mCurrentVoicePath != null) {
			File file = new File(mCurrentVoicePath);
			// Deletes the recorded file and clears the path, so a second cancel does nothing.
			file.delete();
			mCurrentVoicePath = null;
		}
	}
}
