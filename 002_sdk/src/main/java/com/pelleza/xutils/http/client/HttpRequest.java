/*
 * Holds the HTTP methods HttpUtils.send accepts.
 */
package com.pelleza.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
