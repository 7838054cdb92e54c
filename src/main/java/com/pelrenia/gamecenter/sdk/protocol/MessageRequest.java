/*
 * Base for outgoing requests. Subclasses supply the body, the URI path and the signing key, while
 * this class keeps an ordered parameter list, the HTTP method and an HTTPS flag.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.ArrayList;

abstract class MessageRequest {
	protected Encipher encipher;
	protected MessageMethod method;
	protected ArrayList params;
	String jsonData;

	private boolean isHttps;

	/**
	 * An existing key gets its value replaced in place; otherwise the pair is appended, so each
	 * key appears once and keeps its first position.
	 */
	protected void putValue(String key, String value) {
		RequestParam bo = null;
		for (int i = 0; i < params.size(); i++) {
			bo = (RequestParam) params.get(i);
			if (key.equals(bo.key)) {
				bo.value = value;
				return;
			}
		}
		try {
			params.add(new RequestParam(key, value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MessageRequest(Encipher encipher, MessageMethod method) {
		super();
		this.encipher = encipher;
		params = new ArrayList(5);
		// A null method falls back to GET.
		if (method != null) {
			this.method = method;
		} else {
			this.method = MessageMethod.GET;
		}
	}

	protected abstract String generate_data();

	protected abstract String get_app_uri();

	protected abstract String get_secert_key();

	public String getSendData() {
		return jsonData;
	}

	protected boolean isHttps() {
		return isHttps;
	}

	void setHttps(boolean mHttps) {
		this.isHttps = mHttps;
	}

}
