/*
 * Stand-in for xUtils 2's HttpException (xUtils is not served).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * xUtils keeps the status apart, in getExceptionCode; here it only prefixes the message.
     */
    public HttpException(int status, String message) {
        super(status + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
