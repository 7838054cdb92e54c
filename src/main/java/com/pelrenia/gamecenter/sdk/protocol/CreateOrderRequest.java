/*
 * Builds the order-creation request on top of TokenRequest. It sends the app id, the channel
 * value, the order id, an optional amount, the order info and a fixed payment type.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;

/**
 *request to /huyupay/order/create
 */
public class CreateOrderRequest extends TokenRequest {

	public CreateOrderRequest(Context context, String orderId, String amount, String orderInfo, 
			Codec codec, MessageMethod method) {
		super(context, codec, method);
        addParam(ProtocolKeys.appIdKey, String.valueOf(appInfo.getAppId()));
        addParam(ProtocolKeys.payTypeKey, ProtocolKeys.channelValue);
        addParam(ProtocolKeys.orderIdKey, orderId);
        // A null amount leaves the amount parameter out entirely.
        if (amount != null) {
        	addParam(ProtocolKeys.amountKey, amount);
        }
        addParam(ProtocolKeys.orderKey, orderInfo);
        // addParam replaces an existing name, so if ProtocolKeys.payTypeKey holds this same name,
        // this literal overrides the channel value.
        addParam("payType", "alipay");
	}

	@Override
	protected String getPath() {
		return "/huyupay/order/create";
	}

}
