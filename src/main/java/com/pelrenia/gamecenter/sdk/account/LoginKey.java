/*
 * Holds a single key string given at construction and returns it unchanged from getKey.
 */
package com.pelrenia.gamecenter.sdk.account;

public class LoginKey {
	private String key;
	
	public LoginKey(String userName, String userId, String key, String serviceToken) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
}
