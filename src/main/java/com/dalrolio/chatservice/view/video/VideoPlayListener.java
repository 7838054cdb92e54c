/*
 * Hears a video view's playback: prepared, started, stopped, completed, failed.
 */
package com.dalrolio.chatservice.view.video;

public interface VideoPlayListener {
    void onPlayPrepared();

    void onPlayStart();

    void onPlayStop();

    void onPlayComplete();

    void onPlayError();
}
