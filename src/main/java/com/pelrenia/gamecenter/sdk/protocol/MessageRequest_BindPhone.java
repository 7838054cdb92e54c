/*
 * Query-string request for /fpassport/bindMobile that carries user name, password, mobile number,
 * token and the game id taken from the inherited appInfo. The five-argument
 * MessageFactory.BindPhone builds it.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_BindPhone extends QueryStringRequest {

    public MessageRequest_BindPhone(Context context, Encipher encipher, MessageMethod reqMethod, String username, String pwd, String mobile, String token) {
        super(context, encipher, reqMethod);
        putValue("user", username);
        putValue("pwd", pwd);
        putValue("mobile", mobile);
        putValue("token", token);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/bindMobile";
    }

}
