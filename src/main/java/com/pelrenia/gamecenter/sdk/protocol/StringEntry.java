/*
 * Adapts a String key and value to the raw Map.Entry interface, keeping typed String accessors
 * alongside the Object-returning interface methods.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.Map;

final class StringEntry implements Map.Entry 
{
	String key;
	String value;
	public StringEntry(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	public String getKeyString() {
		return key;
	}
	/**
	 * Returns the value just stored.
	 */
	public String replaceValue(String anObject) {
		value = anObject;
		return value;
	}
	public String getValueString() {
		return value;
	}
	@Override
	public Object getKey() {
		return getKeyString();
	}
	@Override
	public Object getValue() {
		return getValueString();
	}
	@Override
	public Object setValue(Object object) {
		// The cast means a non-String argument throws ClassCastException.
		return replaceValue((String)object);
	}
}
