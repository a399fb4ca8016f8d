/*
 * Stand-in for FastBle's BleException (com.clj.fastble.exception).
 */
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
