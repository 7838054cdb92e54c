/*
 * Builds the form body that sets a new password for a user by token, sending user, newpwd and
 * token.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *@/fpassport/changePassword
 *reset account password with token
 */
public class ChangePasswordRequest extends FormEncodedRequest {

	public ChangePasswordRequest(Context context, Codec codec, MessageMethod method, 
			String username, String password, String token) {
		super(context, codec, method);
		// Unlike the other form requests here, these values are URL-encoded before being added,
		// because the form body is built by plain concatenation. UTF-8 is always supported, so the
		// catch is not expected to run.
		try {
			username = URLEncoder.encode(username, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
			token = URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		addParam("user", username);
		addParam("newpwd", password);
		addParam("token", token);
	}

	@Override
	protected String getPath() {
		return "/fpassport/changePassword";
	}
}
