/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is not served): the body and the response headers.
 */
package com.lidroid.xutils.http;

import org.apache.http.Header;

/**
 * xUtils' ResponseInfo also carries the status code, content length and type.
 */
public class ResponseInfo<T> {

    public final T result;
    private final Header[] headers;

    public ResponseInfo(T result, Header[] headers) {
        this.result = result;
        this.headers = headers;
    }

    public Header[] getAllHeaders() {
        return headers;
    }
}
