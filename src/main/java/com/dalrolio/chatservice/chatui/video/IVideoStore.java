/*
 * Keeps a video's file and play record in the app's storage: enabled and played flags, play counts
 * and times, the interval between plays, the skip icon URL, and the downloaded file. getPrefix
 * makes a store's own preference keys.
 */
package com.dalrolio.chatservice.chatui.video;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

public interface IVideoStore {
    String getPrefix(String key);

    void download(Context context, String url, String md5);

    boolean isEnable(Context context);

    boolean isEnable(Context context, boolean defaultValue);

    void setEnable(Context context, boolean enable);

    boolean isPlayed(Context context);

    boolean isPlayed(Context context, boolean defaultValue);

    void setPlayed(Context context, boolean played);

    int getPlayCallCount(Context context);

    void setPlayCallCount(Context context, int playCallCount);

    int getPlayCount(Context context);

    void setPlayCount(Context context, int playCount);

    int getPlayDayCount(Context context);

    void setPlayDayCount(Context context, int playDayCount);

    long getPlayPreviousTime(Context context);

    void setPlayPreviousTime(Context context, long playPreviousTime);

    void setPlayInterval(Context context, int intervalType, int intervalValue);

    Pair<Integer, Integer> getPlayInterval(Context context);

    void setVideoPath(Context context, String path);

    void setSkipUrl(Context context, String url);

    String getSkipUrl(Context context);

    void setVideoUri(Context context, Uri uri);

    String getVideoPath(Context context);

    Uri getVideoUri(Context context);
}
