/*
 * A failed request of HttpPoster: the server's code and message, or the failure it met.
 */
package com.obvotor.pad.http;

import org.json.JSONObject;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * A reply's error object: its "code", and its "message" or, without one, the whole object.
     */
    public HttpException(JSONObject json) {
        super(json.optString("message", json.toString()));
        this.code = json.optInt("code", -1);
    }

    public HttpException(Exception cause) {
        super(cause.toString(), cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
