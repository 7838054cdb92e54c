/*
 * Reads the "result" string of a response into an Account2 and, when that string is itself a JSON
 * object, takes an integer mobileStatus from it. A login statistic tagged "GST" is reported first.
 * A null payload skips everything and leaves the account null.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoProtocol extends ResponseParser {
	private com.pelrenia.gamecenter.sdk.account.Account2 account;
	private int errorCode = -1;
	private String separator = "\'";
	private int mobileStatus = -1;

	public AccountInfoProtocol(JSONObject responseJson) {
		super(responseJson);
	}

	@Override
	protected void handleData(JSONObject data) {
		if (data == null) {
			return;
		}

		// Statuses below 300 are reported plus 600, so 200 goes out as 800.
		StatsReporter.getInstance().report(
				RequestParams.create(
						"login",
						"GST",
						code < 300 ? code + 600
								: code, false, -1L,
						HyCommplatform.getInstance().getAppInfo()));
		String mobileStatusStr = data.optString("result");

		// The raw result text is handed to Account2 unparsed; the other three arguments are null.
		account = new com.pelrenia.gamecenter.sdk.account.Account2(null, null, mobileStatusStr,null);

		try {
			// A missing "result" comes back from optString as an empty string, which does not
			// parse; the exception is printed and mobileStatus keeps -1.
			JSONObject jsondata=new JSONObject(mobileStatusStr);
			if(jsondata.has("mobileStatus")){
				mobileStatus=jsondata.getInt("mobileStatus");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public com.pelrenia.gamecenter.sdk.account.Account2 getAccount() {
		return account;
	}
}
