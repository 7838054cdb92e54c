/*
 * Server config with a fixed base URL; it signs content through HmacSigner and returns encoded
 * bytes unchanged.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class EncryptedProtocol implements ServerConfig {

    private static String baseUrl = "https://api.example";

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String sign(byte[] content, String sigKey) {
        // A null sigKey becomes an empty key; any exception is printed and null is returned.
        try {
            return HmacSigner.hmacSha1Hex(content, sigKey != null ? sigKey : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] encode(byte[] plainText) {
        return plainText;
    }
}
