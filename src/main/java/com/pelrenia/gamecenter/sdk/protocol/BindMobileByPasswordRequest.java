/*
 * Builds the form body that binds a mobile number to an account identified by username and
 * password. It sends user, pwd, mobile, token and the app id as from_gameid, and none of these
 * values is URL-encoded.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 *@/fpassport/bindMobile
 *bind mobile with username and password
 */
public class BindMobileByPasswordRequest extends FormEncodedRequest {
	public BindMobileByPasswordRequest(Context context, Codec codec, MessageMethod method,
			String username, String password,
			String mobile, String token) {
		super(context, codec, method);
		addParam("user", username);
		addParam("pwd", password);
		addParam("mobile", mobile);
		addParam("token", token);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}

	@Override
	protected String getPath() {
		return "/fpassport/bindMobile";
	}

}
