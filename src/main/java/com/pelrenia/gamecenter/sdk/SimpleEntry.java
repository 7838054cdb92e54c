/*
 * Mutable key-value pair implementing the raw Map.Entry interface; the key is fixed at
 * construction, the value can be replaced through setValue, and either may be null.
 */
package com.pelrenia.gamecenter.sdk;

import java.util.Map;

public class SimpleEntry implements Map.Entry {

    private Object key;

    private Object value;

    public SimpleEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Returns the value previously stored.
        Object old = this.value;
        this.value = value;
        return old;
    }
}
