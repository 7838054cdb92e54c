/*
 * Builds the form that checks a username's token, sending username, token and the app id as
 * from_gameid as unencoded name=value pairs.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 *@/fpassport/verifyToken
 *verify token to login
 */
public class VerifyTokenRequest extends FormEncodedRequest {
	
	public VerifyTokenRequest(Context context, Codec codec, MessageMethod method, final String username, final String token) {
		super(context, codec, method);
		addParam("username", username);
		addParam("token", token);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}

	@Override
	protected String getPath() {
		return "/fpassport/verifyToken";
	}

}
