/*
 * Token-based variant of the mobile bind request. It adds mobile, token and the app id as
 * from_gameid on top of the TokenRequest base, and uses the same path as the password variant.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 *request to /fpassport/bindMobile
 */
public class BindMobileRequest extends TokenRequest {
	public BindMobileRequest(Context context, Codec codec, MessageMethod method, String mobile, String token) {
		super(context, codec, method);
		addParam("mobile", mobile);
		addParam("token", token);
		addParam("from_gameid", String.valueOf(appInfo.getAppId()));
	}
	
	@Override
	protected String getPath() {
		return "/fpassport/bindMobile";
	}

}
