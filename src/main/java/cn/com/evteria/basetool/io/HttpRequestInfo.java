/*
 * Describes one outgoing request: URL, method, optional body, content type and headers, which
 * HttpUtils reads to build the HTTP request. create rejects a null URL and a POST without a body.
 * The private constructor copies the body and changes GET to POST whenever a body is present.
 */
package cn.com.evteria.basetool.io;

import java.util.ArrayList;

import com.pelrenia.gamecenter.sdk.KeyValueEntry;

public final class HttpRequestInfo {
    String contentType;
    byte[] body;
    String url;
    QHttpRequest.RequestMethod method = QHttpRequest.RequestMethod.GET;
    ArrayList headers;

    private HttpRequestInfo(String url, byte[] body, QHttpRequest.RequestMethod method,
            String contentType, boolean flag) {
        this.url = url;
        this.method = method;
        if (body != null) {
            // A body with no content type defaults to form encoding. Through create this applies
            // to any method that carries a body.
            if ((contentType == null) || (contentType.length() == 0))
                contentType = "application/x-www-form-urlencoded";
            int length = body.length;
            // The body is copied, so later changes to the caller's array do not alter the request.
            this.body = new byte[length];
            System.arraycopy(body, 0, this.body, 0, length);
            if (this.method == QHttpRequest.RequestMethod.GET) {
                this.method = QHttpRequest.RequestMethod.POST;
            }
        }
        this.contentType = contentType;
    }

    public static HttpRequestInfo create(String url, QHttpRequest.RequestMethod method,
            byte[] body, String contentType, boolean flag) {
        if (url == null) {
            return null;
        }
        if (method == QHttpRequest.RequestMethod.POST && body == null) {
            return null;
        }
        // The given content type is used; a missing one falls back to form data when a body is set
        return new HttpRequestInfo(url, body, method,
                contentType, flag);
    }

    public void addHeader(String name, String value) {
        // The list is created only on the first header, so headers stays null when none are added;
        // buildRequest checks for that.
        if (this.headers == null) {
            this.headers = new ArrayList(3);
        }
        KeyValueEntry header = new KeyValueEntry(name, value);
        // Names match case-sensitively, and a repeated name overwrites the stored value. Adding
        // A=1 and then A=2 leaves a single header A=2.
        for (KeyValueEntry existing : (ArrayList<KeyValueEntry>) this.headers) {
            if (header.getKey().equals(existing.getKey())) {
                existing.setValue(header.getValue());
                return;
            }
        }
        this.headers.add(header);
    }
}
