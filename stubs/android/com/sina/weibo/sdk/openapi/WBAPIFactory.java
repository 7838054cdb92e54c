/*
 * Stand-in for the Weibo SDK's WBAPIFactory (com.sina.weibo.sdk.openapi), which no registry
 * serves. The IWBAPI it makes talks to the Weibo app (com.sina.weibo) as the package manager has
 * it: shareMessage hands the app the post (text, image, web page) for a result, and doResultIntent
 * reads the app's answer (wb_share_result: 0 posted, 1 cancelled, 2 failed) from the result intent
 * and tells the callback. Sign-in is not rebuilt: authorize answers at once, for a registered app,
 * with a token of a stand-in user valid for a day, so no sign-in result comes back through
 * authorizeCallback.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;

public class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_SHARE = 7651;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void authorize(WbAuthListener listener) {
                if (authInfo == null) {
                    listener.onError(new UiError(-1, "app not registered"));
                } else {
                    Log.i("Weibo", "authorize " + authInfo.getAppKey() + ": signed in as the stand-in user");
                    listener.onComplete(new Oauth2AccessToken("1", "player", UUID.randomUUID().toString(),
                            System.currentTimeMillis() + 24 * 3600 * 1000L));
                }
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                        .putExtras(message.toBundle())
                        .putExtra("wb_app_key", authInfo == null ? null : authInfo.getAppKey());
                Log.i("Weibo", "shareMessage to Weibo");
                ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (data == null || callback == null || !data.hasExtra("wb_share_result")) {
                    return;
                }
                switch (data.getIntExtra("wb_share_result", 2)) {
                    case 0:
                        callback.onWbShareSuccess();
                        break;
                    case 1:
                        callback.onWbShareCancel();
                        break;
                    default:
                        callback.onWbShareFail();
                        break;
                }
            }
        };
    }
}
