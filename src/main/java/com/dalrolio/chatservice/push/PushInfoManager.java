/*
 * Sends a device's push registration, either Baidu user and channel ids or a GCM, FCM or Amazon
 * token, to the bind-token endpoint, but only while the "report_push_info" switch is on. Each
 * upload method first asks ConfigManager whether it has initialized. If it has, the method builds
 * a PushInterface and posts at once. If not, it stores the values in the PushInfoCache singleton
 * and registers a config listener whose onAfter calls upload(). upload() reads the cache back and
 * re-enters the matching upload method, which then takes the direct path.
 */
package com.dalrolio.chatservice.push;

import android.util.Log;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;

public class PushInfoManager {

    public static final String PLATFORM_BAIDU = "baidu";
    public static final String PLATFORM_AMAZON = "amazon";
    public static final String PLATFORM_GOOGLE_GCM = "googleGcm";
    public static final String PLATFORM_GOOGLE_FCM = "googleFcm";

    private static final String TAG = "PushInfoManager";
    private static final String URL = "https://push-api.example/mobilePush/bindToken";

    /**
     * Set to true by the GCM, FCM and Amazon direct paths just before they post, and by the
     * listener once it has replayed the cache. The listener
     * replays the cache only while it is false. It is volatile so that a write made on one thread
     * is seen by the thread that runs the listener.
     */
    private static volatile boolean sUpload = false;

    /**
     * Returns nothing in either branch, because the network send is asynchronous. Before config
     * init the values are cached without checking the switch; the switch is checked later, when
     * upload() replays them.
     */
    public static void uploadBaiduPush(String userId, String channelId , String reason) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager.hasInit()) {
            if (isEnable()) {
                PushInterface pushInterface = PushInterface.Factory.create(URL);
                pushInterface.uploadBaiduPush(userId, channelId , reason);
            }
        } else {
            PushInfoCache cache = PushInfoCache.getInstance();
            cache.cache(PLATFORM_BAIDU, userId, channelId , reason);
            uploadAfterConfigInit();
        }
    }

    public static void uploadGoogleGcmPush(String token, String reason) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager.hasInit()) {
            if (isEnable()) {
                sUpload = true;
                PushInterface pushInterface = PushInterface.Factory.create(URL);
                pushInterface.uploadGoogleGcmPush(token, reason);
            }
        } else {
            PushInfoCache cache = PushInfoCache.getInstance();
            cache.cache(PLATFORM_GOOGLE_GCM, token, reason);
            uploadAfterConfigInit();
        }
    }

    public static void uploadGoogleFcmPush(String token, String reason) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager.hasInit()) {
            if (isEnable()) {
                sUpload = true;
                PushInterface pushInterface = PushInterface.Factory.create(URL);
                pushInterface.uploadGoogleFcmPush(token, reason);
            }
        } else {
            PushInfoCache cache = PushInfoCache.getInstance();
            cache.cache(PLATFORM_GOOGLE_FCM, token, reason);
            uploadAfterConfigInit();
        }
    }

    public static void uploadAmazonPush(String token, String reason) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager.hasInit()) {
            if (isEnable()) {
                sUpload = true;
                PushInterface pushInterface = PushInterface.Factory.create(URL);
                pushInterface.uploadAmazonPush(token, reason);
            }
        } else {
            PushInfoCache cache = PushInfoCache.getInstance();
            cache.cache(PLATFORM_AMAZON, token, reason);
            uploadAfterConfigInit();
        }
    }

    // Uploads the cached push info once the config has been initialized
    private static void uploadAfterConfigInit() {
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.addSingleListener(new ConfigManager.Listener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                // The replayed call finds config initialized and so posts directly instead of
                // caching again.
                if (!sUpload) {
                    upload();
                    sUpload = true;
                }
            }
        });
    }

    /**
     * Resends whatever the cache holds. For example, a cache with platform "googleFcm", token T
     * and reason R becomes uploadGoogleFcmPush(T, R). If config is still not ready, that call
     * caches again and waits for a new listener. A platform string that matches no branch sends
     * nothing.
     */
    public static void upload() {
        if (isEnable()) {
            PushInfoCache cache = PushInfoCache.getInstance();
            if (cache.hasCache()) {
                if (PLATFORM_BAIDU.equals(cache.getPlatform())) {
                    uploadBaiduPush(cache.getBaiduUserId(), cache.getBaiduChannelId() , cache.getReason());
                } else if (PLATFORM_AMAZON.equals(cache.getPlatform())) {
                    uploadAmazonPush(cache.getToken(), cache.getReason());
                } else if (PLATFORM_GOOGLE_GCM.equals(cache.getPlatform())) {
                    uploadGoogleGcmPush(cache.getToken(), cache.getReason());
                } else if (PLATFORM_GOOGLE_FCM.equals(cache.getPlatform())) {
                    uploadGoogleFcmPush(cache.getToken(), cache.getReason());
                }
            } else {
                Log.d(TAG, "PushInfoCache not has cache.");
            }
        }
    }

    /**
     * Reads the switch on every call, so turning the switch on or off takes effect at the next
     * upload. A disabled switch is logged each time it is checked.
     */
    private static boolean isEnable() {
        boolean enable = SwitchManager.isEnable("report_push_info");
        if (!enable) {
            Log.d(TAG, "PushInfoManager switch is disable.");
        }
        return enable;
    }

}
