/*
 * Collects statistics parameters into a map and serialises them as a query string for
 * StatsReporter. create stamps event times for "login" and "pay" in LocalUtils, then fillParams
 * copies login-cache, app, device, channel and event fields into the map, adding optional fields
 * only when they are present. toString joins the entries with '&' in the HashMap's iteration
 * order, which is unspecified.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.protocol.LoginCache;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolKeys;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 发往统计服务器的请求参数
 */
public class RequestParams {

    /**
     * A raw map whose keys and values toString casts to String, so only strings may be stored in
     * it.
     */
    private HashMap params;
    private String value = "";

    /**
     * 生产一个http 参数对象
     * @param type 事件类型
     * @param client 客户端数据
     * @param num 数量，-1 表示不传
     * @param isRecordTime 是否记录当前时间
     * @param time 耗时，小于0表示不传
     * @return 包装了参数键值对的对象
     */
    public static RequestParams create(String type, String client, int num, boolean isRecordTime, long time, HyAppInfo appInfo) {

        RequestParams params = new RequestParams();
        params.params = new HashMap();

        // With isRecordTime true, "login" stamps lastClickTime and "pay" stamps lastEventTime with
        // the current time; with false, the previously stored stamp is sent again. Any other type
        // sends no index.
        if ("login".equals(type)) {
            if (true == isRecordTime) {
                LocalUtils.lastClickTime = System.currentTimeMillis();
            }
            params.fillParams(type, client, num, String.valueOf(LocalUtils.lastClickTime), time, appInfo);
        } else if ("pay".equals(type)) {
            if (true == isRecordTime) {
                LocalUtils.lastEventTime = System.currentTimeMillis();
            }
            params.fillParams(type, client, num, String.valueOf(LocalUtils.lastEventTime), time, appInfo);
        } else {
            params.fillParams(type, client, num, null, time, appInfo);
        }
        return params;
    }

    private void fillParams(String type, String client, int num, String index, long time, HyAppInfo appInfo) {
        // Any exception, including the checked one URLEncoder.encode declares, is printed and
        // stops filling; entries already put stay in the map.
        try{
            if (params == null) {
                params = new HashMap();
            }

            LoginCache cache = LoginCache.load();

            // uid is added only when a cached login can be loaded.
            if (cache != null) {
                params.put("uid", cache.getToken());
            }
            params.put("", ProtocolKeys.channelValue);

            String appId = "";
            if (appInfo != null) {
                appId = appInfo.getAppId();
                params.put("appid", appId);
            }
            String deviceId = ChannelInfo.getDeviceId();
            params.put("IMEI", deviceId);

            String channelId = ChannelInfo.getChannelId();
            params.put("",URLEncoder.encode(channelId, "UTF-8"));

            params.put("type",type);
            // A null or empty client is skipped; otherwise it is URL-encoded as UTF-8 before
            // storage.
            if (!TextUtils.isEmpty(client)) {
                client = URLEncoder.encode(client, "UTF-8");
                params.put("client", client);
            }

            // 数量
            if (num != -1) {
                params.put("num", "" + num);
            }

            // 事件记录的时间
            if (!TextUtils.isEmpty(index)) {
                params.put("index", index);
            }

            // 耗时
            if (time > -1) {
                params.put("time", "" + time);
            }

            // 设备信息
            String deviceInfo = DeviceInfo.getInfo();
            if (deviceInfo != null) {
                deviceInfo = URLEncoder.encode(deviceInfo, "UTF-8");
                params.put("", deviceInfo);
            }

            String key = deviceId + "_" + appId;

            byte[] keyBytes = key.getBytes();

            // The hash input joins device id and app id with an underscore, so device "abc" and
            // app "42" give "abc_42", turned to bytes with the platform charset.
            String hash = Md5Utils.md5Hex(keyBytes);

            // 随机取一段子串
            int start = ChannelInfo.randomInt(20);
            int length = ChannelInfo.randomInt(hash.length() - start);
            String part = hash.substring(start, start + length);

            params.put("", part);

            // 把起始位置和长度一并传给服务器
            String pk = start + "." + length;
            // The slice bounds are sent as start.length alongside the slice, so start 4 and length
            // 9 give "4.9".
            params.put("", pk);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        // The output begins with the value field's pair, then each entry adds "&key=value";
        // entries type=pay and num=3 add "&type=pay&num=3" in whatever order the HashMap yields.
        // Nothing is encoded here, which is why fields needing encoding are encoded when stored.
        sb.append("").append('=').append(value);

        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                sb.append("&" + key + "=" + value);
            }
        }
        return sb.toString();
    }
}
