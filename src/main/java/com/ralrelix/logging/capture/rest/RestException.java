/*
 * Exception for failed REST calls that carries the HTTP status code and an optional map of error
 * details.
 */
package com.ralrelix.logging.capture.rest;

import java.util.Map;

public class RestException extends Exception {

    int statusCode;
    Map<String, Object> error;

    public RestException(String message) {
        // -1 marks that no status code is known.
        this(message, -1);
    }

    public RestException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public RestException(String message, int statusCode, Map<String, Object> error) {
        super(message);
        this.statusCode = statusCode;
        this.error = error;
    }

    /**
     * This form leaves statusCode at 0 and error at null.
     */
    public RestException(String message, Throwable cause) {
        super(message, cause);
    }

    public Map<String, Object> getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
