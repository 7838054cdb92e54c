/*
 * Builds the report query for third-party SDK use. create fills a private map with the app id,
 * package name, user id, channel, device id, extra info and a randomly sliced digest, and toString
 * joins the map behind a fixed marker. Any exception stops the filling but still returns the
 * partly filled object, so later keys may be absent.
 */
package com.pelrenia.gamecenter.sdk;

import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OpenSdkParams extends ReportParams {
    /**
     * Kept separate from the parent's private map; toString is overridden to serialise this one
     * instead.
     */
    private HashMap<String, String> params2 = null;
    
    /**
     * 创建上报参数包(第三方使用SDK版本信息)
     * @param appInfo 应用信息
     * @return 参数包
     */
    public static ReportParams create(HyAppInfo appInfo) {
        OpenSdkParams openSdkParams = new OpenSdkParams();
        try {
            if (openSdkParams.params2 == null) {
                openSdkParams.params2 = new HashMap<String, String>();
            }
            // 游戏信息
            String appId = appInfo.getAppId();
            openSdkParams.params2.put("appid", appId);
            
            String packageName = ResourceManager.getInstance().getString(1382771929);
            openSdkParams.params2.put("", URLEncoder.encode(packageName, "UTF-8"));
            
            // 用来标识用户
            String uid = null;
            ServiceToken serviceToken = ServiceToken.getServiceToken();
            if (serviceToken != null) {
                uid = serviceToken.getUid();
            }
            // Added only when a service token exists and carries a non-null uid.
            if (uid != null) {
                openSdkParams.params2.put("mid", URLEncoder.encode(uid, "UTF-8"));
            }
            
            // 渠道信息
            String channelId = ChannelInfo.getChannelId();
            // A null channel id throws here, and the catch below then skips every remaining entry.
            channelId = URLEncoder.encode(channelId, "UTF-8");
            openSdkParams.params2.put("channelId", channelId);
            
            // 设备标识
            String imei = ChannelInfo.getDeviceId();
            if (imei != null) {
                openSdkParams.params2.put("imei", imei);
            }
            
            // 附加信息
            String extraInfo = NetworkUtils.getUaInfo();
            if (extraInfo != null) {
                openSdkParams.params2.put("", URLEncoder.encode(extraInfo, "UTF-8"));
            }
            
            // 从摘要中随机截取一段子字符串
            String midstring = CryptoUtils.toMd5Hex((imei + "" + appId).getBytes());
            Random r = new Random(System.currentTimeMillis());
            int startIndex = r.nextInt(20) + 1;
            int mlength = midstring.length();
            // With a 32-character digest and startIndex 5, length is nextInt(27)+1, which is 1 to
            // 27, so the slice ends at index 32 at most.
            int length = r.nextInt(mlength - startIndex) + 1;
            midstring = midstring.substring(startIndex, startIndex + length);
            openSdkParams.params2.put("", midstring);
            // 截取的起点与长度
            String abstractValue = startIndex + "." + length;
            openSdkParams.params2.put("", abstractValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
                
        return openSdkParams;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // 提供标识
        String channel = "hyopensdk";
        // Output starts with the fixed "hyopensdk" marker, followed by one "&key=value" per entry
        // in HashMap order, which is unspecified.
        sb.append("" + channel);
        if (params2 != null) {
            for (Map.Entry<String, String> entry : params2.entrySet()) {
                sb.append("&" + entry.getKey() + "=" + entry.getValue());
            }
        }
        return sb.toString();
    }
}
