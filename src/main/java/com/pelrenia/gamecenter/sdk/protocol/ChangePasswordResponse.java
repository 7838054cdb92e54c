/*
 * Wraps a change-password reply in a ProtocolResponse built from the inherited error code and
 * message.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordResponse extends BaseResponse {

	ProtocolResponse account;

	public ChangePasswordResponse(JSONObject json) {
		super(json);
	}

	@Override
    protected void parserJson(JSONObject json) {
		account = new ProtocolResponse(errcode, errormsg);
		if (errcode == 200) {
			try {
				// Only a 200 reply is read for a uid; if it is missing, the account is still
				// returned without a signature.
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
