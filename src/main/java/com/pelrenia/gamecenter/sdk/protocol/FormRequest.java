/*
 * Base for requests whose body is a plain key=value string joined by '&', with no signing key.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import java.util.ArrayList;

abstract class FormRequest extends BaseRequest {

    public FormRequest(Context context, ServerConfig config, MessageMethod method) {
        super(context, config, method, false);
    }

    @Override
    protected String getSignKey() {
        return null;
    }

    @Override
    protected String buildBody() {
        StringBuffer sb = new StringBuffer();
        ArrayList<StringEntry> entries = params;
        for (StringEntry entry : entries) {
        	sb.append(entry.getKeyString());
        
        	sb.append('=');
        	sb.append(entry.getValueString());
        	sb.append('&');
        }
        // Drops the trailing '&': params a=1 and b=2 give "a=1&b=2&", then "a=1&b=2", and an empty
        // parameter list gives "".
        if (sb.length() > 1) {
        	sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    
}
