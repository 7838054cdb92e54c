/*
 * Fitted to the shared client by HttpClientHolder: a response whose entity says it is gzip-encoded
 * gets that entity wrapped in GzipResponseEntity, so callers read the plain bytes.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

final class ResponseInterceptor implements HttpResponseInterceptor {
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            response.setEntity(new GzipResponseEntity(entity));
        }
    }
}
