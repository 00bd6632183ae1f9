/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is not served): only its HttpMethod.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * xUtils lists PUT, DELETE and other methods too.
     */
    public enum HttpMethod {
        GET, POST
    }
}
