/*
 * Sends the user name, verification token and game id to /fpassport/verifyToken.
 * MessageFactory.ForgetPass builds it.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_ForgetPass extends QueryStringRequest {
    public MessageRequest_ForgetPass(Context context, Encipher encipher, MessageMethod provider, String username, String token) {
        super(context, encipher, provider);
        putValue("username", username);
        putValue("token", token);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/verifyToken";
    }
}
