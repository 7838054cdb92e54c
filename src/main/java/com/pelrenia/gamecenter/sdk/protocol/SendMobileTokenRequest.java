/*
 * Builds the form that asks the server to send a token to a mobile number, with mobile and
 * from_gameid. It shares its path with SendUsernameTokenRequest.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 * request for token sending
 */
public class SendMobileTokenRequest extends FormEncodedRequest {
	public SendMobileTokenRequest(Context context, Codec codec, MessageMethod method, String mobile) {
		super(context, codec, method);
		addParam("mobile", mobile);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}

	@Override
	protected String getPath() {
		return "/fpassport/sendToken";
	}
}
