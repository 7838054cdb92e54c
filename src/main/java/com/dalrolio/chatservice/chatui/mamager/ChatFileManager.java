/*
 * Uploads chat files (voice recordings and database files) as signed multipart POST requests and
 * downloads voice files into a local cache folder, reporting every outcome through listener
 * callbacks. The upload entry points check the file and build a signed URL with
 * queryFileUploadUrl, then hand off to uploadInterval. uploadInterval enqueues an asynchronous
 * OkHttp call whose callbacks go to onRequestFailure or onRequestResponse. Downloads go through
 * DownloadManager into the voice directory under a name derived from the expected MD5, and that
 * MD5 is checked before success is reported. Errors never escape to the caller: each failure path
 * ends in the listener's error callback.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.http.DownloadManager;
import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Singleton with no instance fields; all shared values are constants, so one instance serves every
 * caller.
 */
public class ChatFileManager {

    private static final String TAG = "ChatFileManager";

    private static final String MODULE_TYPE = "chat";
    private static final String MEDIA_TYPE_SOUND = "sound";
    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_DB = "db";
    /**
     * Base endpoint for every upload; the signing and media query parameters are appended per
     * request in queryFileUploadUrl.
     */
    private static final String FILE_UPLOAD_URL = "https://chat-cdn.example/assets/upload";

    /**
     * Content type given to the file part of every upload, because uploadInterval uses it for
     * database files as well as voice files.
     */
    private static final MediaType MEDIA_TYPE_AAC = MediaType.get("audio/aac");
    /**
     * Fixed multipart boundary passed to MultipartBody.Builder in place of a generated one.
     */
    private static final String BOUNDARY = "WebAppBoundary";

    /**
     * Subfolder of the cache directory that holds both recorded voice files and downloaded ones.
     */
    private static final String VOICE_DIR_NAME = "chat_voice";

    private ChatFileManager() {

    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation guarantees
     * exactly one instance even under concurrent first calls.
     */
    public static ChatFileManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final ChatFileManager instance = new ChatFileManager();
    }

    /**
     * The MD5 is computed here from the file itself, unlike uploadVoice, and is used only to sign
     * the URL. Errors caught in this method are reported with an empty extra string rather than
     * the caller's extra.
     */
    public void uploadDBFile(String dbFilePath, String extra, FileUploadListener listener) {
        try {
            if (TextUtils.isEmpty(dbFilePath)) {
                throw new IllegalArgumentException("DB file path is null!");
            }
            File dbFile = new File(dbFilePath);
            if (dbFile == null || !dbFile.exists() || !dbFile.isFile()) {
                throw new IllegalArgumentException("DB file not found or not file!");
            }
            // Hashing runs synchronously on the caller's thread before anything is enqueued.
            String dbFileMd5 = FileMD5.calculateMD5(new File(dbFilePath));
            HttpUrl httpUrl = queryFileUploadUrl(dbFileMd5, MEDIA_TYPE_DB);
            uploadInterval(httpUrl, dbFilePath, extra, listener);
        } catch (Exception e) {
            SDKLog.d(TAG, "uploadDBFile err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), "");
            }
        }
    }

    /**
     * The caller supplies voiceMd5, which is not compared with the file here; it only feeds the
     * signature.
     */
    public void uploadVoice(String voicePath, String voiceMd5, String extra, FileUploadListener listener) {
        try {
            if (TextUtils.isEmpty(voicePath)) {
                throw new IllegalArgumentException("Voice file path is null!");
            }
            File voiceFile = new File(voicePath);
            if (voiceFile == null || !voiceFile.exists() || !voiceFile.isFile()) {
                throw new IllegalArgumentException("Voice file not found or not file!");
            }
            HttpUrl httpUrl = queryFileUploadUrl(voiceMd5, MEDIA_TYPE_SOUND);
            uploadInterval(httpUrl, voicePath, extra, listener);
        } catch (Exception e) {
            SDKLog.d(TAG, "uploadVoice err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        }
    }

    /**
     * Saves the file as dir/<md5>.aac; for example, voiceMd5 "abc" gives .../chat_voice/abc.aac.
     * Success is reported only when the downloaded file's MD5 equals voiceMd5; a mismatch yields
     * "Md5 not same", and a transfer failure yields "Download err", each with the caller's extra.
     */
    public void downloadVoice(String url, String voiceMd5, String extra, FileDownloadListener listener) {
        String dir = getVoiceDir(UIManager.getContext());
        String name = getVoiceName(voiceMd5);
        final String path = dir + "/" + name;
        DownloadManager.getInstance().download(url, dir, name, new DownloadManager.Listener() {
            @Override
            public void onDownloadComplete() {
                SDKLog.d(TAG, "onDownloadComplete voiceMd5:" + voiceMd5);
                if (FileMD5.checkMD5(voiceMd5, new File(path))) {
                    if (listener != null) {
                        listener.onDownloadComplete(path, extra);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadError("Md5 not same", extra);
                    }
                }
            }

            @Override
            public void onDownloadError() {
                if (listener != null) {
                    listener.onDownloadError("Download err", extra);
                }
            }
        });
    }

    /**
     * Despite the parameter name, this also receives database file MD5s. If there is no current
     * user or its uid is empty, the bare endpoint is returned with no query parameters, and the
     * upload still goes ahead.
     */
    private HttpUrl queryFileUploadUrl(String voiceFileMd5, String mediaType) {
        HttpUrl.Builder httpBuilder = HttpUrl.parse(FILE_UPLOAD_URL).newBuilder();
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            // The same millisecond timestamp is both signed and sent as "t", so the receiving side
            // can recompute the signature from the sent values.
            String time = String.valueOf(System.currentTimeMillis());
            String sign = sign(WebSocketManager.getAppId(), voiceFileMd5, time, userInfo.uid);
            httpBuilder.addQueryParameter("a", WebSocketManager.getAppId());
            httpBuilder.addQueryParameter("s", sign);
            httpBuilder.addQueryParameter("t", time);
            httpBuilder.addQueryParameter("u", userInfo.uid);
            httpBuilder.addQueryParameter("module_type", MODULE_TYPE);
            httpBuilder.addQueryParameter("media_type", mediaType);
        }
        return httpBuilder.build();
    }

    /**
     * The signature comes from the native adapter over app id, file MD5, timestamp and uid, in
     * that order.
     */
    private String sign(String appId, String fileMd5, String time, String uid) {
        return ECGNativeJniAdapter.getAudioUploadParamMd5(appId, fileMd5, time, uid);
    }

    /**
     * The checks are repeated because this is the common path for both upload kinds. Only here is
     * a zero-length file rejected. The request is a multipart form with a text part "extra" and a
     * part "file" named after the local file. The method returns as soon as the call is enqueued;
     * the result arrives later on an OkHttp thread.
     */
    private void uploadInterval(HttpUrl url, String voicePath, final String extra, final FileUploadListener listener) {
        try {
            if (url == null) {
                throw new IllegalArgumentException("Upload url is null!");
            }
            if (TextUtils.isEmpty(voicePath)) {
                throw new IllegalArgumentException("Upload file path is null!");
            }
            File voiceFile = new File(voicePath);
            if (voiceFile == null || !voiceFile.exists() || !voiceFile.isFile() || voiceFile.length() == 0) {
                throw new IllegalArgumentException("Upload file not found or not file!");
            }
            RequestBody voiceRequestBody = RequestBody.create(MEDIA_TYPE_AAC, voiceFile);
            RequestBody requestBody = new MultipartBody.Builder(BOUNDARY)
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("extra", extra)
                    .addFormDataPart("file", voiceFile.getName(), voiceRequestBody)
                    .build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = HttpManager.getInstance().getUploadHttpClient().newCall(httpRequest);
            // Asynchronous: the listener is never called from this method on success, only from
            // the callbacks below.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRequestFailure(call, e, extra, listener);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    onRequestResponse(call, response, extra, listener);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "upload err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        }
    }

    /**
     * The inner try keeps an exception thrown by the listener from propagating into OkHttp's
     * callback thread.
     */
    private void onRequestFailure(Call call, IOException e, String extra, FileUploadListener listener) {
        try {
            SDKLog.d(TAG, "upload onFailure:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        } catch (Exception e1) {
            SDKLog.d(TAG, "onFailure:", e1);
        }
    }

    /**
     * Does nothing if listener is null. Success needs an HTTP 2xx status, a non-empty body, and
     * JSON with "code" equal to 1 and a "data" object. Any failure, including a JSON parse error,
     * becomes onUploadError with the caller's extra. If onUploadComplete itself throws, the same
     * catch also sends onUploadError, so a listener can receive both callbacks.
     */
    private void onRequestResponse(Call call, Response response, String extra, FileUploadListener listener) {
        try {
            SDKLog.d(TAG, "upload onResponse");
            if (listener != null) {
                if (!(response != null && response.body() != null)) {
                    throw new IllegalArgumentException("Response or body is null!");
                }
                if (!response.isSuccessful()) {
                    throw new IllegalArgumentException("Response not success!");
                }
                // string() consumes the body, so it can be read only once.
                String bodyStr = response.body().string();
                if (TextUtils.isEmpty(bodyStr)) {
                    throw new IllegalArgumentException("Response string is null!");
                }
                SDKLog.d(TAG, "onResponse bodyStr:" + bodyStr);
                JSONObject bodyObj = new JSONObject(bodyStr);
                // optInt returns 0 when "code" is missing, so a response without it counts as a
                // failure.
                if (!(bodyObj.optInt("code") == 1 && bodyObj.optJSONObject("data") != null)) {
                    throw new IllegalArgumentException("Response code or data failed!");
                }
                JSONObject dataObj = bodyObj.optJSONObject("data");
                String imageUrl = dataObj.optString("url");
                // The extra passed on success is the value the server returned in "data", not the
                // caller's; optString gives an empty string when the field is absent.
                String tExtra = dataObj.optString("extra");
                SDKLog.d(TAG, "onResponse url:" + imageUrl + ", extra:" + extra + ", extraStr:" + tExtra);
                listener.onUploadComplete(imageUrl, tExtra);
            }
        } catch (Exception e1) {
            SDKLog.d(TAG, "onFailure:", e1);
            if (listener != null) {
                listener.onUploadError(e1.getMessage(), extra);
            }
        } finally {
            if (response != null && response.body() != null) {
                response.close();
            }
        }
    }

    public interface FileUploadListener {
        void onUploadComplete(String url, String extra);

        void onUploadError(String errMessage, String extra);
    }

    public interface FileDownloadListener {
        void onDownloadComplete(String path, String extra);

        void onDownloadError(String errMessage, String extra);
    }

    /**
     * Creates an empty file named <random UUID>.aac in the voice directory and returns its
     * absolute path. An IOException from createNewFile propagates to the caller. Unlike downloaded
     * files, these names are not MD5 based.
     */
    public static String getVoiceOutPath(Context context) throws IOException {
        String tmpDir = getVoiceDir(context);
        UUID uuid = UUID.randomUUID();
        String name = getVoiceName(uuid.toString());
        File file = new File(tmpDir, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    private static String getVoiceName(String md5) {
        return md5 + ".aac";
    }

    /**
     * Creates the folder on first use; the result of mkdirs is not checked, so the returned path
     * may not exist if creation failed.
     */
    private static String getVoiceDir(Context context) {
        File file = new File(getCacheDir(context), VOICE_DIR_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Prefers the app's external cache when storage is mounted and the directory exists or can be
     * created. Otherwise it falls back to internal cache storage.
     */
    private static String getCacheDir(Context context) {
        String cachePath = null;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && (externalCacheDir.exists() || externalCacheDir.mkdirs())) {
                cachePath = externalCacheDir.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir()
                    .getAbsolutePath();
        }
        return cachePath;
    }
}
