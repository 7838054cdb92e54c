/*
 * Hears the Baidu push service: the bind result hands this device's channel and user ids on to
 * AmazonNotificationManager (for the engine and the push server), and a pushed message becomes a
 * local notification.
 */
package org.dalvaria.notifies;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

public class BaiduPushReceiver extends PushMessageReceiver
{
    private static final String TAG = "COK BaiduPushReceiver";

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId)
    {
        Log.d(TAG, "onBind " + errorCode);
        if (errorCode == 0)
        {
            AmazonNotificationManager.doWhenRegisteredBaidu(channelId, userId);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContent)
    {
        AmazonNotificationManager.doWhenGetMsg(context, message);
    }
}
