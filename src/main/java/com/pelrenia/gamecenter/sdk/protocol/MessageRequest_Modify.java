/*
 * Password-change request that URL-encodes each value as UTF-8 before storing it. Unlike
 * MessageRequest_ResetPass at the same URI, it sends no game id.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageRequest_Modify extends QueryStringRequest {
    public MessageRequest_Modify(Context context, Encipher encipher, MessageMethod provider, String user, String newpwd, String token) {
        super(context, encipher, provider);
        // URLEncoder.encode throws on null input, so user, newpwd and token must all be set. Java
        // always supports UTF-8, so the catch branch does not run in practice.
        try {
            user = URLEncoder.encode(user, "UTF-8");
            newpwd = URLEncoder.encode(newpwd, "UTF-8");
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        putValue("user", user);
        putValue("newpwd", newpwd);
        putValue("token", token);
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/changePassword";
    }
}
