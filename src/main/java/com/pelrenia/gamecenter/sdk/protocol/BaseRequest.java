/*
 * Base for SDK requests that stamps common parameters onto every request at construction: an
 * optional random nonce, the current time in milliseconds, the channel id, the device id and
 * URL-encoded OS info. It lazily builds one AppInfo shared by all instances. It overrides
 * buildBody to wrap the parent's parameter string as an encoded p= field followed by a signature
 * field.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ByteCodec;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.Md5Utils;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.UUID;

abstract class BaseRequest extends BaseRequest2 {

    /**
     * Static, so the package lookup in AppInfoHelper runs only when a constructor finds it null; a
     * failed lookup leaves it null and is tried again by the next construction.
     */
    protected static AppInfo sharedAppInfo;

    protected HyAppInfo appInfo;

    public BaseRequest(Context context,  Codec cipher, MessageMethod method, boolean appKey) {
        super(cipher, method);
        if (sharedAppInfo == null) {
            sharedAppInfo = AppInfoHelper.buildAppInfo(context);
        }
        this.appInfo = HyCommplatform.getInstance().getAppInfo();
        // The nonce is added only when appKey is false.
        if (!appKey) {
            addParam(ProtocolKeys.secretKey, randomNonce());
        }
        addParam(ProtocolKeys.registerUrlKey, String.valueOf(Calendar.getInstance().getTimeInMillis()));

        addParam(ProtocolKeys.signKey, ChannelInfo.readChannelId(context));
        addParam(ProtocolKeys.deviceIdKey, ChannelInfo.fetchDeviceId(context));
        addParam(ProtocolKeys.osKey, URLEncoder.encode(DeviceInfo.getOsInfo(context)));

    }

    private String randomNonce() {
        // Hashes the bytes of a random UUID through md5Half, so each request gets a fresh value.
        return Md5Utils.md5Half(UUID.randomUUID().toString().getBytes());
    }

    /**
     * 数据与签名
     * 
     */
    @Override
    protected String buildBody() {
        String params = super.buildBody();
        // An empty parameter string yields an empty body rather than a bare p=.
        if (TextUtils.isEmpty(params)) {
            return "";
        }

        StringBuffer request = new StringBuffer();
        request.append("p=");
        try {
            request.append(ByteCodec.encode(params.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String xor = null;
        try {
            // The signature covers getPath() joined with getResponseBody(), passed through
            // XorCodec with getSecret(), giving a body shaped like p=<encoded
            // params>&signature=<xor result>.
            xor = XorCodec.decode((getPath() + getResponseBody()).getBytes("UTF-8"), getSecret());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.append("&signature=" + xor);

        return request.toString();
    }
}
