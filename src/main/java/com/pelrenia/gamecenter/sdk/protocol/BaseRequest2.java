/*
 * Collects request parameters as an ordered list of name/value pairs and serializes them into a
 * JSON object body. Subclasses supply the path and the secret. The codec and method are kept in
 * protected fields, and GET is used when no method is given.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

abstract class BaseRequest2 {
	
    protected Codec codec;
    protected ArrayList params;
    protected MessageMethod method; // request method inside sdk
    String responseBody;
    private boolean signed;
    
    public BaseRequest2(Codec codec, MessageMethod method) {
        this.codec = codec;
        this.params = new ArrayList(5);
        if (method != null) {
            this.method = method;
        } else {
            this.method = MessageMethod.GET;
        }
    }
    
    protected abstract String getPath();
    
    protected abstract String getSecret();
    
    /**
     * Replaces the value of a parameter that already has this name instead of adding a duplicate,
     * so each name appears once and keeps its first insertion position. The lookup is a linear
     * scan, and a null name throws on equals.
     */
    protected void addParam(String name, String data) {
        NameValuePair param = null;
        Iterator iter = params.iterator();
        while (iter.hasNext()) {
            NameValuePair item = (NameValuePair) iter.next();
            if (name.equals(item.getName())) {
                param = item;
                break;
            }
        }
        if (param == null) {
            try {
                params.add(new NameValuePair(name, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            param.setData(data);
        }
    }
    
    protected boolean isSigned() {
        return signed;
    }
    
    /**
     * Each pair becomes one member of the JSON object. On any failure the exception is printed and
     * null is returned.
     */
    protected String buildBody() {
        String str = null;
        try {
            JSONObject request = new JSONObject();
            Iterator iter = params.iterator();
            while (iter.hasNext()) {
                NameValuePair param = (NameValuePair) iter.next();
                request.put(param.getName(), param.getData());
            }
            str = new String(request.toString());
            responseBody = str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    public String getResponseBody() {
        return responseBody;
    }
}
