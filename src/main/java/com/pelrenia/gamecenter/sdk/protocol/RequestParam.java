/*
 * A key/value string pair kept in a request's parameter list, exposed as a Map.Entry. setValue
 * casts its argument to String, so any other type throws ClassCastException, and it returns the
 * newly stored value.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.Map;

/**
 * 请求参数
 */
final class RequestParam implements Map.Entry {
    String key;
    String value;

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Object setValue(Object object) {
        value = (String) object;
        return value;
    }

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
