/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. The IWXAPI it makes talks to the WeChat app (com.tencent.mm) as the package manager has
 * it: sendReq hands WeChat the request in an intent, with the app id and the activity to answer
 * to (the app's wxapi.WXEntryActivity); handleIntent reads WeChat's answer from the intent that
 * started that activity and gives it to the handler. WeChat's sign-in is not rebuilt.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !isWXAppInstalled()) {
                    return false;
                }
                Bundle request = new Bundle();
                req.toBundle(request);
                String caller = context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(request)
                        .putExtra("wx_app_id", appId).putExtra("wx_caller", caller)
                        .putExtra("wx_entry", caller + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.i("WeChat", "sendReq " + req.transaction + " to WeChat");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("wx_err_code")
                        || intent.getIntExtra("wx_type", 0) != new SendMessageToWX.Resp().getType()) {
                    return false;
                }
                BaseResp resp = new SendMessageToWX.Resp();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
