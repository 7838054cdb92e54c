/*
 * Names the request methods. The request itself is HttpRequestInfo, which keeps one of these and
 * turns GET into POST whenever a body is given.
 */
package cn.com.evteria.basetool.io;

public final class QHttpRequest {
    public enum RequestMethod {
        GET, POST
    }
}
