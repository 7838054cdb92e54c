/*
 * Registration request for /fpassport/register. The two constructors differ only in that the
 * second adds a token, and both put the game id from appInfo last.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_Regist extends QueryStringRequest {
    public MessageRequest_Regist(Context context, Encipher encipher, MessageMethod reqMethod, String username, String passwd) {
        super(context, encipher, reqMethod);
        putValue("username", username);
        putValue("passwd", passwd);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));

    }
    public MessageRequest_Regist(Context context, Encipher encipher, MessageMethod reqMethod, String username, String passwd, String token) {
        super(context, encipher, reqMethod);
        putValue("username", username);
        putValue("passwd", passwd);
        putValue("token", token);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));

    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/register";
    }

}
