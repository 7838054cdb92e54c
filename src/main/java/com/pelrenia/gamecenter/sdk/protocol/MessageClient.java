/*
 * Sends SDK requests over HTTP and turns the reply into a ResponseParser subclass chosen by the
 * caller. doRequest builds the URL from the codec key; for GET it puts the parameters in the
 * query, and for POST it encrypts the body and appends prefixBytes. sendWithRetry then decodes the
 * reply according to the request type. When the server rejects a token request, it starts a login
 * through AccountUtils, blocks until finishLoginProcess wakes it, refreshes the token and sends
 * again. responseClass, retryCount and loginResult are per-instance state shared across these
 * calls.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.evteria.basetool.io.HttpHelper;
import cn.com.evteria.basetool.io.HttpResult;
import cn.com.evteria.basetool.io.QHttpRequest;
import cn.com.evteria.basetool.io.QHttpRequest.RequestMethod;
import cn.com.evteria.basetool.log.Logger;

import com.pelrenia.gamecenter.sdk.AesUtil;
import com.pelrenia.gamecenter.sdk.ByteCodec;
import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.account.AccountUtils;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;

import org.json.JSONObject;

// sdk内部的网络请求器
final class MessageClient implements OnHyLoginProcessListener {

    private Context context;

    private Codec cipher;

    /**
     * Bytes appended after the encrypted POST body by concat; null appends nothing.
     */
    private byte[] prefixBytes;

    // 每请求一次就+1
    private int retryCount;

    /**
     * Taken from cipher.getKey(); doRequest strips one trailing slash from it in place.
     */
    private String baseUrl;

    // 重新登录的结果
    private int loginResult = Integer.MIN_VALUE;

    /**
     * Set by each sendWithRetry call before the request goes out and read by instantiateResponse,
     * so one instance handles one response type at a time.
     */
    private Class responseClass;

    public MessageClient(Context context, byte[] prefixBytes, Codec cipher) {
        this.context = context;
        // A null codec or null key is rejected at once, since the key becomes the base URL.
        if (cipher == null || cipher.getKey() == null) {
            throw new IllegalArgumentException();
        }
        this.cipher = cipher;
        this.baseUrl = cipher.getKey();
        this.prefixBytes = prefixBytes;
    }

    /**
     * The class must have a public constructor taking a JSONObject; any reflection or parse
     * failure is printed and yields null.
     */
    private ResponseParser instantiateResponse(JSONObject json) {
        // 一个请求对应解析一个响应
        if (responseClass == null) {
            Logger.log("MessageResponse子类为null");
            return null;
        }
        ResponseParser response = null;
        try {
            Constructor constructor = responseClass.getConstructor(JSONObject.class);
            Object object = constructor.newInstance(json);
            response = (ResponseParser) object;
            response.parse();
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Malformed or null text returns null instead of throwing, and callers treat that as an
     * unparseable reply.
     */
    private JSONObject parseJson(String json) {
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Walks only the superclass chain, so it matches a class and its subclasses but not
     * interfaces; a null base never matches.
     */
    private boolean isAssignable(Class clzz, Class base) {
        if (base != null) {
            Class cz = clzz;
            while (cz != null) {
                if (cz == base) {
                    return true;
                }
                cz = cz.getSuperclass();
            }
        }
        return false;
    }

    private byte[] doRequest(BaseRequest2 request) {
        // Slashes are normalised so that exactly one separates base and path: a base ending in '/'
        // with path 'login' joins as base plus '/login'.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String path = request.getPath();
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        byte[] body = null;
        String url = null;
        // GET puts the built body into the query string after '?' and sends no body.
        if (request.method == MessageMethod.GET) {
            if (!path.endsWith("?")) {
                path += "?";
            }
            url = baseUrl + path + request.buildBody();
        } else {
            url = baseUrl + path;
            // POST bodies are UTF-8 encoded, passed through the codec's encrypt, then followed by
            // prefixBytes.
            String plain = request.buildBody();
            byte[] data;
            try {
                // 请求服务器的数据统一使用UTF-8 编码格式
                data = plain.getBytes("UTF-8");
                body = cipher.encrypt(data);
                body = concat(body, prefixBytes);
            } catch (Exception uee) {
                uee.printStackTrace();
                return null;
            }
        }

        QHttpRequest httpRequest = QHttpRequest.create(url,
                request.method == MessageMethod.GET ? RequestMethod.GET : RequestMethod.POST, body, null,
                request.isSigned());
        httpRequest.addHeader("UserAgent", DeviceInfo.getUserAgent(context));
        HttpResult result = HttpHelper.get(context, httpRequest);
        // Only status 200 with a non-empty payload is returned; anything else, including no
        // result, gives null.
        if (result != null && result.getStatusCode() == 200 && result.getData().length > 0) {
            return result.getData();
        }
        return null;
    }

    /**
     * Appends prefixBytes after body: for a 5-byte body and 3 prefix bytes the result has 8 bytes,
     * with the prefix at indexes 5 to 7.
     */
    private byte[] concat(byte[] body, byte[] prefixBytes) {
        if (prefixBytes != null) {
            byte[] temp = new byte[body.length + prefixBytes.length];
            System.arraycopy(body, 0, temp, 0, body.length);
            System.arraycopy(prefixBytes, 0, temp, body.length, prefixBytes.length);
            body = temp;
        }
        return body;
    }

    /**
     * 发送请求并解析响应
     */
    public ResponseParser send(BaseRequest2 request, Class clazz) {
        // requestToken true means a decrypted token reply is expected to wrap the real JSON in a
        // URL-encoded ret field.
        return sendWithRetry(request, clazz, true);
    }

    public ResponseParser sendWithRetry(BaseRequest2 request, Class clazz, boolean requestToken) {
        // retryCount grows on every call on this instance, including the recursive resend after
        // re-login. Once it exceeds 2, the call returns null before any network work.
        retryCount++;

        ResponseParser response = null;
        if (retryCount > 2) {
            return null;
        }
        // 不支持返回值
        if (!isAssignable(clazz, ResponseParser.class)) {
            // Classes outside the ResponseParser hierarchy return null without sending anything.
            return null;
        }
        responseClass = clazz;
        byte[] data = doRequest(request);
        if (data == null) {
            return null;
        }
        String ret = null;
        try {
            ret = new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        // 返回的内容为空
        if (TextUtils.isEmpty(ret)) {
            return null;
        }

        // do-while(false) lets each branch break to the shared return of response, which stays
        // null unless a branch created one.
        do {
            // 1. 回复的内容即是响应
            if (isAssignable(request.getClass(), FormEncodedRequest.class)) {
                JSONObject json = parseJson(ret);
                response = instantiateResponse(json);
                break;
            }
            // 1.1 回复的内容是加密的
            if (isAssignable(request.getClass(), TokenRequest.class)) {
                // A reply containing 'error=40' is taken as a rejected token and triggers re-login
                // instead of decryption.
                if (ret.indexOf("error=40") > -1) {
                    if (isAssignable(request.getClass(), VerifyRequest.class)) { // 预防无限循环
                        return null;
                    }
                    synchronized (this) {
                        // Resetting to the sentinel before starting login ensures the wait below
                        // ends only on a result from this login, not on a stale one.
                        loginResult = Integer.MIN_VALUE;
                    }
                    // context must be an Activity for this cast; the login reports back through
                    // finishLoginProcess on this instance, with verify and button both disabled.
                    AccountUtils.loginAsync((Activity) context, this, false, false);

                    // 阻塞自己
                    try {
                        synchronized (this) {
                            // Integer.MIN_VALUE is the no-result-yet sentinel, and the loop keeps
                            // waiting through spurious wakeups.
                            while (loginResult == Integer.MIN_VALUE) {
                                this.wait();
                            }
                        }
                    } catch (Exception exx) {
                    }
                    // The value is still at the sentinel only if the wait threw, and then no
                    // response is produced.
                    if (loginResult == Integer.MIN_VALUE) {
                        return null;
                    }
                    // A successful login without a cached session, or any non-zero login result,
                    // leaves the loop with a null response.
                    if (loginResult == 0) {
                        LoginCache token = LoginCache.load();
                        if (token == null) {
                            break;
                        }
                        // 刷新令牌后，重试一次
                        TokenRequest reReques = (TokenRequest) request;
                        reReques.refreshToken();
                        // The resend counts toward retryCount, so repeated rejections end once the
                        // limit is passed.
                        return sendWithRetry(request, clazz, requestToken);
                    }
                    break;
                }
                LoginCache token = LoginCache.load();
                // The encrypted reply arrives as text and is turned back into bytes with ByteCodec
                // before decryption.
                data = ByteCodec.decode(ret);
                try {
                    // A missing cache makes token.getSid() throw inside this try, so that case
                    // ends in null just as any decrypt failure does.
                    data = AesUtil.decrypt(data, AesUtil.toKey(token.getSid()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    ret = new String(data, "UTF-8");
                } catch (Exception e) {
                    return null;
                }
                if (!requestToken) {
                    // Without requestToken, the decrypted text is the response JSON itself.
                    JSONObject json = parseJson(ret);
                    if (json == null) {
                        break;
                    }
                    response = instantiateResponse(json);
                } else {
                    JSONObject jsonObject = null;
                    try { // 返回的数据要解码呀
                        // With requestToken, the decrypted JSON must hold a ret string, which is
                        // URL-decoded as UTF-8 to get the response JSON; a missing field returns
                        // null.
                        jsonObject = new JSONObject(ret);
                        ret = jsonObject.getString("ret");
                        ret = java.net.URLDecoder.decode(ret, "UTF-8");
                    } catch (Exception snxx) {
                        snxx.printStackTrace();
                        return null;
                    }
                    JSONObject json = parseJson(ret);
                    if (json == null) {
                        break;
                    }
                    response = instantiateResponse(json);
                }
                break;
            }

            // 2. 回复的内容是JSON，其中的ret字段是响应文本
            JSONObject json = parseJson(ret);
            if (json == null) {
                break;
            }
            String r = null;
            JSONObject json2 = null;
            try {
                // 返回的数据要解码
                r = json.getString("ret");
                r = URLDecoder.decode(r);
                json2 = new JSONObject(r);
            } catch (Exception exxxx) {
                exxxx.printStackTrace();
                json2 = null;
            }

            if (json2 == null) {
                break;
            }
            response = instantiateResponse(json2);
        } while (false);
        return response;
    }

    @Override
    public void finishLoginProcess(int resultCode) {
        // Called by the login flow, possibly from another thread; it stores the code and wakes the
        // thread blocked in sendWithRetry.
        synchronized (this) {
            loginResult = resultCode;
            this.notifyAll();
        }
    }
}
