/*
 * Base for response wrappers. parse reads errcode and the optional errorMsg, strips both from the
 * JSON and logs the code, then passes the remaining fields to the subclass's handleData.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import cn.com.evteria.basetool.log.Logger;

import org.json.JSONObject;

/**
 * Helper class for parsing response from server.
 */
abstract class ResponseParser {
	protected int code;
	/**
	 * Stays null when the response has no errorMsg.
	 */
	protected String message;
	private JSONObject json;

	public ResponseParser(JSONObject root) {
		this.json = root;
	}

	void parse() {
		try {
			if (json.has("errorMsg")) {
				message = json.getString("errorMsg");
			}
			code = json.getInt("errcode");
			json.remove("errcode");
			json.remove("errorMsg");
		} catch (Exception e) {
			// A missing or non-integer errcode sets code to -1 and message to an empty string, and
			// handleData is skipped.
			code = -1;
			message = "";
			return;
		}

		// print errcode
		Logger.a("MiGameSDK", "errcode[" + code + "]");

		try {
			handleData(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void handleData(JSONObject json);

	public int getCode() {
		return code;
	}

	public ApiResult toResult() {
		return new ApiResult(code, message);
	}
}
