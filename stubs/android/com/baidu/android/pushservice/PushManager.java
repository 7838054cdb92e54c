/*
 * Stand-in for the Baidu push SDK's PushManager (Baidu's push service is outside this build).
 * startWork binds this app: the first bind makes a user id and a channel id for it, later binds
 * give the same ones, and the result goes to the app's PushMessageReceiver as Baidu's service
 * would send it.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Random;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("baidu-push", "startWork(" + loginType + ", " + apiKey + ")");
        SharedPreferences binding = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        if (!binding.contains("user_id")) {
            Random random = new Random();
            binding.edit().putString("user_id", String.valueOf(Math.abs(random.nextLong())))
                    .putString("channel_id", String.valueOf(Math.abs(random.nextLong()))).commit();
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("method", "bind").putExtra("app_id", apiKey)
                .putExtra("user_id", binding.getString("user_id", ""))
                .putExtra("channel_id", binding.getString("channel_id", "")));
    }
}
