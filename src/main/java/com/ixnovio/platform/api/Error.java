package com.ixnovio.platform.api;

/**
 * An error that the platform reports to a listener: the server's code (-1 when there is none) and
 * its message.
 */
public class Error {
    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
