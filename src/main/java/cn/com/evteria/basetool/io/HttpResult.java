/*
 * Holds a response's status code and body. statusCode stays -1 and body stays null until
 * HttpUtils.execute fills them after a 200 response.
 */
package cn.com.evteria.basetool.io;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpResult {
    byte[] body;
    int statusCode = -1;

    public HttpResult() {
        new ArrayList<>(1);
        new HashMap<>(6);
    }

    public byte[] getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
