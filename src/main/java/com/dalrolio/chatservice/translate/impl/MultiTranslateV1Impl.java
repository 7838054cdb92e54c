/*
 * Translates a batch of messages into one target language by POSTing a signed JSON request, then
 * maps the reply back onto the input messages by position. translate validates the entry and, when
 * source and target match, echoes each message as its own translation. Otherwise it adds query
 * parameters made from the app id, the current time and a hash of both with the secret, and builds
 * a Param body from the current user and the entry. The OkHttp callback passes the response to
 * parseResult, which accepts only code 1 and hands off to the two-argument wrap. Every failure,
 * thrown or from the network, ends in onTranslateError.
 */
package com.dalrolio.chatservice.translate.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.AutoTranslateConfig;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.translate.MultiTranslate;
import com.dalrolio.chatservice.translate.MultiTranslateEntry;
import com.dalrolio.chatservice.translate.MultiTranslateResult;
import com.dalrolio.chatservice.translate.TranslateData;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.util.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MultiTranslateV1Impl implements MultiTranslate {
    private static final String TAG = "MultiTranslateV1Impl";
    private static final String SECRET = "YOUR_MULTI_TRANSLATE_SECRET";
    private final String url;

    public MultiTranslateV1Impl(String url) {
        this.url = url;
    }

    @Override
    public void translate(final MultiTranslateEntry entry, final MultiTranslate.Listener listener) {
        // Any exception raised here is logged and reported as onTranslateError instead of reaching
        // the caller, including the argument and user checks.
        try {
            if (!checkArg(entry)) {
                throw new IllegalArgumentException("Translate message is null!!");
            }

            // In the same-language case the listener is called synchronously on the caller's
            // thread; in the network case it is called from OkHttp's callback thread.
            if (TranslateHelper.isSameLang(entry.srcLang, entry.dstLang)) {
                if (listener != null) {
                    listener.onTranslateComplete(entry, wrap(entry));
                }
            } else {
                final String appId = getAppId();
                // This one time string feeds both the signature and the t parameter, so the two
                // always agree.
                final String time = "" + System.currentTimeMillis();
                String sig = signature(appId, time, SECRET);
                HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
                builder.addQueryParameter("a", appId);
                builder.addQueryParameter("t", time);
                builder.addQueryParameter("s", sig);

                UserInfo user = UserManager.getInstance().getCurrentUser();
                // A missing user is thrown, so it reaches the listener as onTranslateError through
                // the catch below.
                if (user == null) {
                    throw new IllegalArgumentException("Translate user is null!!");
                }
                Param param = new Param(appId, user.uid, user.allianceId, user.serverId, entry);
                RequestBody body = RequestBody.create(HttpManager.JSON, JsonUtils.toJson(param));
                Request request = new Request.Builder()
                        .url(builder.build())
                        .post(body)
                        .build();

                // Applies the configured per-host request limit to the client's dispatcher; a
                // missing config or a count of zero or less leaves the current limit as it is.
                AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
                OkHttpClient client = HttpManager.getInstance().getTranslateHttpClient();
                if (config != null && config.getMaxRequestCount() > 0) {
                    client.dispatcher().setMaxRequestsPerHost(config.getMaxRequestCount());
                }
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onTranslateError(entry);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A null result covers failed HTTP responses, unparseable bodies and
                        // server codes other than 1.
                        MultiTranslateResult result = parseResult(entry, response);
                        if (result != null) {
                            if (listener != null) {
                                listener.onTranslateComplete(entry, result);
                            }

                        } else {
                            if (listener != null) {
                                listener.onTranslateError(entry);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:", e);
            if (listener != null) {
                listener.onTranslateError(entry);
            }
        }
    }

    private MultiTranslateResult parseResult(MultiTranslateEntry entry, Response response) {
        MultiTranslateResult result = null;
        try {
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                SDKLog.d(TAG, "body:" + body);
                Result translateResult = (Result) JsonUtils.fromJson(body, new TypeToken<Result>() {
                }.getType());
                SDKLog.d(TAG, "result:" + translateResult);

                // Example: a body with code 1 becomes a result; a body with code 0 logs its
                // message and leaves result null.
                if (translateResult.isSuccessful()) {
                    result = wrap(entry, translateResult);
                } else {
                    SDKLog.e(TAG, "parseResult err message:" + translateResult.message);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parseResult err:", e);
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return result;
    }

    /**
     * Builds the echo result for same-language requests: each item takes the target language as
     * its language and the message as both original and translated text.
     */
    private MultiTranslateResult wrap(MultiTranslateEntry entry) {
        List<TranslateData> data = new ArrayList<>(entry.messages.size());
        for (int i = 0; i < entry.messages.size(); i++) {
            String message = entry.messages.get(i);
            TranslateData item = new TranslateData(entry.dstLang, message, message);
            data.add(item);
        }
        return new MultiTranslateResult(entry.dstLang, data);
    }

    /**
     * Pairs data item i with message i, so the reply must list translations in request order. If
     * data is null or shorter than messages, the access throws, and parseResult's catch turns that
     * into null. Example: two messages and two data items give two TranslateData, each tagged with
     * its item's Source language.
     */
    private MultiTranslateResult wrap(MultiTranslateEntry entry, Result result) {
        List<TranslateData> data = new ArrayList<>(entry.messages.size());
        for (int i = 0; i < entry.messages.size(); i++) {
            Data item = result.data.get(i);
            String message = entry.messages.get(i);
            TranslateData translate = new TranslateData(item.originalLang, message, item.translateText);
            data.add(translate);
        }
        return new MultiTranslateResult(entry.dstLang, data);
    }

    /**
     * Rejects a null entry, an empty target language, or a null or empty message list; the source
     * language is not checked.
     */
    private boolean checkArg(MultiTranslateEntry entry) {
        return entry != null && !TextUtils.isEmpty(entry.dstLang)
                && entry.messages != null && !entry.messages.isEmpty();
    }

    private String getAppId() {
        return WebSocketManager.getAppId();
    }

    /**
     * Concatenates appId, time and secret in that order before hashing; any change to that order
     * changes every signature.
     */
    private String signature(String appId, String time, String secret) {
        return TranslateHelper.MD5.getMD5Str(appId + time + secret);
    }

    /**
     * Request body passed to JsonUtils.toJson; isAuto is sent as 1 or 0 instead of a boolean, and
     * texts is the entry's own message list.
     */
    static class Param {
        final String appId;
        final String userId;
        final String allianceId;
        final int serverId;
        final int channelType;
        final String channelId;
        final String targetLanguage;
        final int isAuto;
        final List<String> texts;

        Param(String appId, String userId, String allianceId, int serverId, MultiTranslateEntry entry) {
            this.appId = appId;
            this.userId = userId;
            this.allianceId = allianceId;
            this.serverId = serverId;
            this.channelType = entry.channelType;
            this.channelId = entry.channelId;
            this.targetLanguage = entry.dstLang;
            this.isAuto = entry.isAuto ? 1 : 0;
            this.texts = entry.messages;
        }
    }

    /**
     * Reply envelope: only code 1 counts as success, and message is used only for logging a
     * failure.
     */
    static class Result {
        int code;
        List<Data> data;
        String message;

        boolean isSuccessful() {
            return code == 1;
        }
    }

    /**
     * Filled from the reply's Source, Text and Model keys; model is parsed but wrap never reads
     * it.
     */
    static class Data {
        @SerializedName("Source")
        String originalLang;
        @SerializedName("Text")
        String translateText;
        @SerializedName("Model")
        String model;
    }
}
