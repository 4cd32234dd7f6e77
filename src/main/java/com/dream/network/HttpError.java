package com.dream.network;

/**
 * A failed request: a message and a code (-1 network or URL error; StringRequest uses 1 for no
 * response and 2 for an unreadable body).
 */
public class HttpError extends Exception {

    private final int code;

    public HttpError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
