/*
 * Play and pause control over a video view (the platform's MediaController), telling the video's
 * float view when the player starts or pauses from it.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.widget.MediaController;

public class VideoControllerView extends MediaController {
    private OnControlStatusListener mListener;

    public VideoControllerView(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        super.setMediaPlayer(new Wrapper(player));
    }

    public void setOnControlStatusListener(OnControlStatusListener listener) {
        mListener = listener;
    }

    /** Shows the controller again so its button matches the player. */
    public void updatePausePlay() {
        if (isShowing()) {
            show();
        }
    }

    public interface OnControlStatusListener {
        void onStart();

        void onPause();
    }

    private class Wrapper implements MediaPlayerControl {
        private final MediaPlayerControl player;

        Wrapper(MediaPlayerControl player) {
            this.player = player;
        }

        @Override
        public void start() {
            player.start();
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        public void pause() {
            player.pause();
            if (mListener != null) {
                mListener.onPause();
            }
        }

        @Override
        public int getDuration() {
            return player.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            player.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return player.canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return player.canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return player.canSeekForward();
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    }
}
