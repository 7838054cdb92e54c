/*
 * Defines the push-registration upload contract and its single implementation, which turns a
 * platform's identifiers into a JSON body and posts it with the shared OkHttp client from
 * HttpManager. Every body is built from common fields (app id, server and user id, alliance-push
 * setting) plus the platform's own fields. Before sending, the same values are written into
 * PushInfoCache as a side effect. Responses and failures are only logged, and nothing is returned
 * to the caller.
 */
package com.dalrolio.chatservice.push;

import android.util.Log;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public interface PushInterface {

    void uploadBaiduPush(String userId, String channelId , String reason);

    void uploadGoogleGcmPush(String token, String reason);

    void uploadGoogleFcmPush(String token, String reason);

    void uploadAmazonPush(String token, String reason);


    class Factory {

        /**
         * Always returns a new PushV1Impl bound to the given url. PushInfoManager creates one for
         * each upload.
         */
        public static PushInterface create(String url) {
            return new PushV1Impl(url);
        }

    }

    class PushV1Impl implements PushInterface {

        private String url;
        private static final String TAG = "PushV1Impl";
        /**
         * Content type for every request body, so the JSON text is sent as UTF-8.
         */
        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        PushV1Impl(String url) {
            this.url = url;
        }

        @Override
        public void uploadBaiduPush(String userId, String channelId , String reason) {
            upload(getBaiduPushInfo(userId, channelId , reason));
        }

        @Override
        public void uploadGoogleGcmPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_GOOGLE_GCM, reason));
        }

        @Override
        public void uploadGoogleFcmPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_GOOGLE_FCM, reason));
        }

        @Override
        public void uploadAmazonPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_AMAZON, reason));
        }

        /**
         * Sends only when params is non-null. OkHttp's enqueue runs the call on its own dispatcher
         * threads, so this method returns at once. The callbacks only log the status code or the
         * IOException.
         */
        private void upload(JSONObject params) {
            if (params != null) {
                try {
                    Log.d(TAG, "params:" + params.toString());
                    RequestBody requestBody = RequestBody.create(JSON, params.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                    Call call = HttpManager.getInstance().getHttpClient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "onFailure", e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Log.d(TAG, "onResponse" + response.code());
                            response.body().close();
                        }
                    });
                } catch (Exception e) {
                    // Catches errors raised while the request is built, such as OkHttp rejecting a
                    // malformed url in Request.Builder.url.
                    Log.e(TAG, "upload push info error:", e);
                }
            }
        }

        /**
         * For platform "amazon", token "t1" and reason "r", this yields the common fields plus
         * "platForm":"amazon", "token":"t1" and "reason":"r". The platform key is spelled
         * "platForm".
         */
        private JSONObject getPushInfo(String token, String platform, String reason) {
            JSONObject json = getPushInfo();
            try {
                json.put("platForm", platform);
                json.put("token", token);
                json.put("reason", reason);
                PushInfoCache cache = PushInfoCache.getInstance();
                // Overwrites the cache with the values being sent, so a later
                // PushInfoManager.upload() resends this latest registration.
                cache.cache(platform, token, reason);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * The Baidu body carries baiduUserId and baiduChannelId in place of a token. These values
         * are cached under the Baidu platform.
         */
        private JSONObject getBaiduPushInfo(String userId, String channelId , String reason) {
            JSONObject json = getPushInfo();
            try {
                json.put("platForm", PushInfoManager.PLATFORM_BAIDU);
                json.put("baiduUserId", userId);
                json.put("baiduChannelId", channelId);
                json.put("reason", reason);

                PushInfoCache cache = PushInfoCache.getInstance();
                cache.cache(PushInfoManager.PLATFORM_BAIDU, userId, channelId , reason);
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * Builds the fields shared by every platform's body. serverId and userId are added only
         * when UserManager has a current user. isAlliancePush comes from the user setting held by
         * ConfigManager.
         */
        private JSONObject getPushInfo() {

            JSONObject json = new JSONObject();

            try {
                json.put("appId", WebSocketManager.getAppId());
                UserInfo userInfo = UserManager.getInstance().getCurrentUser();
                if (userInfo != null) {
                    json.put("serverId", userInfo.serverId);
                    json.put("userId", userInfo.uid);
                }
                json.put("isAlliancePush" , ConfigManager.getInstance().getUserSetting().isAlliancePush());

            } catch (Exception e) {
            }
            return json;
        }
    }
}
