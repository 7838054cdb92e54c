/*
 * Builds the username and password login form with user, pwd, sid and the device id from
 * ChannelInfo, all sent as unencoded name=value pairs.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;

/**
 *@/fpassport/login
 *login with username and password
 */
public class LoginRequest extends FormEncodedRequest {
	public LoginRequest(Context context, String user, String pwd, String sid, Codec codec, MessageMethod method) {
		super(context, codec, method);
		addParam("user", user);
		addParam("pwd", pwd);
		addParam("sid", sid);
		addParam(ProtocolKeys.deviceIdKey, ChannelInfo.fetchDeviceId(context));
	}

	@Override
	protected String getPath() {
		return "/fpassport/login";
	}
}
