/*
 * Shows a floating video view over the host activity and forwards lifecycle and stop calls to it.
 * A single static view is shared by every method. playVideo creates it on the UI thread, while
 * onResume, onPause and stopVideo post to the main looper and act only if a view exists, so they
 * do nothing before the first play or after a stop.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.view.video.VideoFloatView;

import java.io.File;

public class VideoPlayer {
    /**
     * Assigned and read only on the main thread, through runOnUiThread or the main-looper handler.
     */
    private static VideoFloatView mPlayerView;


    /**
     * 播放视频
     */
    public static void playVideo(final String url, float x, float y, float width, float height){
        if (TextUtils.isEmpty(url)) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play url is null!");
            return;
        }
        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play activity is null or finish");
            return;
        }
        // Float coordinates are truncated to ints, e.g. x 10.7 and width 100.5 give left 10 and
        // right 110.
        final Rect rect = new Rect();
        rect.left = (int) x;
        rect.right = (int) (x + width);
        rect.top = (int) y;
        rect.bottom = (int) (y + height);
        // The result only affects logging; playback goes ahead even when the check fails.
        if (!checkVideoUrl(url)) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video file not exist!");
        }
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "rect:" + rect);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        if (mPlayerView != null) {
                            mPlayerView.stopVideo();
                        }
                        // Each call builds a new view bound to the given screen rectangle.
                        mPlayerView = new VideoFloatView(activity, rect);
                        mPlayerView.setVideoURI(url);
                }
            });
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }


    /**
     * 调用生命周期
     */
    public static void onResume() {
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    mPlayerView.onResume();
                }
            }
        });
    }

    /**
     * 调用生命周期
     */
    public static void onPause() {
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    mPlayerView.onPause();
                }
            }
        });
    }

    public static void stopVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    mPlayerView.stopVideo();
                }
                // Cleared even when nothing was playing, so later lifecycle calls are ignored
                // until playVideo runs again.
                mPlayerView = null;
            }
        });
    }

    private static boolean checkVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int index = url.indexOf(":");
        if (index != -1 && url.length() != index + 1) {
            String protocol = url.substring(0, index);
            if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
                return true;
            }
         }
        // Any other string is treated as a local path and must exist on disk.
        try {
            File file = new File(url);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }
}
