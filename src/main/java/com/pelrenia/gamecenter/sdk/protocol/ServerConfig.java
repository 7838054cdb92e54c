/*
 * Per-server settings: base URL, message signing and encoding of outgoing bytes.
 */
package com.pelrenia.gamecenter.sdk.protocol;

interface ServerConfig {

	public String getBaseUrl();

	public String sign(byte[] messageBytes, String key);

	public byte[] encode(byte[] bytes);

}
