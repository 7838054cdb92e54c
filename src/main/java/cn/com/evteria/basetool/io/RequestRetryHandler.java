/*
 * Decides whether the shared HTTP client repeats a request after an I/O failure. Up to three
 * executions are allowed. Within that limit a request that got no response at all is always
 * retried, and any other failure is retried only for requests without a body.
 */
package cn.com.evteria.basetool.io;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler {
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount is the number of attempts made so far. Counts of 1 and 2 may lead to a
        // retry, and at 3 the request gives up.
        if (executionCount > 2) {
            return false;
        }
        if ((exception instanceof NoHttpResponseException)) {
            return true;
        }
        // Requests carrying a body are not retried
        return !((((HttpRequest) context.getAttribute("http.request")) instanceof HttpEntityEnclosingRequest));
    }
}
