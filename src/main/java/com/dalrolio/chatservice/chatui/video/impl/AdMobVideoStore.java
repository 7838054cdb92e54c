/*
 * Keeps one advert video per URL on top of BaseVideoStore. Every stored key is namespaced by the
 * md5 of the constructor's URL, and the downloaded file is named by the md5 of the download URL. A
 * download is skipped when the stored file already carries that name. Enabling is fixed on, and
 * fetching is moved off the calling thread.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.MathUtil;

import java.io.File;

public class AdMobVideoStore extends BaseVideoStore
{
    private static final String PREFIX="ad_mob_";
    private String mUrl;

    public AdMobVideoStore(String url)
    {
        mUrl=url;
    }

    public boolean isEnable(Context context)
    {
        return true;
    }

    public void setVideoPath(Context context,String videoPath)
    {
        super.setVideoPath(context, videoPath);
    }

    public Uri getVideoUri(Context context)
    {
        return super.getVideoUri(context);
    }

    public String getVideoPath(Context context)
    {
        return super.getVideoPath(context);
    }

    /**
     * A key k becomes "ad_mob_k_" followed by the md5 of mUrl. Stores built for different URLs
     * therefore keep separate settings, while stores built for the same URL see the same values.
     */
    public String getPrefix(String key)
    {
        return PREFIX+key+"_"+MathUtil.md5(mUrl);
    }

    public void download(final Context context, final String url, final String md5)
    {
        if (context != null && !TextUtils.isEmpty(url))
        {
            SDKLog.d("BaseVideoStore", "download url:"+url+", md5:"+md5);
            // Returns immediately, and downloadAsync runs on AsyncTask's shared background
            // executor. A null context or an empty URL starts nothing.
            AsyncTask.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    downloadAsync(context, url, md5);
                }
            });
        }
    }

    @Override
    protected String getVideoStoreName(String url)
    {
        return MathUtil.md5(url);
    }

    // A download is needed unless the stored file is already named after this url
    @Override
    protected boolean isDownload(Context context, String url, String md5)
    {
        // A download is the default whenever the stored path is empty, the file is missing or its
        // name differs. Only a null context or an empty URL turns it off without any check.
        boolean download = true;
        if (context != null && !TextUtils.isEmpty(url))
        {
            String videoPath=getVideoPath(context);
            if (!TextUtils.isEmpty(videoPath))
            {
                File videoFile=new File(videoPath);
                if(videoFile.exists())
                {
                    String fileName=videoFile.getName();
                    if (!TextUtils.isEmpty(fileName))
                    {
                        String urlFileName=MathUtil.md5(url);
                        if(fileName.equals(urlFileName))
                        {
                            download = false;
                        }
                    }
                }
            }
        } else
        {
            download = false;
        }
        return download;
    }
}
