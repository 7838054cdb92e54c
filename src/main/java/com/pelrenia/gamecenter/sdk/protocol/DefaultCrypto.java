/*
 * Codec that leaves data unchanged and returns an empty signature. Its key is the request root
 * address that MessageClient uses as baseUrl; it is read from ResourceManager on first use and
 * cached in a static field shared by all instances.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class DefaultCrypto implements Codec {
    private static String cachedKey = null;

    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }

    // 请求的根地址
    @Override
    public String getKey() {
        // The lookup repeats for as long as the cached value is null or empty.
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = ResourceManager.getInstance().getString(-1778983753);
        }
        return cachedKey;
    }

    @Override
    public String sign(byte[] data, String secret) {
        return "";
    }

}
