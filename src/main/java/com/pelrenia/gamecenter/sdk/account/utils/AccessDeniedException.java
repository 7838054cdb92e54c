/*
 * Checked exception that carries only a detail message.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public class AccessDeniedException extends Exception {
	
	public AccessDeniedException(String detailMessage) {
		super(detailMessage);
	}
}
