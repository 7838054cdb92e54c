/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver (Baidu's push service is outside this
 * build): the app's subclass, declared in the manifest for ACTION, hears the bind result and the
 * messages pushed to this device.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    public abstract void onBind(Context context, int errorCode, String appId, String userId,
                                String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("bind".equals(intent.getStringExtra("method"))) {
            onBind(context, 0, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), "");
        } else if ("message".equals(intent.getStringExtra("method"))) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        }
    }
}
