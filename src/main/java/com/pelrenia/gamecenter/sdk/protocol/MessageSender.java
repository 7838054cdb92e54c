/*
 * Sends one protocol request over HTTP and turns the reply into an instance of the BaseResponse
 * subclass the caller passes in. sendRequest builds the URL from the config's base URL and the
 * request's app URI. For GET it appends the generated data as a query string; otherwise it encodes
 * the data with the Encipher and sends it as the body. It then decodes the reply in one of three
 * ways, chosen by request type: plain JSON, a token-encrypted Base64 payload, or a JSON wrapper
 * whose "ret" field holds URL-encoded JSON. When a token request is rejected, it starts a login
 * and blocks on its own monitor until finishLoginProcess stores the result and notifies, then
 * retries with the reloaded token.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.evteria.basetool.io.HttpRequestInfo;
import cn.com.evteria.basetool.io.HttpResult;
import cn.com.evteria.basetool.io.HttpUtils;
import cn.com.evteria.basetool.io.QHttpRequest;
import cn.com.evteria.basetool.log.Logger;

import com.pelrenia.gamecenter.sdk.CryptoUtils;
import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.account.LoginHelper;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;

import org.json.JSONObject;

final class MessageSender implements OnHyLoginProcessListener {
    private Context context;
    /**
     * Supplies the base URL and encodes non-GET bodies; the constructor throws
     * IllegalArgumentException if it or its URL is null.
     */
    private Encipher serverConfig;
    private String baseUrl;
    private Class responseClass;
    private byte[] extraData;
    /**
     * Only ever incremented and never reset, so the third and later sendRequest calls on one
     * instance return null at once; this also limits the login retry to a single recursion.
     */
    private int callDepth;
    /**
     * Integer.MIN_VALUE means finishLoginProcess has not delivered a result; sendRequest reads
     * this value after its wait ends.
     */
    private int loginResult = Integer.MIN_VALUE;

    public MessageSender(Context context, byte[] extraData,
                         Encipher serverConfig) {
        this.context = context;
        if (serverConfig == null || serverConfig.get_Support_Url() == null) {
            throw new IllegalArgumentException();
        }

        this.serverConfig = serverConfig;
        baseUrl = serverConfig.get_Support_Url();
        this.extraData = extraData;
    }

    /**
     * Looks up the responseClass constructor that takes a JSONObject, builds the instance and
     * calls parser(). A missing constructor or any exception during construction or parsing yields
     * null. On the QueryStringRequest path json may be null, and it is passed through unchecked.
     */
    private BaseResponse createResponse(JSONObject json) {
        if (this.responseClass == null) {
            Logger.logError("MessageResponse子类为null");
            return null;
        }
        Constructor ctor = null;
        try {
            ctor = this.responseClass
                    .getConstructor(new Class[]{JSONObject.class});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BaseResponse response = null;
        try {
            response = (BaseResponse) ctor.newInstance(new Object[]{json});
            response.parser();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null instead of throwing when content is null or not valid JSON; callers treat null
     * as failure.
     */
    private JSONObject parseJson(String content) {

        JSONObject json = null;
        try {

            json = new JSONObject(content);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * Walks only the superclass chain, so interfaces never match, and a null subclass gives false;
     * for example TokenRequest reaches MessageRequest through CommonRequest and returns true.
     */
    private boolean isSubclassOf(Class subclass, Class father) {
        while (subclass != null) {
            if (subclass == father) {
                return true;
            }
            subclass = subclass.getSuperclass();
        }
        return false;
    }

    public BaseResponse sendRequest(MessageRequest request,
                                    Class responseClass, boolean hasIndoor) {
        this.callDepth += 1;
        if (callDepth > 2) {
            return null;
        }

        // 1.检查Response是否合法
        if (!isSubclassOf(responseClass, BaseResponse.class)) {
            return null;
        }

        // Saved for createResponse and overwritten on every call, including the retry after login.
        this.responseClass = responseClass;

        // 2. 构造Url
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String url = baseUrl;

        String url_forpath = request.get_app_uri();

        if (!url_forpath.startsWith("/")) {
            url_forpath = "/" + url_forpath;
        }

        // Stays null on the GET branch, so no body bytes are supplied.
        byte[] cipherData = null;
        if (request.method == MessageMethod.GET) {
            // 格式为/app_uri?datastring
            if (!url_forpath.endsWith("?")) {
                // For example, app URI "/a" with data "x=1" gives base + "/a?x=1".
                url_forpath += "?";
            }
            url = url + url_forpath + request.generate_data();
        } else {
            // 格式为/app_uri
            url = url + url_forpath;
            String src = request.generate_data();
            try {
                // 2.1 加密
                cipherData = src.getBytes("UTF-8");
                // Any failure in UTF-8 conversion or encoding ends the call with null before
                // anything is sent.
                byte[] encrypted = this.serverConfig.encode(cipherData);
                cipherData = encrypted;

                // 2.2 追加附加数据
                if (extraData != null) {
                    encrypted = new byte[cipherData.length + extraData.length];
                    System.arraycopy(cipherData, 0, encrypted, 0,
                            cipherData.length);
                    System.arraycopy(extraData, 0, encrypted,
                            cipherData.length, extraData.length);
                    cipherData = encrypted;
                }
            } catch (Exception err) {
                err.printStackTrace();

                return null;
            }

        }

        // 3.发送请求
        HttpRequestInfo request_info = HttpRequestInfo.create(url,
                request.method == MessageMethod.GET
                        ? QHttpRequest.RequestMethod.GET
                        : QHttpRequest.RequestMethod.POST, cipherData, null,
                request.isHttps());
        request_info.addHeader("UserAgent",
                NetworkUtils.getUserAgent(context));

        HttpResult response = HttpUtils.execute(this.context, request_info);
        // A non-200 status, an empty body and a missing result are all handled alike as failure.
        if (response == null || response.getStatusCode() != 200
                || response.getBody().length <= 0) {
            response = null;
        }

        if (response == null) {
            return null;
        }

        // 4.解析返回结果
        String result = null;
        try {
            result = new String(response.getBody(), "UTF-8");
        } catch (Exception err) {
            return null;
        }

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // 直接用json构造Response
        if (isSubclassOf(request.getClass(), QueryStringRequest.class)) {
            // 5.1解析JSON
            JSONObject json = parseJson(result);

            // 5.2创建对应的Response
            return createResponse(json);
        } else if (isSubclassOf(request.getClass(), TokenRequest.class)) {
            // 通信协议（token做密钥）
            // 异常返回结果中含有error=40
            int indexError = result.indexOf("error=40");
            // For token requests, "error=40" anywhere in the reply counts as a rejected token;
            // VerifyRequest gets null instead of a re-login.
            if (indexError > -1) {
                // 如果是verifytoken的错误，则忽略；否则重新登录
                if (isSubclassOf(request.getClass(), VerifyRequest.class)) {
                    return null;
                } else {
                    // 重新登录
                    synchronized (this) {
                        this.loginResult = Integer.MIN_VALUE;
                    }
                    LoginHelper.startLogin((Activity) context, this, false,
                            false);
                    try {
                        // Blocks this thread until finishLoginProcess stores a result; an interrupt
                        // also ends the wait and falls through to the loginResult check.
                        synchronized (this) {
                            while (this.loginResult == Integer.MIN_VALUE) {
                                wait();
                            }
                        }
                    } catch (Exception err) {
                    }

                    // 如果登录成功，则重新加载token并发送.（注意避免无限循环）
                    if (this.loginResult == Integer.MIN_VALUE) {
                        return null;
                    } else if (this.loginResult == 0) {
                        ServiceToken token = ServiceToken.getServiceToken();
                        if (token == null) {
                            return null;
                        }

                        ((TokenRequest) request).reload_token();

                        return sendRequest(request, responseClass, hasIndoor);
                    } else {
                        return null;
                    }
                }
            }

            ServiceToken token = ServiceToken.getServiceToken();

            // URL安全的base64解码
            byte[] encode_bytes = Base64.decode(result, Base64.URL_SAFE);
            // 解密后数据
            byte[] decrypted_bytes = null;
            try {
                decrypted_bytes = CryptoUtils.decryptAesCbc(encode_bytes,
                        CryptoUtils.hexToBytes(token.getAesKey()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (decrypted_bytes == null) {
                return null;
            }

            String jsonString = null;
            try {
                jsonString = new String(decrypted_bytes, "UTF-8");
            } catch (Exception err) {
                return null;
            }

            // Without hasIndoor the decrypted text is the response JSON. With it, the text is a
            // wrapper whose "ret" string is URL-decoded into the real JSON.
            if (!hasIndoor) {
                JSONObject json = parseJson(jsonString);
                if (json == null) {
                    return null;
                }

                return createResponse(json);
            } else {
                JSONObject json = null;
                try {
                    JSONObject indoorJson = new JSONObject(jsonString);
                    jsonString = URLDecoder.decode(indoorJson.getString("ret"),
                            "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                json = parseJson(jsonString);
                if (json == null) {
                    return null;
                }

                return createResponse(json);
            }

        } else {
            // 5.1解析JSON
            JSONObject top_json = parseJson(result);
            if (top_json == null) {
                return null;
            }

            // 5.2实质的请求结果使用URLEncode编码
            JSONObject json = null;
            try {
                // The one-argument decode uses the platform default charset; a parse failure is
                // swallowed and leaves json null, which returns null below.
                String realresult = URLDecoder.decode(top_json.getString("ret"));

                json = new JSONObject(realresult);
            } catch (Exception err) {
                err.printStackTrace();
            }

            if (json == null) {
                return null;
            }

            // 5.3创建对应的Response
            return createResponse(json);
        }
    }

    @Override
    public void finishLoginProcess(int resultCode) {
        synchronized (this) {
            loginResult = resultCode;
            notifyAll();
        }
    }
}
