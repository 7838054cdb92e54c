/*
 * Fetches the chat service's remote configuration and applies it across the SDK's managers.
 * queryConfig issues a blocking, optionally signed GET to the current url, and parseResult unwraps
 * the data object when the server's code is 1. Subclasses feed that object to the static
 * parseConfig. Each query sets errCode and rebuilds uploadParams to describe its outcome, and
 * subclasses read both afterwards for reporting, so they reflect only the latest attempt.
 */
package com.dalrolio.chatservice.config.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.debug.ChatDebugManager;
import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.DotLog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceConfig;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.config.AutoTranslateConfig;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.config.UserSetting;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.net.WebSocketUrlManager;
import com.dalrolio.chatservice.translate.TranslateHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class BaseConfigImpl implements ConfigInterface {
    /**
     * Value of the response's code field that means success. It is also stored as errCode when the
     * server answered but gave no usable data.
     */
    private static final int RESULT_OK = 1;
    protected HttpUrl httpUrl;
    protected String url;
    protected JSONObject uploadParams;
    /**
     * Outcome of the last query: the HTTP status on success or HTTP failure, 1 for an empty or
     * rejected body, 408 on socket timeout, -1 on other exceptions, -2 for a null response.
     */
    protected int errCode;

    BaseConfigImpl(String url) {
        this.url = url;
    }

    @Override
    public void initConfig() {
        queryConfig();
    }

    /**
     * Blocks the calling thread on a synchronous OkHttp call. Returns the data object, or null
     * when the request fails or the body has none. Any exception, including a missing code or data
     * field, lands in the catch, which returns null and sets errCode to -1, or 408 for a timeout.
     */
    protected JSONObject queryConfig() {
        SDKLog.d(TAG, "queryConfig start.");
        // A fresh object per call, so report details from different retries never mix.
        uploadParams = new JSONObject();
        JSONObject result;
        try {
            httpUrl = getQueryUrl();
            uploadParams.put("url", httpUrl.toString());
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();

            Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            // try-with-resources closes the response once this block ends, so the body has to be
            // read by parseResult inside it.
            try (Response response = call.execute()) {
                result = parseResult(response);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "queryConfig error:", e);
            result = null;
            try {
                if (e instanceof SocketTimeoutException) {
                    errCode = 408;
                } else {
                    errCode = -1;
                }
                uploadParams.put("errorCode", -1);
                uploadParams.put(MESSAGE, e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Without a current user the URL stays unsigned. Otherwise it appends appId, userId, the
     * current time in milliseconds and a sign computed from those three values.
     */
    protected HttpUrl getQueryUrl() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            urlBuilder.addQueryParameter("appId", WebSocketManager.getAppId());
            urlBuilder.addQueryParameter("userId", userInfo.uid);
            String time = String.valueOf(System.currentTimeMillis());
            String sing = getSign(WebSocketManager.getAppId(), userInfo.uid, time);
            urlBuilder.addQueryParameter("sign", sing);
            urlBuilder.addQueryParameter("time", time);
        }
        return urlBuilder.build();
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * Concatenates the key and value pairs in the fixed order appId, time, userId and returns the
     * MD5 string of the result. Example: appId A, time 1000 and uid 42 hash the string
     * appIdAtime1000userId42.
     */
    private String getSign(String appId, String uid, String time) {
        StringBuffer signBase = new StringBuffer();
        signBase.append("appId").append(appId);
        signBase.append("time").append(time);
        signBase.append("userId").append(uid);
        return TranslateHelper.MD5.getMD5Str(signBase.toString());
    }

    /**
     * Only a 2xx response with a non-empty body whose code equals 1 yields data, and errCode then
     * becomes the HTTP status, e.g. 200. A 2xx response with no body, an empty body or another
     * code sets errCode to 1 and flags dataIsNull. A non-2xx response records its status and
     * message.
     */
    private JSONObject parseResult(Response response) throws Exception {
        if (response == null) {
            errCode = -2;
            uploadParams.put("errorCode", -2);
        } else if (response.isSuccessful()) {
            if (response.body() == null) {
                errCode = RESULT_OK;
                uploadParams.put("dataIsNull", 1);
            } else {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    errCode = RESULT_OK;
                    uploadParams.put("dataIsNull", 1);
                } else {
                    SDKLog.d(TAG, "result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null && jsonObject.getInt(CODE) == RESULT_OK) {
                        errCode = response.code();
                        return jsonObject.getJSONObject(DATA);
                    } else {
                        errCode = RESULT_OK;
                        uploadParams.put("dataIsNull", 1);
                    }
                }
            }
        } else {
            errCode = response.code();
            uploadParams.put("httpStatusCode", errCode);
            uploadParams.put(MESSAGE, response.message());
        }

        return null;
    }

    /**
     * Applies each section of the config in order; apart from the first three, each runs only when
     * its key is present. The first exception stops parsing and returns false, but sections
     * already applied stay in effect. true means every present section parsed.
     */
    public static boolean parseConfig(JSONObject jsonObject) {
        boolean result;
        try {
            if (jsonObject == null) {
                throw new NullPointerException("Json is null!!!");
            }
            WebSocketUrlManager.parse(jsonObject);
            ChatSetting chatSetting = ChatSetting.parse(jsonObject);
            ConfigManager.getInstance().setChatSetting(chatSetting);

            AutoTranslateConfig config = AutoTranslateConfig.parse(jsonObject);
            ConfigManager.getInstance().setAutoTranslateConfig(config);

            PresetStatementManager.setPresetStatement(jsonObject);
            if (jsonObject.has("userSetting")) {
                JSONObject userSettingObj = jsonObject.getJSONObject("userSetting");
                // getBoolean throws when isAlliancePush is missing, which ends the whole parse.
                boolean isAlliancePush = userSettingObj.getBoolean("isAlliancePush");
                UserSetting userSetting = ConfigManager.getInstance().getUserSetting();
                userSetting.setAlliancePush(isAlliancePush);
            }

            if (jsonObject.has("languageFilter")) {
                JSONObject filterObj = jsonObject.getJSONObject("languageFilter");
                // Key and value are equal in both maps, so they act as sets of allowed languages
                // and channel types. A missing list leaves its map empty.
                Map<String, String> languageList = new HashMap<>();
                if (filterObj.has("whiteList")) {
                    JSONArray whiteListArr = filterObj.getJSONArray("whiteList");
                    if (whiteListArr != null) {
                        for (int i = 0; i < whiteListArr.length(); i++) {
                            String temp = whiteListArr.getString(i);
                            languageList.put(temp, temp);
                        }
                    }
                }
                Map<Integer, Integer> messageTypeList = new HashMap<>();
                if (filterObj.has("channelType")) {
                    JSONArray messageTypeArr = filterObj.getJSONArray("channelType");
                    if (messageTypeArr != null) {
                        for (int i = 0; i < messageTypeArr.length(); i++) {
                            int temp = messageTypeArr.getInt(i);
                            messageTypeList.put(temp, temp);
                        }
                    }
                }
                MaskWordManager.initMaskWord(languageList, messageTypeList);

            }

            if (jsonObject.has("showOrder")) {
                JSONObject obj = jsonObject.getJSONObject("showOrder");
                if (obj.has("chatMoreCell")) {
                    JSONArray arr = obj.optJSONArray("chatMoreCell");
                    // A chatMoreCell value that is not an array leaves this list empty, and
                    // CustomItemManager then falls back to its default order. Each inner array
                    // becomes one group; an element that is not an array throws and ends the
                    // parse.
                    List<List<String>> list = new ArrayList<>();
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONArray temp = arr.getJSONArray(i);
                            List<String> sortList = new ArrayList<>();
                            if (temp != null) {
                                for (int m = 0; m < temp.length(); m++) {
                                    sortList.add(temp.getString(m));
                                }
                            }
                            list.add(sortList);
                        }
                    }
                    CustomItemManager.getInstance().setCustomSort(list);
                }
            }

            if (jsonObject.has("purification")) {
                JSONObject purification = jsonObject.optJSONObject("purification");
                if (purification != null) {
                    String enterChatViewTip = purification.optString("enterChatViewTip");
                    // frequency is -1 when absent, and optString gives an empty tip when
                    // enterChatViewTip is absent.
                    int frequency = purification.optInt("frequency", -1);
                    MaskWordManager.setDialogConfig(enterChatViewTip, frequency);
                }
            }

            if (jsonObject.has("launchVideo")) {
                JSONObject launchVideo = jsonObject.optJSONObject("launchVideo");
                if (launchVideo != null) {
                    // A missing url, md5 or skipIconUrl comes through as an empty string, and a
                    // missing interval field as 0.
                    String url = launchVideo.optString("url");
                    String md5 = launchVideo.optString("md5");
                    VideoManager.getInstance().getSplashManager().downloadSplashVideo(url, md5);
                    String skipIconUrl = launchVideo.optString("skipIconUrl");
                    VideoManager.getInstance().getSplashManager().setSplashSkipUrl(skipIconUrl);


                    int intervalType = launchVideo.optInt("intervalType");
                    int intervalValue = launchVideo.optInt("intervalValue");
                    VideoManager.getInstance().getSplashManager().setStrategy(intervalType, intervalValue);

                }
            }

            if (jsonObject.has("log")) {
                JSONObject log = jsonObject.optJSONObject("log");
                // Both log levels default to 7 and the debug DB version to 0. Without a log
                // section, the SDK log level is still set to 7.
                int level = log.optInt("androidLogLevel", 7);
                SDKLog.d(TAG, "androidLogLevel:" + level);
                SDKLog.setLevel(level);

                int dotLevel = log.optInt("androidDotLevel", 7);
                DotLog.getInstance().setLevel(dotLevel);
                DotLog.getInstance().setTag(log.optJSONArray("androidDotTagArray"));

                int dbVersion = log.optInt("androidDebugDBVersion", 0);
                ChatDebugManager.setDBUploadVersion(dbVersion);

            } else {
                SDKLog.setLevel(7);
            }

            if (jsonObject.has("emoji")) {
                JSONObject emoji = jsonObject.optJSONObject("emoji");
                int version = emoji.optInt("version");
                int showTimes = emoji.optInt("redPointShowTimes");
                // Subscription data is loaded and emojis reinstalled only when this switch is on;
                // version and showTimes are set either way.
                if(SwitchManager.isEnable("ecg_chat_emoji_subscibe_opt")){
                    String emojiStr = emoji.toString();
                    EmojSubscribeManager.getInstance().getEmojSubDataByConfig(emojiStr);
                    EmojiManager.getInstance().reinstall();
                }
                EmojiManager.getInstance().setConfig(version, showTimes);
            }

            if (jsonObject.has("redEnvelope")) {
                JSONObject redObject = jsonObject.optJSONObject("redEnvelope");
                // Defaults are 10 and 50 for the count limits, 24 for the expiry interval and null
                // for the gift packet id.
                int minCount = redObject.optInt("minCount", 10);
                int maxCount = redObject.optInt("maxCount", 50);
                int expireTime = redObject.optInt("expireTimeInterval", 24);
                String defaultPayId = redObject.optString("defaultShowGiftPacketId", null);
                RedPackageManager.getInstance().setRedPackage(minCount, maxCount, expireTime, defaultPayId);

                // The set drops duplicate alliance ids, and null entries are skipped. Each
                // alliance requirement defaults to -1 when absent.
                Set<String> allianceIdList = new HashSet<>();
                int requireAllianceMemberCount = redObject.optInt("requireAllianceMemberCount", -1);
                int requirePlayerAllianceRank = redObject.optInt("requirePlayerAllianceRank", -1);
                double requireAllianceCreateTime = redObject.optDouble("requireAllianceCreateTime", -1);
                double requirePlayerJoinAllianceTime = redObject.optDouble("requirePlayerJoinAllianceTime", -1);
                JSONArray allianceIdArr = redObject.optJSONArray("requireAllianceIdInArray");
                if (allianceIdArr != null && allianceIdArr.length() > 0) {
                    for (int i = 0; i < allianceIdArr.length(); i++) {
                        String allianceId = allianceIdArr.optString(i, null);
                        if (allianceId != null) {
                            allianceIdList.add(allianceId);
                        }
                    }
                }
                AllianceConfig allianceConfig = new AllianceConfig(allianceIdList,
                        requireAllianceMemberCount,
                        requirePlayerAllianceRank,
                        requireAllianceCreateTime,
                        requirePlayerJoinAllianceTime);
                RedPackageManager.getInstance().setAllianceConfig(allianceConfig);
            }

            if (jsonObject.has("sendMessageLimit")) {
                JSONObject messageLimit = jsonObject.optJSONObject("sendMessageLimit");
                // characterCount is -1 when absent.
                int characterCount = messageLimit.optInt("characterCount", -1);
                MessageLimitHelper.setLimit(characterCount);
            }

            if (jsonObject.has("messageMaxLength")) {
                JSONObject json = jsonObject.getJSONObject("messageMaxLength");
                // Each key maps to an integer length, e.g. {"x": 100} sets a limit of 100 for x. A
                // non-integer value throws and ends the parse, and keys handled before it stay
                // applied.
                Iterator iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    Integer length = json.getInt(key);
                    MessageLimitHelper.setLimitMap(key, length);
                }
            }

            result = true;

        } catch (Exception e) {
            SDKLog.e(TAG, "parse error", e);
            result = false;
        }
        return result;
    }

    private static final String TAG = "BaseConfigImpl";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    private static final String CODE = "code";

}
