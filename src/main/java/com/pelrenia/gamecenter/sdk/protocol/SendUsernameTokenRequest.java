/*
 * Builds the form that asks for a token by username, with username and from_gameid, on the same
 * path as the mobile variant.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 * request to send token with username
 */
public class SendUsernameTokenRequest extends FormEncodedRequest {
	public SendUsernameTokenRequest(Context context, Codec codec, MessageMethod method, String username) {
		super(context, codec, method);
		addParam("username", username);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}

	@Override
	protected String getPath() {
		return "/fpassport/sendToken";
	}
}
