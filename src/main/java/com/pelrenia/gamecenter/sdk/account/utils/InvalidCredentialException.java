/*
 * Subclass of CloudServiceException, so catching the base type also catches it.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public class InvalidCredentialException extends CloudServiceException {
	
	public InvalidCredentialException(String detailMessage) {
		super(detailMessage);
	}
}
