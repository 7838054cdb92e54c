/*
 * Checked exception with a message only; both Invalid exceptions extend it.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public class CloudServiceException extends Exception {
	
	public CloudServiceException(String detailMessage) {
		super(detailMessage);
	}
}
