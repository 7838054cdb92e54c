/*
 * Read-only payment outcome whose package-private fields can be set only from this package.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public final class MiliPayResult {
	int payResult;
	String errMsg;

	public int getPayResult() {
		return payResult;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
