/*
 * Unchecked exception carrying a failed request's message, or its numeric result code as decimal
 * text, so it can be thrown from inside RxJava functions.
 */
package com.allefen.infit.third_lib.http;

/**
 * none success result code
 */
public class ApiException extends RuntimeException {

    public ApiException(int resultCode) {
        super(String.valueOf(resultCode));
    }

    public ApiException(String message) {
        super(message);
    }

}
