/*
 * Asks /fpassport/sendToken for a verification token addressed by mobile number, along with the
 * game id.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_SendToken_Mobile extends QueryStringRequest {
    public MessageRequest_SendToken_Mobile(Context context, Encipher encipher, MessageMethod reqMethod, String mobile) {
        super(context, encipher, reqMethod);
        putValue("mobile", mobile);
        putValue("from_gameid", String.valueOf(appInfo.getAppId()));
    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/sendToken";
    }

}
