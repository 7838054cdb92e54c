/*
 * Decodes responses with AesCipher.decrypt, the same way AesCodec does, and passes request bytes
 * through encode unchanged. ProtocolFactory.createOrder uses it. A null key becomes an empty
 * string, and a decrypt failure is printed and returns null.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class XorCodec implements Codec {
    private static String keyName = ProtocolKeys.defaultCodecName;
    private static String keyValue = ProtocolKeys.defaultCodecKey;

    @Override
    public String decode(byte[] data, String key) {
        String decodedString = null;
        try {
            if (key == null) {
                key = "";
            }
            decodedString = AesCipher.decrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedString;
    }
    
    @Override
    public byte[] encode(byte[] data) {
        return data;
    }

    @Override
    public String getKeyName() {
        return keyName;
    }
}
