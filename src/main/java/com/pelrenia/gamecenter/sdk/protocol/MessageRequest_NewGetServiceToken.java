/*
 * Login request for /fpassport/login that sends user, password, sid and the device id, with no
 * game id.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;

public class MessageRequest_NewGetServiceToken extends QueryStringRequest {
    public MessageRequest_NewGetServiceToken(Context context, String account, String password, String sessionId, Encipher encipher, MessageMethod provider) {
        super(context, encipher, provider);
        putValue("user", account);
        putValue("pwd", password);
        putValue("sid", sessionId);
        String imeiCode = ChannelInfo.fetchDeviceId(context);
        // A null or empty device id is sent as "", so the IMEI parameter is always present.
        if(TextUtils.isEmpty(imeiCode)){
            imeiCode = "";
        }
        putValue(ProDefine.T_IMEI, imeiCode);

    }

    @Override
    protected String get_app_uri() {
        return "/fpassport/login";
    }

}
