/*
 * Subclass of CloudServiceException, so catching the base type also catches it.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public class InvalidResponseException extends CloudServiceException {
	
	public InvalidResponseException(String detailMessage) {
		super(detailMessage);
	}
}
