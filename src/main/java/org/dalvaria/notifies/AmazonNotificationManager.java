/*
 * Picks a push channel (FCM, GCM, ADM, or Baidu by default), starts registration on it, and
 * reports each registration id with a status code both to the native game layer and to
 * PushInfoManager. doRegisterPushService clears the cached GCM id, resolves pushType through
 * getPushType, and then calls doRegisterPushAccount. The doWhenRegistered methods receive the ids.
 * The GCM path schedules a 30-second check that switches to Baidu if no id has been stored by
 * then. The doWhenGetMsg overloads turn an incoming push message into a local notification. All of
 * this shares the static pushType and gcmId fields.
 */
package org.dalvaria.notifies;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dalrolio.chatservice.push.PushInfoManager;
import com.dalrolio.chatservice.util.NotificationsUtils;
import com.google.android.gcm.GCMAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.cocos2dx.ext.Native;
import org.dalvaria.IF.R;
import org.dalvaria.util.GameContext;

public class AmazonNotificationManager
{
    private static String TAG = "COK MultiNotification AmazonNotificationManager";

    public enum PushType
    {
        GCM, ADM, BAIDU, FCM
    }

    /**
     * Defaults to BAIDU. getPushType overwrites it only when it detects FCM, GCM with its
     * permissions, or ADM; otherwise the previous value stays.
     */
    private static PushType pushType = PushType.BAIDU;

    /**
     * Written by doWhenRegisteredGCM. The 30-second GCM check reads it, and the Baidu logs include
     * it.
     */
    private static String gcmId = "";

    private static void clearCache()
    {
        gcmId = "";
    }

    public static void doWhenLogin()
    {
		Log.d(TAG, "doWhenLogin");
        GameContext.getGameInstance().registerPushService();
    }

    public static void doRegisterPushService()
    {
		Log.d(TAG, "doRegisterPushService");
        // Cleared first so that an id from an earlier registration cannot satisfy the GCM check
        // for this one.
        clearCache();
        getPushType();

        doRegisterPushAccount();

    }

    private static boolean hasPermissionsForStatusBar()
    {
        return NotificationsUtils.allowNotification(GameContext.getActivityInstance().getApplicationContext());
    }

    public static void doRegisterPushAccount()
    {
		Log.d(TAG, "doRegisterPushAccount " + pushType + " for push");
        switch (pushType)
        {
            case FCM:
                GameContext.getGamePublisher().registerFCM();
                break;
            case GCM:
                //task register gcm 
                GameContext.getGameInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        try
				        {
				            new GCMAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GameContext
				                    .getActivityInstance());
				            //register gcm error doWhenRegisterGCMError
				            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
				            scheduler.schedule(new Runnable() {
				                public void run() {
				                    if (StringUtils.isBlank(gcmId)) {
				                            doWhenRegisterGCMError();
				                    }
				                }
				            }, 30, TimeUnit.SECONDS);
				            scheduler.shutdown();
				        }
				        catch (Exception e)
				        {
				            System.out.println("AmazonNM doRegisterPushAccount"+ e.getMessage());
				        }						
					}
				});
                break;
            case BAIDU:
                // Starts the Baidu push service with login type 0 and the given API key.
                PushManager.startWork(GameContext.getActivityInstance().getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
                break;

            default:
                break;
        }
    }

    /**
     * Status codes: a blank or null id gives "4" when notifications are allowed and "5" when they
     * are not; a non-blank id gives "6" or "7" by the same rule. For example, id "abc" with
     * notifications off gives "7". The id is passed on even when blank.
     */
    public static void doWhenRegisteredGCM(String gcmid)
    {
        Log.d(TAG, "doWhenRegisteredGCM : " + gcmid);
    
        gcmId = gcmid;
        
        String status = null;
        if (gcmid == null || gcmid.trim().length() == 0){
            if (hasPermissionsForStatusBar())
            {
                status = "4";
                Log.e("@@fasong-g-y", gcmid + "");
            }
            else
            {
                status = "5";
                Log.e("@@fasong-g-n", gcmid + "");
            }
        }else{
            if (hasPermissionsForStatusBar())
            {
                status = "6";
                Log.e("@@fasong-g-y", gcmid + "");
            }
            else
            {
                status = "7";
                Log.e("@@fasong-g-n", gcmid + "");
            }
        }
        Native.nativeSetGcmRegisterIdWithreason(gcmid,status);
        PushInfoManager.uploadGoogleGcmPush(gcmid, status);
    }
    
    
    
    /**
     * Forces the Baidu channel and registers again. A later doRegisterPushService may still pick
     * GCM, because getPushType checks again.
     */
    public static void doWhenRegisterGCMError()
    {
    	pushType = PushType.BAIDU;
    	doRegisterPushAccount();
    }

    /**
     * Status codes: "0" when notifications are allowed and both ids are non-empty; "1" when
     * allowed but either id is empty; "2" when not allowed and both are non-empty; "3" when not
     * allowed and either is empty.
     */
    public static void doWhenRegisteredBaidu(String channelId, String userId)
    {
        String status = "0";//注册ID
        
        //0,注册ID成功(没有错误）.1..其他不成功情况
        boolean stab = AmazonNotificationManager.hasPermissionsForStatusBar();
        if(stab){
            Log.e("@@fasong-b-y", "channelId:"+channelId + "....userId:" + userId+":stab:1:gcmid:" + gcmId);
            if(userId.equals("") || channelId.equals(""))
                status = "1";
        }else{
            Log.e("@@fasong-b-n", "channelId:"+channelId + "....userId:" + userId+":stab:1:gcmid:" + gcmId);
            if(!userId.equals("") && !channelId.equals(""))
                status = "2";
            else if(userId.equals("") || channelId.equals(""))
                status = "3";
        }
        
        Native.nativeSetBaiduRegisterIdWithReason(channelId, userId,status);
        PushInfoManager.uploadBaiduPush(userId, channelId, status);
    }

    /**
     * ADM registration is always reported with status "0".
     */
    public static void doWhenRegisteredADM(String admid)
    {
        Native.nativeSetADMRegisterId(admid);
        PushInfoManager.uploadAmazonPush(admid,"0");
    }

    /**
     * Fills in the extras that the local notification manager reads, with the title taken from the
     * app name. It cancels all of the app's shown notifications first, so only the latest push
     * stays visible; a SecurityException from that is logged and ignored. This overload also
     * passes msgType and the push type string.
     */
    public static void doWhenGetMsg(Context context, String msg,int msgType,String pushType)
    {
    	Log.d(TAG, "get msg " + msg + "  msgType:"+msgType);

        Intent i;
        i = new Intent();
        String title = context.getString(R.string.app_name);
        i.putExtra("NOTIF_BODY", msg);
        i.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
        i.putExtra("NOTIF_TITLE", title);
        i.putExtra("NOTIF_TICKER", msg);
        
        i.putExtra("NOTIF_TICKER_TYPE", msgType);
        
        i.putExtra("cok_push_type", pushType);
        i.putExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon);

        i.putExtra("NOTIF_HAS_ACTION", true);
        i.putExtra("NOTIF_SOUND_KEY", "");
        i.putExtra("NOTIF_NUM_ANNOT", 1);

        i.putExtra("com.mellaren.of.mainActivityClassNameKey", "com.mellaren.of.kings.COK");
        i.setAction("org.dalvaria.stac.empire.intent.action.IF");

		NotificationManager mnotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mnotificationManager != null) {
			try {
                mnotificationManager.cancelAll();
            } catch (SecurityException e) {
                Log.d(TAG, "SecurityException: " + e.getMessage());
            }
		}

        new LocalNotificationManager(context).fireNotificationNew(context, i);

    }

    /**
     * Same as the four-argument overload, but without the ticker type and push type extras.
     */
    public static void doWhenGetMsg(Context context, String msg)
    {
        Log.d(TAG, "get msg " + msg);

        Intent i;
        i = new Intent();
        String title = context.getString(R.string.app_name);
        i.putExtra("NOTIF_BODY", msg);
        i.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
        i.putExtra("NOTIF_TITLE", title);
        i.putExtra("NOTIF_TICKER", msg);
        i.putExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon);

        i.putExtra("NOTIF_HAS_ACTION", true);
        i.putExtra("NOTIF_SOUND_KEY", "");
        i.putExtra("NOTIF_NUM_ANNOT", 1);

        i.putExtra("com.mellaren.of.mainActivityClassNameKey", "com.mellaren.of.kings.COK");
        i.setAction("org.dalvaria.stac.empire.intent.action.IF");

		NotificationManager mnotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mnotificationManager != null) {
			try {
                mnotificationManager.cancelAll();
            } catch (SecurityException e) {
                Log.d(TAG, "SecurityException: " + e.getMessage());
            }
		}

        new LocalNotificationManager(context).fireNotificationNew(context, i);

    }

    /**
     * Priority is FCM, then GCM, then ADM. When GCM is supported but a permission is missing, ADM
     * is not tried and pushType keeps its previous value.
     */
    public static PushType getPushType()
    {
        if (deviceSupportFCM())
        {
            // If FCM is available, we use that
            pushType = PushType.FCM;
        }
        else if (deviceSupportsGCM())
        {
            // Check that the permissions GCM needs are declared in the manifest
            boolean gcmPermissionsInManifest = hasPermissions(new String[] {
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.WAKE_LOCK",
                    "com.google.android.c2dm.permission.RECEIVE",
                    getPackageName() + ".permission.C2D_MESSAGE"
            });

            if (gcmPermissionsInManifest)
            {
                // If GCM is available, we use that
                pushType = PushType.GCM;
            }
            else
            {
                // Just to alert the developer that something's wrong
                Log.w(TAG, "Using GCM for push, but some of the manifest is missing!");
            }
        }
        else if (deviceSupportsADM())
        {
            // Lastly, use ADM if available
            pushType = PushType.ADM;
        }
        Log.d(TAG, "Using " + pushType + " for push");
        return pushType;
    }

    private static PackageManager getPackageManager()
    {
        return GameContext.getActivityInstance().getPackageManager();
    }

    private static String getPackageName()
    {
        return GameContext.getActivityInstance().getPackageName();
    }

    /**
     * Returns null when the package is not installed.
     */
    private static PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo info = null;
        try
        {
            info = getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Ignore, as this isn't an indication that anything is wrong
        }
        return info;
    }

    private static boolean deviceSupportsGCM()
    {
        // Requires API level 8 or higher and an installed Google Services Framework package.
        return Build.VERSION.SDK_INT >= 8
                && getPackageInfo("com.google.android.gsf") != null;
    }

    private static boolean deviceSupportFCM()
    {
        return GameContext.getGamePublisher().isSupportFCM();
    }

    /**
     * checkPermission is run against this app's own package, so it tests what the app was granted.
     * It logs and stops at the first permission that is missing.
     */
    private static boolean hasPermissions(String[] permissions)
    {
        for (String permission : permissions)
        {
            if (getPackageManager().checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED)
            {
                Log.w(TAG, "permission [" + permission + "] is missing!");
                return false;
            }
        }
        return true;
    }

    /**
     * ADM is detected only by whether its class can be loaded.
     */
    private static boolean deviceSupportsADM()
    {
        try
        {
            Class.forName("com.amazon.device.messaging.ADM");
            return true;
        }
        catch (ClassNotFoundException cnfe)
        {
            return false;
        }
    }
}
