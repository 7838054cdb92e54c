/*
 * Request base whose body is its parameters joined as key=value pairs with &. Values are appended
 * without encoding, and there is no signing key.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

abstract class QueryStringRequest extends CommonRequest {

	@Override
	protected String generate_data() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			RequestParam bo = (RequestParam) params.get(i);
			sb.append(bo.key);
			sb.append('=');
			sb.append(bo.value);
			sb.append('&');
		}
		// Drops the trailing &, e.g. a=1 and b=2 give "a=1&b=2", and an empty list gives "".
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public QueryStringRequest(Context act, Encipher encipher, MessageMethod method) {
		super(act, encipher, method, false);
	}

	@Override
	protected String get_secert_key() {
		return null;
	}

}
