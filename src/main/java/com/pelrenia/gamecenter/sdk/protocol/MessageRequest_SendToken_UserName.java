/*
 * Same sendToken call as the mobile variant, but it sends the user name under the key "username",
 * along with the game id.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_SendToken_UserName extends QueryStringRequest {
    public MessageRequest_SendToken_UserName(Context context, Encipher encipher, MessageMethod reqMethod, String username) {
        super(context, encipher, reqMethod);
        putValue("username", username);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/sendToken";
    }

}
