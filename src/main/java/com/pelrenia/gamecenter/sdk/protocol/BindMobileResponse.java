/*
 * Turns a bind-mobile response into an ApiResult, reports the outcome to StatsReporter, and copies
 * uid into the result only when the code is 200.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wrapper for /fpassport/bindMobile response
 */
public class BindMobileResponse extends ResponseParser {
	public BindMobileResponse(JSONObject root) {
		super(root);
	}
	
	ApiResult result;
	public ApiResult getResult() {
		return result;
	}
	
	@Override
	protected void handleData(JSONObject json) {
		result = toResult();
		// Codes under 300 are shifted by 600 before reporting, so 200 is reported as 800 and -1 as
		// 599. Codes of 300 and above pass through unchanged.
		StatsReporter.getInstance().report(RequestParams.create("login", "BP", 
				code<300?code+600:code,false, -1L, HyCommplatform.getInstance().getAppInfo()));

		if (code == 200) {
			try {
				result.setUid(json.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
