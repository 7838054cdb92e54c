/*
 * Mutable name/value entry used as one request parameter. It also implements the raw Map.Entry
 * interface.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.Map;

final class NameValuePair implements Map.Entry{
	String name;
	String data;
	
	public NameValuePair(String name, String data) {
		this.name = name;
		this.data = data;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Returns the new value, whereas setValue returns the previous one as Map.Entry requires.
	 */
	public String setData(String data) {
		this.data = data;
		return this.data;
	}

	public String getData() {
		return data;
	}

	@Override
	public Object getKey() {
		return this.getName();
	}

	@Override
	public Object getValue() {
		return this.getData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object setValue(Object object) {
		String previous = this.data;
		this.setData((String)object);
		return previous;
	}
}
