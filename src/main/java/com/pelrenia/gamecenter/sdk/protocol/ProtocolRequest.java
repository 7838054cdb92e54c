/*
 * Base for protocol requests. It collects string parameters in insertion order and holds the
 * config and HTTP method. It builds a JSON body and keeps it for later reads through getBody.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.ArrayList;

import org.json.JSONObject;

abstract class ProtocolRequest {

	protected ServerConfig config;
	protected MessageMethod method;
	protected ArrayList params;
	String body;
	private boolean ready = false;

	public ProtocolRequest(ServerConfig config, MessageMethod method) {
		this.config = config;
		this.params = new ArrayList(5);
		if (method == null) {
			this.method = MessageMethod.GET;
		} else {
			this.method = method;
		}
	}

	/**
	 * A name already present has its value replaced in place, so each name appears once and keeps
	 * its first position. The name must be non-null.
	 */
	protected void addParam(String name, String value) {
		boolean isNew = true;
		ArrayList<StringEntry> entries = params;
		for (StringEntry entry : entries) {
			String key = entry.getKeyString();
			if (name.equals(key)) {
				isNew = false;
				entry.replaceValue(value);
				break;
			}
		}

		if (isNew) {
			StringEntry param = null;
			try {
				param = new StringEntry(name, value);
				params.add(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected boolean isReady() {
		return ready;
	}

	protected abstract String getPath();

	protected abstract String getSignKey();

	protected String buildBody() {
		String jsonString = null;
		try {
			JSONObject jsonObject = new JSONObject();
			ArrayList<StringEntry> entries = params;
			for (StringEntry entry : entries) {
				jsonObject.put(entry.getKeyString(), entry.getValueString());
			}

			body = new String(jsonObject.toString());
			// Returns a copy of the stored body; on failure it returns null and body keeps its
			// earlier value.
			jsonString = new String(body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public String getBody() {
		return body;
	}

}
