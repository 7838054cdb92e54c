/*
 * A video to play: where it is, where and how to show it, whether it may play now and how its
 * skip button behaves.
 */
package com.dalrolio.chatservice.chatui.video;

import android.graphics.Rect;
import android.net.Uri;

public interface IVideoInfo {
    Uri getVideoUri();

    String getVideoPath();

    Rect getVideoRect();

    boolean isLandscape();

    boolean isCanPlay();

    boolean isSkipEnable();

    int getSkipDuration();

    String getSkipUrl();
}
