/*
 * Fitted to the shared client by HttpClientHolder: asks every server for a gzip-compressed answer
 * unless the request already names its encodings.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class RequestInterceptor implements HttpRequestInterceptor {
    public void process(HttpRequest request, HttpContext context) {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
