/*
 * Shows and plays a video over an activity, following the activity's pause and resume.
 */
package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;

public interface IVideoPlayer {
    void showVideo(Activity activity, IVideoInfo info);

    boolean playVideo();

    void stopVideo();

    void onResume();

    void onPause();
}
