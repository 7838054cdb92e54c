/*
 * Result of order creation, filled field by field by CreateOrderResponse.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class OrderInfo {
	String data;
	boolean success;
	int code;

	public String getData() {
		return data;
	}
}
