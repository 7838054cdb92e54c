/*
 * Wraps Weibo sign-in: init registers the app with the Weibo SDK, login or wakupSession start
 * authorization, and AuthListener turns the result into a stored access token, a JSON notification
 * to the native layer and an optional WeiBoCallback. The login state is not kept in fields but
 * read again from the token store on each isLogin or getToken call, so logout only has to clear
 * that store. init must run before any other call, since they all use mActivity and mApi.
 */
package com.mellaren.of.weibo;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.cocos2dx.ext.Native;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoSdk {
    private final static String TAG = "WeiBoSdk";

    private WeiBoSdk() {
    }

    /**
     * Returns the one shared instance, which the Instance holder class creates on first use.
     */
    public static WeiBoSdk getInstance() {
        return Instance.instance;
    }

    private Activity mActivity;
    private IWBAPI mApi;

    /**
     * Keeps the activity for the token store and creates the API that every later authorize call
     * uses; calling it again replaces both.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mApi = WBAPIFactory.createWBAPI(activity);
        mApi.registerApp(activity,
                new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

    public IWBAPI getApi() {
        return mApi;
    }

    /**
     * Starts authorization with no callback, so a success is reported only through the native
     * notification.
     */
    public void login() {
        SDKLog.d(TAG, "WeiBo login ....");
        login(new AuthListener());
    }

    private void login(AuthListener listener) {
        SDKLog.d(TAG, "WeiBo login has listener ....");
        mApi.authorize(listener);
    }

    public void logout() {
        SDKLog.d(TAG, "WeiBo logout ....");
        AccessTokenHelper.clearAccessToken(mActivity);
    }

    /**
     * Does nothing for a null callback. With a stored token that is still valid it completes at
     * once without opening authorization; otherwise it authorizes, and the listener reports back
     * to the callback.
     */
    public void wakupSession(WeiBoCallback callback) {
        if (callback != null) {
            if (isLogin()) {
                callback.onComplete();
            } else {
                login(new AuthListener(callback));
            }
        }
    }

    /**
     * Returns null rather than a missing or expired token.
     */
    public String getToken() {
        Oauth2AccessToken token = AccessTokenHelper.readAccessToken(mActivity);
        return isTokenValid(token) ? token.getAccessToken() : null;
    }


    private boolean isLogin() {
        return isTokenValid(AccessTokenHelper.readAccessToken(mActivity));
    }

    private boolean isTokenValid(Oauth2AccessToken token) {
        return token != null && token.isSessionValid();
    }

    /**
     * Every outcome except a valid token reaches the callback as onError, including cancellation
     * and a returned token that is no longer valid.
     */
    public class AuthListener implements WbAuthListener {

        private WeiBoCallback callback;

        public AuthListener() {
        }

        public AuthListener(WeiBoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Oauth2AccessToken token) {
            SDKLog.d(TAG, "onSuccess");
            if (isTokenValid(token)) {
                SDKLog.d(TAG, "onLoginComplete uid: " + token.getUid());
                // The token is stored before the notification goes out, so a getToken or isLogin
                // call made in response already sees it.
                AccessTokenHelper.writeAccessToken(mActivity, token);
                notifyWeiBoResult(token);
                if (callback != null) {
                    callback.onComplete();
                }
            } else {
                if (callback != null) {
                    callback.onError();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            SDKLog.d(TAG, "WeiBo errorCode: "
                    + uiError.errorCode + ", errorMessage: "
                    + uiError.errorMessage);
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onCancel() {
            SDKLog.d(TAG, "onCancel");
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Posts the screen name, uid and token as JSON under the onResponsed3rdPlatform event; if
     * building the JSON fails, the error is only logged and nothing is posted.
     */
    private static void notifyWeiBoResult(Oauth2AccessToken token) {
        SDKLog.d(TAG, "notifyWeiBoResult");
        try {
            JSONObject object = new JSONObject();
            object.put("msgId", "login_sucess_weibo");
            object.put("userName", token.getScreenName());
            object.put("platform", "weibo");
            object.put("userId", token.getUid());
            object.put("accessToken", token.getAccessToken());
            Native.postNotification("onResponsed3rdPlatform", object.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "onLoginComplete", ex);
        }
    }

    public interface WeiBoCallback {
        public void onComplete();

        public void onError();
    }

    private static class Instance {
        private static WeiBoSdk instance = new WeiBoSdk();
    }
}
