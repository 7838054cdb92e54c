/*
 * Persists the state of one downloaded video in a single private SharedPreferences file, and
 * passes every key through getPrefix so that several subclasses can share the file without
 * clashing. Most methods read or write a single value. setPlayed advances the play counters.
 * setVideoPath, which the download callback also calls, clears those counters whenever the stored
 * path changes. downloadAsync asks isDownload whether the current local file already matches the
 * URL and checksum, and only if it does not, hands the transfer to DownloadManager, targeting a
 * cache directory chosen by getVideoStoreDir and getCacheDir.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.http.DownloadManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.util.MathUtil;

import java.io.File;

public abstract class BaseVideoStore implements IVideoStore {

    /**
     * Protected, so subclasses such as SplashVideoStore log under this same tag.
     */
    protected static final String TAG = "BaseVideoStore";

    /**
     * Base name of the cache subdirectory; it also goes through getPrefix, so the "splash_" prefix
     * yields a directory named "splash_video".
     */
    private static final String VIDEO_STORE_DIR = "video";

    /**
     * One file name for every instance; only the key prefix keeps different stores apart.
     */
    private static final String VIDEO_STORE_FILE = "chat_video_store_file";
    private static final String VIDEO_ENABLE = "video_enable";
    private static final String VIDEO_PLAYED = "video_played";
    private static final String VIDEO_PLAY_COUNT = "video_play_count";
    private static final String VIDEO_PLAY_DAY_COUNT = "video_play_day_count";
    private static final String VIDEO_PLAY_PREVIOUS_TIME = "video_play_previous_time";
    private static final String VIDEO_PLAY_CALL_COUNT = "video_play_call_count";
    private static final String VIDEO_FILE = "video_file";
    private static final String VIDEO_INTERVAL_TYPE = "video_play_interval_type";
    private static final String VIDEO_INTERVAL_VALUE = "video_play_interval_value";
    private static final String VIDEO_SKIP_URL = "video_skip_url";


    /**
     * Reports disabled until setEnable has been called; SplashVideoStore overrides this overload
     * to default to true instead.
     */
    @Override
    public boolean isEnable(Context context) {
        return isEnable(context, false);
    }


    @Override
    public boolean isEnable(Context context, boolean defaultValue) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getBoolean(getPrefix(VIDEO_ENABLE), defaultValue);
    }

    @Override
    public void setEnable(Context context, boolean enable) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putBoolean(this.getPrefix(VIDEO_ENABLE), enable).apply();
    }

    @Override
    public boolean isPlayed(Context context) {
        return isPlayed(context, false);
    }

    @Override
    public boolean isPlayed(Context context, boolean defaultValue) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getBoolean(getPrefix(VIDEO_PLAYED), defaultValue);
    }

    /**
     * Always stores the flag; only a true value also bumps the total count, the per-day count and
     * the last-play time in the same editor.
     */
    @Override
    public void setPlayed(Context context, boolean played) {
        SharedPreferences preferences = this.getVideoSP(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getPrefix(VIDEO_PLAYED), played);
        if (played) {
            /**
             * video play count
             */
            int playCount = preferences.getInt(getPrefix(VIDEO_PLAY_COUNT), 0);
            playCount++;
            editor.putInt(getPrefix(VIDEO_PLAY_COUNT), playCount);

            /**
             * video play day count
             */
            int playDayCount = preferences.getInt(getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
            // The per-day count continues only when TimeHelper.isSameDay puts the stored last play
            // on the same day as now, otherwise it restarts at 1; e.g. a stored 2 with a play
            // earlier today becomes 3, but a last play yesterday gives 1.
            long previousTime = preferences.getLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);
            // This timestamp is also stored below as the last-play time that the day checks in
            // SplashVideoStrategy read back.
            long currentTime = TimeManager.getInstance().getCurrentTimeMS();
            if (TimeHelper.isSameDay(previousTime, currentTime)) {
                playDayCount++;
            } else {
                playDayCount = 1;
            }
            editor.putInt(getPrefix(VIDEO_PLAY_DAY_COUNT), playDayCount);

            /**
             * previous play time
             */
            editor.putLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), currentTime);
            editor.apply();
        }
        editor.apply();
    }


    @Override
    public int getPlayCallCount(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getInt(getPrefix(VIDEO_PLAY_CALL_COUNT), 0);
    }

    @Override
    public void setPlayCallCount(Context context, int playCallCount) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putInt(this.getPrefix(VIDEO_PLAY_CALL_COUNT), playCallCount).apply();
    }

    @Override
    public int getPlayCount(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getInt(getPrefix(VIDEO_PLAY_COUNT), 0);
    }

    @Override
    public void setPlayCount(Context context, int playCount) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putInt(this.getPrefix(VIDEO_PLAY_COUNT), playCount).apply();
    }


    @Override
    public int getPlayDayCount(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getInt(getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
    }

    @Override
    public void setPlayDayCount(Context context, int playDayCount) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putInt(this.getPrefix(VIDEO_PLAY_DAY_COUNT), playDayCount).apply();
    }


    @Override
    public long getPlayPreviousTime(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);
    }

    @Override
    public void setPlayPreviousTime(Context context, long playPreviousTime) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putLong(this.getPrefix(VIDEO_PLAY_PREVIOUS_TIME), playPreviousTime).apply();
    }

    @Override
    public void setPlayInterval(Context context, int intervalType, int intervalValue) {
        SharedPreferences preferences = this.getVideoSP(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.getPrefix(VIDEO_INTERVAL_TYPE), intervalType);
        editor.putInt(this.getPrefix(VIDEO_INTERVAL_VALUE), intervalValue);
        editor.apply();
    }


    /**
     * Both values default to 0 when never set, and SplashVideoStrategy treats type 0 as matching
     * no rule, so nothing is filtered.
     */
    @Override
    public Pair<Integer, Integer> getPlayInterval(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        int intervalType = preferences.getInt(getPrefix(VIDEO_INTERVAL_TYPE), 0);
        int intervalValue = preferences.getInt(getPrefix(VIDEO_INTERVAL_VALUE), 0);
        return Pair.create(intervalType, intervalValue);
    }

    @Override
    public void setVideoPath(Context context, String path) {
        SharedPreferences preferences = this.getVideoSP(context);
        String previousPath = preferences.getString(getPrefix(VIDEO_FILE), null);
        // Only a real change of path is stored and resets the play counters; storing the same path
        // again keeps them. An empty or missing previous path always counts as a change, so a
        // first download starts from zero counters.
        if (TextUtils.isEmpty(previousPath) || !previousPath.equals(path)) { // 两次视频不一样
            preferences.edit().putString(getPrefix(VIDEO_FILE), path).apply();
            resetPlayInfo(context);
        }
    }

    @Override
    public void setSkipUrl(Context context, String url) {
        SharedPreferences preferences = this.getVideoSP(context);
        preferences.edit().putString(getPrefix(VIDEO_SKIP_URL), url).apply();
    }

    @Override
    public String getSkipUrl(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getString(getPrefix(VIDEO_SKIP_URL), null);
    }

    /**
     * A null Uri stores a null path, which SharedPreferences treats as removing the key, and
     * resets the counters if a path was stored before.
     */
    @Override
    public void setVideoUri(Context context, Uri uri) {
        setVideoPath(context, uri == null ? null : uri.toString());
    }

    @Override
    public String getVideoPath(Context context) {
        SharedPreferences preferences = this.getVideoSP(context);
        return preferences.getString(getPrefix(VIDEO_FILE), null);
    }


    /**
     * A missing or empty path gives null rather than an empty Uri.
     */
    @Override
    public Uri getVideoUri(Context context) {
        String path = getVideoPath(context);
        return TextUtils.isEmpty(path) ? null : Uri.parse(path);
    }

    /**
     * Clears the call count, total count, per-day count and last-play time in one apply; the
     * enable flag, played flag, interval rule and skip URL survive a change of video.
     */
    private void resetPlayInfo(Context context) {
        SDKLog.d(TAG, "resetPlayInfo");
        SharedPreferences preferences = this.getVideoSP(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.getPrefix(VIDEO_PLAY_CALL_COUNT), 0);
        editor.putInt(this.getPrefix(VIDEO_PLAY_COUNT), 0);

        editor.putInt(this.getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
        editor.putLong(this.getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);
        editor.apply();
    }

    protected SharedPreferences getVideoSP(Context context) {
        return context.getSharedPreferences(VIDEO_STORE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Runs on the calling thread until the request is handed to DownloadManager; SplashVideoStore
     * calls it from an AsyncTask. Any exception up to that point is logged and swallowed, so the
     * caller gets no failure signal.
     */
    protected void downloadAsync(final Context context, String url, String md5) {
        try {
            SDKLog.d(TAG, "downloadAsync url:" + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            boolean isDownload = isDownload(context, url, md5);
            if (!isDownload) {
                SDKLog.d(TAG, "download url not need.");
                return;
            }
            String storeDir = this.getVideoStoreDir(context);
            String storeName = this.getVideoStoreName(url);
            // Built before the download starts because the completion listener needs it to record
            // where the file landed.
            final String storePath = storeDir + "/" + storeName;

            DownloadManager.getInstance().download(url, storeDir, storeName, new DownloadManager.Listener() {
                @Override
                public void onDownloadComplete() {
                    // Recording the path resets the play counters when it differs from the
                    // previous one, so a new video starts its limits afresh; a failed download
                    // leaves the old path and counters as they were.
                    setVideoPath(context, storePath);
                    SDKLog.d(TAG, "storeSplashVideoFile videoPath:" + storePath);
                }

                @Override
                public void onDownloadError() {
                    SDKLog.d(TAG, "onDownloadError");
                }
            });


        } catch (Exception err) {
            SDKLog.e(TAG, "downloadAsync err:", err);
        }
    }

    /**
     * Returns false, meaning no download is needed, for a null context or empty URL, or when the
     * stored file exists, is named MathUtil.md5(url) and passes FileMD5.checkMD5 against the given
     * checksum. Every other case, such as no stored path, a missing file or a file saved for
     * another URL, returns true.
     */
    protected boolean isDownload(Context context, String url, String md5) {
        boolean isDownLoad = true;
        if (null == context || TextUtils.isEmpty(url)) {
            isDownLoad = false;
        } else {
            String videoPath = this.getVideoPath(context);
            if (!TextUtils.isEmpty(videoPath)) {
                File file = new File(videoPath);
                if (file.exists()) {
                    String localFileName = file.getName();
                    if (!TextUtils.isEmpty(localFileName)) {
                        String fileName = MathUtil.md5(url);
                        if (localFileName.equals(fileName) && FileMD5.checkMD5(md5, file)) {
                            isDownLoad = false;
                        }
                    }
                }
            }
        }
        return isDownLoad;
    }

    /**
     * Creates the prefixed subdirectory under the cache root when absent and returns its absolute
     * path, e.g. "<cache>/splash_video" for the splash store.
     */
    protected String getVideoStoreDir(Context context) {
        File skinDir = new File(getCacheDir(context), getPrefix(VIDEO_STORE_DIR));
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        return skinDir.getAbsolutePath();
    }

    /**
     * Uses the external cache directory when external storage is mounted and that directory exists
     * or can be created; otherwise, including when it is null, falls back to the internal cache
     * directory.
     */
    protected String getCacheDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = context.getExternalCacheDir();
            if (externalDir != null) {
                if (!externalDir.exists()) {
                    boolean isSuccess = externalDir.mkdirs();
                    if (isSuccess) {
                        return externalDir.getAbsolutePath();
                    }
                } else {
                    return externalDir.getAbsolutePath();
                }
            }
            return context.getCacheDir().getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * isDownload only recognises an existing file as current when this name equals MathUtil.md5 of
     * the URL.
     */
    protected abstract String getVideoStoreName(String url);

}
