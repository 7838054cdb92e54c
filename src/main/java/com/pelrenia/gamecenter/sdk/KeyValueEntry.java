/*
 * A mutable key/value pair implementing Map.Entry: the key is fixed at construction, and setValue
 * replaces the value and returns the previous one.
 */
package com.pelrenia.gamecenter.sdk;

import java.util.Map;

public class KeyValueEntry<K, V> implements Map.Entry<K, V> {
    private V value;
    private K key;

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public V setValue(V v) {
        V old = value;
        value = v;
        return old;
    }

    public KeyValueEntry(K k, V v) {
        key = k;
        value = v;
    }
}
