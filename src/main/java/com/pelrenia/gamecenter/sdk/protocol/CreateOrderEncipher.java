/*
 * Encipher for order creation. Bytes pass through unchanged, and the signature is an HMAC-SHA1
 * over the bytes computed by HmacSigner. The URL is the ProDefine base address, copied
 * once in the static initializer.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class CreateOrderEncipher implements Encipher {
    public static final String EN_KEY = "";
    private static String api_url_base ;
    private static String api_url_base_test ;

    static{
        //虎鱼sdk服务器地址
        api_url_base = ProDefine.HY_API_URL_BASE;
        api_url_base_test = ProDefine.HY_API_URL_BASE_TEST;

    }

    public byte[] decode(byte[] encodeBytes) {
        return encodeBytes;
    }

    @Override
    public byte[] encode(byte[] contextBytes) {
        return contextBytes;
    }

    @Override
    public String signature(byte[] contextBytes, String keyStr) {
        try {
            // A null key is replaced by "" before hashing. Any exception is printed and the method
            // returns null, so callers must handle a null signature.
            String signStr = HmacSigner.hmacSha1Hex(contextBytes, keyStr == null?"":keyStr);
            return  signStr;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String get_Support_Url() {
        return api_url_base;
    }

}
