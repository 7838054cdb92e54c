package com.pelrenia.gamecenter.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordResponse extends BaseResponse {

	ProtocolResponse account;

	public ChangePasswordResponse(JSONObject json) {
		super(json);
	}

	@Override
    protected void parseBody(JSONObject json) {
		account = toResult();
		if (errorCode == 200) {
			try {
				account.setSignature(json.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ProtocolResponse getAccount() {
		return account;
	}
}
