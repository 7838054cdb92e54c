/*
 * Sends one ProtocolRequest over HTTP and turns the reply into an instance of a given BaseResponse
 * subclass, created by reflection. requestBytes builds the URL and, for POST, the encoded payload;
 * execute then decodes the reply in one of three ways chosen by the request's class. Form requests
 * are parsed as JSON directly. Service requests are Base64-decoded and decrypted before their
 * URL-encoded "ret" field is parsed. Other requests parse "ret" from a plain JSON wrapper. For
 * service requests the executor also acts as its own login listener, blocking until a re-login
 * finishes and then retrying.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.evteria.basetool.io.QHttpClient;
import cn.com.evteria.basetool.io.QHttpRequest;
import cn.com.evteria.basetool.io.QHttpResponse;
import cn.com.evteria.basetool.log.Logger;

import com.pelrenia.gamecenter.sdk.Base64Codec;
import com.pelrenia.gamecenter.sdk.CipherUtil;
import com.pelrenia.gamecenter.sdk.OnLoginProcessListener;
import com.pelrenia.gamecenter.sdk.SdkBootstrap;
import com.pelrenia.gamecenter.sdk.account.AccountUtils;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import org.json.JSONObject;

final class RequestExecutor implements OnLoginProcessListener {

    private Context context;
    private ServerConfig config;
    private byte[] key;
    private String baseUrl;
    /**
     * Set by execute before parsing, so parseResponse relies on execute having run first.
     */
    private Class responseClass;
    /**
     * Counts execute calls on this instance; a third call returns null, which allows at most one
     * retry after re-login.
     */
    private int retryCount;
    /**
     * Integer.MIN_VALUE means no login result has arrived yet.
     */
    private int loginResult = Integer.MIN_VALUE;

    public RequestExecutor(Context context, byte[] key, ServerConfig config) {
        this.context = context;
        // A missing config or base URL is rejected at construction, since every request is built
        // on that URL.
        if (config == null || config.getBaseUrl() == null) {
            throw new IllegalArgumentException();
        }
        this.config = config;
        this.baseUrl = config.getBaseUrl();
        this.key = key;
    }

    private BaseResponse parseResponse(JSONObject json) {
        BaseResponse response = null;
        if (responseClass == null) {
            Logger.log("MessageResponse子类为null");
            return response;
        }
        try {
            // Needs a public constructor taking a JSONObject; any reflection or parser failure
            // yields null.
            Constructor cs = responseClass.getConstructor(new Class[] { JSONObject.class });
            response = (BaseResponse) cs.newInstance(json);
            response.parser();
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
    
    /**解析JSON字符串，失败时返回null*/
	private JSONObject parseJson(String jsonString) {
		JSONObject jsonResp = null;
		try {
			jsonResp = new JSONObject(jsonString);
		} catch (Exception je) {
		}
		return jsonResp;
	}

    /**
     * Walks the superclass chain only, so interfaces never match, and a null class gives false.
     * For example, RegisterResponse reaches BaseResponse in one step.
     */
    private boolean isSubclassOf(Class subClass, Class baseClass) {
        boolean spanned = false;
        if (baseClass == null) {
            return spanned;
        }
        while (subClass != null) {
            if (subClass == baseClass) {
                spanned = true;
                break;
            }
            subClass = subClass.getSuperclass();
        }
        return spanned;
    }

    /**
     * Appends target after source; a null target returns source itself, and source must be
     * non-null.
     */
    private byte[] concat(byte[] source, byte[] target) {
        if (target != null) {
            byte[] first = new byte[source.length + target.length];
            System.arraycopy(source, 0, first, 0, source.length);
            System.arraycopy(target, 0, first, source.length, target.length);
            return first;
        }
        return source;
    }

    
    private byte[] requestBytes(ProtocolRequest request) {
        byte[] response = null;
        // Strips one trailing slash from the stored base URL, and the change persists for later
        // calls.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String path = request.getPath();
        byte[] payload = null;
        String url = null;
        if (!path.startsWith("/")) {
        	path = "/" + path;
        }
        // GET sends the built body as the query string: a base ending in "/" with path "order"
        // gives base + "/order?" + body.
        if (request.method == MessageMethod.GET) {
        	if (!path.endsWith("?")) {
        		path += "?";
        	}
        	url = baseUrl + path + request.buildBody();
        } else {
            url = baseUrl + path;
            String body = request.buildBody();

            try {
                byte[] plainText = body.getBytes("UTF-8");
                payload = config.encode(plainText);
                // The executor key, when given, is appended as raw bytes after the encoded body.
                if (key != null) {
                    payload = concat(payload, key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
        }
        QHttpRequest req = QHttpRequest.newRequest(url, request.method == MessageMethod.GET ? QHttpRequest.RequestMethod.GET : QHttpRequest.RequestMethod.POST, payload, null, request.isReady());
        req.addHeader("UserAgent",SdkBootstrap.getUserAgent(context));
        QHttpResponse result = QHttpClient.execute(context, req);
        // Only HTTP 200 with a non-empty body counts as a reply; anything else yields null.
        if (result != null && result.getStatusCode() == HttpURLConnection.HTTP_OK) {
        	if (result.getData().length > 0) {
        		response = result.getData();
        	}
        }
        return response;
    }

    public BaseResponse execute(ProtocolRequest request, Class responseClass) {
        // Counted before any checks, so rejected calls also use up the allowance.
        retryCount++;
        if (retryCount > 2) {
            return null;
        }
        if (!isSubclassOf(responseClass, BaseResponse.class)) {
            return null;
        }
        
        this.responseClass = responseClass;
        byte[] rawBytes = requestBytes(request);
        if (rawBytes == null){
            return null;
        }

        BaseResponse response = null;
        String str;
        try {
            str = new String(rawBytes, "UTF-8");
        } catch (Exception e) {
            return response;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (isSubclassOf(request.getClass(), FormRequest.class)) {
        	JSONObject json =parseJson(str);
        	response = parseResponse(json);
        	return response;
        }else if (isSubclassOf(request.getClass(), ServiceRequest.class)) {
           if (str.indexOf("error=40") > -1) {//access-token作了错就重新登录后再次请求
               // Token verification returns null here instead of starting a re-login.
               if (isSubclassOf(request.getClass(), VerifyTokenRequest.class)) {
                    return null;
                }
               //重新登录
                loginResult = Integer.MIN_VALUE;
                // The context must be an Activity here; the login result comes back through
                // finishLoginProcess on this object.
                AccountUtils.login((Activity) context, this, false, false);
                try {
                    // Blocks the calling thread until finishLoginProcess stores a result, so
                    // execute must not run on the thread that delivers that callback.
                    synchronized (this) {
                        while (loginResult == Integer.MIN_VALUE) {
                            this.wait();
                        }
                    }
                } catch (Exception e) {
                }
                if (loginResult == Integer.MIN_VALUE) {
                    return null;
                } else if (loginResult == 0) {
                    LoginSession session = LoginSession.restoreSession();
                    if (session == null) {
                        return null;
                    } else {
                        ((ServiceRequest) request).refreshSession();
                        response = execute(request, responseClass);
                        return response;
                    }
                } else {
                    return null;
                }
            }
            LoginSession session = LoginSession.restoreSession();
            // Service replies are Base64 text, decrypted with a key derived from the session's
            // username.
            byte[] data = Base64Codec.fromBase64(str);
            try {
                // 解密
            	data = CipherUtil.decrypt(data, CipherUtil.getKeyBytes(session.getUsername()));
            } catch (Exception e) {
                // If decryption throws, the Base64-decoded bytes are used unchanged.
                e.printStackTrace();
            }
            try {
                str = new String(data, "UTF-8");
            } catch (Exception e) {
                return response;
            }
            String content = null;
            try {
                JSONObject json = new JSONObject(str);
                // The decrypted JSON wraps the real reply as a URL-encoded string under "ret".
                content = json.getString("ret");
            } catch (Exception e) {
                return response;
            }
            
            try {
                content = URLDecoder.decode(content);
                String sourceString = request.getPath() + session.getRefreshToken() + session.getUserId() + request.getBody() + content;
                rawBytes = sourceString.getBytes("UTF-8");
            } catch (Exception e) {
                return response;
            }
            JSONObject json = parseJson(content);
            response = (json == null) ? null : parseResponse(json);
        }else{
           // Other replies are plain JSON whose "ret" is URL-encoded JSON:
           // {"ret":"%7B%22a%22%3A1%7D"} decodes to {"a":1}.
           JSONObject json = parseJson(str);
            if (json == null) {
                return null;
            }
            try {
                String data = json.getString("ret");
                data = URLDecoder.decode(data);
                json = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
                json = null;
            }

            if (json == null) {
                return null;
            }
            response = parseResponse(json);
        }
        return response;
    }

    @Override
    public void finishLoginProcess(int code) {
        // Stored before notifyAll, so the waiter in execute sees a value other than
        // Integer.MIN_VALUE when it wakes.
        loginResult = code;
        synchronized (this) {
            this.notifyAll();
        }
    }

}
