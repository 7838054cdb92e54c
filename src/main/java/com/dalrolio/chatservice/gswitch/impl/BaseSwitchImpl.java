/*
 * Fetches the feature-switch configuration with one synchronous JSON POST and records details
 * about the attempt. init calls querySwitch. querySwitch builds the body from getParams (app,
 * device and user info), posts it to url, and passes the response to parseResult, which extracts
 * the data object or leaves null. Each call replaces uploadParams and overwrites errCode, so these
 * fields describe only the latest attempt. Subclasses read them after querySwitch to report
 * failures. The call blocks its thread until the HTTP client returns or throws.
 */
package com.dalrolio.chatservice.gswitch.impl;

import android.os.Build;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.MailManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 系统开关,初始化子类
 */
public class BaseSwitchImpl implements SwitchInterface {

    private static final String TAG = "BaseSwitchImpl";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    private static final String DATA = "data";
    private static final int RESULT_OK = 1;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Outcome code of the latest query, set by parseResult or by the catch in querySwitch and read
     * by subclasses for reporting.
     */
    protected int errCode;
    protected String url;
    /**
     * Diagnostic record of the latest query. It holds the sent params under "param" and the url,
     * plus markers such as errorCode, dataIsNull or httpStatusCode added on failure paths.
     */
    protected JSONObject uploadParams;
    protected JSONObject params;

    BaseSwitchImpl(String url) {
        this.url = url;
    }

    @Override
    public void init() {
        querySwitch();
    }

    /**
     * Returns the data object from a response whose code field equals RESULT_OK, or null on any
     * failure. It never throws, because every exception is logged and swallowed here, including
     * JSON errors raised inside parseResult.
     */
    protected JSONObject querySwitch() {
        SDKLog.d(TAG, "querySwitch start.");
        JSONObject result = null;
        try {
            // A fresh record is created first, so parseResult and the catch block always write to
            // this attempt's uploadParams.
            uploadParams = new JSONObject();
            params = getParams();
            uploadParams.put("param", params);
            RequestBody body = RequestBody.create(JSON, params.toString());
            uploadParams.put("url", url);
            Request request = new Request.Builder().url(url).post(body).build();
            Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            // execute blocks until the response arrives or the client's timeout fires; a timeout
            // surfaces as SocketTimeoutException in the catch.
            Response response = call.execute();
            result = parseResult(response);
        } catch (Exception e) {
            SDKLog.e(TAG, "querySwitch error:", e);
            try {
                // A timeout maps errCode to HTTP_CLIENT_TIMEOUT (408); any other exception maps it
                // to -1.
                if (e instanceof SocketTimeoutException) {
                    errCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                } else {
                    errCode = -1;
                }
                uploadParams.put("errorCode", -1);
            } catch (Exception e1) {
            }
        }

        return result;
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }


    /**
     * Cases: a null response gives errCode -2. A successful status with a null or empty body gives
     * RESULT_OK and dataIsNull. A body whose code equals RESULT_OK returns its data object, with
     * errCode set to the HTTP status. Any other code gives null and dataIsNull. A failed status is
     * stored as both errCode and httpStatusCode.
     */
    private JSONObject parseResult(Response response) throws Exception {
        JSONObject result = null;
        if (response == null) {
            errCode = -2;
            uploadParams.put("errorCode", -2);
        } else {
            if (response.isSuccessful()) {
                //成功
                if (response.body() == null) {
                    errCode = RESULT_OK;
                    uploadParams.put("dataIsNull", 1);
                } else {
                    // A response body can be consumed only once, so it is read into resultStr here
                    // and not touched again.
                    String resultStr = response.body().string();
                    if(TextUtils.isEmpty(resultStr)){
                        errCode = RESULT_OK;
                        uploadParams.put("dataIsNull", 1);
                    } else {
                        SDKLog.d(TAG, "result:" + resultStr);
                        // A non-JSON body, a missing integer code, or a missing data object on
                        // success makes these calls throw, and querySwitch then sets errCode to
                        // -1. For example, {"code":1,"data":{"a":true}} returns {"a":true}.
                        result = new JSONObject(resultStr);
                        if (result != null && result.getInt(CODE) == RESULT_OK) {
                            errCode = response.code();
                            result = result.getJSONObject(DATA);
                        } else {
                            errCode = RESULT_OK;
                            result = null;
                            uploadParams.put("dataIsNull", 1);
                        }
                    }
                }
            } else {
                //请求失败
                errCode = response.code();
                response.close();
                uploadParams.put("httpStatusCode", errCode);
            }
        }
        return result;
    }

    /**
     * @return 开关接口请求参数
     */
    public static JSONObject getParams() {
        // Builds the payload with keys appInfo, deviceInfo, userInfo and version 1.
        JSONObject params = new JSONObject();
        try {
            // If getCurrentUser returns null, reading lang throws before any put, and the empty
            // object is returned because the exception is swallowed.
            UserInfo userInfo = UserManager.getInstance().getCurrentUser();
            String lang = "";
            // The user's own language wins and the game language is the fallback; for example, an
            // empty user lang with game lang "en" sends "en".
            if(TextUtils.isEmpty(userInfo.lang)){
                lang = ConfigManager.getInstance().gameLang;
            }else{
                lang = userInfo.lang;
            }
            SDKLog.d(TAG, "allianceId:" + userInfo.allianceId);
            params.put("appInfo", getAppInfo());
            params.put("deviceInfo", getDeviceInfo());
            params.put("userInfo", getUserInfo(userInfo, lang));
            params.put("version", 1);
            // When both language sources are empty, the finished params are passed to
            // ChatDot.userLanguageEmpty.
            if(TextUtils.isEmpty(lang)){
                ChatDot.userLanguageEmpty(params);
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * @return AppInfo
     */
    public static JSONObject getAppInfo() {
        // Any exception stops the remaining puts, so the returned object may hold only the fields
        // added before the failure; the same holds for getDeviceInfo.
        JSONObject params = new JSONObject();
        try {
            params.put("appId", WebSocketManager.getAppId());
            params.put("appName", ChatServiceController.getApplicationName());
            params.put("appVersion", ChatServiceController.getApplicationVersionName());
            params.put("appPackageName", ChatServiceController.getPackageName());
            params.put("buildVersion", String.valueOf(ChatServiceController.getApplicationVersionCode()));
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * @return DeviceInfo
     */
    public static JSONObject getDeviceInfo() {
        JSONObject params = new JSONObject();
        try {
            // Language and country come from the default locale, for example "en" and "US".
            params.put("systemLang", Locale.getDefault().getLanguage());
            params.put("systemArea", Locale.getDefault().getCountry());
            params.put("deviceId", MailManager.getInstance().getDeviceId());
            params.put("deviceName", Build.MODEL);
            params.put("deviceType", "android");
            params.put("systemVersion", Build.VERSION.RELEASE);
            params.put("screenWidth", UIManager.getScreenWidth());
            params.put("screenHeight", UIManager.getScreenHeight());

        } catch (Exception e) {
        }
        return params;
    }


    /**
     * Copies the user fields into a flat object, taking lang from the argument rather than from
     * userInfo.lang; a null userInfo yields an empty object.
     */
    public static JSONObject getUserInfo(UserInfo userInfo, String lang) {
        JSONObject params = new JSONObject();
        if (userInfo != null) {
            try {
                params.put("allianceId", userInfo.allianceId);
                params.put("allianceRank", userInfo.allianceRank);
                params.put("cityLevel", userInfo.cityLevel);
                params.put("crossFightSrcServerId", userInfo.crossFightSrcServerId);
                params.put("flagCountry", userInfo.flagCountry);
                params.put("lang", lang);
                params.put("lordLevel", userInfo.lordLevel);
                params.put("mGmod", userInfo.mGmod);
                params.put("officer", userInfo.officer);
                params.put("serverId", userInfo.serverId);
                params.put("svipLevel", userInfo.svipLevel);
                params.put("uid", userInfo.uid);
                params.put("vipLevel", userInfo.vipLevel);
                params.put("worldId", userInfo.worldId);
                params.put("vipEndTime", userInfo.vipEndTime);
                params.put("userName", userInfo.userName);
                params.put("knightLevel", userInfo.knightLevel);
                params.put("knightSubLevel", userInfo.knightSubLevel);
            } catch (Exception e) {
            }
        }
        return params;
    }
}
