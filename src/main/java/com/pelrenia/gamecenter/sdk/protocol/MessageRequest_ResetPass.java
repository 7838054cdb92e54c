/*
 * Password change that sends the old and new passwords plus the game id to the same
 * /fpassport/changePassword URI as MessageRequest_Modify. Its values are put as given, without URL
 * encoding.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_ResetPass extends QueryStringRequest {
    public MessageRequest_ResetPass(Context context, Encipher encipher, MessageMethod reqMethod, String username, String pwd, String newpwd) {
        super(context, encipher, reqMethod);
        putValue("user", username);
        putValue("pwd", pwd);
        putValue("newpwd", newpwd);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/changePassword";
    }
}
