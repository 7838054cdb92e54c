/*
 * Wraps one object, set at construction, and returns it unchanged.
 */
package com.pelrenia.gamecenter.sdk;

public class ObjectHolder {
	private Object value;

	public ObjectHolder(Object o) {
		value = o;
	}

	public Object getValue() {
		return value;
	}

}
