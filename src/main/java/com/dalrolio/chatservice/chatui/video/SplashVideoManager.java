/*
 * Drives the game's launch video. A SplashVideoStore keeps settings such as the enable flag, skip
 * URL, play interval and play counts, and a strategy and an info object built on that store decide
 * whether a video can play. A SplashVideoPlayer shows the video over the game activity.
 * playSplashVideo must run first, because it records the activity and creates the Handler that
 * addSplashFinishListener and onSplashVideoFinish post to. When playback ends, the native game is
 * told on its GL thread, and each registered listener is called once on the handler thread and
 * then dropped.
 */
package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoInfo;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoPlayer;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStore;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStrategy;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashVideoManager
{
    private static final String TAG = "SplashVideoManager";

    private IVideoPlayer mSplashPlayer;

    /**
     * Written on the calling thread and read inside runnables on the GL thread, hence volatile.
     */
    private volatile boolean mSplashPlayed = false;

    private Activity mGameActivity;
    private Handler mHandler;
    /**
     * Only touched inside runnables posted to mHandler, so adds and the drain run on one thread in
     * posting order.
     */
    private List<Listener> mListeners = new ArrayList<>();

    private IVideoStore mSplashStore;
    private IVideoStrategy mSplashStrategy;
    private IVideoInfo mSplashInfo;

    public SplashVideoManager()
    {
        mSplashStore = new SplashVideoStore();
        mSplashStrategy = new SplashVideoStrategy(mSplashStore);
        mSplashInfo = new SplashVideoInfo(UIManager.getContext(), mSplashStrategy, mSplashStore);
    }

    public boolean isSplashEnable()
    {
        return mSplashInfo.isCanPlay();
    }

    public void setSplashEnable(boolean enable)
    {
        mSplashStore.setEnable(UIManager.getContext(), enable);
    }

    public String getSplashSkipUrl()
    {
        return mSplashInfo.getSkipUrl();
    }

    public void setSplashSkipUrl(String url)
    {
        // A null or empty URL is ignored, and the stored one is kept.
        if (!TextUtils.isEmpty(url))
        {
            mSplashStore.setSkipUrl(UIManager.getContext(), url);
        }
    }

    public void setStrategy(int intervalType, int intervalValue)
    {
        mSplashStore.setPlayInterval(UIManager.getContext(), intervalType, intervalValue);
    }

    public void downloadSplashVideo(String url, String md5)
    {
        // Both url and md5 must be present, and the activity recorded by playSplashVideo must
        // still pass checkActivity; otherwise nothing is downloaded.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5))
        {
            SDKLog.d(TAG, "downloadSplashVideo url:" + url + ", md5:" + md5);
            if (UIManager.checkActivity(mGameActivity))
            {
                mSplashStore.download(mGameActivity.getApplication(), url, md5);
            }
        }
    }

    public void playSplashVideo(final Activity activity)
    {
        SDKLog.d(TAG, "playSplashVideo");
        try
        {
            mGameActivity=activity;
            // The Handler binds to the Looper of the calling thread, so this must be called on a
            // thread that has one.
            mHandler=new Handler();
            // Any earlier player is stopped first, so its view leaves the window before a new one
            // is added.
            releaseSplashPlayer();
            mSplashPlayer = new SplashVideoPlayer(this);
            mSplashPlayer.showVideo(activity, mSplashInfo);
            // With BaseVideoPlayer's playVideo, this is true only when a player view was created.
            // When the info says the video cannot play, no view exists and the flag stays false.
            mSplashPlayed = mSplashPlayer.playVideo();
            SDKLog.d(TAG, "splashPlayed:" + mSplashPlayed);
            if (mSplashPlayed)
            {
                mSplashStore.setPlayed(mGameActivity.getApplication(), true);
            }
            // The call count rises on every call, whether or not a video actually played.
            int playCount = mSplashStore.getPlayCallCount(mGameActivity.getApplication());
            mSplashStore.setPlayCallCount(mGameActivity.getApplication(), playCount + 1);
        } catch (Exception e)
        {
            SDKLog.e(TAG, "playSplashVideo err:", e);
        }
    }

    /**
     * On the GL thread, the native side is told either that the video started or, if nothing
     * played, that it already finished.
     */
    public void notifyGameSplashVideoStart()
    {
        SDKLog.d(TAG, "notifyGameSplashVideoStart");
        ECGNativeJniAdapter.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mSplashPlayed)
                {
                    ECGNativeJniAdapter.startPlayLaunchVideo();
                } else
                {
                    ECGNativeJniAdapter.playLaunchVideoFinish();
                }
            }
        });
    }

    public void onSplashVideoFinish()
    {
        SDKLog.d(TAG, "onSplashVideoFinish");
        // Cleared first, so isSplashPlayed returns false from now on and a later
        // notifyGameSplashVideoStart reports a finish.
        mSplashPlayed = false;
        ECGNativeJniAdapter.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                ECGNativeJniAdapter.playLaunchVideoFinish();
            }
        });
        // mHandler exists only after playSplashVideo, so calling this before it throws
        // NullPointerException.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Iterator<Listener>iterator=mListeners.iterator();
                while(iterator.hasNext()) {
                    Listener listener=iterator.next();
                    if(listener != null)
                    {
                        listener.onSplashFinish();
                    }
                    // Each listener is removed after its call, so it fires at most once per
                    // registration; null entries are dropped without a call.
                    iterator.remove();
                }
            }
        });
    }

    public boolean isSplashPlayed()
    {
        return mSplashPlayed;
    }

    public void addSplashFinishListener(final Listener listener)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A listener already queued is not added twice. The check runs on the handler
                // thread, so it sees adds and drains in posting order.
                if (!mListeners.contains(listener))
                {
                    mListeners.add(listener);
                }
            }
        });
    }

    public void onResume()
    {

        if(mSplashPlayer!=null)
        {
            mSplashPlayer.onResume();
        }
    }

    public void onPause()
    {
        if(mSplashPlayer!=null)
        {
            mSplashPlayer.onPause();
        }
    }

    private void releaseSplashPlayer()
    {
        if (mSplashPlayer != null)
        {
            mSplashPlayer.stopVideo();
            mSplashPlayer = null;
        }
    }

    public interface Listener {
        public void onSplashFinish();
    }
}
