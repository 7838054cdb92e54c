/*
 * Builds an ApiResult from a login response with toResult, reports a login statistic tagged "M",
 * and on status 200 stores the reply's uid in that result.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class MLoginProtocol extends ResponseParser {
	ApiResult account;

	public MLoginProtocol(JSONObject response) {
		super(response);
	}

	@Override
	protected void handleData(JSONObject data) {
		account = toResult();
		// A status under 300 is reported as status plus 600, for example 200 as 800.
		StatsReporter.getInstance().report(
				RequestParams.create(
						"login",
						"M",
						code < 300 ? code + 600
								: code, false, -1L,
						HyCommplatform.getInstance().getAppInfo()));
		// Any other status leaves the uid unset; a 200 reply lacking "uid" only prints the
		// exception.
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
