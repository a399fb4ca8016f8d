/*
 * Unchecked exception whose message is either the given text or a numeric result code written as a
 * decimal string.
 */
package com.allefen.infit.http;

public class ApiException extends RuntimeException {

    public ApiException(int resultCode) {
        super(String.valueOf(resultCode));
    }

    public ApiException(String message) {
        super(message);
    }
}
