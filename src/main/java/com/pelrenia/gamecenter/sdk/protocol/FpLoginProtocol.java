/*
 * Converts a login response into an ApiResult via toResult and reports a login statistic tagged
 * "FP". On status 200 it also copies the response's uid into that result.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FpLoginProtocol extends ResponseParser {
	ApiResult account;

	public FpLoginProtocol(JSONObject response) {
		super(response);
	}

	@Override
	protected void handleData(JSONObject data) {
		account = toResult();
		// Codes below 300 are reported plus 600, so 200 becomes 800 and 500 stays 500.
		StatsReporter.getInstance().report(
				RequestParams.create(
						"login",
						"FP",
						code < 300 ? code + 600
								: code, false, -1L,
						HyCommplatform.getInstance().getAppInfo()));
		// Only a 200 reply is read for a uid; a missing key leaves the result without one and only
		// prints the error.
		if (code == 200) {
			try {
				account.setUid(data.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ApiResult getAccount() {
		return account;
	}

}
