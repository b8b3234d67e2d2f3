package com.evrerel.spring.common.exception;

/**
 * Thrown by a controller to answer with HTTP 400 and this exception's code in the reply body.
 */
public class ResponseException extends RuntimeException {
    /**
     * This is the body's code, not the HTTP status; for example 4001 still goes out under status
     * 400.
     */
    private final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
