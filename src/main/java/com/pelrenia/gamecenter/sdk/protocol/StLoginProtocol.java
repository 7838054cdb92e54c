/*
 * Builds an ApiResult from a login response, reports a login statistic tagged "ST", and copies the
 * uid into that result only for status 200.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StLoginProtocol extends ResponseParser {
	ApiResult account;

	public StLoginProtocol(JSONObject response) {
		super(response);
	}

	@Override
	protected void handleData(JSONObject data) {
		account = toResult();
		// do stats
		StatsReporter.getInstance().report(
				RequestParams.create(
						"login",
						"ST",
						code < 300 ? code + 600
								: code, false, -1L,
						HyCommplatform.getInstance().getAppInfo()));
		// A 200 reply without "uid" keeps the result and only prints the exception.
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
