/*
 * Records analytics events and keeps the shared runtime settings in Config for sending them. The
 * expected order is initBiMangerConfig to pick debug mode, product, channel and endpoints, then
 * initBiManger to set biInit, start BiService and fetch the remote switches. After that,
 * putNormalDataEvent filters each action through the black and white lists, adds common fields via
 * getActionMap and getMap, and stores the JSON through DbManager. The updateGameBiInfo overloads
 * and updataCacheData change user fields in Config and save some of them to the cache table. The
 * lifecycle hooks only toggle Config.biState.
 */
package com.bi.demo;

import android.content.Context;
import android.util.Log;

import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.mode.Config;
import com.bi.demo.mode.DbManager;
import com.bi.demo.net.JsonUtils;
import com.bi.demo.net.NetManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * BI配置管理
 */
class BiMangerImp {
    private static final String TAG = "BiMangerImp";
    public static boolean biInit = false;

    /**
     * Adds the fields every event carries to the given map, or to a new map when it is null. These
     * puts run after the caller's, so a caller key with the same name, such as "index" or "Time",
     * is overwritten. If a put throws, the error is logged and the map is returned with the
     * entries set so far.
     */
    private static HashMap<String, Object> getMap(HashMap<String, Object> map) {
        if (Objects.isNull(map)) {
            map = new HashMap<>();
        }
        try {
            // Pre-increment advances the shared counter before it is read, so each event gets a
            // value one higher than the previous one.
            map.put("index", String.valueOf(++Config.index));
            map.put("TempID", Config.TempID);
            map.put("retryNum", "0");
            map.put("sdkVersion", "0.0.8");
            map.put("sdkVersionName", "proto_java");
            map.put("localTime", String.valueOf(System.currentTimeMillis()));
            map.put("adid", Config.channel);
            // Only debug events carry "istest"; release events have no such key.
            if (Config.debug) {
                map.put("evn", "debug");
                map.put("istest", "0");
            } else {
                map.put("evn", "release");
            }
            long timeNow = System.currentTimeMillis();
            // Gives the elapsed milliseconds since Config.startTime, for example 4500 - 1000 gives
            // "3500". The key is left out when the clock is not past startTime, so there is never
            // a zero or negative value.
            if (timeNow > Config.startTime) {
                map.put("Time", String.valueOf(timeNow - Config.startTime));
            }

        } catch (Exception e) {
            Log.e("BiMangerImp", e.getMessage(), e);
        }
        return map;
    }


    /**
     * Only the "Launch" action gets the start time and system info. Every action then goes through
     * getMap for the common fields.
     */
    private static HashMap<String, Object> getActionMap(String action, HashMap<String, Object> map) {
        try {
            if (Objects.isNull(map)) {
                map = new HashMap<>();
            }
            if ("Launch".equals(action)) {
                map.put("apx_startTime", String.valueOf(Config.startTime));
                map.put("systemInfo", Config.systemInfo);
            }
            map = getMap(map);
        } catch (Exception e) {
            Log.e("BiMangerImp", e.getMessage(), e);
        }
        return map;
    }

    /**
     * 写入普通事件数据
     */
    public static void putNormalDataEvent(Context context, String action, HashMap<String, Object> map) {
        if (Objects.isNull(context)) {
            Log.d(TAG, "BISDK putNormalDataEvent context close");
            return;
        }
        if (!biInit) {
            Log.d(TAG, "BISDK putNormalDataEvent init fail");
        }
        if (!checkBlackOrwhiteSwitch(action)) {
            Log.d(TAG, "BISDK putNormalDataEvent switch close");
            return;
        }

        if (Config.debug) {
            Log.d(TAG, "BISDK putNormalDataEvent success begint action:" + action);
        }
        try {
            // The caller's map is changed in place when it is non-null, because getActionMap and
            // getMap add to that same map.
            map = getActionMap(action, map);

            NormalDataEntity normalEntity = new NormalDataEntity();
            normalEntity.setAction(action);
            normalEntity.setData(JsonUtils.getContentJson(action, map));
            normalEntity.setRecordTime(String.valueOf(System.currentTimeMillis()));
            // Events are only queued in the local database here; no network call happens on this
            // path.
            DbManager.getManager(context).putNormalData(normalEntity);
        } catch (Exception e) {
            Log.d(TAG, "BISDK putNormalDataEvent error:" + e.getMessage());
        }
        if (Config.debug) {
            Log.d(TAG, "BISDK putNormalDataEvent success end action:" + action);
        }
    }

    /**
     * 将HashMap<String, String>转换为HashMap<String, Object>后调用putNormalDataEvent
     */
    public static void putNormalDataEventString(Context context, String action, HashMap<String, String> map) {
        if (!biInit) {
            Log.d(TAG, "BISDK putNormalDataEventString init fail");
        }
        try {
            HashMap<String, Object> newMap = new HashMap<>();
            if (Objects.nonNull(map)) {
                Set set = map.entrySet();
                for (Iterator it = set.iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    newMap.put((String) (entry.getKey()), entry.getValue());
                }
            }
            putNormalDataEvent(context, action, newMap);
        } catch (Exception e) {
            if (Config.debug) {
                Log.d(TAG, "BISDK putNormalDataEventString error:" + e.getMessage());
            }
        }
    }


    /**
     * 获取黑白名单开关和日志开关
     */
    private static void getInitSwitch() {
        // Both lists are cleared before the request is sent. Until the response arrives,
        // checkBlackOrwhiteSwitch sees no lists and lets every action through.
        Config.black_switch_array = null;
        Config.white_switch_array = null;
        // The request is posted from a new thread. The Callback also runs off the caller's thread,
        // so the Config fields below change asynchronously.
        new Thread(() -> {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("prod", Config.prod);
            paramsMap.put("TempID", Config.TempID);
            NetManager.getInstance().xutilsPost(Config.url_switch, paramsMap, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "BISDK onFailure getInitSwitch:" + e.getMessage(), e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status is ignored, and the lists stay null. A parse failure is
                    // caught below with the same result.
                    if (!response.isSuccessful()) {
                        response.close();
                    } else {
                        String result = response.body().string();
                        try {
                            JSONObject jb = new JSONObject(result);
                            String black_switch = "";
                            String white_switch = "";
                            String uid_switch = "";
                            Boolean log_switch = false;
                            if (jb.has("ELEX_ACTION_BLACKLIST")) {
                                black_switch = jb.getString("ELEX_ACTION_BLACKLIST");
                            }
                            if (jb.has("ELEX_ACTION_WHITELIST")) {
                                white_switch = jb.getString("ELEX_ACTION_WHITELIST");
                            }
                            if (jb.has("ELEX_BI_UID_LOG")) {
                                uid_switch = jb.getString("ELEX_BI_UID_LOG");
                            }
                            if (jb.has("ELEX_BI_APP_LOG")) {
                                log_switch = jb.getBoolean("ELEX_BI_APP_LOG");
                            }
                            if (Config.debug) {
                                Log.i(TAG, "BISDK getInitSwitch result:" + result);
                            }

                            if (!"".equals(black_switch)) {
                                if (Config.debug) {
                                    Log.i(TAG, "BISDK getInitSwitch begin black_switch:" + black_switch);
                                }
                                // The value is pipe-separated, so "Launch|Pay" becomes ["Launch",
                                // "Pay"]. The regex escape is needed because a bare "|" would
                                // split between every character.
                                Config.black_switch_array = black_switch.split("\\|");

                                if (Config.debug) {
                                    Log.i(TAG, "BISDK getInitSwitch end black_switch:" + black_switch);
                                }
                            }
                            if (!"".equals(white_switch)) {

                                Config.white_switch_array = white_switch.split("\\|");
                                if (Config.debug) {
                                    Log.i(TAG, "BISDK getInitSwitch white_switch:" + white_switch);
                                }
                            }
                            // When a uid list is sent, debug logging is switched on only if the
                            // current Config.uid is in it; otherwise debug keeps its earlier
                            // value. The server's app-log flag is used only when no uid list is
                            // present.
                            if (!"".equals(uid_switch)) {
                                String[] uid_switch_array = uid_switch.split("\\|");

                                for (String uid_item : uid_switch_array) {

                                    if (!"".equals(Config.uid) && Config.uid.equals(uid_item)) {

                                        Config.debug = true;
                                        Log.i(TAG, "BISDK getInitSwitch uid_switch:" + uid_switch);
                                        break;
                                    }
                                }

                            } else {
                                if (Config.debug) {
                                    Log.i(TAG, "BISDK getInitSwitch log_switch:" + log_switch);
                                }
                                Config.debug = log_switch;
                            }
                            if (Config.debug) {
                                Log.i(TAG, "BISDK getInitSwitch end");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "BISDK getInitSwitch:" + e.getMessage(), e);
                        }
                    }
                }
            });
        }).start();

    }


    /**
     * 判断黑名单不包含则返回true,白名单包含返回true
     */
    private static boolean checkBlackOrwhiteSwitch(String action) {
        boolean isAdd = true;
        //白名单不为null，以白名单为准
        if (Config.white_switch_array != null) {
            for (String white : Config.white_switch_array) {
                if (action.equals(white)) {
                    return true;
                }
            }
            // Off the whitelist, the result is already false. The blacklist loop below can only
            // return false again, so it cannot let the action back in.
            isAdd = false;
        }

        //黑名单不为null，以黑名单为准
        if (Config.black_switch_array != null) {
            for (String black : Config.black_switch_array) {
                if (action.equals(black)) {
                    return false;
                }
            }
        }
        return isAdd;
    }

    /**
     * 初始化调用
     */
    public static void initBiManger(Context context) {
        Log.d(TAG, "BISDK initBiManger begin");
        if (Objects.isNull(context)) {
            Log.d(TAG, "BISDK initBiManger begin context is null");
            return;
        }
        if (biInit) {
            Log.d(TAG, "BISDK initBiManger biState is true");
            return;
        }
        // The flag is set before the try block, so it stays true even if a later step throws.
        // Later calls then return early without retrying.
        biInit = true;
        try {
            Config.initConfig(context);
            BiService biService = new BiService();
            biService.init(context);
            Log.d(TAG, "BISDK BiService init success");
            // Called last, after Config is initialised. The switch request reads Config.prod,
            // Config.TempID and Config.url_switch.
            getInitSwitch();
            Log.d(TAG, "BISDK initBiManger success");

        } catch (Exception e) {
            Log.d(TAG, "BISDK initBiManger begin error:" + e.getMessage());
        }

    }

    /**
     * 初始化调用
     */
    public static void initBiMangerConfig(HashMap<String, Object> initMap) {
        if (Objects.isNull(initMap)) {
            Log.d(TAG, "BISDK initBiMangerConfig success initMap is null");
            return;
        }
        if (biInit) {
            Log.d(TAG, "BISDK initBiMangerConfig success initMap:" + initMap);
            return;
        }
        try {
            // Debug mode is applied first, so the logging for the keys below follows the value
            // just set.
            if (initMap.containsKey("isDebug")) {
                Log.d(TAG, "BISDK initBiMangerConfig success prod:" + initMap.get("isDebug"));
                // Values are compared through toString, so both the Boolean true and the string
                // "true" enable the option.
                if ("true".equals(initMap.get("isDebug").toString())) {
                    Config.debug = true;
                } else {
                    Config.debug = false;
                }
            }
            //产品标识
            if (initMap.containsKey("prod")) {
                if (Config.debug) {
                    Log.d(TAG, "BISDK initBiMangerConfig success prod:" + initMap.get("prod"));
                }
                Config.prod = initMap.get("prod").toString();
            }
            //渠道号
            if (initMap.containsKey("channel")) {
                if (Config.debug) {
                    Log.d(TAG, "BISDK initBiMangerConfig success channel:" + initMap.get("channel"));
                }
                Config.channel = initMap.get("channel").toString();
            }
            //是否国内 true国内，false国外
            if (initMap.containsKey("isCn")) {
                if (Config.debug) {
                    Log.d(TAG, "BISDK initBiMangerConfig success isCn:" + initMap.get("isCn"));
                }
                if ("true".equals(initMap.get("isCn").toString())) {
                    Config.url = "https://bi-us-app.example/client/loading";
                    Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
                } else {
                    Config.url = "https://bi-us-app.example/client/loading";
                    Config.url_switch = "https://bisdk-us.example/clientloading_switch_android.php";
                }

            }
            // In debug mode the endpoint pair is forced to the same one "isCn" true selects,
            // whatever "isCn" said.
            if (Config.debug) {
                Config.url = "https://bi-us-app.example/client/loading";
                Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
            }
            if (Config.debug) {
                Log.d(TAG, "BISDK initBiMangerConfig url:" + Config.url);
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.d(TAG, "BISDK initBiMangerConfig success error:" + e.getMessage());
            }
        }
    }

    /**
     * Sets the same endpoint pairs as the "isCn" branch of initBiMangerConfig, but it is not gated
     * by biInit.
     */
    public static void setUrl(Boolean isCn) {
        if (isCn) {
            Config.url = "https://bi-us-app.example/client/loading";
            Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
        } else {
            Config.url = "https://bi-us-app.example/client/loading";
            Config.url_switch = "https://bisdk-us.example/clientloading_switch_android.php";
        }
    }

    /**
     * game resume
     */
    public static void onResumeBi(Context context) {
        if (Objects.isNull(context)) {
            if (Config.debug) {
                Log.d(TAG, "BISDK onResumeBi context is null");
            }
            return;
        }
        try {
            Config.biState = true;

            if (Config.debug) {
                Log.d(TAG, "BISDK onResumeBi success");
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.d(TAG, "BISDK onResumeBi error :" + e.getMessage());
            }
        }
        if (Config.debug) {
            Log.d(TAG, "BISDK onResumeBi success");
        }
    }

    /**
     * 游戏暂停
     */
    public static void onPauseBi() {
        Config.biState = false;
        if (Config.debug) {
            Log.d(TAG, "BISDK onPauseBi success");
        }
    }

    /**
     * 游戏log打印
     */
    public static void debug(boolean isDebug) {
        // Overrides debug directly. A later switch response from getInitSwitch can change it
        // again.
        Config.debug = isDebug;
    }

    /**
     * 更新游戏BI信息，忽略空值和"undefined"
     */
    public static void updateGameBiInfo(String uid, String deviceId, String version, String connection, String unionid, String country) {
        if (!biInit) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo biState fail 1");
            }
            return;
        }
        if (uid != null && !"".equals(uid) && !"undefined".equals(uid)) {
            Config.uid = uid;
            updataCacheData(Config.context, "uid", Config.uid);
        }
        if (deviceId != null && !"".equals(deviceId) && !"undefined".equals(deviceId)) {
            Config.deviceId_App = deviceId;
            updataCacheData(Config.context, "deviceId", Config.deviceId_App);
        }
        if (version != null && !"".equals(version) && !"undefined".equals(version)) {
            Config.version = version;
        }
        if (connection != null && !"".equals(connection) && !"undefined".equals(connection)) {
            Config.connection = connection;
        }
        if (unionid != null && !"".equals(unionid) && !"undefined".equals(unionid)) {
            Config.unionid = unionid;
            updataCacheData(Config.context, "unionid", Config.unionid);
        }
        if (country != null && !"".equals(country) && !"undefined".equals(country)) {
            Config.country = country;
        }
        if (Config.debug) {
            Log.d(TAG, "BISDK updateGameBiInfo success old uid:" + Config.uid);
        }

    }

    /**
     * 游戏更新配置文件
     */
    public static void updateGameBiInfo(Context context, HashMap<String, String> map) {
        if (Objects.isNull(map) || Objects.isNull(context)) {
            return;
        }
        if (!biInit) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo biState fail");
            }
            return;
        }
        if ((map.containsKey("uid") && !"".equals(map.get("uid")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo success uid:" + map.get("uid"));
            }
            Config.uid = map.get("uid");
            updataCacheData(context, "uid", Config.uid);
        }
        if ((map.containsKey("deviceId") && !"".equals(map.get("deviceId")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo deviceId:" + map.get("deviceId"));
            }
            Config.deviceId_App = map.get("deviceId");
            updataCacheData(context, "deviceId", Config.deviceId_App);
        }
        if ((map.containsKey("version") && !"".equals(map.get("version")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo version:" + map.get("version"));
            }
            Config.version = map.get("version");
        }
        if ((map.containsKey("connection") && !"".equals(map.get("connection")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo connection:" + map.get("connection"));
            }
            Config.connection = map.get("connection");
        }
        if ((map.containsKey("unionid") && !"".equals(map.get("unionid")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo unionid:" + map.get("unionid"));
            }
            Config.unionid = map.get("unionid");
            updataCacheData(context, "unionid", Config.unionid);
        }
        if ((map.containsKey("country") && !"".equals(map.get("country")))) {
            if (Config.debug) {
                Log.d(TAG, "BISDK updateGameBiInfo country:" + map.get("country"));
            }
            Config.country = map.get("country");
        }
        if (Config.debug) {
            Log.d(TAG, "BISDK updateGameBiInfo success ");
        }

    }

    /**
     * Builds one cache row keyed by cacheId, with values such as "uid", "deviceId" or "unionid",
     * and hands it to DbManager for storage.
     */
    private static void updataCacheData(Context context, String cacheId, String data) {
        CacheDataEntity dataEntity = new CacheDataEntity();
        dataEntity.setCacheId(cacheId);
        dataEntity.setData(data);
        DbManager.getManager(context).putCacheDataEnity(dataEntity);
    }


}
