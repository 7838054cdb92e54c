/*
 * Server settings for order requests: a fixed base URL, HMAC-SHA1 hex signing and pass-through
 * encoding.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class DefaultServerConfig implements ServerConfig {

	private static String baseUrl = "https://sdk.example";

    @Override
    public String sign(byte[] messageBytes, String key) {
        String sign = null;
        try {
            // A null key is signed as an empty string, and any exception leaves the result null.
            sign = HmacSigner.hmacSha1Hex(messageBytes, key != null ? key : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    public byte[] encode(byte[] bytes) {
        // Identity encoding, so POST bodies go out as the plain UTF-8 bytes.
        return bytes;
    }

	@Override
	public String getBaseUrl() {
        return baseUrl;
	}
}
