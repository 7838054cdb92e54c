/*
 * A request tied to the current ServiceToken: construction adds its session and uid, and fails if
 * no token exists. generate_data serializes the params to JSON and encrypts them with the token's
 * AES key as padded-free URL-safe Base64. It then returns "uid=…&session=…&p=…&signature=…", where
 * the signature covers app URI, uid, session and plaintext JSON under "appKey&token.key".
 * reload_token refreshes the token and params, which MessageSender calls before retrying after a
 * re-login.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pelrenia.gamecenter.sdk.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

abstract class TokenRequest extends CommonRequest {
    protected ServiceToken token;

    public TokenRequest(Context context, Encipher encipher, MessageMethod method) {
        // isToken is true, so no message id is added; the token's own session and uid identify the
        // call.
        super(context, encipher, method, true);
        this.token = ServiceToken.getServiceToken();
        if (token == null) {
            throw new IllegalArgumentException("ServiceToken is Null");
        }

        // 用户session
        this.putValue(ProDefine.T_SESSION, this.token.session);

        // 我们内部用户id
        this.putValue(ProDefine.T_UID, this.token.uid);
    }

    @Override
    protected String get_secert_key() {
        // 结果为: APPKEY&token.key
        return this.appInfo.getAppKey() + "&" + this.token.key;
    }

    @Override
    protected String generate_data() {
        // 用token的aesKey加密
        String result = null;
        String encodeResult = null;
        try {
            JSONObject json = new JSONObject();
            for (RequestParam param : (ArrayList<RequestParam>) params) {
                // Paging fields are sent as JSON numbers; a non-numeric value throws
                // NumberFormatException, which is caught below and yields "".
                if (param.key.equals("pageSize") || param.key.equals("currentPage")) {
                    // 翻页字段需要从字符串转化为整数型
                    json.put(param.key, Integer.parseInt(param.value));
                } else {
                    json.put(param.key, param.value);
                }

            }
            // 将转换为string类型的数据保存到result中
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // If JSON building failed, nothing is encrypted or signed and "" is returned.
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        // Keeps the plaintext JSON, because the signature is computed over it rather than over the
        // ciphertext.
        jsonData = new String(result);

        // 将aeskey由字符串类型转为二进制类型
        byte[] aesKey = CryptoUtils.hexToBytes(token.aesKey);
        try {
            // 定义加密字节数组
            byte[] mEncryResult;
            mEncryResult = CryptoUtils.encryptAesCbc(result, aesKey);
            // 加密结果保存为字符串，格式为base64
            encodeResult = Base64.encodeToString(mEncryResult, Base64.NO_WRAP
                    | Base64.URL_SAFE);
            // 将=全部换成.
            encodeResult = encodeResult.replaceAll("=", ".");
        } catch (Exception e) {
            e.printStackTrace();
            // 加密失败时不发送数据
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(ProDefine.T_UID + "=" + token.uid)
                .append("&")
                .append(ProDefine.T_SESSION + "=" + token.session)
                .append("&p=").append(encodeResult);

        // 用app_uri+uid+session+json数据签名，密钥为appkey&token.key
        try {
            // App URI, uid, session and JSON are joined with no separators before signing.
            String mSrc = get_app_uri() + token.uid + token.session + jsonData;
            result = encipher.signature(mSrc.getBytes("UTF-8"),
                    get_secert_key());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        }
        buffer.append("&signature=" + result);

        return buffer.toString();
    }

    /**
     * Returns false when no token is available; MessageSender checks ServiceToken itself before
     * calling and ignores this result.
     */
    boolean reload_token() {
        token = ServiceToken.getServiceToken();
        if (token == null) {
            return false;
        }

        // 用户session
        this.putValue(ProDefine.T_SESSION, this.token.session);

        // 我们内部用户id
        this.putValue(ProDefine.T_UID, this.token.uid);

        return true;
    }

}
