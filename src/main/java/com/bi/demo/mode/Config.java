/*
 * Static settings shared across the SDK: upload endpoints, device and app identity, and flags read
 * by BiService on every tick. initConfig fills the identity fields from AppUtils and SharedUtils,
 * then loads uid, deviceId and unionid from cached rows through DbManager. It must run before
 * events are built, because createNormalDataList reads these fields directly.
 */
package com.bi.demo.mode;

import android.content.Context;
import android.util.Log;

import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.utils.AppUtils;
import com.bi.demo.utils.BiUtils;
import com.bi.demo.utils.SharedUtils;

import org.json.JSONObject;

public class Config {

    private static final String TAG = "BiConfig";

    /**
     * sdk版本号
     */
    public static final String sdkVersion = "0.0.8";

    /**
     * sdk版本名
     */
    public static final String sdkVersionName = "proto_java";

    //http地址
    public static final String  URL_SWITCH  = "https://bisdk.example/clientloading_switch_android.php";
    public static  final String URL  = "https://bi-us.example/client/loading";

    public static final String URL_US_SWITCH  = "https://bisdk-us.example/clientloading_switch_android.php";
    public static final String URL_US  = "https://bi-us.example/client/loading";

    public static String url_switch =   URL_SWITCH;
    /**
     * BiService posts every batch to this mutable field, which starts as URL.
     */
    public static String url =  URL;

    /**
     * When false, most of BiService's verbose logging is skipped.
     */
    public  static boolean debug  = false;

    public static String TempID = "";

    public static String deviceId = "";

    public static String version = "";

    public static String platform = "android";

    public static String packageName;

    public static String channel = "";

    public static String uid = "";

    public static String deviceId_App = "";

    public static String unionid = "";

    public static String country = "";

    public static  String ip = "";

    public static String prod = "999999";

    /**
     * BiService skips every upload tick while this is false. initConfig sets it back to true.
     */
    public static boolean biState = true;

    public static String connection = "0";

    public static String networkStatus = "";

    public static String systemLanguage = "";

    public static String systemVersion = "";

    public static String systemName = "";

    public static String appVersionName = "";

    public static String appVersionCode = "";

    /**
     * android id
     */
    public static String androidid = "";

    /**
     * google advertising id
     */
    public static String gpid;

    /**
     * 设备mac地址
     */
    public static String mac;

    /**
     * 启动时间戳（毫秒）
     */
    public static Long startTime = 0L;

    public static int index = 0;

    /**
     * 设备信息
     */
    public static JSONObject systemInfo = null;

    /**
     * 上下文
     */
    public static Context context = null;

    /**
     * 黑白名单
     */
    public static String[] white_switch_array = null;
    public static String[] black_switch_array = null;

    /**
     * 初始化项
     */
    public static void initConfig(Context mContext) {
        // Assignments run in order inside one try block. If any call throws, the fields already
        // set keep their new values and the rest keep their previous ones.
        try {
            //读取config内容
            TempID = BiUtils.createDeviceUUID(mContext);

            startTime = System.currentTimeMillis();

            Log.i(TAG, "BISDK initConfig TempID:" + TempID);

            packageName = AppUtils.getPackageName(mContext);

            platform = "android";

            mac = SharedUtils.getString(mContext, "mac");

            mac = AppUtils.getMacAddress(mContext);

            // Defaults to an empty string when nothing is stored, which makes createNormalDataList
            // fall back to androidid for unionid.
            gpid = SharedUtils.getString(mContext, "gpid", "");

            AppUtils.getGpid(mContext);

            systemInfo = AppUtils.getSystemInfo();

            systemLanguage = AppUtils.getSystemLanguage();

            systemVersion = AppUtils.getSystemVersion();

            systemName = AppUtils.getSystemName();

            appVersionName = AppUtils.getAppVersionName(mContext);

            appVersionCode = AppUtils.getAppVersionCode(mContext);

            deviceId = AppUtils.getDeviceId(mContext);

            networkStatus = AppUtils.getNetworkType(mContext);

            country  = AppUtils.getSystemCountry();

            androidid = AppUtils.getAndroidId(mContext);

            biState = true;

            // These three fields are cleared first, so a missing cache row leaves them empty
            // instead of holding a value from an earlier run.
            uid = "";
            deviceId_App = "";
            unionid = "";

            // Each lookup reads the cache row whose key is "uid", "deviceId" or "unionid". A null
            // result keeps the empty string.
            CacheDataEntity uid_d = DbManager.getManager(mContext).getCacheDataEnity("uid");
            if (uid_d != null) {
                uid = uid_d.getData();
            }

            CacheDataEntity deviceId_token_d = DbManager.getManager(mContext).getCacheDataEnity("deviceId");
            if (deviceId_token_d != null) {
                deviceId_App = deviceId_token_d.getData();
            }

            CacheDataEntity unionid_d = DbManager.getManager(mContext).getCacheDataEnity("unionid");
            if (unionid_d != null) {
                unionid = unionid_d.getData();
            }

            // Resets the connection flag, the index counter and both switch lists on every init.
            connection = "0";

            index = 0;

            white_switch_array = null;
            black_switch_array = null;

            Log.d(TAG, "BISDK initConfig success");
        }catch (Exception e) {
            Log.e("initConfig", e.getMessage());
        }
    }

}
