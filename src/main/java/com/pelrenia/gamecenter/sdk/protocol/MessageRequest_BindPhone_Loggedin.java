/*
 * TokenRequest form of the bind-mobile call that sends only the mobile number, token and game id,
 * with no user name or password. MessageFactory uses it for the logged-in BindPhone.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_BindPhone_Loggedin extends TokenRequest {

    public MessageRequest_BindPhone_Loggedin(Context context, Encipher encipher, MessageMethod method, String mobile, String token) {
        super(context, encipher, method);
        putValue("mobile", mobile);
        putValue("token", token);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/bindMobile";
    }
}
