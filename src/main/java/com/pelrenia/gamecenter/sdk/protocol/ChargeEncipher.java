/*
 * Encipher whose encode and decode return the given bytes unchanged. It looks up its base URL from
 * ResourceManager on first use and caches it in a static field that all instances share.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class ChargeEncipher implements Encipher {
    public static final String EN_KEY = "";
    private static String api_url_base;

    public byte[] decode(byte[] encodeBytes) {
        return encodeBytes;
    }

    @Override
    public byte[] encode(byte[] contextBytes) {
        return contextBytes;
    }

    @Override
    public String signature(byte[] contextBytes, String keyStr) {
        return "";
    }

    @Override
    public String get_Support_Url() {
        // The lookup repeats while the cached value is null or empty, so an empty resource string
        // is fetched again on every call.
        if (TextUtils.isEmpty(api_url_base)) {
            api_url_base = ResourceManager.getInstance().getString(-1778983753);
        }
        return api_url_base;
    }
}
