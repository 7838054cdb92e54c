/*
 * TokenRequest for /huyupay/order/create. It sends the app id, SDK version code, developer order
 * id and amount, plus a fixed payType of alipay.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

public class MessageRequest_CreateOrder extends TokenRequest {

    public MessageRequest_CreateOrder(Context context, String cpOrderId, String cpUserInfo, String amount,
            Encipher encipher, MessageMethod method) {
        super(context, encipher, method);
        putValue(ProDefine.T_APPID, String.valueOf(appInfo.getAppId()));
        putValue(ProDefine.T_SDKVERSIONCODE, ProDefine.SDK_VERSION_CODE);
        putValue(ProDefine.T_CPORDERID, cpOrderId);
        // cpUserInfo is optional. When it is null the parameter is left out entirely rather than
        // sent empty.
        if(cpUserInfo != null)
            putValue(ProDefine.T_CPUSERINFO, cpUserInfo);
        putValue(ProDefine.T_AMOUNT, amount);
        putValue("payType", "alipay");
    }

    @Override
    protected String get_app_uri() {
        return "/huyupay/order/create";
    }

}
