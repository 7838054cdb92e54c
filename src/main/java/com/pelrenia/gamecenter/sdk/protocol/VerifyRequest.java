/*
 * TokenRequest that targets the path "/fpassport/verify" and inherits everything else.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

final class VerifyRequest extends TokenRequest {

	public VerifyRequest(Context act, Encipher encipher, MessageMethod method) {
		super(act, encipher, method);
	}

	@Override
	protected String get_app_uri() {
		return "/fpassport/verify";
	}

}
