/*
 * Server config returning a fixed base URL, an empty signature for any content, and encode input
 * unchanged.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class StaticUrlProtocol implements ServerConfig {

	private static String baseUrl = "https://api.example";

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public String sign(byte[] pendingContent, String sigKey) {
		return "";
	}

	@Override
	public byte[] encode(byte[] plainText) {
		return plainText;
	}
}
