/*
 * Splash-specific store: prefixes every key and the cache directory with "splash_", treats the
 * video as enabled until told otherwise, and names downloaded files by the MD5 of their URL, which
 * is the name isDownload checks for. download ignores a missing context, URL or checksum and
 * otherwise runs the check-and-download step on AsyncTask's serial executor, keeping the checksum
 * work off the caller's thread.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.MathUtil;

public class SplashVideoStore extends BaseVideoStore {

    private static final String PREFIX = "splash_";

    @Override
    public boolean isEnable(Context context) {
        return super.isEnable(context, true);
    }

    @Override
    public void setVideoPath(Context context, String path) {
        super.setVideoPath(context, path);
    }

    @Override
    public Uri getVideoUri(Context context) {
        Uri uri = super.getVideoUri(context);
        return uri;
    }


    @Override
    public String getPrefix(String key) {
        return PREFIX + key;
    }

    @Override
    public void download(final Context context, final String url, final String md5) {
        if (null == context || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        SDKLog.d(TAG, "download url:" + url + ", md5:" + md5);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SplashVideoStore.this.downloadAsync(context, url, md5);
            }
        });
    }


    @Override
    protected String getVideoStoreName(String url) {
        return MathUtil.md5(url);
    }

    private Uri getRawUri(Context context, int resId) {
        Uri uri = null;
        try {
            String packageName = context.getPackageName();
            uri = Uri.parse("android.resource://" + packageName + "/" + resId);
        } catch (Exception err) {
            SDKLog.e(TAG, "getRawUri err:" + err);
        }
        return uri;
    }

}
