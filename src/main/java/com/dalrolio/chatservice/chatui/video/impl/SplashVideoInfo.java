/*
 * Presents the splash video to a player by combining a store, which supplies the path, URI, played
 * flag and skip URL, with a strategy that decides whether playback is allowed. The URI and the
 * full-screen rectangle are computed on first request and then cached, so later store or screen
 * changes do not reach them, whereas getVideoPath and the other getters read the store every time.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.chatui.video.IVideoStrategy;

public class SplashVideoInfo implements IVideoInfo {

    private static final String TAG = "SplashVideoInfo";
    private static final int DEFAULT_SKIN_DURATION = 15; // 15秒

    private Context mContext;
    private IVideoStrategy mStrategy;
    private IVideoStore mStore;

    private Rect mRect;
    private Uri mUri;

    public SplashVideoInfo(Context context, IVideoStrategy strategy, IVideoStore store) {
        mContext = context;
        mStore = store;
        mStrategy = strategy;
    }

    @Override
    public Uri getVideoUri() {
        if (mUri == null) {
            mUri = mStore.getVideoUri(mContext);
        }
        return mUri;
    }

    @Override
    public String getVideoPath() {
        return mStore.getVideoPath(mContext);
    }

    @Override
    public Rect getVideoRect() {
        if (mRect == null) {
            mRect = getScreenRect();
        }
        return mRect;
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    public boolean isCanPlay() {
        return mStrategy.isCanPlay(mContext);
    }

    @Override
    public boolean isSkipEnable() {
        return true;
    }

    /**
     * A first viewing must wait 15 seconds before skipping; once the store marks the video played,
     * skipping is immediate.
     */
    @Override
    public int getSkipDuration() {
        return mStore.isPlayed(mContext) ? 0 : DEFAULT_SKIN_DURATION;
    }

    @Override
    public String getSkipUrl() {
        return mStore.getSkipUrl(mContext);
    }

    private Rect getScreenRect() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = UIManager.getScreenWidth();
        rect.top = 0;
        rect.bottom = UIManager.getScreenHeight();
        return rect;
    }

}
