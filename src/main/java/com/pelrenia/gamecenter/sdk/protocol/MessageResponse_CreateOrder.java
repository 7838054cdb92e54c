/*
 * Parses an order-creation reply into a CreateOrderResult and reports the outcome code before
 * reading the body.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;

import org.json.JSONObject;

public class MessageResponse_CreateOrder extends BaseResponse {
    private CreateOrderResult orderResult;

    public MessageResponse_CreateOrder(JSONObject json) {
        super(json);
    }

    public CreateOrderResult getOrderResult() {
        return orderResult;
    }

    @Override
    protected void parserJson(JSONObject json) {
        try {
            orderResult = new CreateOrderResult();
            boolean errorWith40 = json.optBoolean(ProDefine.T_ERRORWITH40, false);
            //上报结果
            int ec = errcode;
            // Shifts the code for the report only, so a 200 reply is reported as 800. The value
            // stored in the result below stays unshifted.
            if(ec < 300) ec += 600;
            ReportParams rp = ReportParams.create("login","CO",ec,false,-1L, HyCommplatform.getInstance().getAppInfo());
            ReportManager.getInstance().send(rp);


            // With errorWith40 set, only the flag is stored. Otherwise the order info and the raw
            // errcode are stored. optString yields "" when the key is absent, so orderInfo is then
            // empty rather than null.
            if (errorWith40) {
                orderResult.setErrorWith40(errorWith40);
            } else {
                String orderInfo = json.optString(ProDefine.T_ORDERINFO);
                if (orderInfo != null) {
                    orderResult.setOrderInfo(orderInfo.toString());
                }
                orderResult.setErrorCode(this.errcode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception leaves orderResult null, which MessageFactory.CreateOrderForAli passes
            // on to its caller as null.
            orderResult = null;
        }
    }

}
