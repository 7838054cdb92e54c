/*
 * Fetches the skin descriptor for an app and user from a config URL and downloads the skin file
 * when the stored one is out of date. checkUpdate runs on AsyncTask's default executor and works
 * in order: query the endpoint, compare the result with SkinHelper's stored skin, download the
 * file and verify it by MD5, save it as current, then tell the listener whether to reload. Every
 * failure is logged and swallowed, and the listener is called only when no exception escapes
 * checkUpdateInner.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

import skin.support.utils.SkinFileUtils;

public interface SkinInterface {

    void checkUpdate(Context context, String appId, String freiendId, Listener listener);

    /**
     * onResult is called on the background thread that ran the check, not on the main thread.
     */
    interface Listener {
        void onResult(boolean reload);
    }

    class Factory {
        public static SkinInterface create(String url) {
            return new SkinV1Impl(url);
        }
    }

    class SkinV1Impl implements SkinInterface {
        private static final String TAG = "SkinV1Impl";

        /**
         * Keys of the response envelope; a CODE value of RESULT_OK (1) marks success, and the
         * payload then sits under DATA.
         */
        private static final String MESSAGE = "message";
        private static final String DATA = "data";
        private static final String CODE = "code";
        private static final int RESULT_OK = 1;

        private String url;

        SkinV1Impl(String url) {
            this.url = url;
        }

        @Override
        public void checkUpdate(final Context context, final String appId, final String uid, final Listener listener) {
            checkUpdateOnBackgroundThread(context, appId, uid, listener);
        }


        private void checkUpdateOnBackgroundThread(final Context context, final String appId, final String uid, final Listener listener) {
            // AsyncTask.execute posts to the default serial executor, so this check queues behind
            // other AsyncTasks in the process.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    checkUpdateInner(context, appId, uid, listener);
                }
            });
        }

        /**
         * A null SkinInfo makes downloadSkin throw IllegalArgumentException, which is caught here,
         * so the listener is not called at all. An IOException during download is caught inside
         * downloadSkin, and reload is reported only when checkSkin then accepts the saved skin.
         */
        public void checkUpdateInner(Context context, String appId, String uid, Listener listener) {
            try {
                boolean reload = false;
                SkinInfo skinInfo = querySkinInfo(appId, uid);
                if (!SkinHelper.checkSkin(context, skinInfo)) {
                    downloadSkin(context, skinInfo);
                    reload = SkinHelper.checkSkin(context, skinInfo);
                }
                if (listener != null) {
                    listener.onResult(reload);
                }
            } catch (Exception e) {
                Log.e(TAG, "checkUpdate", e);
            }
        }

        /**
         * Blocks on the network on the calling thread. Returns null for empty ids, a network
         * error, a non-success reply or a JSON failure.
         */
        private SkinInfo querySkinInfo(String appId, String uid) {
            SkinInfo skinInfo = null;
            try {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(uid)) {
                    throw new IllegalArgumentException("AppId or UserId is null!");
                }

                // HttpUrl.parse returns null for a malformed URL, so newBuilder then throws, and
                // the catch below turns that into a null result.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(this.url).newBuilder();
                urlBuilder.addQueryParameter("appId", appId);
                urlBuilder.addQueryParameter("userId", uid);

                Request request = new Request.Builder().get().url(urlBuilder.build()).build();
                Call call = HttpManager.getInstance().getHttpClient().newCall(request);

                Response response = call.execute();

                try {
                    JSONObject data = parseResult(response);
                    skinInfo = parseSkinInfo(data);
                } finally {
                    Util.closeQuietly(response.body());
                }

            } catch (Exception e) {
                Log.e(TAG, "querySkinInfoInner", e);
            }
            return skinInfo;
        }

        /**
         * Returns the data object only for an HTTP success whose body has code 1, as in
         * {"code":1,"data":{...}}. Reading body().string() consumes the body.
         */
        private JSONObject parseResult(Response response) throws Exception {
            JSONObject ret = null;
            if (response != null && response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                LogUtil.printVariablesWithFuctionName(3, TAG, "result:", result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject body = new JSONObject(result);
                    if (body != null && body.getInt(CODE) == RESULT_OK)
                        ret = body.getJSONObject(DATA);
                    else
                        LogUtil.printVariablesWithFuctionName(3, TAG, "body is null or err:", body.getString(MESSAGE));
                }
            } else {
                LogUtil.printVariablesWithFuctionName(3, TAG, "Response is null!!!");
            }
            return ret;
        }

        /**
         * Fields absent from the data stay unset, so an empty data object still produces a
         * non-null SkinInfo with no MD5.
         */
        private SkinInfo parseSkinInfo(JSONObject data) throws Exception {
            SkinInfo skinInfo = null;
            if (data != null) {
                skinInfo = new SkinInfo();
                if (data.has("uiVersion"))
                    skinInfo.setUiVersion(data.getString("uiVersion"));
                if (data.has("url"))
                    skinInfo.setUrl(data.getString("url"));
                if (data.has("md5"))
                    skinInfo.setMd5(data.getString("md5"));
            }
            return skinInfo;
        }

        /**
         * Downloads into the MD5-named file in the skin directory, and records the skin as current
         * only after the MD5 matches.
         */
        private void downloadSkin(Context context, SkinInfo skinInfo) {
            BufferedSink sink = null;
            BufferedSource source = null;
            try {
                if (skinInfo == null)
                    throw new IllegalArgumentException("SkinInfo is null!");

                String skinDir = SkinFileUtils.getSkinDir(context);
                if (TextUtils.isEmpty(skinDir))
                    throw new IllegalArgumentException("Create skin dir error!");

                // Uses the same path that checkSkin later verifies, so an MD5 that would escape
                // the skin directory is rejected before any request is sent.
                String skinZipName = SkinHelper.getSkinFile(context, skinInfo);
                if (TextUtils.isEmpty(skinZipName))
                    throw new IllegalArgumentException("Invalid skin file name!");

                File skinZipFile = new File(skinZipName);

                Request request = new Request.Builder().url(skinInfo.getUrl()).build();

                // The HTTP status is not checked, so any body gets written. A body that is not the
                // expected skin fails the MD5 check below and is deleted.
                Response response = HttpManager.getInstance().getDownloadHttpClient().newCall(request).execute();

                ResponseBody body = response.body();
                source = body.source();
                sink = Okio.buffer(Okio.sink(skinZipFile));
                Buffer sinkBuffer = sink.buffer();

                int bufferSize = 8192;
                // Reads up to 8192 bytes straight into the sink's buffer and emits after each
                // read. The file is therefore written in pieces without holding the whole skin in
                // memory.
                while (source.read(sinkBuffer, bufferSize) != -1) {
                    sink.emit();
                }
                sink.flush();

                // A mismatched file is deleted so checkSkin cannot later accept it. The
                // IOException is caught below, so saveCurrentSkin is skipped.
                if (!FileMD5.checkMD5(skinInfo.getMd5(), skinZipFile)) {
                    skinZipFile.delete();
                    throw new IOException("Skin file md5 mismatch!");
                }

                SkinHelper.saveCurrentSkin(context, skinInfo);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every path, including after a failed request or MD5
                // mismatch.
                Util.closeQuietly(sink);
                Util.closeQuietly(source);
            }
        }

    }
}
