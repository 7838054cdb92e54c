/*
 * Computes HMAC-SHA1 over a byte message using a UTF-8 key and renders the digest as lowercase
 * hex.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSigner {

    public static String hmacSha1Hex(byte[] value, String key)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        // SHA-1 yields 20 bytes, so the returned signature is 40 hex characters.
        byte[] rawHmac = mac.doFinal(value);
        StringBuilder result = toHex(rawHmac);
        String signature = result.toString();

        return signature;
    }

    public static StringBuilder toHex(byte[] value) {
        StringBuilder sb = null;

        // Null input gives null rather than an empty builder.
        if (value != null) {
            sb = new StringBuilder();
            for (byte b : value) {
                // %02x pads each byte to two digits and treats it as unsigned: 0x0A becomes "0a"
                // and -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
        }

        return sb;
    }
    
}
