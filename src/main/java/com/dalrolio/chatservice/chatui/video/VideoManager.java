/*
 * Holds the process-wide video managers: one splash manager and one advert manager, created
 * together when the singleton is first used. Activity resume and pause are forwarded to the splash
 * manager only.
 */
package com.dalrolio.chatservice.chatui.video;

public class VideoManager {

    private static final String TAG="VideoManager";

    /**
     * The holder class is initialised on first access from getInstance. Class initialisation runs
     * once, so the instance is created lazily, exactly once, without explicit locking.
     */
    private static class Instance {
        public static final VideoManager instance = new VideoManager();
    }

    public static VideoManager getInstance() {
        return Instance.instance;
    }

    private SplashVideoManager mSplashManager;
    private AdMobManager mAdMobManger;

    private VideoManager()
    {
        mSplashManager=new SplashVideoManager();
        mAdMobManger=new AdMobManager();
    }

    public SplashVideoManager getSplashManager() {
        return mSplashManager;
    }

    public AdMobManager getAdMobManger() {
        return mAdMobManger;
    }

    public void onResume()
    {
        if(mSplashManager!=null)
        {
            mSplashManager.onResume();
        }
    }

    public void onPause()
    {
        if(mSplashManager!=null)
        {
            mSplashManager.onPause();
        }
    }
}
