/*
 * Base for requests whose body is name=value text. It returns no secret and passes false as the
 * last argument to the BaseRequest constructor.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import java.util.Iterator;

/**
 *request whose body is name=value pairs joined by '&'
 */
abstract class FormEncodedRequest extends BaseRequest {
	public FormEncodedRequest(Context context, Codec codec, MessageMethod method) {
		super(context, codec, method, false);
	}
	
	@Override
	protected String getSecret() {
		return null;
	}
	
	/**
	 * Pairs are joined in insertion order with no URL-encoding, so callers must encode values
	 * themselves. The trailing '&' is dropped, so user=a&pwd=b& becomes user=a&pwd=b, and no
	 * params give an empty string.
	 */
	@Override
	protected String buildBody() {
		StringBuffer sb = new StringBuffer();
        Iterator iter = params.iterator();
        while (iter.hasNext()) {
            NameValuePair param = (NameValuePair) iter.next();
            sb.append(param.getName());
            sb.append('=');
            sb.append(param.getData());
            sb.append('&');
        }
        if (sb.length() > 1) {
        	sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
	}
}
