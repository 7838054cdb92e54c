/*
 * Fetches and plays one advert video identified by its URL. Each call builds an AdMobVideoStore
 * for that URL and starts a download into it. It then hands the stored local path, together with
 * the URL, to AdMobVideoActivity for playback.
 */
package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.impl.AdMobVideoStore;
import com.dalrolio.chatservice.view.AdMobVideoActivity;

public class AdMobManager
{
    private static final String TAG = "AdMobManager";
    public static final String AD_MOB_URL = "https://asset.example/100001/video/presentation/name=COK-AD-02&width=1280&height=720&duration=21.mp4";

    public void downloadAdMobVideo(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            SDKLog.d(TAG, "downloadSplashVideo url:" + url);
            IVideoStore serverStore = new AdMobVideoStore(url);
            // download returns at once, and the fetch itself runs on a background task inside the
            // store.
            serverStore.download(UIManager.getContext(), url, null);
        }
    }

    public void playAdMobVideo(final String adMobUrl)
    {
        final Activity activity=UIManager.getGameActivity();
        // Nothing happens when there is no game activity or it is finishing. Otherwise the real
        // work is posted to that activity's UI thread.
        if(activity!=null&&!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playAdMobVideo(activity, adMobUrl);
                }
            });
        }
    }

    public void playAdMobVideo(Activity activity,String adMobUrl)
    {
        SDKLog.d(TAG, "playAdMobVideo");
        try
        {
            SDKLog.d(TAG, "playAdMobVideo url:" + adMobUrl);
            if (!TextUtils.isEmpty(adMobUrl))
            {
                // The download started here runs in the background, so the path read next is
                // whatever the store has recorded at this moment.
                downloadAdMobVideo(adMobUrl);
                IVideoStore serverStore = new AdMobVideoStore(adMobUrl);
                String adMobPath = serverStore.getVideoPath(activity);
                SDKLog.d(TAG, "playAdMobVideo adMobUrl:" + adMobUrl + ", adMobPath:" + adMobPath);
                AdMobVideoActivity.startActivity(activity,adMobUrl,adMobPath);
            }
        } catch (Exception e)
        {
            // Any failure is only logged, and no activity is started.
            SDKLog.e(TAG, "playSplashVideo err:", e);
        }
    }
}
