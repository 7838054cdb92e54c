/*
 * Translates one message by POSTing a signed form to the configured url and turning the JSON reply
 * into a TranslateResult. translate validates the entry and echoes the message back when source
 * and target match. Otherwise it sends the text, target language, channel id, time and signature,
 * with the source field fixed to auto. parseResult reads three string fields from the reply. A
 * missing field, a failed response or empty translated text all reach the listener as
 * onTranslateError.
 */
package com.dalrolio.chatservice.translate.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TranslateV2Impl implements Translate {
    private static final String TAG = "TranslateV2Impl";
    private static final String CH = "YOUR_TRANSLATE_CHANNEL_ID";
    private static final String SECRET = "YOUR_TRANSLATE_SECRET";
    private String url;

    public TranslateV2Impl(String url) {
        this.url = url;
    }

    @Override
    public void translate(final TranslateEntry entry, final Listener listener) {
        // Argument failures are thrown into the catch below, so the caller gets onTranslateError
        // instead of an exception.
        try {
            if (entry == null || TextUtils.isEmpty(entry.message)
                    || TextUtils.isEmpty(entry.dstLang)) {
                throw new IllegalArgumentException("Translate message is null!!");
            }

            if (TranslateHelper.isSameLang(entry.srcLang, entry.dstLang)) {
                if (listener != null) {
                    // Built synchronously on the calling thread from the entry's own languages and
                    // message, with no network call.
                    listener.onTranslateComplete(entry, new TranslateResult(entry.srcLang, entry.dstLang, entry.message));
                }
            } else {
                // The same time string is signed and sent as t, so both must come from this single
                // value.
                String time = Long.toString(System.currentTimeMillis());
                String sig = signature(entry, CH, time, SECRET);
                FormBody formBody = new FormBody.Builder()
                        .add("ch", CH)
                        .add("sc", entry.message)
                        .add("sf", "auto")
                        .add("sig", sig)
                        .add("t", time)
                        .add("tf", entry.dstLang)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                HttpManager.getInstance().getTranslateHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onTranslateError(entry);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        TranslateResult result = parseResult(response);
                        // Empty translated text counts as an error even when the reply parsed
                        // without trouble.
                        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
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

    /**
     * Concatenates message, target language, channel, time and secret in that order before
     * hashing; a null entry gives an empty signature, but translate has already rejected null
     * entries.
     */
    private String signature(TranslateEntry entry, String ch, String time, String secret) {
        if (entry == null) {
            return "";
        }
        return TranslateHelper.MD5.getMD5Str(entry.message + entry.dstLang + ch + time + secret);
    }

    /**
     * Returns null for a failed HTTP response or any parse error, such as a missing key making
     * getString throw; translate then reports onTranslateError.
     */
    private TranslateResult parseResult(Response response) {
        TranslateResult result = null;
        try {
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                SDKLog.d(TAG, "body:" + body);
                JSONObject jsonObject = new JSONObject(body);
                String originalLang = jsonObject.getString("originalLang");
                String targetLang = jsonObject.getString("targetLang");
                String translateMsg = jsonObject.getString("translateMsg");
                result = new TranslateResult(originalLang, targetLang, translateMsg);
                SDKLog.d(TAG, "result:" + result);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parseResult err:", e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }
}
