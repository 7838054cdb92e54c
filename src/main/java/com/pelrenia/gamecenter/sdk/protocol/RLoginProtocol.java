/*
 * Builds an ApiResult from a login response, reports a login statistic tagged "R", and stores the
 * reply's uid in the result when the status is 200.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class RLoginProtocol extends ResponseParser {
	ApiResult account;

	public RLoginProtocol(JSONObject response) {
		super(response);
	} 

	@Override
	protected void handleData(JSONObject data) {
		account = toResult();
		// do stats
		StatsReporter.getInstance().report(
				RequestParams.create(
						"login",
						"R",
						code < 300 ? code + 600
								: code, false, -1L,
						HyCommplatform.getInstance().getAppInfo()));
		// The statistic is sent before the uid is read, so it is reported even when reading the
		// uid fails.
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
