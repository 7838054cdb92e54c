/*
 * Builds SDK report queries for login, pay and other events. create picks a request index from
 * timestamps kept in AccountValidator. fillParams then collects user, app, device, channel and
 * event fields plus a randomly sliced digest into a map, and toString serialises that map as
 * "&key=value" pairs. Failures inside fillParams are printed and leave the map partly filled.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * SDK上报接口参数生成类
 *
 */
public class ReportParams {
    private HashMap<String, String> params = null;
    
    /**
     * Optional arguments are skipped by sentinels: an empty client or index, a num of -1, and a
     * negative time.
     */
    private void fillParams(String type, String client, int num, String index, long time, HyAppInfo appInfo) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            ServiceToken serviceToken = ServiceToken.getServiceToken();
            if (serviceToken != null) {
                params.put("uid", serviceToken.getUid());
            }
            params.put("", ProDefine.SDK_VERSION_CODE);
            String appId = ""; 
            if (appInfo != null) {
                appId = appInfo.getAppId();
                params.put("appid", appId);
            }
            String imei = ChannelInfo.getDeviceId();
            // Stored without URL encoding, and the value may be null.
            params.put("IMEI", imei);
            String channelId = ChannelInfo.getChannelId();
            params.put("", URLEncoder.encode(channelId, "UTF-8"));
            // 类型
            params.put("type", type);
            // 客户端
            if (!TextUtils.isEmpty(client)) {
                params.put("client", URLEncoder.encode(client, "UTF-8"));
            }
            // 值
            if (num != -1) {
                params.put("num", "" + num);
            }
            // 请求索引
            if (!TextUtils.isEmpty(index)) {
                params.put("index", index);
            }
            // 时间
            if (time > -1) {
                params.put("time", "" + time);
            }
            String extraInfo = NetworkUtils.getUaInfo();
            if (extraInfo != null) {
                params.put("", URLEncoder.encode(extraInfo, "UTF-8"));
            }
            // 从摘要中随机截取一段子字符串
            String midstring = CryptoUtils.toMd5Hex((imei + "" + appId).getBytes());
            // Start is 1 to 20 and length is 1 to (digest length minus start), so the slice always
            // fits inside the digest.
            int startIndex = new Random().nextInt(20) + 1;
            int length = new Random().nextInt(midstring.length() - startIndex) + 1;
            midstring = midstring.substring(startIndex, startIndex + length);
            params.put("", midstring);
            // 截取的起点与长度
            String abstractValue = startIndex + "." + length;
            params.put("", abstractValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
            
    /**
     * 创建上报参数包
     * @param type 消息类型
     * @param client 客户端信息
     * @param num 发送的值
     * @param isRequest 为true时记录新的时间戳作为请求索引
     * @param time 时间
     * @param appInfo 应用信息
     * @return 参数包
     */
    public static ReportParams create(String type, String client, int num, boolean isRequest, long time, HyAppInfo appInfo) {
        // Always starts from a new map, so no values carry over between reports.
        ReportParams sdkParams = new ReportParams();
        sdkParams.params = new HashMap<String, String>();
        String index = null;

        // For login and pay, a request stamps the current time into a shared static field. Later
        // reports of the same type with isRequest false reuse that value, so a login request at
        // time T and its follow-up both carry index T.
        if ("login".equals(type)) {
            if (true == isRequest) {
                AccountValidator.lastValueA = System.currentTimeMillis();
            }
            index = String.valueOf(AccountValidator.lastValueA);
        } else if ("pay".equals(type)) {
            if (true == isRequest) {
                AccountValidator.lastValueB = System.currentTimeMillis();
            }
            index = String.valueOf(AccountValidator.lastValueB);
        }
            
        // Other types get a null index, which fillParams omits.
        sdkParams.fillParams(type, client, num, index, time, appInfo);
        return sdkParams;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // 提供标识
        sb.append("").append('=').append("");

        if (params != null) {
            // Entries follow HashMap iteration order, which is unspecified.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("&" + entry.getKey() + "=" + entry.getValue());
            }
        }

        return sb.toString();
    }

}
