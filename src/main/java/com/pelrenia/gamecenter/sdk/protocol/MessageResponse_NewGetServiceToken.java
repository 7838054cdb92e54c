/*
 * Stores the reply's "result" string in a LoginKey and sends a "login" report tagged "GST", with
 * codes below 300 reported plus 600 (200 becomes 800). It then tries to read mobileStatus from
 * that same string parsed as JSON.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.account.LoginKey;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse_NewGetServiceToken extends BaseResponse {

	private LoginKey accountInfo;

	private int condition = -1;

	public int getCondition() {
		return condition;
	}

	private int mobileStatus = -1;

	public int getMobileStatus() {
		return mobileStatus;
	}

	public LoginKey getServiceTokenStr() {
		return accountInfo;
	}

	private String showUrl = "";

	public String getShowUrl() {
		return showUrl;
	}

	public MessageResponse_NewGetServiceToken(JSONObject jObj) {
		super(jObj);
	}

	@Override
	protected void parserJson(JSONObject js) {
		if (js != null) {
			int code = errcode;
			if (errcode < 300) {
				code = errcode + 600;
			}
			ReportParams o = ReportParams.create("login","GST",code,false,-1L,HyCommplatform.getInstance().getAppInfo());
			ReportManager.getInstance().send(o);
			// optString gives "" for an absent key, so accountInfo is created whenever parserJson
			// runs with a non-null body.
			String token = js.optString("result");
			accountInfo = new LoginKey(null, null, token, null);
			try {
				// If the result is not a JSON object, the exception is printed, mobileStatus stays
				// -1 and accountInfo is kept.
				JSONObject jsToken = new JSONObject(token);
				if (jsToken.has("mobileStatus")) {
					mobileStatus = jsToken.getInt("mobileStatus");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
