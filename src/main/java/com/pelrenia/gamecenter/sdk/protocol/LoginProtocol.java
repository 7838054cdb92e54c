/*
 * Turns a login response into an AccountInfo and reports a login statistic tagged "CO" with the
 * inherited status code. When the payload's verify flag is set, only that flag is stored;
 * otherwise the language and status code are kept.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

import org.json.JSONObject;

public class LoginProtocol extends ResponseParser {
	private AccountInfo data;

	public LoginProtocol(JSONObject response) {
		super(response);
	}

	@Override
	protected void handleData(JSONObject data) {
		try {
			this.data = new AccountInfo();
			boolean verify = data.optBoolean(ProtocolKeys.VERIFY, false);
			// Codes below 300 are shifted by 600 before reporting, so 200 is sent as 800 while 404
			// is sent unchanged.
			StatsReporter.getInstance().report(
					RequestParams.create(
							"login",
							"CO",
							code < 300 ? code + 600
									: code, false, -1L,
							HyCommplatform.getInstance().getAppInfo()));
			if (verify) {
				this.data.verify = verify;
			} else {
				String lang = data.optString(ProtocolKeys.LANG);
				if (lang != null)
					this.data.lang = lang.toString();
				this.data.code = code;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves getData returning null rather than a half-filled object.
			this.data = null;
		}

	}

	public AccountInfo getData() {
		return data;
	}
}
