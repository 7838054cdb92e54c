/*
 * Holds one client key/value pair; value starts empty, key null.
 */
package com.pelrenia.gamecenter.sdk.protocol;

/**
 * 客户端基础信息
 */
public final class ClientInfo {
	String key;
	String value;

	public ClientInfo() {
		value = "";
	}
}
