/*
 * Reads an order-creation reply into an OrderInfo. On success only the success flag is set;
 * otherwise the reply's data string and the inherited error code are stored.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import org.json.JSONObject;

public class CreateOrderResponse extends BaseResponse {

    public CreateOrderResponse(JSONObject json) {
        super(json);
    }

    private OrderInfo obj;

	@Override
	protected void parserJson(JSONObject json) {
		try {
			obj = new OrderInfo();
			boolean success = json.optBoolean(ProtocolKeys.protocolSetting70, false);
			if (success) {
				obj.success = success;
			} else {
				// optString yields an empty string rather than null for a missing key.
				String data = json.optString(ProtocolKeys.protocolSetting71);
				if (data != null) {
					obj.data = data.toString();
				}
				obj.code = errcode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure makes getOrder return null rather than a partial OrderInfo.
			obj = null;
		}
	}


	public OrderInfo getOrder() {
		return obj;
	}
}
