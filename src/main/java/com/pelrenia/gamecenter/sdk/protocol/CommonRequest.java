/*
 * Base class for requests that fill shared parameters at construction through putValue: a message
 * id (skipped for token requests), a millisecond-time nonce, the channel id, the device id and a
 * URL-encoded UA string. It loads the host package info once into a static field and takes the
 * platform app info that subclasses use for keys and signing.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.UUID;

abstract class CommonRequest extends MessageRequest {
    // 随机UUID的md5，取十六进制串的第8到24位
    private String getMsgId() {
        byte[] md5value = null;
        byte[] sourceBytes = UUID.randomUUID().toString().getBytes();
        if (sourceBytes != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(sourceBytes);
                md5value = md5.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        if (md5value != null) {
            StringBuffer md5str = new StringBuffer();
            for (int i = 0; i < md5value.length; i++) {
                int tmp = md5value[i];
                if (tmp < 0) {
                    tmp += 256;
                }
                if (tmp < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(tmp));
            }
            return md5str.toString().substring(8, 24);
        }
        return null;
    }

    /**
     * Shared by all requests and built on first construction; if buildAppInfo returns null, the
     * next construction tries again.
     */
    protected static AppInfo HostPackageInfo;
    protected HyAppInfo appInfo;

    public CommonRequest(Context context, Encipher encipher,
                         MessageMethod method, boolean isToken) {
        super(encipher, method);

        if (CommonRequest.HostPackageInfo == null) {
            CommonRequest.HostPackageInfo = AppInfoLoader.buildAppInfo(context);
        }

        this.appInfo = HyCommplatform.getInstance().getAppInfo();

        // Token requests pass isToken true and so carry no message id.
        if (!isToken) {
            // 消息MsgID
            this.putValue(ProDefine.T_MSGID, getMsgId());
        }

        // 随机字串，当前时间到毫秒
        this.putValue(ProDefine.T_NONCE, String.valueOf(Calendar.getInstance()
                .getTimeInMillis()));

        // 渠道号
        putValue(ProDefine.T_CHANNELID, ChannelInfo.loadChannelId(context));

        // imei
        String imei = ChannelInfo.fetchDeviceId(context);

        // 为空时传空
        putValue(ProDefine.T_IMEI, TextUtils.isEmpty(imei) ? "" : imei);

        // url编码的ua
        putValue(ProDefine.T_UA, URLEncoder.encode(NetworkUtils.getUaInfo()));
    }

    @Override
    protected abstract String generate_data();

}
