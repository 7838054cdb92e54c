/*
 * Builds the account registration form with username, passwd and from_gameid. The second
 * constructor also adds a token, and no value is URL-encoded.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 * @/fpassport/register
 * account register
 */
public class RegisterRequest extends FormEncodedRequest {
	public RegisterRequest(Context context, Codec codec, MessageMethod method, 
			String username, String passwd) {
		super(context, codec, method);
		addParam("username", username);
		addParam("passwd", passwd);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}
	
	/**
	 * Used for token-backed registration. The token is added between passwd and from_gameid, which
	 * fixes its place in the body.
	 */
	public RegisterRequest(Context context, Codec codec,
			MessageMethod method, String username, String passwd,
			String token) {
		super(context, codec, method);
		addParam("username", username);
		addParam("passwd", passwd);
		addParam("token", token);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}

	@Override
	protected String getPath() {
		return "/fpassport/register";
	}
}
