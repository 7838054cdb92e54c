/*
 * Base for requests that need a stored login session. It adds userId and refreshToken parameters,
 * builds a JSON body, encrypts it and signs the plain JSON. The resulting query carries
 * refreshToken, userId, p (the Base64 ciphertext) and signature, under the ProtocolKeys names.
 * RequestExecutor calls refreshSession after a re-login and then retries the same request.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.Base64Codec;
import com.pelrenia.gamecenter.sdk.CipherUtil;
import com.pelrenia.gamecenter.sdk.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

abstract class ServiceRequest extends BaseRequest {

	protected LoginSession serviceToken;
	
    public ServiceRequest(Context context, ServerConfig config, MessageMethod method) {
        super(context, config, method, true);
        // Construction fails with IllegalArgumentException when no session is stored.
        serviceToken = LoginSession.restoreSession();
        if (serviceToken == null) {
            throw new IllegalArgumentException("ServiceToken is Null");
        }
        addParam(ProtocolKeys.userIdKey, serviceToken.userId);
        addParam(ProtocolKeys.refreshTokenKey, serviceToken.refreshToken);
    }

    @Override
    protected String getSignKey() {
        // The sign key is the app key and the session's access token joined by "&".
        return appInfo.getAppKey() + "&" + serviceToken.accessToken;
    }

    @Override
    protected String buildBody() {
     // 拼装 json
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject();
            ArrayList<StringEntry> entries = params;
            for (StringEntry entry : entries) {
            	// pageSize and currentPage go in as JSON numbers; a non-numeric value throws
            	// inside the try, which leaves content null and the body empty.
            	if(entry.getKeyString().equals("pageSize") || entry.getKeyString().equals("currentPage")  ){
            		//这两个参数只能传int类型
            		jsonObject.put(entry.getKeyString(), Integer.parseInt(entry.getValueString()));
            	}else{
            		jsonObject.put(entry.getKeyString(), entry.getValueString());
            	}
            }
            content = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (TextUtils.isEmpty(content)) {
        	return "";
        }


        // The unencrypted JSON is kept in body because the signature is computed over it.
        body = new String(content);
        byte[] keyBytes = CipherUtil.getKeyBytes(serviceToken.username);
        try {
        	//加密
        	content = Base64Codec.toBase64(CipherUtil.encrypt(content, keyBytes));
        } catch (Exception e) {
            // If encryption fails, p carries the plain JSON.
            e.printStackTrace();
        }
        StringBuffer  sb = new StringBuffer();
        sb.append(ProtocolKeys.refreshTokenKey + "=" + serviceToken.refreshToken)
        .append("&")
        .append(ProtocolKeys.userIdKey + "=" + serviceToken.userId)
        .append("&p=" + content);
        String signature = null;
        try {
        	String str = ResourceManager.getInstance().getString(1834362966);
			
			String path = getPath();
			// When the path matches a string loaded from ResourceManager, a fixed path is signed
			// instead of the real one.
			if (str.equals(getPath())) {
				path = "/api/biz/servicetoken/aesdecrypt.do";
			}
        	// The signed text is the path, refreshToken, userId and plain JSON concatenated in
        	// that order, signed with getSignKey through the request's config.
        	signature = config.sign((path+ serviceToken.refreshToken +  serviceToken.userId + body).getBytes("UTF-8"), getSignKey());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        sb.append("&signature=" + signature);

        return sb.toString();
    }
    
    boolean refreshSession() {
        // With no stored session it returns false and leaves serviceToken null; otherwise addParam
        // overwrites the existing userId and refreshToken values.
        this.serviceToken = LoginSession.restoreSession();
        if (this.serviceToken == null) {
            return false;
        }
        addParam(ProtocolKeys.userIdKey, serviceToken.userId);
        addParam(ProtocolKeys.refreshTokenKey, serviceToken.refreshToken);
        return true;
    }

}
